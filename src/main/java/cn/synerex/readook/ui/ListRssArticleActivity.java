/*
 * Loads an RSS feed named by the "issueid" extra and lists its article titles. A worker thread
 * reads the stream, decodes it as UTF-8 and parses it with RssSaxParserImpl, then hands the list
 * to a UI-thread handler. On success the handler sets a title-only adapter and fills urls and
 * titles arrays that run parallel to the articles. On failure it closes the screen. A tap opens
 * RssDetailArticleActivity with the tapped position and both arrays, and with no network nothing
 * is loaded or shown.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.db.dao.CollectionDao;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.RssSaxParserImpl;
import cn.synerex.readook.utils.StreamTool;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点击Rss期刊分类，进入其文章列表的类
 */
public class ListRssArticleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView mListView;
	ProgressDialog pd;
	private String issn;
	private String mname;
	private String issueid;

	private String title;

	private CollectionDao collDao;
	private MagazineDao downDao;

	ImageButton allmagazineBtn;

	private File myFile;

	private String descStr;

	Map<String, SoftReference<Bitmap>> map;

	private File articledir;
	private String iconpath;
	private String downPath;
	private String articlepath;
	private ArrayList<Article> detailarticles;
	TextView detail_magazine_storycontent1;
	private String desc;
	int positionstate;
	private String year, qkh;
	List<Article> articles;
	private boolean isFromList = false;
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = -1;
	TextView mdc_copyright;
	private String mnameFile, top_issn = "00011K6L_rss_newstop",
			sh_issn = "00011K6L_rss_sh";
	private String urls[];
	private String titles[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_detailmagazine);
		Intent intent = getIntent();
		issn = intent.getStringExtra("issn");
		issueid = intent.getStringExtra("issueid");
		mname = intent.getStringExtra("mname");
		TextView title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText(mname);

		mListView = (ListView) findViewById(R.id.detail_magainze_list);
		pd = new ProgressDialog(this);
		pd.setMessage("加载中,请稍后...");
		// Without a network no dialog is shown and no adapter is set, so the list stays empty.
		if (NetUtil.checkNet(getApplicationContext())) {
			pd.show();
			filData();
		}

		mListView.setOnItemClickListener(this);
	}

	private void filData() {

		new Thread() {
			@Override
			public void run() {

				Message message = new Message();
				try {
					// The issueid extra is the source handed to getInStream, not a numeric id.
					InputStream inStream = StreamTool.getInStream(issueid);
					// The whole stream is read into memory and decoded as UTF-8, then turned back
					// into bytes with the platform default charset for the SAX parser.
					String inputStr = new String(StreamTool.read(inStream),
							"UTF-8");
					System.out.println(inputStr);
					byte[] bb = inputStr.getBytes();
					ByteArrayInputStream bi = new ByteArrayInputStream(bb);
					RssSaxParserImpl rss = new RssSaxParserImpl();
					List<Article> list = rss.getRssArticles(bi);
					message.obj = list;
					message.what = GETDATA_SUCCFUL;
					handler.sendMessage(message);

				} catch (Exception e) {
					message.what = GETDATA_ERROR;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread because it was created there; the worker thread only posts Messages to
	 * it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case GETDATA_ERROR:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "获取失败，请稍后再试...",
						Toast.LENGTH_LONG).show();
				// A failed load closes the screen rather than leaving an empty list.
				ListRssArticleActivity.this.finish();
				break;
			case GETDATA_SUCCFUL:
				pd.dismiss();
				articles = (List<Article>) msg.obj;
				// An empty feed dismisses the dialog but sets no adapter, and urls and titles stay
				// null.
				if (articles.size() > 0) {
					ListRssTitleAdapter adapter = new ListRssTitleAdapter(
							getApplicationContext(), articles);

					Logger.i("rss", articles.size() + "@@");
					// 传送图片的url
					int size = articles.size();
					urls = new String[size];
					titles = new String[size];
					// Index i in both arrays matches article i, so 3 articles give urls[0..2] and
					// titles[0..2].
					for (int i = 0; i < size; i++) {
						urls[i] = articles.get(i).getPicture();
						titles[i] = articles.get(i).getTitle();
					}
					mListView.setAdapter(adapter);
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, RssDetailArticleActivity.class);

		// articles is set only on success, and rows exist only after that, so a tap always finds a
		// list.
		Article article = articles.get(position);
		// The article's picture field is what gets sent as the "link" extra.
		String link = article.getPicture();
		int size = articles.size();
		title = article.getTitle();
		intent.putExtra("link", link);
		intent.putExtra("title", title);
		intent.putExtra("mname", mname);
		intent.putExtra("position", position);
		intent.putExtra("size", size);
		// Together with position and size, these arrays let the detail screen reach the other
		// articles without the list.
		intent.putExtra("urls", urls);
		intent.putExtra("titles", titles);
		startActivity(intent);
	}

	/**
	 * 
	 * 列表标题的适配器类
	 */
	private final class ListRssTitleAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Article> articles;

		public ListRssTitleAdapter(Context context, List<Article> articles) {

			this.context = context;
			this.articles = articles;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, since articles have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder views = null;
			// A new row is inflated only when there is no recycled view, and the holder tag saves
			// repeating findViewById on reused rows.
			if (convertView == null) {
				views = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.list_detailmagazine_item, null);

				views.article_title = (TextView) convertView
						.findViewById(R.id.detail_magazine_title);
				convertView.setTag(views);
			} else {
				views = (ViewHolder) convertView.getTag();
			}

			Article article = articles.get(position);

			String title = article.getTitle();
			views.article_title.setText(title);
			return convertView;
		}
	}

	/**
	 * Caches the title TextView of one row so recycled rows can be updated directly.
	 */
	static class ViewHolder {
		TextView article_title;

	}
}

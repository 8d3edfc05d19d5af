package cn.synerex.readook.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.ReRssActicle;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;
import cn.synerex.readook.widget.CircleFlowIndicator;
import cn.synerex.readook.widget.ViewFlow;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows the re-feed article list. The first page is downloaded only when the remote size changed
 * or the cache file is missing, and is saved to edFile and shown from that file. Later pages are
 * appended from the network.
 */
public class ReRsslistActivity extends ListActivity implements OnScrollListener {

	private final int GETDATA_SUCCFUL = 2;
	private List<ReRssActicle> ReRssActicles = new ArrayList<ReRssActicle>();
	private ListView m_listview;
	private List<ReRssActicle> articles = new ArrayList<ReRssActicle>();
	private articleAdapter articleAdapter;
	private LayoutInflater inflater;
	private File edFile;
	SharedPreferences sp;
	private int pagecount;
	private int currentPage;
	private List<ReRssActicle> Articlelist;
	private CircleFlowIndicator indic;
	private ViewFlow viewFlow;
	private TextView adtitletv, addesc;
	private Context context;
	private ImageButton go_back;
	ProgressDialog pd;
	Bitmap loadingBitmap;
	FinalBitmap fb;
	private String publicshtime;
	private ReRssActicle fa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rss_list_activity);
		context = this;
		currentPage=1;
		
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.favoriteimg);
		fb = FinalBitmap.create(context);
		go_back = (ImageButton)findViewById(R.id.go_back);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.show();
		// Stores under "edSize", in its own prefs file, the size last reported for the first page. A
		// different size on the next start triggers a new download.
		sp=getSharedPreferences("reRssSize", Context.MODE_APPEND);
		edFile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/re_rss.xml");
		// Network and file work run in LoaderPage, off the main thread. The dialog shown above is
		// dismissed once a list is bound.
		new LoaderPage().execute((Void[]) null);
		
		go_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReRsslistActivity.this.finish();
			}
		});
		

	}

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
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there
	 * and may touch the list view. A GETDATA_SUCCFUL message carries the downloaded list in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETDATA_SUCCFUL:
				pd.dismiss();
				articles = (List<ReRssActicle>) msg.obj;
				articleAdapter = new articleAdapter(ReRsslistActivity.this, articles);
				getListView().setAdapter(articleAdapter);

				getListView().setOnItemClickListener(
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The position indexes ReRssActicles. A null publish time leaves
								// the URL ending in "pubtime=" with no value.
								fa = ReRssActicles.get(arg2);
								publicshtime = fa.getPublishtime();
								StringBuilder sb = new StringBuilder();
								sb.append("http://m.feeds.example/mms/mms_rss.php?pubtime="); 
								if (publicshtime != null)
									sb.append(publicshtime);
								Intent in = new Intent(ReRsslistActivity.this, RssContentActivity.class);
								in.putExtra("pubtime", sb.toString());
								startActivity(in);
							}
						});
				break;
			default:
				break;
			}
		}
	};
	
	private void getAdData() {
		new Thread() {
			public void run() {
				try {
					FileDownloader loader=new FileDownloader("http://m.feeds.example/mms/mms_list.php?CURRENTPAGE=1", null, "");
					int fileSize=loader.getFileSize();
					// Downloads again when the size is unknown (-1), differs from the stored one,
					// or the cache file is gone. The new size is stored once the list is saved.
					if (fileSize==-1||sp.getInt("edSize", 0)!=fileSize||!edFile.exists()) {
						Log.e("EditorChoiceHelper", "EditorChoiceHelper");
						ReRssActicles = NetUtil.getReRssArticles("http://m.feeds.example/mms/mms_list.php");
						// A non-numeric page count throws here, which skips the save, the size and
						// the message. The catch below only logs it.
						pagecount = Integer.parseInt(XmlParser.getRssPageCount());
						StreamTool.saveBuffer(edFile,ReRssActicles);
						Editor editor=sp.edit();
						editor.putInt("edSize", fileSize);
						editor.commit();
						Message msg = new Message();
						msg.what = GETDATA_SUCCFUL;
						msg.obj = ReRssActicles;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// pagecount stays 0 until a page is downloaded, and until then no page is requested. With
			// pagecount 3, idle events request pages 2 and 3, then stop.
			if (currentPage < pagecount) {
				currentPage++;
				new getNextPageTask().execute(currentPage);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 分页加载信息 task
	 * 
	 */
	private class getNextPageTask extends AsyncTask<Integer, String, Integer> {
		// Each task keeps its own list: it stays null when the fetch fails, and a later task
		// cannot replace it before it is appended.
		private List<ReRssActicle> tempArticleList;

		/**
		 * The page is passed in params[0] by the caller, which increments currentPage first. The
		 * fetched list is passed back through tempArticleList, not through the return value.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			StringBuilder sbUrl = new StringBuilder();
			sbUrl.append("http://m.feeds.example/mms/mms_list.php?");
			sbUrl.append("page=").append(params[0]);
			try {
				tempArticleList = NetUtil
						.getReRssArticles(sbUrl.toString());
				// Any page tells the page count, also when the first page came from the cache.
				pagecount = Integer.parseInt(XmlParser.getRssPageCount());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread, where the adapter's list may be changed. After a failed fetch
		 * currentPage goes back, so the same page is asked for again.
		 */
		protected void onPostExecute(Integer result) {
			if (tempArticleList != null)
				dataAppend(tempArticleList);
			else
				currentPage--;
			super.onPostExecute(result);
		}
	}

	/**
	 * 信息拼接向前链表数据
	 * 
	 * @param tempArticleList 当前刷新章节列表数据
	 */
	private void dataAppend(List<ReRssActicle> tempArticleList) {
		// New rows appear only because the adapter was built over this same ReRssActicles
		// instance.
		if (tempArticleList != null) {
			ReRssActicles.addAll(tempArticleList); // 拼接新的书源
			articleAdapter.notifyDataSetChanged();
		}
	}
	
/*
线程加载初始页面
 */
	class LoaderPage extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				FileDownloader loader=new FileDownloader("http://m.feeds.example/mms/mms_list.php?CURRENTPAGE=1", null, "");
				int fileSize=loader.getFileSize();
				// Same rule as in getAdData: download only when the size is -1, changed, or the
				// cache file is missing.
				if (fileSize==-1||sp.getInt("edSize", 0)!=fileSize||!edFile.exists()) {
					Log.e("EditorChoiceHelper", "EditorChoiceHelper");
					ReRssActicles = NetUtil.getReRssArticles("http://m.feeds.example/mms/mms_list.php");
					pagecount = Integer.parseInt(XmlParser.getRssPageCount());
					StreamTool.saveBuffer(edFile,ReRssActicles);
					Editor editor=sp.edit();
					editor.putInt("edSize", fileSize);
					editor.commit();
					Message msg = new Message();
					msg.what = GETDATA_SUCCFUL;
					msg.obj = ReRssActicles;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * The list is read back from edFile even after a fresh download, so what is shown is what
		 * was saved. If reading fails, the downloaded list stays in place.
		 */
		protected void onPostExecute(Integer result) {
			if (ReRssActicles != null) {
				try {
					ReRssActicles = (List<ReRssActicle>) StreamTool.useBuffer(edFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.list_page_load, null,
						false);

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("currentPage", "currentPage=" + currentPage);
						// pagecount is known (not 0) once a page was downloaded; no page past it is
						// asked for. Until then (a start from the cache) only page 2 is asked for.
						if ((pagecount == 0 && currentPage == 1) || currentPage < pagecount) {
							currentPage++;
							new getNextPageTask().execute(currentPage);
						}
					}
				});
				// Before API level 19 a footer must be added before setAdapter, hence this order.
				getListView().addFooterView(view);

				articleAdapter = new ReRsslistActivity.articleAdapter(
						ReRsslistActivity.this, ReRssActicles);
				pd.dismiss();
				getListView().setAdapter(articleAdapter);
				// Scroll events do nothing here. Further pages load only through the footer click.
				getListView().setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

				getListView().setOnItemClickListener(
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								fa = ReRssActicles.get(arg2);
								publicshtime = fa.getPublishtime();
								StringBuilder sb = new StringBuilder();
								sb.append("http://m.feeds.example/mms/mms_rss.php?pubtime="); 
								if (publicshtime != null)
									sb.append(publicshtime);
								Intent in = new Intent(ReRsslistActivity.this, RssContentActivity.class);
								in.putExtra("pubtime", sb.toString());
								startActivity(in);
							}
						});
				pd.dismiss();
			}
			super.onPostExecute(result);
		}	
}


	/**
	 * 分类信息 listview 适配器
	 */
	class articleAdapter extends BaseAdapter {

		private List<ReRssActicle> Articles;
		private LayoutInflater mInflater;
		Map<String, SoftReference<Bitmap>> map;

		public articleAdapter(Context context, List<ReRssActicle> articles) {
			this.Articles = articles;
			this.map = new HashMap<String, SoftReference<Bitmap>>();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Articles != null ? Articles.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows share id 0, so the list has no stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Rows are recycled. The holder is created once per inflated view and read back from
			// its tag after that.
			if (convertView == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) ReRsslistActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(R.layout.list_rerss_item, null);
				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.favorite_article_img);
				holder.articleTitle = (TextView) convertView
						.findViewById(R.id.rss_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReRssActicle article = Articles.get(position);
			String imgPath = article.getPic();
			String title = article.getContent();

			holder.coverImage.setTag(imgPath);
			// display is called on every bind because the view may be a recycled row that showed
			// another image. loadingBitmap is the placeholder.
			fb.display(holder.coverImage, imgPath,loadingBitmap);
			holder.articleTitle.setText(title);

			return convertView;
		}

	}

	/**
	 * 
	 * listview 控件容器定义
	 * 
	 */
	static class ViewHolder {
		ImageView coverImage; // 封面
		TextView articleTitle; // 标题
	}

}

/*
 * Shows one magazine issue: a header with cover, issue number, period and a condensed description,
 * then a list of article titles, then a footer. The issue fields arrive as Intent extras. The
 * article list comes from a serialized cache file on external storage when that file exists and
 * can be read. Otherwise a background thread fetches the list through NetUtil and posts it to the
 * handler, which fills the list and writes the cache. Tapping an article opens
 * DetailArticleActivity, and the header's download button opens DownMagazineActivity unless
 * MagazineDao already records the issue.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.db.dao.CollectionDao;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.MainService;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.UrlUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:杂志具体期数
 */
public class DetailMagazineActivity extends BaseActivity implements View.OnClickListener {

	/** 磁盘缓存 */
	private File articledir;
	/** 杂志名称 */
	private String mname;
	/** 杂志名称(xml) */
	private String mnameFile;

	private String time;
	private String year;
	private TextView storyTV;

	/**
	 * Together with issn this keys the cache file name, the download marker folder and the
	 * download record checked through MagazineDao.
	 */
	private String issueid;
	private String issn;

	private String qkh;

	private String iconpath;

	private String desc;

	private String descStr;

	private String cycle;

	private String articlepath;

	ProgressDialog pd;

	/**
	 * Soft-referenced bitmap cache passed to MainService.downAndSave for the cover, both in the
	 * activity layout and in the list header.
	 */
	Map<String, SoftReference<Bitmap>> map;

	ListView mListView;
	ImageButton allmagazineBtn;

	/**
	 * Filled either from the cache file in onCreate or by the handler; MyItemOnClick indexes it
	 * with the list position minus one.
	 */
	private ArrayList<Article> detailarticles;
	private MagazineDao downDao;
	private CollectionDao collDao;

	private ImageButton exitImg;

	private RelativeLayout magazine_detail_top;

	TextView detail_magazine_storycontent1;
	TextView mdc_copyright;
	
	//是否是从列表页进来的
	private boolean isFromList = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_detailmagazine);

		mListView = (ListView) findViewById(R.id.detail_magainze_list);

		detail_magazine_storycontent1 = (TextView) findViewById(R.id.detail_magazine_storycontent1);
		mdc_copyright = (TextView) findViewById(R.id.mdc_copyright);
		magazine_detail_top = (RelativeLayout) findViewById(R.id.magazine_detail_top);

		collDao = new CollectionDao(this);
		downDao = new MagazineDao(this);

		Intent intent = getIntent();
		mname = intent.getStringExtra("mname");
		time = intent.getStringExtra("time");
		issn = intent.getStringExtra("issn");
		issueid = intent.getStringExtra("issueid");
		year = intent.getStringExtra("year");
		qkh = intent.getStringExtra("qkh");
		iconpath = intent.getStringExtra("iconpath");
		desc = intent.getStringExtra("desc");
		cycle = intent.getStringExtra("cycle");
		articlepath = intent.getStringExtra("articlepath");

		// Decides whether the header's list button just finishes this screen or starts
		// ListCategoryMagazineActivity.
		isFromList = intent.getBooleanExtra("isFromList", false);
		
		Logger.i("articlepath", articlepath);

		
		// For issn "X" and issueid "Y" the name is "XY.xml"; the handler writes a Java-serialized
		// ArrayList of Article into it, not XML text.
		mnameFile = issn + issueid + ".xml";

		map = new HashMap<String, SoftReference<Bitmap>>();
		
		this.ymtj();
		
		
		// The dialog is shown before the cache check so that both the fetch path and a failed
		// cache read have it open for the handler to dismiss.
		pd = new ProgressDialog(DetailMagazineActivity.this);
		pd.setMessage("数据加载中，请稍后...");
		pd.show();
		storyTV = (TextView) findViewById(R.id.detail_magazine_top_story);
		TextView timeTV = (TextView) findViewById(R.id.detail_magazine_published);
		TextView issnTV = (TextView) findViewById(R.id.detail_magazine_qkh);
		TextView descTV = (TextView) findViewById(R.id.detail_magazine_desc);
		ImageView coverImg = (ImageView) findViewById(R.id.detail_magazine_cover);

		// articledir is the cache file itself, placed in a per-issn folder that the next lines
		// create if it is missing.
		articledir = new File(Environment.getExternalStorageDirectory()+ "/MDCEbook/magazine/" + issn, mnameFile);
		File dir = new File(Environment.getExternalStorageDirectory()	+ "/MDCEbook/magazine/" + issn);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// No cache yet: fetch in the background; the handler later dismisses the dialog and stores
		// the result.
		if (!articledir.exists()) {
			fileData();
		} else {
			pd.dismiss();
			ObjectInputStream objInStream = null;
			try {
				// Any failure here, including a class rejected by openArticleStream or a corrupt
				// file, lands in the catch, which shows the dialog again and refetches from the
				// network.
				objInStream = openArticleStream(articledir);
				detailarticles = (ArrayList<Article>) objInStream.readObject();
				mListView.setAdapter(new DetailMagazineAdapter(this, detailarticles));
			} catch (Exception e) {
				pd.show();
				fileData();
				e.printStackTrace();
			}finally{
				if (objInStream != null) {
					try {
						objInStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Collects the index of every 【 in desc; each one starts a line of the condensed
		// description.
		ArrayList<Integer> arr = new ArrayList<Integer>();
		StringBuilder sb = new StringBuilder();
		char[] charDesc = desc.toCharArray();
		for (int i = 0; i < charDesc.length; i++) {
			String subs = String.valueOf(charDesc[i]);
			if (subs.equals("【")) {
				arr.add(i);
				Logger.i("desc", i + "");
			}
		}

		// Every segment except the last runs up to the next 【, is cut to 15 chars and ends with a
		// newline; the last runs to the end untruncated. For desc "【a】bc【d】e" the indexes are 0
		// and 5, giving "【a】bc\n【d】e". Text before the first 【 is dropped, and a desc with no 【
		// yields an empty string.
		for (int i = 0; i < arr.size(); i++) {
			if (i != arr.size() - 1) {
				String subcontent = desc.substring(arr.get(i), arr.get(i + 1));
				if (subcontent.length() > 15) {
					subcontent = subcontent.substring(0, 15);
				}
				sb.append(subcontent).append("\n");
			} else {
				sb.append(desc.substring(arr.get(i), desc.length()));
			}

		}

		descStr = sb.toString();

		TextView titleTV = (TextView) findViewById(R.id.ma_detail_titel);
		titleTV.setText(mname);
		issnTV.setText(year + "年 第" + qkh+ "期");
		timeTV.setText(time);
		descTV.setText(descStr);
		try {
			MainService.downAndSave(coverImg, iconpath, map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same path as the in-progress marker checked in downlistening; deleting its files and
		// then the folder clears that marker each time this screen is created.
		File downdir = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/download" + issn + "_" + issueid);
		if (downdir.exists()) {
			File[] downdirFiles = downdir.listFiles();
			for (int i = 0; downdirFiles != null && i < downdirFiles.length; i++) {
				downdirFiles[i].delete();
			}
			downdir.delete();
		}

		// Header and footer rows are disabled through isEnabled, so clicks reach MyItemOnClick
		// only for article rows.
		mListView.setOnItemClickListener(new MyItemOnClick());

		exitImg = (ImageButton) findViewById(R.id.go_back);
		exitImg.setOnClickListener(this);

	}

	
	/**
	 * Sends the mag_details event tagged "name_year年 第qkh期" and sends nothing when mname is null;
	 * ymtj_dy and ymtj_down follow the same pattern with other event ids.
	 */
	private void ymtj(){
		
		HashMap<String,String> purchase = new HashMap<String,String>();
		if(mname != null ){
			purchase.put("type", mname + "_" + year + "年 第" + qkh + "期");
			MobclickAgent.onEvent(this, "mag_details", purchase);
		}
		
	}

	/**
	 * Opens the cache file with a class filter: resolveClass strips array brackets and an L…;
	 * wrapper before checking the class name against allowed prefixes.
	 */
	private static ObjectInputStream openArticleStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int start = name.lastIndexOf('[') + 1;
				// start is 0 for a plain class name. For "[I" start is 1 and the length is 2, so
				// one-letter primitive array codes skip the check. For
				// "[Lcn.synerex.readook.domain.Article;" start is 2 and the checked element
				// becomes cn.synerex.readook.domain.Article.
				if (start == 0 || name.length() != start + 1) {
					String element = name.substring(start);
					if (start > 0 && element.startsWith("L") && element.endsWith(";")) {
						element = element.substring(1, element.length() - 1);
					}
					// Any class outside these three prefixes throws InvalidClassException, which
					// onCreate treats as a cache miss.
					if (!(element.startsWith("cn.synerex.readook.") || element.startsWith("java.lang.") || element.startsWith("java.util."))) {
						throw new InvalidClassException(name, "Unexpected class in article cache");
					}
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	private void ymtj_dy(){
		
		HashMap<String,String> purchase = new HashMap<String,String>();
		if(mname != null ){
			purchase.put("type", mname + "_" + year + "年 第" + qkh + "期");
			MobclickAgent.onEvent(this, "mag_subscribe", purchase);
		}
		
	}
	private void ymtj_down(){
		
		HashMap<String,String> purchase = new HashMap<String,String>();
		if(mname != null ){
			purchase.put("type", mname + "_" + year + "年 第" + qkh + "期");
			MobclickAgent.onEvent(this, "mag_down", purchase);
		}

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
	

	/**
	 * Created during field initialisation, so it handles messages on the main thread; it receives
	 * the single message posted by fileData's worker, with the list in msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			case GETDATA_SUCCFUL:
				pd.dismiss();
				detailarticles = (ArrayList<Article>) msg.obj;
				if (detailarticles == null || detailarticles.size() <= 0) {
					magazine_detail_top.setVisibility(View.VISIBLE);	
					
					storyTV.setVisibility(View.GONE);
					detail_magazine_storycontent1.setVisibility(View.VISIBLE);
					mdc_copyright.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setAdapter(new DetailMagazineAdapter(DetailMagazineActivity.this, detailarticles));
					// The cache is written only when external storage is mounted; a write failure
					// is only logged and the list is still shown.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ObjectOutputStream objOutStream = null;
						try {
							objOutStream = new ObjectOutputStream(new FileOutputStream(articledir));
							objOutStream.writeObject(detailarticles);
							objOutStream.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if (objOutStream != null) {
								try {
									objOutStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				break;
			// Any exception in the fetch ends here: the screen closes after a toast.
			case GETDATA_ERROR:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "获取数据失败...",Toast.LENGTH_SHORT).show();
				finish();
				break;
			}

		}
	};

	/**
	 * Final fields initialised with constants are constant expressions, which is what lets the
	 * handler above use them as case labels.
	 */
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = -1;

	
	/**
	 * 描述:从网络上获取杂志目录数据
	 */
	private void fileData() {
		// Network access runs off the main thread, and every outcome is reported to handler with
		// exactly one message.
		new Thread() {

			@Override
			public void run() {
				ArrayList<Article> articles;
				Message msg = new Message();
				try {
					Logger.i("m-po", articlepath);
					articles = (ArrayList<Article>) NetUtil.getArticles(articlepath);
					msg.what = GETDATA_SUCCFUL;
					msg.obj = articles;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = GETDATA_ERROR;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Wraps the article list with a header row at position 0 and a footer row at getCount()-1, so
	 * article i sits at position i+1; with 3 articles getCount is 5 and positions 1 to 3 map to
	 * indexes 0 to 2.
	 */
	private final class DetailMagazineAdapter extends BaseAdapter {

		private Context context;
		private List<Article> articles;
		private LayoutInflater inflater;

		public DetailMagazineAdapter(Context context, List<Article> articles) {
			this.context = context;
			this.articles = articles;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// +2 是因为有头部和底部两个额外的Item布局
			return articles.size() + 2;
		}

		@Override
		public Object getItem(int position) {

			// Header and footer return placeholder numbers, not Article objects; a caller needing
			// an Article must stay within positions 1 to size.
			return position == 0 ? 0 : (position == getCount() - 1 ? getCount() : articles.get(position - 1));
		}

		@Override
		public long getItemId(int position) {
			return position == 0 ? 0 : (position == (getCount() - 1) ? -1: position);
		}

		@Override
		public boolean isEnabled(int position) {
			if (position == 0 || position == (getCount() - 1)) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// The header is inflated fresh on every call and never reuses convertView, so its
			// texts, cover and button state are rebuilt from the activity fields each time.
			if (position == 0) {
				view = inflater.inflate(R.layout.detail_magazine_header, null);
				TextView qkhTV = (TextView) view.findViewById(R.id.detail_magazine_qkh);
				TextView dateType = (TextView) view.findViewById(R.id.magazine_date_detail);//刊期
				
				TextView timeTV = (TextView) view.findViewById(R.id.detail_magazine_published);
				TextView descTV = (TextView) view.findViewById(R.id.detail_magazine_desc);

				qkhTV.setText(year + "年" + " 第" + qkh + "期");
				dateType.setText(cycle);
				timeTV.setText(time);
				descTV.setText(descStr);

				ImageView coverImg = (ImageView) view.findViewById(R.id.detail_magazine_cover);
				String downPath = UrlUtil.getDownUrl(issn, issueid);
				
				try {
					MainService.downAndSave(coverImg, iconpath, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Button downBtn = (Button) view.findViewById(R.id.detail_magazine_downloadBtn);
				Button magazine_list = (Button)view.findViewById(R.id.magazine_list_Btn);
				downBtn.setVisibility(View.VISIBLE);

				// An issue already recorded as downloaded shows 已下载 on the normal background.
				if (downDao.query(issn, issueid)) {
					downBtn.setText("已下载");
					downBtn.setClickable(false);
					downBtn.setFocusable(false);
					downBtn.setBackgroundResource(R.drawable.downbtn_normal);
				}

				// setOnClickListener makes the button clickable again, so the query inside onClick
				// is what stops a recorded issue from being sent to download a second time.
				downBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!downDao.query(issn, issueid)) {//如果下载表中没有记录的话
							downlistening(downPath);
							ymtj_down();
						}
					}

				});
				magazine_list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//如果是从列表页进来的，直接返回
						if (isFromList) {
							finish();
						}else{
							Intent intent = new Intent(DetailMagazineActivity.this,ListCategoryMagazineActivity.class);
							String path = UrlUtil.getIssnUrl(issn);
							intent.putExtra("mname", mname);//杂志名称
							intent.putExtra("issn", issn);//刊号
							intent.putExtra("path", path);//请求路径
							intent.putExtra("cycle", cycle);//周期
							startActivity(intent);
						}
					}
				});
			} else if (position == (getCount() - 1)) {
				view = inflater.inflate(R.layout.detail_magazine_bottom, null);
			}else{
				ViewHolder views = null;
				// The adapter reports a single view type, so a recycled view may be the header or
				// the footer; only a view holding detail_magazine_title also carries a ViewHolder
				// tag.
				if (view != null && view.findViewById(R.id.detail_magazine_title) != null) {
					views = (ViewHolder) view.getTag();
				} else {
					views = new ViewHolder();
					view = inflater.inflate(R.layout.list_detailmagazine_item,null);
					views.article_title = (TextView) view.findViewById(R.id.detail_magazine_title);
					view.setTag(views);
				}
				String title = articles.get(position - 1).getTitle();
				views.article_title.setText(title);
			}
			return view;
		}

	}

	/**
	 * Converts the list position back to an article index by subtracting the header row. It passes
	 * that index, the list size and the issue fields to DetailArticleActivity.
	 */
	private final class MyItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			Article article = detailarticles.get(position - 1);
			String path = UrlUtil.getAidUrl(article.getAid());
			Logger.i("path", "article path ==" + path);
			Intent intent = new Intent(DetailMagazineActivity.this,DetailArticleActivity.class);
			intent.putExtra("position", position - 1);
			intent.putExtra("size", detailarticles.size());
			intent.putExtra("aid", article.getAid());
			intent.putExtra("issn", issn);
			intent.putExtra("issueid", issueid);
			intent.putExtra("detailpath", path);
			intent.putExtra("mname", mname);
			intent.putExtra("cycle", cycle);
			intent.putExtra("articlepath", articlepath);
			startActivity(intent);
		}

	}

	/**
	 * Refuses to start while the download marker folder exists and requires mounted external
	 * storage. Otherwise it passes the issue fields, mnameFile and downPath to
	 * DownMagazineActivity.
	 */
	private void downlistening(String downPath) {
		File downdir = new File(Environment.getExternalStorageDirectory()	+ "/MDCEbook/" + "download" + issn + "_" + issueid);
		if (downdir.exists()) {
			Toast.makeText(getApplicationContext(), "该杂志正在下载中", Toast.LENGTH_SHORT).show();
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(DetailMagazineActivity.this,DownMagazineActivity.class);
				intent.putExtra("mname", mname);
				intent.putExtra("mnameFile", mnameFile);
				intent.putExtra("downPath", downPath);
				intent.putExtra("issn", issn);
				intent.putExtra("time", time);
				intent.putExtra("iconpath", iconpath);
				intent.putExtra("issueid", issueid);
				intent.putExtra("year", year);
				intent.putExtra("qkh", qkh);
				intent.putExtra("cycle", cycle);
				intent.putExtra("desc", desc);

				startActivity(intent);

			} else {
				Toast.makeText(getApplicationContext(), "请先装载sdcard",Toast.LENGTH_LONG).show();
			}
		}
	}

	static class ViewHolder {
		TextView article_title;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;

		}

	}

	/**
	 * On a background thread, reads the Article list from the file named mnameFile directly under
	 * the issn folder, then deletes each matching aid.xml beside it; any failure, such as a
	 * missing file, is only logged.
	 */
	private void deleteFile() {
		new Thread() {

			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory()+ "/MDCEbook/" + issn, mnameFile);
				ObjectInputStream objInStream;
				try {
					objInStream = openArticleStream(file);
					ArrayList<Article> articles = (ArrayList<Article>) objInStream.readObject();
					if (file.exists()) {
						for (int i = 0; i < articles.size(); i++) {
							String aid = articles.get(i).getAid();
							File articleFile = new File(Environment.getExternalStorageDirectory()+ "/MDCEbook/" + issn, aid + ".xml");
							if (articleFile.exists()) {
								articleFile.delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

}

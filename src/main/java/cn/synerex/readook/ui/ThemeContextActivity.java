/*
 * Shows the articles of one theme. onCreate reads the header image URL, cid, title and description
 * from the launching Intent, fills the header, starts the header image download, shows the
 * progress dialog pd and runs LoaderPage. LoaderPage fetches the article list on a worker thread
 * into the shared ArticleList and classes fields. onPostExecute then either builds one SingleText
 * section per type number into linearLayout, or binds the whole list to a ListView through
 * articleAdapter. A row click opens DetailArticleActivity with that article's aid, bname, title
 * and detail URL.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.ThemeContext;
import cn.synerex.readook.utils.MainService;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.SingleText;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlParser;
import cn.synerex.readook.widget.CircleFlowIndicator;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 主题专题之下的界面
 */
public class ThemeContextActivity extends Activity {
	private ImageView iv;
	private TextView titel;
	private TextView tv;
	private LinearLayout linearLayout;
	/**
	 * Theme id from the Intent. It is put into the list URL, and LoaderPage parses it as an
	 * integer to choose the service and the layout.
	 */
	private String cid;
	private String path;
	private File edFile;
	private LayoutInflater inflater;
	private String imagePath;
	private String title;
	private String dec;
	private Context context;
	/**
	 * Placeholder that fb shows in a row's cover view while that row's picture loads.
	 */
	Bitmap loadingBitmap;
	FinalBitmap fb;
	private CircleFlowIndicator indic;
	
	private ThemeContext fa ;
	/**
	 * Written by LoaderPage.doInBackground on a worker thread and read on the UI thread by
	 * onPostExecute and freshScreen. Both readers treat null as an error.
	 */
	private List<ThemeContext>  ArticleList = new ArrayList<ThemeContext>();
	private ListView lv, lv2;
	private List<ThemeContext> remainArticleList = new ArrayList<ThemeContext>();
	/**
	 * Number of type sections, read from XmlParser after the fetch. It stays 0 if the fetch throws
	 * before it is set, and 0 is reported as an error.
	 */
	private int classes;
	private List<ThemeContext> ads = new ArrayList<ThemeContext>();
	ProgressDialog pd;
	SharedPreferences sp;
	/**
	 * Only GETDATA_ERROR is acted on by the handler; any other code falls to the empty default.
	 */
	private final int GETDATA_SUCCFUL = 2;
	private final int GETDATA_ERROR = -1;
	private View view ;
	/**
	 * Built while the activity is constructed on the main thread, so messages are handled where pd
	 * can be dismissed and a Toast shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA_ERROR:
				pd.dismiss();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.getdata_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_activity);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int widthPixels = dm.widthPixels;
		int nowHeigth = dm.heightPixels;
		int scaledHeight = (int) (nowHeigth * density);
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.favoriteimg);
		 fb = FinalBitmap.create(context);
		Intent intent = getIntent();
		// This extra is the header image URL. The field path set below is the article list URL
		// instead.
		imagePath = intent.getStringExtra("path");
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("title");
		dec = intent.getStringExtra("dec");
		iv = (ImageView) findViewById(R.id.theme_image);
		titel = (TextView) findViewById(R.id.title_textView);
		tv = (TextView) findViewById(R.id.theme_dec);
		titel.setText(title);
		tv.setText("【导语】" + dec);
		linearLayout = (LinearLayout) findViewById(R.id.main_layout);
		// A missing cid is concatenated as "null", and LoaderPage then fails to parse it.
		path = "http://m.magazine.example/magazine/client/artile_list.php?cid=" + cid;
		
		ImageButton detail_magazine_backBtn = (ImageButton) findViewById(R.id.go_back);
		Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();
		try {
			// Any exception from the image download is printed and onCreate carries on, so the
			// article list still loads.
			MainService.downAndSave(iv, imagePath, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		detail_magazine_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shown before the task starts. It is dismissed either at the end of onPostExecute or by
		// the handler on error.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.show();
		// The Void[] cast passes a null params array, which doInBackground does not read.
		new LoaderPage().execute((Void[]) null);
		
		/* 添加统计*/
		HashMap<String, String> purchase = new HashMap<String,String>();
		// The theme title is sent as the "type" attribute of the analytics event.
		purchase.put("type", title);
		MobclickAgent.onEvent(this,"Syntopical_Reading",purchase);  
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
	 * 把ListView加到LinearLayout里面去，重新计算高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		Utility.setListViewHeightBasedOnChildren(listView);
	}

	
	/**
	 * Rebuilds the per-type sections from the already loaded ArticleList without fetching again.
	 * It touches views and pd, so it must run on the UI thread.
	 */
	public void freshScreen( int type, Boolean ifopen) {
		
		linearLayout.removeAllViews();
		pd.show();
			if (ArticleList == null || classes == 0) {
				handler.sendEmptyMessage(GETDATA_ERROR);
				return;
			}
			// Types are numbered 1 to classes, and each pass scans the whole list. For example,
			// with classes 3 and types "1","3","1", section 1 gets two rows, section 2 is empty
			// and skipped, and section 3 gets one row. A non-numeric type throws
			// NumberFormatException.
			for (int i = 1; i <= classes; i++) {
				List<ThemeContext> classArticles = new ArrayList<ThemeContext>();
				for (int n = 0; n < ArticleList.size(); n++) {
					if (i == Integer.parseInt(ArticleList.get(n).getType())) {
						// Only aid, bname, title and pic are copied into the row object, and those
						// are all the click handler reads.
						ThemeContext fa = new ThemeContext();
						fa.setAid(ArticleList.get(n).getAid());
						fa.setBname(ArticleList.get(n).getBname());
						fa.setTitle(ArticleList.get(n).getTitle());
						fa.setPic(ArticleList.get(n).getPic());
						classArticles.add(fa);
					}
				}
				// Skipping empty types keeps blank sections out of the layout.
				if (classArticles.size() != 0) {				
					SingleText slt = new SingleText(this,classArticles, i);
					slt.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							ThemeContext fa = (ThemeContext) arg0
									.getItemAtPosition(arg2);
							String path = UrlUtil.getAidUrl_theme(
									fa.getAid());
							Intent intent = new Intent(
									ThemeContextActivity.this,
									DetailArticleActivity.class);
							intent.putExtra("aid", fa.getAid());
							intent.putExtra("mname", fa
									.getBname());
							intent.putExtra("title", fa.getTitle());
							intent.putExtra("detailpath", path);
							startActivity(intent);
						}
					});

					linearLayout.addView(slt);
				}
			}
		pd.dismiss();
		
	}
	/**
	 * Runs the network fetch off the UI thread, then builds the views in onPostExecute on the UI
	 * thread.
	 */
	class LoaderPage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Theme ids below 111 use the older list service and are shown as one section per
				// type; any other id uses the newer service and a single flat list. A non-numeric
				// or missing cid throws here, the exception is caught, and the error is shown.
				if (Integer.parseInt(cid) < 111) {

					ArticleList = NetUtil.getThemeActivity(path);
					// If XmlParser.getClasses returns non-numeric text, this throws and classes
					// keeps its earlier value, normally 0.
					classes = Integer.parseInt(XmlParser.getClasses());
				}else {
					
				ArticleList =	NetUtil.getNewThemeActivity(path);
					classes = Integer.parseInt(XmlParser.getClasses());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns null; onPostExecute works from the fields set above.
			return null;

		}

		protected void onPostExecute(Integer result) {
			// This check also covers a non-numeric cid. In that case doInBackground threw before
			// setting anything, so classes is still 0 and the error path returns before cid is
			// parsed again below.
			if (ArticleList == null || classes == 0) {
				handler.sendEmptyMessage(GETDATA_ERROR);
				return;
			}
			// Same threshold as in doInBackground, so the layout matches the service that was
			// used.
			if (Integer.parseInt(cid) < 111) {
				for (int i = 1; i <= classes; i++) {
					List<ThemeContext> classArticles = new ArrayList<ThemeContext>();
					for (int n = 0; n < ArticleList.size(); n++) {
						if (i == Integer
								.parseInt(ArticleList.get(n).getType())) {
							ThemeContext fa = new ThemeContext();
							fa.setAid(ArticleList.get(n).getAid());
							fa.setBname(ArticleList.get(n).getBname());
							fa.setTitle(ArticleList.get(n).getTitle());
							fa.setPic(ArticleList.get(n).getPic());
							classArticles.add(fa);
						}
					}
					if (classArticles.size() != 0) {				
						SingleText slt = new SingleText(ThemeContextActivity.this,classArticles, i);
						slt.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The detail URL is built from the clicked row's aid, and bname is passed as
								// "mname".
								ThemeContext fa = (ThemeContext) arg0
										.getItemAtPosition(arg2);
								String path = UrlUtil.getAidUrl_theme(
										fa.getAid());
								Intent intent = new Intent(
										ThemeContextActivity.this,
										DetailArticleActivity.class);
								intent.putExtra("aid", fa.getAid());
								intent.putExtra("mname", fa
										.getBname());
								intent.putExtra("title", fa.getTitle());
								intent.putExtra("detailpath", path);
								startActivity(intent);
							}
						});

						linearLayout.addView(slt);
					}
				}
				pd.dismiss();
			}else {
				// Newer themes use the ListView from the layout, unsectioned, which is made
				// visible only here.
				lv2 = (ListView) findViewById(R.id.listview);
				lv2.setVisibility(View.VISIBLE);
				// The adapter keeps the same list reference that LoaderPage stored.
				articleAdapter articleAdapter = new articleAdapter(context, ArticleList);
				lv2.setAdapter(articleAdapter);

		
				lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Click handling is the same in every branch: the clicked row's aid
						// selects the detail URL, and bname travels as "mname".
						ThemeContext fa = (ThemeContext) arg0
								.getItemAtPosition(arg2);
						String path = UrlUtil.getAidUrl_theme(
								fa.getAid());
						Intent intent = new Intent(
								ThemeContextActivity.this,
								DetailArticleActivity.class);
						intent.putExtra("aid", fa.getAid());
						intent.putExtra("mname", fa
								.getBname());
						intent.putExtra("title", fa.getTitle());
						intent.putExtra("detailpath", path);
						startActivity(intent);
					}
				});
				// Sizes the list to all of its rows, so they are laid out inside the surrounding
				// layout.
				setListViewHeightBasedOnChildren(lv2);
				pd.dismiss();
			}
		}
	}
	/**
	 * Binds each article to a list_theme_article_item row with a cover image, title and
	 * description, and reuses recycled rows.
	 */
	class articleAdapter extends BaseAdapter{
		Map<String, SoftReference<Bitmap>> map;

		private List<ThemeContext> Articlelist;
		private LayoutInflater mInflater;
		public articleAdapter(Context context, List<ThemeContext> articleList) {
			this.Articlelist = articleList;
			map = new HashMap<String, SoftReference<Bitmap>>();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public int getCount() {
			
			// A null list gives zero rows instead of throwing.
			return Articlelist != null ? Articlelist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Articlelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0. Click handlers look the row up by position through getItemAtPosition,
			// so ids are not used.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated once and keep their child views in a ViewHolder tag. Recycled
			// rows reuse that holder and skip the findViewById calls.
			if (convertView == null) {
				// Uses the activity's inflater field, created on first need from the activity
				// context.
				if (inflater == null) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(
						R.layout.list_theme_article_item, null);
				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView.findViewById(R.id.favorite_article_img);
				holder.articleTitle = (TextView) convertView.findViewById(R.id.favorite_article_title);
				holder.articleDec = (TextView) convertView.findViewById(R.id.favorite_article_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String pic, desc, title;

			ThemeContext th = Articlelist.get(position);
			pic = th.getPic();
			desc = th.getDes();
			title = th.getTitle();
			// The picture URL is stored as the view's tag before fb.display loads it with
			// loadingBitmap as the placeholder.
			holder.coverImage.setTag(pic);
			fb.display(holder.coverImage, pic,loadingBitmap);

			holder.articleTitle.setText(title);
			holder.articleDec.setText(desc);
		
			return convertView;
		}

	}

	/**
	 * Cache of one row's child views, stored as that row's tag by getView.
	 */
	class ViewHolder {
		ImageView coverImage;
		TextView articleTitle;
		TextView articleDec;
	}
}

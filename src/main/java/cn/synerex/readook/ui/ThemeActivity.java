/*
 * Shows a screen of themes: a gallery of the first five entries above a list that grows page by
 * page. onCreate sets up the layout and a progress dialog, then starts LoaderPage. LoaderPage
 * fetches page one and its page count in the background and saves the list to a file on external
 * storage. On the UI thread it reads the list back from that file and calls addview. addview
 * splits the list between the gallery and the list adapter and adds the header and footer views.
 * It then dismisses the dialog, or sends an error message to the handler when there is nothing to
 * show. Clicking the footer advances currentPage and runs getNextPageTask, whose result dataAppend
 * adds to remainArticleList, the list the adapter shows.
 */
package cn.synerex.readook.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.gallery.ThemeGalleryView;
import cn.synerex.readook.utils.ImageLoader;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;
import cn.synerex.readook.widget.CircleFlowIndicator;
import cn.synerex.readook.widget.ViewFlow;

import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题阅读页面，展示主题画廊及分页的主题列表
 */
public class ThemeActivity extends ListActivity {
	private Context context;
	private articleAdapter articleAdapter; 
	private final int GETDATA_SUCCFUL = 2;
	/**
	 * Page number of the latest next-page request; it starts at 1 in onCreate, goes up on each
	 * footer click and goes back down when that page's fetch fails.
	 */
	private int currentPage;
	private LayoutInflater inflater;  
	/**
	 * Total pages parsed after the first fetch. It stays 0 when that fetch fails, which keeps the
	 * footer hidden because currentPage 1 is not below 0.
	 */
	private int pagecount;
	private TextView addesc;
	private TextView adtitletv;
	/**
	 * First-page themes; written by background work, then replaced on the UI thread by the copy
	 * read back from edFile.
	 */
	private List<Theme> ThemeList = new ArrayList<Theme>();
	/**
	 * Rows shown by the list adapter: entries 5 to 9 of the first page plus every page appended
	 * later; list click positions index into it.
	 */
	private List<Theme> remainArticleList = new ArrayList<Theme>(); 
	/**
	 * Carries getNextPageTask's result from its background step to onPostExecute; null marks a
	 * failed fetch.
	 */
	private List<Theme> tempArticleList = new ArrayList<Theme>();
	private List<Theme> flowArticles = new ArrayList<Theme>();
	private View footerView;
	private LinearLayout linearLayout;
	ThemeGalleryView galleryView;
	private ListView m_listview;
	AlertDialog dialog;
	private CircleFlowIndicator indic;
	private ViewFlow viewFlow;
	private Theme tempTheme;
	/**
	 * Cache file for the serialized theme list under the external storage root, written after a
	 * fetch and read in LoaderPage.onPostExecute.
	 */
	private File edFile;
	private List<Theme> themes;
	View view;
	SharedPreferences sp;
	private final int GETDATA_ERROR = -1;
	ProgressDialog pd;
	/**
	 * Runs on the main thread; only GETDATA_ERROR is handled, closing the loading dialog and
	 * showing a toast, and other message codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA_ERROR:
				pd.dismiss();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.getdata_error), Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ed);
		TextView tv = (TextView)findViewById(R.id.title_textView);
		tv.setText("主题阅读");
		context = this;
		currentPage = 1;
		/**
		 * 获取手机屏幕的相关信息 参数
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int widthPixels = dm.widthPixels; // 屏幕宽（像素，如：480px）
		int heightPixels = dm.heightPixels;
		int now_height = (int) (heightPixels * density);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.8f);
		VMRuntime.getRuntime().setMinimumHeapSize(4 * 3 * 1024 * 1024);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated here but attached to the list only in addview, after the gallery
		// has been placed in its main_layout.
		view = layoutInflater.inflate(R.layout.list_head, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		ImageButton detail_magazine_backBtn = (ImageButton) findViewById(R.id.go_back);
		detail_magazine_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		// Holds the size last recorded by getAdData under the key ThemeSize.
		sp = getSharedPreferences("edSize", Context.MODE_APPEND);
		edFile = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/theme.xml");
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		// The dialog stays up until addview finishes or the handler reports an error.
		pd.show();
		new LoaderPage().execute((Void[]) null);
		
	}

	class LoaderPage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The page count is read only after getThemes returns. An exception in either step
				// skips saveBuffer, so edFile keeps its earlier contents.
				ThemeList = NetUtil.getThemes("http://m.magazine-portal.example/magazine/client/subject.php?page=1");
				pagecount = Integer.parseInt(XmlParser.getThemePageCount());
				StreamTool.saveBuffer(edFile, ThemeList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Integer result) {
			// doInBackground always returns null, so the else branch always runs: the list read
			// from edFile (the one just fetched, or the one saved last time when the fetch fails)
			// replaces the fetched one when that read succeeds, and the fetched list stays when it
			// throws.
			if (result != null) {
				addview();
			} else {
				try {
					ThemeList = (List<Theme>) StreamTool.useBuffer(edFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				addview();
			}
			super.onPostExecute(result);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		
	}

	/**
	 * 获取网络上的主题列表，数据有变化时写入缓存
	 */
	private void getAdData() {
		new Thread() {
			public void run() {
				try {
					FileDownloader loader = new FileDownloader(
							"http://www.magazine-portal.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE=1", null, "");
					int fileSize = loader.getFileSize();
					Log.e("fileSize", "fileSize=" + fileSize);
					// A fileSize of -1 always forces a fresh fetch. Otherwise the cache is kept
					// only when the file exists and the stored size equals the reported one, for
					// example 2048 and 2048.
					if (fileSize != -1 && sp.getInt("ThemeSize", 0) == fileSize
							&& edFile.exists()) {
						// 缓存仍然有效，无需重新下载
					} else {
						// The new size is stored once the list is fetched and written to edFile.
						ThemeList = NetUtil.getThemes("http://www.magazine-portal.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE=1");
						pagecount = Integer.parseInt(XmlParser.getThemePageCount());
						Log.e("pagecount", "pagecount=" + pagecount);
						StreamTool.saveBuffer(edFile, ThemeList);
						Editor editor = sp.edit();
						editor.putInt("ThemeSize", fileSize);
						editor.commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Appends a fetched page to the adapter's rows and shows the footer while pages remain. With
	 * pagecount 3, currentPage 2 keeps the footer and currentPage 3 removes it. A null list
	 * changes nothing.
	 */
	private void dataAppend(List<Theme> list) {
		if (null != list) {
			remainArticleList.addAll(list);
			if (currentPage < pagecount) {
				// The count check keeps the footer from being added a second time.
				if (this.getListView().getFooterViewsCount() == 0) {
					this.getListView().addFooterView(footerView);
				}
			} else {
				this.getListView().removeFooterView(footerView);
			}
			articleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 填充顶部画廊和主题列表的数据
	 */
	public void addview() {
		if (ThemeList == null || ThemeList.isEmpty()) { // 既未取到数据也无缓存
			handler.sendEmptyMessage(GETDATA_ERROR);
			return;
		}
		flowArticles = new ArrayList<Theme>();
		Log.e("ThemeList", "ThemeList=" + ThemeList.size());
		// Copies at most the first five themes into new Theme objects for the gallery. A list of
		// three themes gives a gallery of three and no list rows.
		for (int k = 0; k < 5 && k < ThemeList.size(); k++) {
			tempTheme = new Theme();
			tempTheme.setTitle(ThemeList.get(k).getname());
			tempTheme.setCid(ThemeList.get(k).getCid());
			tempTheme.setDesc(ThemeList.get(k).getDesc());
			tempTheme.setThumb(ThemeList.get(k).getThumb());
			flowArticles.add(tempTheme);
		}
		galleryView = new ThemeGalleryView(this, flowArticles);
		linearLayout.addView(galleryView);
		galleryView.myGallery
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Theme article = (Theme) (parent
								.getItemAtPosition(position));
						String path = article.getThumb();
						String cid = article.getCid();
						String name = article.getname();
						String dec = article.getDesc();
						Intent intent = new Intent(ThemeActivity.this,
								ThemeContextActivity.class);
						intent.putExtra("cid",cid);
						intent.putExtra("title",name);
						intent.putExtra("path",path);
						intent.putExtra("dec",dec);
						startActivity(intent);
						

					}
				});
		
		// Indices 5 to 9 become list rows, so a first page of 7 themes yields 2 rows.
		for (int k = 5; k < 10 && k < ThemeList.size(); k ++) {
			tempTheme = new Theme();
			tempTheme.setCid(ThemeList.get(k).getCid());
			tempTheme.setDesc(ThemeList.get(k).getDesc());
			tempTheme.setThumb(ThemeList.get(k).getThumb());
			tempTheme.setTitle(ThemeList.get(k).getname());
			remainArticleList.add(tempTheme);
		}
		articleAdapter = new articleAdapter(ThemeActivity.this,
				remainArticleList);
		// The header is added as not selectable and takes position 0, so every row's position is
		// one more than its index in remainArticleList.
		getListView().addHeaderView(view, null, false);
		getListView().setAdapter(articleAdapter);
		/** 分页加载footerview **/
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = mLayoutInflater.inflate(R.layout.list_page_load, null,
				false);
		Log.e("currentPage", "currentPage=" + currentPage + "pagecount="
				+ pagecount);
		// The footer is shown only when more pages exist than the one just loaded.
		if (currentPage < pagecount) {
			this.getListView().addFooterView(footerView);
		} else {
			this.getListView().removeFooterView(footerView);
		}
		/** 为footer添加监听事件 **/
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("currentPage", "currentPage=" + currentPage);
				// currentPage is raised before the task starts because getNextPageTask builds its
				// request from this field.
				currentPage = currentPage + 1;
				new getNextPageTask().execute(0);
			}
		});
		articleAdapter = new articleAdapter(ThemeActivity.this,
				remainArticleList);
		getListView().setAdapter(articleAdapter);
		/**
		 * 点击列表项打开主题详情页面
		 */
		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Subtracting 1 removes the header's position: tapping position 1 opens
				// remainArticleList index 0.
				Theme article = remainArticleList
						.get(arg2 - 1);
				String path = article.getThumb();
				String cid = article.getCid();
				String name = article.getname();
				String dec = article.getDesc();
				Intent intent = new Intent(ThemeActivity.this,
						ThemeContextActivity.class);
				intent.putExtra("cid",cid);
				intent.putExtra("title",name);
				intent.putExtra("path",path);
				intent.putExtra("dec",dec);
				startActivity(intent);
			}
		});
		// Reached only when the list was non-empty; the empty case dismisses the dialog through
		// the handler instead.
		pd.dismiss();
	}

	/**
	 * 网络错误时候的alertDialog
	 * 
	 * @param context
	 */
	public void alertNetError(Context context) {
		Builder builder = new Builder(context);
		builder.setTitle("网络异常");
		builder.setMessage("网络连接异常，请设置网络或退出程序");
		builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The outer context opens the system wireless settings screen, and the dialog is
				// then closed.
				context.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS)); // 进入手机中的无线网络设置界面

				dialog.cancel();
			}

		});
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Renders each theme of the list it was given as a row with cover image, title and
	 * description. It keeps a reference to remainArticleList itself, so rows appended by
	 * dataAppend show up after notifyDataSetChanged.
	 */
	class articleAdapter extends BaseAdapter {
		private List<Theme> Articlelist;
		private LayoutInflater mInflater;
		Map<String, SoftReference<Bitmap>> map;

		public articleAdapter(Context context, List<Theme> articleFindList) {
			this.Articlelist = articleFindList;
			map = new HashMap<String, SoftReference<Bitmap>>();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return (Articlelist != null) ? Articlelist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Articlelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				// The activity's inflater field is filled lazily on the first row that has no
				// recycled view.
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(
						R.layout.list_favoritearticle_item, null);
				viewHolder = new ViewHolder();
				//封面图片
				viewHolder.coverImage = (ImageView) convertView
						.findViewById(R.id.favorite_article_img);
				//期刊名称
				viewHolder.articleTitle = (TextView) convertView
						.findViewById(R.id.favorite_article_title);
				//简介
				viewHolder.articleDec = (TextView) convertView
						.findViewById(R.id.favorite_article_desc); 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Theme th = Articlelist.get(position);
			String pic = th.getThumb();
			String desc = th.getDesc();
			String title = th.getname();
			// The thumbnail address is set as the image view's tag before loading, so a recycled
			// view's tag always names the image of the row it now shows.
			viewHolder.coverImage.setTag(pic);
			ImageLoader.getInstance().loadImage(viewHolder.coverImage, pic);
			viewHolder.articleTitle.setText(title);
			viewHolder.articleDec.setText(desc);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView articleTitle;
		TextView articleDec;
		ImageView coverImage;
	}

	// 异步加载下一页数据
	private class getNextPageTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Uses currentPage as already raised by the footer click.
			String url = "http://m.magazine-portal.example/magazine/client/subject.php?page=" + currentPage;
			tempArticleList = null; // a failed fetch appends nothing and the page goes back
			try {
				tempArticleList = NetUtil.getThemes(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// ListView中添加数据
			if(null != tempArticleList){
				dataAppend(tempArticleList);
			} else {
				// Lowering the page number back means the next footer click requests the same page
				// again.
				currentPage = currentPage - 1;
			}

			super.onPostExecute(result);
		}

	}
}

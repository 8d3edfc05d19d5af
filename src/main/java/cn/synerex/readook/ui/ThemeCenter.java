/*
 * Builds the theme centre screen: it inflates a layout with a title bar and a list, then, when
 * created with flag 1, loads a list of themes and shows them. The first page of themes comes
 * either from the network or from a serialized cache file on external storage. A stored size in
 * shared preferences decides which source is used. The first five themes fill a header gallery and
 * the next five fill the list. A footer fetches later pages on demand and appends them until the
 * last page is reached.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.gallery.ThemeGalleryView;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ThemeCenter {
	/**
	 * Static, so getView returns the root view of the most recently constructed instance; each new
	 * ThemeCenter overwrites it.
	 */
	private static View mAppsCenter;
	Context context;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private ImageView mFlip;
	private TextView tv;
	Bitmap loadingBitmap;
	/**
	 * Total page count read from the parser after a fetch; dataAppend compares currentPage against
	 * it to decide when to drop the footer.
	 */
	private int pagecount;
	private List<Theme> ThemeList = new ArrayList<Theme>();
	private List<Theme> ads = new ArrayList<Theme>();
	/**
	 * Backing list of the adapter; it starts with themes six to ten and grows as later pages are
	 * appended.
	 */
	private List<Theme> remainArticleList = new ArrayList<Theme>();
	private List<Theme> tempArticleList = new ArrayList<Theme>();
	private List<Theme> flowArticles = new ArrayList<Theme>();
	private Theme fa;
	View view;
	View footerView;
	LinearLayout linearLayout;
	ListView lv;
	articleAdapter ad;
	ThemeGalleryView galleryView;
	FinalBitmap fb;
	/**
	 * Number of the page last requested; the footer increments it before fetching and
	 * getNextPageTask steps it back if the fetch fails.
	 */
	private int currentPage;
	private LayoutInflater inflater;
	private SharedPreferences sp;
	private final int GETDATA_SUCCFUL = 1;
	private final int GETDATA_ERROR = 2;
	private String name;
	File ThemeFile;
	ProgressDialog pd;

	public ThemeCenter(Context context, int flag) {
		this.context = context;
		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.editor_choices_center, null);
		findViewById();
		setListener();
		// Any other flag leaves only the views and flip listener set up; fb, sp, pd and ThemeFile
		// then stay null and no data is loaded.
		if (flag == 1) {
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.favoriteimg);
			fb = FinalBitmap.create(context); // 初始化FinalBitmap模块
			currentPage = 1;
			sp = context.getSharedPreferences("themeSize",
					Context.MODE_APPEND);
			ThemeFile = new File(Environment.getExternalStorageDirectory()+"/MDCEbook/theme.xml");
			pd = new ProgressDialog(context);
			pd.setMessage(context.getString(R.string.loading));
			pd.show();
			if (!NetUtil.checkNet(context)) { // 对外不能访问网络情况
				// A stored themeSize of 0 means no size was ever saved, so no usable cache is
				// assumed and the network error is shown instead.
				if (sp.getInt("themeSize", 0) == 0) { // 如果没有缓存
					pd.dismiss();
					CommonUtils.alertNetError(context);// 给出网络错误提示
				} else { // 有缓存的情况下，直接加载缓存
					try {
						ThemeList = (List<Theme>) StreamTool
								.useBuffer(this.ThemeFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					addview();//加载首页内容
				}
			} else { // 能对外访问网络的情况：由任务判断是否更新，未更新则读取本地xml进行显示
				new LoaderPage().execute((Void[]) null);
			}
		}
	}

	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		tv.setText(R.string.Theme_center_title);
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_head, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);

		lv = (ListView) mAppsCenter.findViewById(R.id.listview);
	}

	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null != mOnOpenListener)
					mOnOpenListener.open();
			}
		});
	}

	public static View getView() {

		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	// 给listview添加头部的推荐文章view
	public void addview() {
		// Reached when neither download nor cache produced themes; it still dismisses the progress
		// dialog so the screen is not left blocked.
		if (ThemeList == null || ThemeList.isEmpty()) { // 既未取到数据也无缓存
			pd.dismiss();
			CommonUtils.alertNetError(context);
			return;
		}
		// 取列表中的前5个主题作为轮播内容
		flowArticles = new ArrayList<Theme>();
		// With 12 themes, indices 0 to 4 go to the gallery, 5 to 9 go to the list below, and 10
		// and 11 are not shown from this first load.
		for (int i = 0; i < 5 && i < ThemeList.size(); i++) {
			fa = new Theme();
			fa.setTitle(ThemeList.get(i).getname());
			fa.setCid(ThemeList.get(i).getCid());
			fa.setDesc(ThemeList.get(i).getDesc());
			fa.setThumb(ThemeList.get(i).getThumb());
			flowArticles.add(fa);
		}
		// 向每个轮播view得图片进行赋值
		galleryView = new ThemeGalleryView(context, flowArticles);
		linearLayout.addView(galleryView);
		galleryView.myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Theme article = (Theme) parent.getItemAtPosition(position); // 获取点击的主题
				String stringUrl = article.getThumb();
				Intent intent = new Intent(context,
						ThemeContextActivity.class);
				intent.putExtra("cid", article.getCid());
				intent.putExtra("title", article.getname());
				intent.putExtra("path", stringUrl);
				intent.putExtra("dec", article.getDesc());
				context.startActivity(intent);
			}
		});

		// 第6到第10个主题放入列表
		for (int i = 5; i < 10 && i < ThemeList.size(); i++) {
			fa = new Theme();
			fa.setCid(ThemeList.get(i).getCid());
			fa.setDesc(ThemeList.get(i).getDesc());
			fa.setThumb(ThemeList.get(i).getThumb());
			fa.setTitle(ThemeList.get(i).getname());
			remainArticleList.add(fa);
		}
		ad = new articleAdapter(context, remainArticleList);
		// The header is added with isSelectable false, so it occupies list position 0 without
		// firing item clicks.
		lv.addHeaderView(view, null, false);
		lv.setAdapter(ad);
		footerView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_page_load, null, false);
		lv.addFooterView(footerView);

		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The page is advanced first so the task builds the URL for the next page; for
				// example, 1 becomes 2 and page 2 is requested.
				++currentPage;
				new getNextPageTask().execute(0);
			}
		});

		ad = new articleAdapter(context, remainArticleList);
		lv.setAdapter(ad);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 减去头部view所占的位置
				Theme article = remainArticleList.get(position - 1);
				String bitmapPath = article.getThumb();
				Intent intent = new Intent(context,
						ThemeContextActivity.class);
				intent.putExtra("cid", article.getCid());
				intent.putExtra("title", article.getname());
				intent.putExtra("path", bitmapPath);
				intent.putExtra("dec", article.getDesc());
				context.startActivity(intent);
			}
		});

        // Dismissed only after the header, adapter and footer are all attached.
        pd.dismiss();
	}

	// articleAdapter is extends BaseAdapter
	class articleAdapter extends BaseAdapter {
		private List<Theme> Articlelist;

		private LayoutInflater mInflater;
		Map<String, SoftReference<Bitmap>> map;

		public articleAdapter(Context context, List<Theme> list) {
			Articlelist = list;
			map = new HashMap<String, SoftReference<Bitmap>>();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Articlelist != null ? Articlelist.size() : 0;
		}

		public Object getItem(int location) {
			return Articlelist.get(location);
		}

		public long getItemId(int id) {
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view tag, so findViewById runs only
		 * when a new row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				if (inflater == null)
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_favoritearticle_item, null);

				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.favorite_article_img);
				holder.articleTitle = (TextView) convertView
						.findViewById(R.id.favorite_article_title);
				holder.articleDec = (TextView) convertView
						.findViewById(R.id.favorite_article_desc);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			Theme article = Articlelist.get(position);
			String stringUrl = article.getThumb();
			String articleTitle = article.getname();
			String articleDec = article.getDesc();
			// Tagging the image with its URL ties each recycled ImageView to the thumbnail it
			// should now show.
			holder.coverImage.setTag(stringUrl);
			// fb exists here because this adapter is only created inside addview, which runs only
			// on the flag 1 path; loadingBitmap is shown until the image arrives.
			fb.display(holder.coverImage, stringUrl, loadingBitmap);
			holder.articleTitle.setText(articleTitle);
			holder.articleDec.setText(articleDec);

			return convertView;
		}
	}

	class ViewHolder {
		ImageView coverImage;
		TextView articleTitle;
		TextView articleDec;
	}

	class LoaderPage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The downloader is used only to learn the current size of the first listing page,
				// which serves as a change marker for the cache.
				FileDownloader downloader = new FileDownloader(
						"http://m.mag-server.example/magazine/client/subject.php?page=1", null, "");
				int fileSize = downloader.getFileSize();
				// The list is refetched when the size is unknown (-1), differs from the saved
				// size, or the cache file is missing; for example, a saved 4096, a reported 4096
				// and an existing file skip the download.
				if (fileSize == -1
						|| sp.getInt("themeSize", 0) != fileSize
						|| !ThemeFile.exists()) {// 如果杂志期数有更新
					ThemeList = NetUtil.getThemes(
							"http://m.mag-server.example/magazine/client/subject.php?page=1");
					pagecount = Integer.parseInt(XmlParser
							.getThemePageCount());
					// The list is saved before the size is stored, so the recorded size refers to
					// the file just written.
					StreamTool.saveBuffer(ThemeFile, ThemeList);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("themeSize", fileSize);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// doInBackground returns null, so the list shown is the one read back from ThemeFile;
			// this is why the download path writes the file first.
			if (null != result)
				addview();
			else {// 从本地缓存文件读取数据
				try {
					ThemeList = (List<Theme>) StreamTool
							.useBuffer(ThemeFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

				addview();
			}
			super.onPostExecute(result);
		}
	}

	private class getNextPageTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			String url = "http://m.mag-server.example/magazine/client/subject.php?page="
					+ currentPage;
			tempArticleList = null; // 取数据失败时不追加，页码退回
			try {
				tempArticleList = NetUtil.getThemes(url);
				pagecount = Integer.parseInt(XmlParser.getThemePageCount());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so the append and the page rollback happen
			// there rather than in the background thread.
			if (tempArticleList != null)
				dataAppend(tempArticleList);
			else
				--currentPage;
			super.onPostExecute(result);
		}

	}

	/**
	 * A null list changes nothing; otherwise the new items are added to the shared list and the
	 * adapter is told to redraw.
	 */
	private void dataAppend(List<Theme> item) {
		if (item != null) {
			remainArticleList.addAll(item);
			ad.notifyDataSetChanged();
			// 页脚已在列表中，只在最后一页时移除
			if (currentPage >= pagecount)
				lv.removeFooterView(footerView);
		}
	}

}

/*
 * Builds the app-list page: each row shows an app's icon, title and description, fetched as paged
 * XML from a server and cached in a file on external storage. With id 1, the constructor shows a
 * progress dialog and then either reads the cache (when offline) or starts LoaderPage, which
 * downloads page 1 again only when the remote size differs from the size stored in
 * SharedPreferences or the cache file is missing. addview() binds the list, and the footer's click
 * loads the next page through getNextPageTask and dataAppend(). Any other id only inflates the
 * layout and wires the flip button.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.App;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AppsCenter{
	Context context;
	private SharedPreferences sp;//存储size
	private View mAppsCenter;// 应用中心的布局
	private ImageView mFlip;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private TextView tv;
	private String name;
	private LayoutInflater inflater;
	/**
	 * Set by the adapter's constructor to the same list object as appList, so items that
	 * dataAppend adds to appList show up after notifyDataSetChanged.
	 */
	private List<App> AdapterApp;
	List<App> appList;
	/**
	 * The page fetched most recently by getNextPageTask; it is written on the worker thread and
	 * read in onPostExecute.
	 */
	List<App> tempAppList;
	Bitmap loadingBitmap;
	FinalBitmap fb;
	
	ListView lv;
	View footerView;
	/**
	 * 1-based number of the page last requested, raised before each next-page fetch.
	 */
	private int currentPage;
	/**
	 * Total page count parsed from the server reply; it is set only when LoaderPage downloads page
	 * 1.
	 */
	private int pagecount;
	articleAdapter articleAdapter;
	File appFile;
	
	ProgressDialog pd;
	

	
	public AppsCenter(Context context, int id) {
		this.context = context;
		mAppsCenter = LayoutInflater.from(context).inflate(R.layout.appscenter, null);
		findViewById();
		setListener();
		// Only id 1 loads data. With any other id the page gets no adapter, no bitmap loader and
		// no dialog.
		if(id==1){
			loadingBitmap = BitmapFactory.decodeResource(
			context.getResources(), R.drawable.favoriteimg);
			fb = FinalBitmap.create(context);
			currentPage = 1;
			sp = context.getSharedPreferences("appSize",
					Context.MODE_APPEND);
		 appFile = new File(Environment.getExternalStorageDirectory() + "/MDCEbook/app.xml");
			pd=new ProgressDialog(context);
			pd.setMessage("数据加载中，请稍后.....");
	    	pd.show();
			// Offline with a stored size of 0 means nothing was ever cached, so the network error
			// is shown; a nonzero size means an earlier download succeeded, so the cache file is
			// read.
			if (!NetUtil.checkNet(context)) {
				if (sp.getInt("appSize", 0) == 0) {
					pd.dismiss();
					CommonUtils.alertNetError(context);
				} else {
					try {
						// If the read fails, appList stays null and the adapter reports 0 rows.
						appList = (List<App>) StreamTool.useBuffer(appFile);
						} catch (Exception e) {
						e.printStackTrace();
					} 
					
					addview();
				}
			} else {
				// the task checks the size and reads the cache or the first page
				LoaderPage loaderPage = new LoaderPage();
				loaderPage.execute((Void[]) null);
			}
		}
	}
	/**
	 * Binds appList and adds the paging footer. Tapping a row
	 * opens that app's url, and the progress dialog is closed here.
	 */
	private void addview(){
		articleAdapter=new articleAdapter(context, appList);
		lv.setAdapter(articleAdapter);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.list_page_load, null, false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page number is raised before the task starts, so the task's URL asks for the
				// new page.
				currentPage += 1;// change to next page
				new getNextPageTask().execute(0);
			}
		});
		lv.addFooterView(footerView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				App ap = appList.get(position);
				String url = ap.getUrl();
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The stock browser is asked for by class name; a device without it opens the url in
				// whichever browser it has.
				in.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
				try {
					context.startActivity(in);
				} catch (ActivityNotFoundException e) {
					in.setComponent(null);
					context.startActivity(in);
				}
			}
		});
		pd.dismiss();
	}
	/**
	 * Adapter over AdapterApp; its constructor also sets the outer inflater that getView uses.
	 */
	class articleAdapter extends BaseAdapter {
		public articleAdapter(Context context,List<App> ListApp) {
			AdapterApp= ListApp;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
		if (AdapterApp!= null)
			return AdapterApp.size();
		else
			return 0;
		}
		public Object getItem(int position) {
			return AdapterApp.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a row is inflated only when convertView is null, and its child views
		// are cached in a ViewHolder stored as the row's tag.
		if (convertView == null) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		App app = AdapterApp.get(position);
		String url = app.getIcon();// Thumbnail
		String desc = app.getContent();
		String title = app .getTitle();
			holder.coverImage.setTag(url);
		// FinalBitmap loads the icon URL into the view asynchronously and shows loadingBitmap
		// until it arrives; fb exists only when id was 1.
		fb.display(holder.coverImage, url, loadingBitmap);
		holder.articleTitle.setText(title);
		holder.articleDec.setText(desc);
		return convertView;

	}
}
static class ViewHolder {
	ImageView coverImage;
	TextView articleTitle;
	TextView articleDec;
}
	/**
	 * Checks the remote size of page 1 in the background and refreshes the cache when needed;
	 * onPostExecute then builds the list.
	 */
	class LoaderPage extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				FileDownloader loader = new FileDownloader(
				"http://m.appserver.example/magazine/client/apk_list.php?page=1",
				null, "");
				int fileSize = loader.getFileSize();
				// Download again when the size is unknown (-1), differs from the stored size, or
				// the cache file is missing. For example, a stored size of 5120, a remote size of
				// 5120 and a cache file that exists skip the download, and the cache is used.
				if (fileSize == -1|| sp.getInt("appSize", 0) != fileSize|| !appFile.exists()) {
					appList = NetUtil
					.getapp("http://m.appserver.example/magazine/client/apk_list.php?page=1");
					pagecount = Integer.parseInt(XmlParser.getAPPcount());
					StreamTool.saveBuffer(appFile, appList);
					SharedPreferences.Editor editor = sp.edit();
					// A stored -1 also forces a download next time, since -1 always passes the
					// check above.
					editor.putInt("appSize", fileSize);
					editor.commit();
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		// Every path returns null, so onPostExecute always takes the branch that reads appList
		// back from appFile.
		return null;
	}
	@Override
	protected void onPostExecute(Integer result) {
		if (result != null) {
			addview();
		} else {
			try {
				appList = (List<App>) StreamTool.useBuffer(appFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null list after the read (no cache and no download) closes the dialog and shows
			// the network error.
			if (appList != null) {
				addview();
			} else {
				pd.dismiss();
				CommonUtils.alertNetError(context);
			}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * A null result is ignored. The footer, already in the list, stays while currentPage < pagecount:
	 * page 2 of 5 keeps it, and page 5 of 5 removes it.
	 */
	private void dataAppend(List<App> result) {
		if (result != null) {
		appList.addAll(result);
		if (currentPage >= pagecount)
			lv.removeFooterView(footerView);
		articleAdapter.notifyDataSetChanged();

	}
}
	private class getNextPageTask extends
	AsyncTask<Integer, String, Integer> {
	@Override
	protected Integer doInBackground(Integer... params) {
		// The page number is appended to the query, so currentPage 2 requests the URL ending in
		// page=2.
		String path = "http://m.appserver.example/magazine/client/apk_list.php?page="
		+ currentPage;
		try {
			tempAppList = NetUtil.getapp(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (tempAppList != null) {
		dataAppend(tempAppList);
	}
	super.onPostExecute(result);
	}
}
	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		tv.setText(R.string.APP_center_title);
		lv=(ListView)mAppsCenter.findViewById(R.id.listview);
	}

	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("111", "111");
				if (mOnOpenListener != null) {
					Log.e("222", "222");
					mOnOpenListener.open();

				}

			}
		});

	}

	/**
	 * Returns the inflated root, which DesktopActivity hands to the flipper.
	 */
	public View getView() {
		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;

	}

}

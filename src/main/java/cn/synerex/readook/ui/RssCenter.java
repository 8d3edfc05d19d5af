/*
 * Builds the feed panel view and, when asked, fills its list with articles. With flag 1 a size
 * reported for the feed is compared with the size stored in preferences. If they differ, or the
 * cache file is missing, the list is downloaded, saved to the cache, and the new size is stored;
 * otherwise the cached list is read. The adapter reads the shared RssActicles field directly. The
 * menu button opens ReRsslistActivity, and the flip button forwards to the open listener set by
 * setOnOpenListener.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.RssActicle;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RssCenter {
	/**
	 * Static, so each new RssCenter replaces the view that getView returns to every caller.
	 */
	private static View mAppsCenter;// 左边应用广场的view
	private ImageView mFlip;// 箭头指向右边
	private ImageView mMenu;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private TextView tv;
	private String name;
	String url;
	List<RssActicle> RssActicles;
	RssActivityAdapter articleAdapter;
	Context context;
	ListView lv;
	private LayoutInflater inflater;
	private int pagecount;
	private int currentPage;
	String Rssname;
	String Rssdata;
	File RssFile;
	ProgressDialog pd;
	Bitmap loadingBitmap;
	FinalBitmap fb;
	private SharedPreferences sp;
	/**
	 * Written by ifDataUpdata on the background thread and stored only after the list is saved, so
	 * the stored size always belongs to a saved list.
	 */
	private int fileSize;

	/**
	 * With flag 1 the feed is loaded: online in a background task that binds the list when done,
	 * offline from the cache on the calling thread. Any other flag only builds the view and its
	 * listeners.
	 */
	public RssCenter(Context context, int flag) {
		this.context = context;
		// Must be inflated before findViewById and setListener, which look up views inside it.
		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.appscenter, null);
		findViewById();
		setListener();
		if (flag == 1) {
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.favoriteimg);
			fb = FinalBitmap.create(context);
			// Must be set before the task starts, because ifDataUpdata and the offline branch both
			// read it.
			sp=context.getSharedPreferences("RssSize", Context.MODE_APPEND);
			RssFile=new File(Environment.getExternalStorageDirectory()+"/MDCEbook/RssActivity.xml");
			url="http://m.feeds.example/mms/mms_rss.php";
			pd = new ProgressDialog(context);
			pd.setMessage("数据加载中，请稍后.....");
			pd.show();
			if (NetUtil.checkNet(context)) {
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						if (ifDataUpdata()) {
							try {
								RssActicles=NetUtil.getRssActicle(url);
							} catch (Exception e) {
								// The cache and the stored size stay as they were.
								e.printStackTrace();
								return false;
							}
							// Read only after a successful fetch; a failed fetch has already
							// returned false.
							Rssname=XmlParser.getname();
							Rssdata=XmlParser.getmokanData();
							try {
								// If saving throws, the size is not stored, so the next load sees
								// a mismatch and downloads again.
								StreamTool.saveBuffer(RssFile, RssActicles);
								Editor editor=sp.edit();
								editor.putInt("RssSize", fileSize);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							//友盟统计模块
							HashMap<String, String> purchase = new HashMap<String, String>();
							// The event value is the name and date text joined without a
							// separator.
							purchase.put("type", Rssname+Rssdata);
							MobclickAgent.onEvent(context, "mokan", purchase);
						}else{
							try {
								// If the cache cannot be read, RssActicles stays as it was,
								// possibly null, and the list shows no rows since getCount returns
								// 0 for null.
								RssActicles=(ArrayList<RssActicle>) StreamTool.useBuffer(RssFile);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return true;
					}

					@Override
					protected void onPostExecute(Boolean loaded) {
						// Runs on the main thread, so the list view may be changed here.
						if (loaded) {
							addview();
						} else {
							pd.dismiss();
							CommonUtils.alertNetError(context);
						}
					}
				}.execute((Void[]) null);
			}else {
				// A stored size of 0 means no list was ever saved, so there is no cache.
				if (sp.getInt("RssSize", 0)==0) {
					pd.dismiss();
					CommonUtils.alertNetError(context);
				}else {
					try {
						// Offline, the cache is read on the calling thread instead of in a task.
						RssActicles=(ArrayList<RssActicle>) StreamTool.useBuffer(RssFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called even when reading failed, so the dialog is dismissed and an empty
					// list is shown.
					addview();
				}
			}
		}
	}

	/**
	 * Returns true when the size is unknown (-1), differs from the stored one, or RssFile is
	 * missing. The size is kept in fileSize and stored only once the list is saved, so a stored
	 * size of 0 still means no list was ever saved.
	 */
	private boolean ifDataUpdata() {
		boolean flag=false;
		FileDownloader loader=new FileDownloader("http://m.feeds.example/mms/mms_rss.php", null, "");
		fileSize=loader.getFileSize();
		// Example: a stored size of 1200, a reported size of 1200 and the file present give false,
		// so the cache is used. A reported size of -1 always forces a download.
		if (fileSize==-1||sp.getInt("RssSize", 0)!=fileSize||!RssFile.exists()) {
			flag=true;
		}
		return flag;
	}

	private void addview() {
		// The adapter keeps no list of its own, so each call reads whatever RssActicles holds at
		// that moment.
		articleAdapter = new RssActivityAdapter();
		lv.setAdapter(articleAdapter);
		pd.dismiss();
	}

	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		mMenu = (ImageView) mAppsCenter.findViewById(R.id.appscenter_menu);
		tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		lv = (ListView) mAppsCenter.findViewById(R.id.listview);
		tv.setText(R.string.Rss_center_title);
		mMenu.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		mFlip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until a listener is set.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
		
		mMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ReRsslistActivity.class);
				context.startActivity(intent);
			}
		});
	}

	public class RssActivityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return RssActicles != null ? RssActicles.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return RssActicles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				// Created on first use and then kept in the outer field for later rows.
				if (inflater==null) {
					inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView=inflater.inflate(R.layout.list_rss_content_item, null);
				holder = new ViewHolder();
				holder.pic=(ImageView) convertView.findViewById(R.id.rss_img);
				holder.cname=(TextView) convertView.findViewById(R.id.rss_cname);
				holder.aname=(TextView) convertView.findViewById(R.id.rss_aname);
				holder.content=(TextView) convertView.findViewById(R.id.rss_content);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			RssActicle fa=RssActicles.get(position);
			String imgPath=fa.getPic();
			String cname=fa.getCname();
			String aname=fa.getAname();
			String content=fa.getContent();
			// Rows are reused, so each field sets visibility both ways. Otherwise a view hidden
			// for a null field would stay hidden when the row shows another article.
			if (imgPath!=null) {
				holder.pic.setTag(imgPath);
				holder.pic.setVisibility(View.VISIBLE);
				// fb and loadingBitmap exist only with flag 1, which is the only path that builds
				// this adapter.
				fb.display(holder.pic, imgPath,loadingBitmap);
			}else{
				holder.pic.setVisibility(View.GONE);
			}
			if (cname!=null) {
				holder.cname.setVisibility(View.VISIBLE);
				holder.cname.setText(cname);
			}else {
				holder.cname.setVisibility(View.GONE);
			}
			if (aname!=null) {
				holder.aname.setVisibility(View.VISIBLE);
				holder.aname.setText(aname);
			}else {
				holder.aname.setVisibility(View.GONE);
			}
			if (content!=null) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(content);
			}else {
				holder.content.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}

	/**
	 * 静态类，区别式的优化提高
	 */
	static class ViewHolder {
		ImageView pic;
		TextView cname;
		TextView aname;
		TextView content;
	}

	/**
	 * Returns the view from the most recently constructed RssCenter, or null before any.
	 */
	public static View getView() {
		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}
}

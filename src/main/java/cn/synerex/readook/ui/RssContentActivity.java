/*
 * Shows a list of RSS articles fetched from the URL in the "pubtime" extra, or a default URL, and
 * titles the screen with the feed name. With a network, an AsyncTask fetches the articles and
 * binds the inner adapter, which fills one ViewHolder per row. A fetch failure goes through the
 * Handler, which shows a toast and falls back to a magazine list cached in RssActivity.xml.
 * Offline, that cached file is read directly into a ListMagazineAdapter. fileData picks between
 * the cache and a download by comparing the remote size with a size stored in the "downlog"
 * preferences, and reports through the same Handler.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.adapter.ListMagazineAdapter;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.domain.RssActicle;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 订阅分类文章列表界面
 * 
 * @ClassName: RssContentActivity
 */
public class RssContentActivity extends Activity implements View.OnClickListener {

	/**
	 * URL given to both FileDownloader and NetUtil.getMagazines in fileData.
	 */
	private String magazinepath = null;

	/**
	 * Last magazine list loaded; written by the fileData thread, the handler and the offline
	 * branch.
	 */
	public ArrayList<Magazine> magazines;

	private LayoutInflater inflater;

	private ListMagazineAdapter adapter;

	private String articlepath;

	ImageButton backBtn;

	ListView mListView;

	TextView titleTV;

	TextView show_all_rss;

	private File allMagazinefile;

	private String magazineDir;

	/**
	 * Message codes shared by the AsyncTask failure path, the fileData thread and the handler.
	 */
	private final int GETDATA_SUCCFUL = 1;

	private final int GETDATA_ERROR = -1;

	private String issn;

	private String mname;

	/**
	 * Read from XmlParser only after a successful fetch, and used only in the analytics event.
	 */
	private String Rssdata;

	SharedPreferences sp;

	ProgressDialog pd;

	Context context;

	private String cycle;

	/**
	 * Written on the background thread and read by RssActivityAdapter on the main thread once
	 * onPostExecute binds it; while it is null, getCount returns 0.
	 */
	List<RssActicle> RssActicles;

	private String Rssname;

	/**
	 * Placeholder FinalBitmap shows in a row image until the real picture loads.
	 */
	Bitmap loadingBitmap;

	FinalBitmap fb;

	private String tmp_rssName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_rss_activity);
		context = this;
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.favoriteimg);
		fb = FinalBitmap.create(context);
		// Asks the Dalvik runtime for about 70% heap utilization and a minimum heap of 20 * 1024 *
		// 1024 = 20,971,520 bytes.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		VMRuntime.getRuntime().setMinimumHeapSize(20 * 1024 * 1024);
		// Cache directory; RssActivity.xml inside it is read by the offline branch and the error
		// fallback, and rewritten by fileData.
		magazineDir = Environment.getExternalStorageDirectory() + "/MDCEbook/"
				+ issn;
		backBtn = (ImageButton) findViewById(R.id.go_back);
		mListView = (ListView) findViewById(R.id.list_category_magainze);
		titleTV = (TextView) findViewById(R.id.title_textView);
		// Holds the last known remote file size for each mname key, which fileData compares
		// against.
		sp = getSharedPreferences("downlog", MODE_APPEND);
		// The dialog is dismissed by the handler on both success and error.
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中，请稍后.....");
		allMagazinefile = new File(magazineDir, "RssActivity.xml");
		adapter = new ListMagazineAdapter(this);
		String url = getIntent().getStringExtra("pubtime");
		if (null == url)
			url = "http://rss.example/mms/mms_rss.php";
		// Online path. The fetch runs in a background task and the list is bound when it is done.
		// If getRssActicle throws, the GETDATA_ERROR message is sent and the list stays empty.
		if (NetUtil.checkNet(getApplicationContext())) {
			new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... params) {
					try {
						// Any exception from the fetch makes the task return false, so
						// onPostExecute takes the error branch.
						RssActicles = NetUtil.getRssActicle(params[0]);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					// These are read only after the fetch has run.
					Rssname = XmlParser.getname();
					Rssdata = XmlParser.getmokanData();
					return true;
				}

				@Override
				protected void onPostExecute(Boolean loaded) {
					// onPostExecute runs on the main thread, so the title and adapter can be set
					// here.
					if (loaded) {
						// The analytics "type" value is the name and the data joined with no
						// separator.
						HashMap<String, String> mpurchase = new HashMap<String, String>();
						mpurchase.put("type", Rssname + Rssdata);
						MobclickAgent.onEvent(context, "mokan", mpurchase);
						titleTV.setText(Rssname);
						RssActivityAdapter raa = new RssActivityAdapter();
						mListView.setAdapter(raa);
					} else {
						// Routed through the handler so the toast and cached-list fallback are
						// shared with fileData.
						handler.sendEmptyMessage(GETDATA_ERROR);
					}
				}
			}.execute(url);
		} else {
			// If the cache file is missing, no adapter is set and the list stays empty; if reading
			// it throws, the adapter is still bound with whatever magazines held.
			if (allMagazinefile.exists()) {
				try {
					magazines = (ArrayList<Magazine>) StreamTool
							.useBuffer(allMagazinefile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mListView.setAdapter(adapter);
			}
		}

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads the magazine list on a worker thread and reports back through the handler, because
	 * views may only be touched on the main thread. The cached file is reused only when the remote
	 * size is known (not -1), equals the stored size, and the file exists. Otherwise the list is
	 * downloaded, the cache is rewritten, and then the new size is stored.
	 */
	private void fileData() {

		new Thread() {
			public void run() {
				// One Message per run; what and obj are filled in before it is sent.
				Message msg = new Message();
				try {
					FileDownloader loader = new FileDownloader(magazinepath,
							null, "");
					int fileSize = loader.getFileSize();
					// Example: remote size 5120, stored 5120 and the file exists, so the cache is
					// used; the default 0 forces a download on first use.
					if (fileSize != -1
							&& sp.getInt(mname, 0) == fileSize
							&& allMagazinefile.exists()) {

						if (allMagazinefile.exists()) {
							magazines = (ArrayList<Magazine>) StreamTool
									.useBuffer(allMagazinefile);
							msg.what = GETDATA_SUCCFUL;
							msg.obj = magazines;
							handler.sendMessage(msg);
						}

					} else {
						// An exception here skips the save and jumps to the outer catch, which
						// sends GETDATA_ERROR.
						ArrayList<Magazine> dataList = (ArrayList<Magazine>) NetUtil
								.getMagazines(magazinepath);

						// The new size is stored once the list is fetched and saved; a failed
						// save keeps the old size, and the fresh list is still shown.
						try {
							StreamTool.saveBuffer(allMagazinefile, dataList);
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt(mname, fileSize);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}

						msg.what = GETDATA_SUCCFUL;
						msg.obj = dataList;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = GETDATA_ERROR;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDATA_SUCCFUL:
				pd.dismiss();
				magazines = (ArrayList<Magazine>) msg.obj;
				// The new list is added to the shared adapter, which is then rebound.
				adapter.addNewData(magazines);
				mListView.setAdapter(adapter);
				break;
			case GETDATA_ERROR:
				pd.dismiss();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.getdata_error), Toast.LENGTH_LONG)
						.show();
				if (allMagazinefile.exists()) {
					try {
						magazines = (ArrayList<Magazine>) StreamTool
								.useBuffer(allMagazinefile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This local adapter shadows the field, so the shared adapter keeps its old
					// data.
					ListMagazineAdapter adapter = new ListMagazineAdapter(
							RssContentActivity.this, magazines);
					mListView.setAdapter(adapter);
				}
				break;
			}

		}
	};

	/**
	 * Reads the RssActicles field directly rather than a copy.
	 */
	class RssActivityAdapter extends BaseAdapter {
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
			ViewHolder viewHolder = null;
			// Rows are inflated only when there is no view to recycle; the inflater is created
			// once and kept in the field.
			if (convertView == null) {
				if (inflater == null)
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.list_rss_content_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.pic = (ImageView) convertView
						.findViewById(R.id.rss_img);
				viewHolder.cname = (TextView) convertView
						.findViewById(R.id.rss_cname);
				viewHolder.aname = (TextView) convertView
						.findViewById(R.id.rss_aname);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.rss_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RssActicle rssActicle = RssActicles.get(position);
			String pic = rssActicle.getPic();
			String cname = rssActicle.getCname();
			String aname = rssActicle.getAname();
			String content = rssActicle.getContent();

			// Each of the four fields sets VISIBLE or GONE in both branches, because a recycled
			// row keeps the visibility of the article it showed before.
			if (pic != null) {
				viewHolder.pic.setTag(pic);
				viewHolder.pic.setVisibility(View.VISIBLE);
				fb.display(viewHolder.pic, pic, loadingBitmap);
			} else
				viewHolder.pic.setVisibility(View.GONE);

			if (cname != null) {
				viewHolder.cname.setVisibility(View.VISIBLE);
				viewHolder.cname.setText(cname);
			} else
				viewHolder.cname.setVisibility(View.GONE);

			if (aname != null) {
				viewHolder.aname.setVisibility(View.VISIBLE);
				viewHolder.aname.setText(aname);
			} else
				viewHolder.aname.setVisibility(View.GONE);
			if (content != null) {
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.content.setText(content);
			} else
				viewHolder.content.setVisibility(View.GONE);
			return convertView;
		}
	}

	/**
	 * Caches the four child views of a row so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView pic;
		TextView cname;
		TextView aname;
		TextView content;
	}

}

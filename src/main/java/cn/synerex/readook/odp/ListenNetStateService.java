/*
 * Watches connectivity changes and, each time an active network is available, runs three
 * background fetches that may raise status-bar notices: a recommended magazine issue, the theme
 * count and the latest app version. The receiver registered in onCreate starts ODPInfoLoader,
 * ThemeInfoLoader and vcodeTask. Each task fills a field of the service in doInBackground and
 * reads it back on the main thread in onPostExecute, where showNotification picks a branch by
 * type. Repeat notices are held back by state kept across runs: announced ISSNs appended to a
 * file, and the last theme count and last update-notice time in the "downlog" preferences.
 */
package cn.synerex.readook.odp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.OdpMessage;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.Constant;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlNetTool;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ListenNetStateService extends Service {
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private NotificationManager mNM;
	private static final int NOTIFICATION_TYPE_ARTICLE = 1;
	private static final int NOTIFICATION_TYPE_THEME = 2;
	private static final int NOTIFICATION_TYPE_UPDATA = 3;
	ODPContentHandler handler;
	String sid;
	OdpMessage odpmessage;
	int newMags;
	SharedPreferences sp;
	/**
	 * Record of magazine ISSNs already announced, each appended as ";" plus the ISSN; this class
	 * only ever appends to it or creates it.
	 */
	static File mag_file;
	/**
	 * Holds the record text from the latest successful read in if_contain_issn; a failed read
	 * leaves the earlier text in place.
	 */
	private String mm_record;

	int old_themeCount;// 旧的主题个数
	int new_themeCount;// 新的主题个数
	private String updata_Path;
	private String down_Path;// 新版本下载地址
	private String vcode;//当前版本号
	private String new_vcode;//新的版本号
	private String channel;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		XmlNetTool.context = getApplicationContext();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		sp = getSharedPreferences("downlog", Context.MODE_APPEND);
		vcode = Constant.version;
		channel = Constant.channel;
		updata_Path = "http://m.magazine-service.example/magazine/client/version.php?channel="
				+ channel;

		mag_file = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook/magUpdata.xml");

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires on every connectivity broadcast; only those that leave an available active
			// network start any work.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				connectivityManager = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					Log.d("mark", "当前网络名称：" + name);
					// The three tasks are independent and each posts its own notice; a burst of
					// broadcasts starts a fresh set each time, and the ISSN file and preferences
					// are what keep notices from repeating.
					new ODPInfoLoader().execute();
					// 主题更新个数
					new ThemeInfoLoader().execute();
					new vcodeTask().execute();
				} else {
					Log.d("mark", "没有可用网络");
				}
			}
		}
	};

	/**
	 * Compares the server's version string with Constant.version and, at most once a week, posts
	 * the upgrade notice that links to the download address.
	 */
	class vcodeTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// A failed fetch is only logged; the XmlParser values below are read either way,
				// and a null version skips the notice.
				NetUtil.getupdata(updata_Path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new_vcode=XmlParser.getvcode();
			down_Path=XmlParser.getupdataUrl();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			 Long udt = sp.getLong("updateDialogTime", 0);
			
			// A plain string inequality: any version text unlike the local one, such as "2.1"
			// against "2.0", counts as new.
			if (new_vcode != null && !new_vcode.equals(vcode)) {
				Log.e("new_vcode", "new_vcode="+new_vcode);
				// 1000*60*60*24*7 is 604,800,000 ms, one week, which fits in an int; with no
				// stored time udt is 0, so the first difference always notifies and then stores
				// the current time.
				if((System.currentTimeMillis()-udt)>1000*60*60*24*7){
					// 通知栏提醒有新版本
					Log.e("NOTIFICATION_TYPE_UPDATA", "NOTIFICATION_TYPE_UPDATA");
					showNotification(NOTIFICATION_TYPE_UPDATA);
			SharedPreferences.Editor ed = sp.edit();
			ed.putLong("updateDialogTime", System.currentTimeMillis());
			ed.commit();
				}
				
			}
			Log.e("new_vcode", "new_vcode"+new_vcode);

			super.onPostExecute(result);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	// 每次调用startService都会执行一次 onStartCommand（）
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Downloads the recommended-issue XML and, when parsing yields a handler, keeps its last
	 * parsed OdpMessage; every failure is swallowed, leaving odpmessage as it was, possibly from
	 * an earlier run.
	 */
	private void getODPInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://m.magazine-service.example/magazine/notify.php");
		String xml = XmlNetTool.sendForXMLString(sb.toString(), "utf-8");
		if (xml != null) {
			try {
				handler = (ODPContentHandler) CommonUtils.parseXml(xml, ODPContentHandler.class);
				if (handler != null)
					odpmessage = handler.odpMessage;
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Takes the total from XmlParser.getThemeCount() after fetching the theme list, which is
	 * cleared at once and not used; a failed fetch or a non-numeric count leaves new_themeCount at
	 * its previous value, 0 before the first success.
	 */
	private void getThemeInfo() {
		try {
			List<Theme> ThemeList = NetUtil.getThemes("http://m.magazine-service.example/magazine/client/subject.php");
			new_themeCount = Integer.parseInt(XmlParser.getThemeCount());
			Log.e("old_themeCount", "new_themeCount=" + new_themeCount);
			ThemeList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ODPInfoLoader extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			getODPInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			// odpmessage is set on the background thread and read here after doInBackground
			// finishes; a value left from an earlier run also reaches showNotification, where the
			// ISSN record filters it.
			if (odpmessage != null) {
				showNotification(NOTIFICATION_TYPE_ARTICLE);
			}
		}
	}

	class ThemeInfoLoader extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			getThemeInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			// 0 means no count has been parsed yet; the comparison with the stored count happens
			// in showNotification.
			if (new_themeCount != 0) {
				showNotification(NOTIFICATION_TYPE_THEME);
			}
		}
	}

	private void showNotification(int type) {
		// 更新杂志提示
		if (type == NOTIFICATION_TYPE_ARTICLE) {
			CharSequence text = getText(R.string.app_name);
			Notification notification = new Notification(R.drawable.appicon, text, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = getReadIntent();
			if (intent == null) {
				return;
			}

			// Runs before notify, so an issue already announced posts nothing and writes nothing.
			if (if_contain_issn(odpmessage.getIssn())) {
				return;
			}
			// 点击进入杂志详情界面
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, getText(R.string.odp_noti_recommend), odpmessage.getName(), contentIntent);
			mNM.notify(0, notification);

			// 把issn记录到本地文件里
			FileOutputStream fos = null;
			try {
				// Appends in the same ";ISSN" form that if_contain_issn searches; if the write
				// fails, the issue may be announced again.
				fos = new FileOutputStream(mag_file, true);
				fos.write((";" + odpmessage.getIssn()).getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}
			}
		}

		// 主题更新提示
		if (type == NOTIFICATION_TYPE_THEME) {
			CharSequence text = getText(R.string.app_name);
			Notification notification = new Notification(R.drawable.appicon, text, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = getThemeIntent();
			if (intent == null) {
				return;
			}

			old_themeCount = sp.getInt("ThemeCount", Constant.theme_count);

			// Notifies only on growth: with 5 stored and 7 from the server it posts and stores 7;
			// the next run sees 7 >= 7 and returns, and a drop to 6 is neither shown nor stored.
			if (old_themeCount >= new_themeCount) {
				return;
			}
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, getText(R.string.theme_noti_title), getText(R.string.theme_noti_recommend), contentIntent);
			mNM.notify(1, notification);
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("ThemeCount", new_themeCount);
			ed.commit();
		}

		// 软件升级提示
		if (type == NOTIFICATION_TYPE_UPDATA) {
			CharSequence text = getText(R.string.app_name);
			Notification notification = new Notification( R.drawable.appicon, text, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// getUrlIntent always returns an Intent, so this check never skips; the notice hands
			// down_Path to whichever app handles ACTION_VIEW for that URI.
			Intent intent = getUrlIntent();
			if (intent != null) {
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, getText(R.string.update_title), getText(R.string.update_now), contentIntent);
			mNM.notify(2, notification);
			}
			
		}
	}

	/**
	 * Returns true when the ISSN text occurs anywhere in the record, a plain substring test; a
	 * missing file is created empty and the test then uses mm_record, which is null until a read
	 * succeeds, giving false.
	 */
	private boolean if_contain_issn(String issn) {
		// 提取杂志记录
		try {
			FileInputStream fis = new FileInputStream(mag_file);
			byte[] input = new byte[(int) mag_file.length()];
			fis.read(input);
			mm_record = new String(input, "utf-8");
			fis.close();
		} catch (FileNotFoundException e) {
			try {
				mag_file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 不提示文件中已有的
		if (mm_record != null && mm_record.contains(issn)) {
			return true;
		}
		return false;
	}

	private Intent getThemeIntent() {
		Intent intent = new Intent(this, DesktopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
	private Intent getUrlIntent() {
		Uri uri = Uri.parse(down_Path);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent getReadIntent() {
		String mname = odpmessage.getName();
		String issn = odpmessage.getIssn();
		String time = odpmessage.getTime();
		String issueid = odpmessage.getIssueid();
		String year = odpmessage.getYear();
		String qkh = odpmessage.getQkh();
		String desc = odpmessage.getDesc();
		String iconpath = odpmessage.getThumb();
		String cycle = odpmessage.getCycle();
		String articlepath = UrlUtil.getIssueidUrl(issn, issueid);

		Intent intent = new Intent(this, DetailMagazineActivity.class);
		intent.putExtra("mname", mname);
		intent.putExtra("issn", issn);
		intent.putExtra("articlepath", articlepath);
		intent.putExtra("time", time);
		intent.putExtra("issueid", issueid);
		intent.putExtra("year", year);
		intent.putExtra("qkh", qkh);
		intent.putExtra("desc", desc);
		intent.putExtra("cycle", cycle);
		intent.putExtra("iconpath", iconpath);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
}

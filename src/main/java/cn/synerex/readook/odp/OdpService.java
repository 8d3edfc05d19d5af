/*
 * Each start, normally from the ODPManager alarm, fetches the recommended-issue XML in a
 * background task and, when an OdpMessage is parsed, posts a notice that opens
 * DetailMagazineActivity for that issue. onStart sets mNM and launches ODPInfoLoader; the task
 * stores the parsed message in odpmessage, and its onPostExecute reads it back on the main thread
 * to build the notice. Unlike ListenNetStateService, nothing records which issue was shown, so
 * each run can repeat the same notice.
 */
package cn.synerex.readook.odp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.OdpMessage;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlNetTool;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class OdpService extends Service {
	private NotificationManager mNM;
	private static final int NOTIFICATION_TYPE_ARTICLE = 1;
	ODPContentHandler handler;
	String sid;
	OdpMessage odpmessage ;
	int newMags;

	@Override
	public void onCreate() {
		super.onCreate();
		XmlNetTool.context = getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancel the persistent notification.
		mNM.cancel(R.string.app_name);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("VivaService", "onStart");
		// Done on every start rather than in onCreate, because the alarm restarts an already
		// running service, which runs onStart again without onCreate.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		new ODPInfoLoader().execute();
		
	}

	/**
	 * Failures are swallowed and leave odpmessage as it was, so a message from an earlier run in
	 * the same instance is announced again.
	 */
	private void getODPInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://m.magazine-service.example/magazine/notify.php");//推荐用户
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

	class ODPInfoLoader extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			getODPInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			if (odpmessage != null) {
				// if there is changes, notify user
				showNotification(NOTIFICATION_TYPE_ARTICLE);
			
			}
		}
	}
	
	private void showNotification(int type) {
		if (type == NOTIFICATION_TYPE_ARTICLE) {
			CharSequence text = getText(R.string.app_name);
			Notification notification = new Notification(R.drawable.appicon, text, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = getReadIntent();
			if (intent != null) {//to detail page
				// FLAG_UPDATE_CURRENT makes the shared request code 0 carry the newest extras, and
				// reusing the id replaces any notice still showing.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(this, getText(R.string.odp_noti_recommend), odpmessage.getName(), contentIntent);
				mNM.notify(R.string.app_name, notification);
			}
			
		} 
	}
	
	private Intent getReadIntent() {
		
		String mname = odpmessage.getName();
		String issn = odpmessage.getIssn();
		String time = odpmessage.getTime();
		String issueid = odpmessage.getIssueid();
		String year = odpmessage.getYear();
		String qkh = odpmessage.getQkh();
		String desc =odpmessage.getDesc();
		String iconpath =odpmessage.getThumb();
		String cycle=odpmessage.getCycle();
		// articlepath is built by UrlUtil from the ISSN and issue id and passed along with the raw
		// fields.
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
		intent.putExtra("cycle",cycle);
		intent.putExtra("iconpath",iconpath);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}


}

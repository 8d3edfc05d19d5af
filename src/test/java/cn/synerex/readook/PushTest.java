/*
 * Covers the background notifications: a listener service that reacts to connectivity broadcasts,
 * and a push service started by an alarm the splash sets. Tests build a service through
 * Robolectric, trigger it (changeNetwork for the listener, startCommand for the push), then look
 * up notifications by id. Id 0 is the listener's recommended issue, 1 is themes, 2 is an app
 * update, and R.string.app_name is the scheduled push. The readook.version and readook.notify
 * system properties change what the fixture answers and are cleared in finally blocks. The last
 * test feeds a push answer straight to ODPContentHandler.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import cn.synerex.readook.domain.OdpMessage;
import cn.synerex.readook.odp.ListenNetStateService;
import cn.synerex.readook.odp.ODPContentHandler;
import cn.synerex.readook.odp.OdpService;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Set in setUp before each test and shared by the helpers below.
	 */
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends the connectivity change and runs the listener's tasks to their end. */
	private static void changeNetwork() throws Exception {
		// The listener answers the broadcast on the main looper and hands its work to AsyncTask's
		// serial executor. That executor runs tasks one at a time in order, so a marker task
		// queued after them finishing means they have all finished. The last idle delivers what
		// they posted back to the main thread, such as notifications.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		final AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Host.await(done::get);
		ShadowLooper.idleMainLooper();
	}

	/** The recommendation of the catalogue's newest issue; returns the intent its tap sends. */
	private Intent assertRecommended(Notification n) {
		// Checks the title and the magazine name, and that a tap opens DetailMagazineActivity for
		// issn 1009-9182, issue 103.
		assertEquals(app.getString(R.string.odp_noti_recommend), shadowOf(n).getContentTitle().toString());
		assertEquals("城市周末", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DetailMagazineActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("1009-9182", tap.getStringExtra("issn"));
		assertEquals("103", tap.getStringExtra("issueid"));
		return tap;
	}

	@Test
	public void splashStartsTheListenerThatRecommendsAnIssueOnce() throws Exception {
		StartTest.start();
		// The splash only asks for ListenNetStateService; Robolectric records the start, so the
		// service is built and started here from that same intent.
		Intent in = shadowOf(app).getNextStartedService();
		assertEquals(ListenNetStateService.class.getName(), in.getComponent().getClassName());
		Robolectric.buildService(ListenNetStateService.class, in).create().startCommand(0, 1);
		changeNetwork();
		Intent tap = assertRecommended(shadowOf(nm).getNotification(0));
		// Opening the tap's intent shows its extras are enough for the issue screen to load that
		// magazine.
		DetailMagazineActivity issue = Robolectric.buildActivity(DetailMagazineActivity.class, tap).setup().get();
		assertEquals("城市周末", ((TextView) issue.findViewById(R.id.ma_detail_titel)).getText().toString());
		// After cancelling, a second network change posts no recommendation again.
		nm.cancelAll();
		changeNetwork();
		assertNull(shadowOf(nm).getNotification(0));
	}

	@Test
	public void themesWhenTheirCountGrewUpdateAtMostWeeklyNothingOffline() throws Exception {
		System.setProperty("readook.version", "4.02");
		try {
			new File(Environment.getExternalStorageDirectory(), "MDCEbook").mkdirs();
			SharedPreferences sp = app.getSharedPreferences("downlog", Context.MODE_PRIVATE);
			// ThemeCount is seeded at 12 while the fixture reports 13. The theme notification
			// fires and the stored count moves to 13.
			sp.edit().putInt("ThemeCount", 12).commit();
			Robolectric.buildService(ListenNetStateService.class).create();
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			// With no active network, a connectivity change posts nothing at all.
			shadowOf(cm).setActiveNetworkInfo(null);
			changeNetwork();
			assertEquals(0, shadowOf(nm).size());

			shadowOf(cm).setActiveNetworkInfo(network);
			changeNetwork();
			Notification themes = shadowOf(nm).getNotification(1);
			assertEquals(app.getString(R.string.theme_noti_title), shadowOf(themes).getContentTitle().toString());
			assertEquals(DesktopActivity.class.getName(),
					shadowOf(themes.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(13, sp.getInt("ThemeCount", 0));
			Notification update = shadowOf(nm).getNotification(2);
			assertEquals(app.getString(R.string.update_title), shadowOf(update).getContentTitle().toString());
			// The update notification's tap opens the download address the server gives, as its
			// data URI.
			assertEquals("http://m.catalog.example/magazine/download.php",
					shadowOf(update.contentIntent).getSavedIntent().getDataString());

			// An immediate second online change posts neither notification, matching the
			// at-most-weekly rule in the test's name.
			nm.cancelAll();
			changeNetwork();
			assertNull(shadowOf(nm).getNotification(1));
			assertNull(shadowOf(nm).getNotification(2));
		} finally {
			System.clearProperty("readook.version");
		}
	}

	@Test
	public void aVersionAnnouncedLaterIsNotifiedWithItsDownloadAddress() throws Exception {
		Robolectric.buildService(ListenNetStateService.class).create();
		changeNetwork();
		// Without the property no newer version is announced, so no update notification appears.
		assertNull(shadowOf(nm).getNotification(2));
		System.setProperty("readook.version", "4.02");
		try {
			// This change, in the same run as the check that found nothing, does post the update.
			changeNetwork();
		} finally {
			System.clearProperty("readook.version");
		}
		Notification update = shadowOf(nm).getNotification(2);
		assertEquals("http://m.catalog.example/magazine/download.php",
				shadowOf(update.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void splashSetsTheSixHourAlarmThatRecommendsAnIssue() throws Exception {
		StartTest.start();
		// Dropping the listener's start leaves the push service as the next started service after
		// the alarm fires.
		shadowOf(app).clearStartedServices();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Repeats every 6 × 60 × 60 × 1000 = 21,600,000 ms.
		assertEquals(6 * 60 * 60 * 1000L, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The first trigger is compared as minutes of the local day: 12:11 gives 12 × 60 + 11 =
		// 731.
		assertEquals(12 * 60 + 11, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

		shadowOf(am).fireAlarm(alarm);
		Intent in = shadowOf(app).getNextStartedService();
		assertEquals(OdpService.class.getName(), in.getComponent().getClassName());
		Robolectric.buildService(OdpService.class, in).create().startCommand(0, 1);
		Host.await(() -> shadowOf(nm).getNotification(R.string.app_name) != null);
		assertRecommended(shadowOf(nm).getNotification(R.string.app_name));
	}

	/** Runs the scheduled push once; returns the intent its notification's tap sends. */
	private Intent push() throws Exception {
		nm.cancelAll();
		Robolectric.buildService(OdpService.class).create().startCommand(0, 1);
		Host.await(() -> shadowOf(nm).getNotification(R.string.app_name) != null);
		return shadowOf(shadowOf(nm).getNotification(R.string.app_name).contentIntent).getSavedIntent();
	}

	@Test
	public void aLaterRecommendationOpensItsOwnIssue() throws Exception {
		// With readook.notify set to 1, the push recommends an issue of issn 1671-4520. After
		// clearing it, the next push recommends the usual issue again, so each notification opens
		// its own issue.
		System.setProperty("readook.notify", "1");
		try {
			assertEquals("1671-4520", push().getStringExtra("issn"));
		} finally {
			System.clearProperty("readook.notify");
		}
		push();
		assertRecommended(shadowOf(nm).getNotification(R.string.app_name));
	}

	@Test
	public void anIndentedAnswerIsReadWholeAmpersandsIncluded() throws Exception {
		// The answer is indented with tabs and newlines and has an &amp; entity inside the name. A
		// SAX parser may hand the text over in pieces around the entity, and the handler must join
		// them into one name.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<magazine>\n\t<issn>1009-9182</issn>\n"
				+ "\t<issueid>103</issueid>\n\t<name>城市&amp;周末</name>\n</magazine>\n";
		OdpMessage m = ((ODPContentHandler) CommonUtils.parseXml(xml, ODPContentHandler.class)).getOdpMessage();
		assertEquals("1009-9182", m.getIssn());
		assertEquals("103", m.getIssueid());
		assertEquals("城市&周末", m.getName());
	}
}

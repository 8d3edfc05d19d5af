/*
 * Drives the apps page against the network data that Host serves. It covers the first page of five
 * apps, paging through the footer row, and opening an entry's url when only a non-stock browser is
 * installed. It also covers the cached and offline paths, and a failed first page that must leave
 * nothing behind for a later offline visit.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;

/** Apps page (menu 8): icon, title, description, "more", a tap opens the app's url. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/**
	 * Each call picks the apps entry again and builds a new page and ListView, so tests call it
	 * repeatedly to see what a later visit loads.
	 */
	static ListView apps(DesktopActivity desktop) {
		return (ListView) StartTest.pick(desktop, View_Util.Apps_Center).findViewById(R.id.listview);
	}

	@Test
	public void appsListMoreAndOpenTheUrl() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final ListView lv = apps(desktop);
		// The adapter is set only after the first page arrives, so its presence marks the load as
		// finished.
		Host.await(() -> lv.getAdapter() != null);
		// Five apps plus one footer row.
		assertEquals(5 + 1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("http://img.catalog.example/icon/app1.png", row.findViewById(R.id.favorite_article_img).getTag());
		assertEquals("天气小助手", Host.text(row, R.id.favorite_article_title));
		assertEquals("每天早上告诉你要不要带伞。", Host.text(row, R.id.favorite_article_desc));
		// Each footer tap loads one more page: 10 apps after the first tap and 11 after the
		// second. The footer stays after the full second page and is gone once the short third
		// page arrives.
		for (final int apps : new int[] { 10, 11 }) {
			// The footer is the last position. getView builds a fresh footer row, and performClick
			// fires its handler.
			lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
			Host.await(() -> lv.getCount() - lv.getFooterViewsCount() == apps);
			assertEquals(apps < 11 ? 1 : 0, lv.getFooterViewsCount());
		}
		// a device without the stock browser, with another one
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
		http.addCategory(Intent.CATEGORY_DEFAULT);
		http.addDataScheme("http");
		shadowOf(desktop.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(desktop.getPackageManager()).addIntentFilterForActivity(browser, http);
		// Position 10 is the eleventh and last app, whose url the started Intent must carry.
		lv.performItemClick(null, 10, 0);
		Intent in = shadowOf(desktop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("http://download.example/apk/map.apk", in.getDataString());
	}

	@Test
	public void offlineTheListComesFromTheCacheKeptUnderAppSize() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final ListView lv = apps(desktop);
		Host.await(() -> lv.getAdapter() != null);
		// cached and unchanged: the size check runs off the main thread
		Host.onMainThread.clear();
		final ListView cached = apps(desktop);
		Host.await(() -> cached.getAdapter() != null);
		assertEquals("[]", Host.onMainThread.toString());
		// The second visit still shows five apps and the footer, served without fetching the list
		// again.
		assertEquals(5 + 1, cached.getCount());
		// With the network off, a third visit must still build the five cached apps with the first
		// title intact.
		Host.network(false);
		ListView again = apps(desktop);
		assertEquals(5 + 1, again.getCount());
		assertEquals("天气小助手", Host.text(again.getAdapter().getView(0, null, again), R.id.favorite_article_title));
	}

	@Test
	public void aFailedFirstPageShowsTheNetworkErrorAndStoresNoSize() throws Exception {
		DesktopActivity desktop = StartTest.start();
		// Refusing the first page's request makes the first visit fail. The offline visit after it
		// must show the same error, because the failure left no cached list to fall back on.
		Host.refuse = "apk_list.php?page=1";
		apps(desktop);
		Host.networkError();
		Host.refuse = null;
		Host.network(false);
		apps(desktop);
		Host.networkError();
	}
}

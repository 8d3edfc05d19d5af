package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synerex.readook.slidingUI.DesktopActivity;

/** Apps page (menu 8): icon, title, description, "more", a tap opens the app's url. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	@Before
	public void setUp() {
		Host.up();
	}

	static ListView apps(DesktopActivity desktop) {
		return (ListView) StartTest.pick(desktop, 8).findViewById(R.id.listview);
	}

	@Test
	public void appsListMoreAndOpenTheUrl() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final ListView lv = apps(desktop);
		Host.await(() -> lv.getAdapter() != null);
		assertEquals(5 + 1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("http://img.catalog.example/icon/app1.png", row.findViewById(R.id.favorite_article_img).getTag());
		assertEquals("天气小助手", Host.text(row, R.id.favorite_article_title));
		assertEquals("每天早上告诉你要不要带伞。", Host.text(row, R.id.favorite_article_desc));
		for (final int apps : new int[] { 10, 11 }) {
			lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
			Host.await(() -> lv.getCount() - lv.getFooterViewsCount() == apps);
			assertEquals(apps < 11 ? 1 : 0, lv.getFooterViewsCount());
		}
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
		Host.network(false);
		ListView again = apps(desktop);
		assertEquals(5 + 1, again.getCount());
		assertEquals("天气小助手", Host.text(again.getAdapter().getView(0, null, again), R.id.favorite_article_title));
	}
}

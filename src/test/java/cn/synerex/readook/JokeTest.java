/*
 * Tests the jokes page, its cache and its failure paths, plus the SAX handler's joining of
 * entity-split text. The page lists joke groups as JokeText views in a LinearLayout, followed by a
 * "more" footer. Failed fetches come from pointing http.proxyPort at port 1; setUp saves the
 * property and online restores it after each test.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synerex.readook.domain.JokeItem;
import cn.synerex.readook.joke.JokeContentHandler;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.JokeText;

/** Jokes page (menu 5): joke groups by page, "more". */
@RunWith(RobolectricTestRunner.class)
public class JokeTest {
	private String port;

	@Before
	public void setUp() {
		Host.up();
		port = System.getProperty("http.proxyPort");
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", port);
	}

	static LinearLayout jokes(DesktopActivity desktop) {
		return (LinearLayout) StartTest.pick(desktop, View_Util.Joke).findViewById(R.id.main_layout);
	}

	@Test
	public void firstPageOfGroupsThenMore() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final LinearLayout jokes = jokes(desktop);
		Host.await(() -> jokes.getChildCount() > 0);
		// Two groups, with two jokes in the first, and the footer as the third child.
		assertEquals(2 + 1, jokes.getChildCount());
		JokeText group = (JokeText) jokes.getChildAt(0);
		assertEquals(2, group.getChildCount());
		assertEquals("课堂", Host.text(group.getChildAt(0), R.id.joke_name));
		assertEquals("老师：你为什么迟到？学生：因为铃响得太早了。", Host.text(group.getChildAt(0), R.id.joke_content));
		// The footer sits after the groups. The first "more" brings two more groups; the second
		// brings the last one and removes the footer, leaving five groups.
		jokes.getChildAt(2).performClick();
		Host.await(() -> jokes.getChildCount() == 4 + 1);
		assertEquals("办公室", Host.text(((JokeText) jokes.getChildAt(2)).getChildAt(0), R.id.joke_name));
		jokes.getChildAt(4).performClick();
		Host.await(() -> jokes.getChildCount() == 5);
		assertTrue(jokes.getChildAt(4) instanceof JokeText);

		// cached and unchanged: the size check runs off the main thread
		Host.onMainThread.clear();
		final LinearLayout again = jokes(desktop);
		Host.await(() -> again.getChildCount() > 0);
		assertEquals("[]", Host.onMainThread.toString());
		assertEquals("课堂", Host.text(((JokeText) again.getChildAt(0)).getChildAt(0), R.id.joke_name));
	}

	@Test
	public void aFailedFetchOrAMissingCacheShowsTheNetworkError() throws Exception {
		DesktopActivity desktop = StartTest.start();
		System.setProperty("http.proxyPort", "1");
		jokes(desktop);
		Host.networkError();
		System.setProperty("http.proxyPort", port);
		final LinearLayout jokes = jokes(desktop);
		Host.await(() -> jokes.getChildCount() > 0);
		// Deleting the cache written by the earlier load leaves the offline visit nothing to show,
		// so the alert appears again.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MDCEbook/joke.xml").delete());
		Host.network(false);
		jokes(desktop);
		Host.networkError();
	}

	@Test
	public void textsSplitAtAnEntityAreKeptWhole() throws Exception {
		// Entities in both the pic text and the content text split them into pieces the handler
		// must join.
		JokeContentHandler h = (JokeContentHandler) CommonUtils.parseXml("<joke page_count=\"1\"><mms name=\"课堂\" count=\"1\">"
				+ "<pic>http://img.catalog.example/joke/1.jpg?w=1&amp;h=2</pic><content>老师&amp;学生</content></mms></joke>",
				JokeContentHandler.class);
		JokeItem j = h.getJokeActicles().get(0).getJokeList().get(0);
		assertEquals("http://img.catalog.example/joke/1.jpg?w=1&h=2 老师&学生", j.getPic() + " " + j.getContent());
	}
}

/*
 * Drives the RSS parts: the desktop's RSS page of today's items, the past issues with their paged
 * "more" footer, one past issue's items, and the feed reader that lists a feed's titles and shows
 * each item in a WebView. Tests seed and read the caches on external storage, RssActivity.xml and
 * re_rss.xml, and the "reRssSize" preferences. They set Host.refuse and Host.passes to make chosen
 * requests fail. past() and more() serve the paging tests: past() opens the past issues and waits
 * for their list, and more() taps the footer and then runs the held background tasks, so page
 * loads finish in a known order.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.db.dao.FavoriteDao;
import cn.synerex.readook.domain.ReRssActicle;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.ListRssArticleActivity;
import cn.synerex.readook.ui.ReRsslistActivity;
import cn.synerex.readook.ui.RssContentActivity;
import cn.synerex.readook.ui.RssDetailArticleActivity;
import cn.synerex.readook.utils.StreamTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RssTest {
	/**
	 * The fixture feed used by the reader tests. It has three items, whose pages are item/1.html
	 * to item/3.html.
	 */
	static final String FEED = "http://rss.catalog.example/rss/today.xml";

	@Before
	public void setUp() {
		Host.up();
	}

	/**
	 * Returns null for a TextView that is not visible, so a test can assert that a row hides a
	 * field, such as a missing author, as well as check shown text.
	 */
	static String text(View row, int id) {
		TextView tv = (TextView) row.findViewById(id);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	@Test
	public void rssPageShowsTheIssueAndPastIssuesPageAndOpenTheirItems() throws Exception {
		DesktopActivity desktop = StartTest.start();
		Host.onMainThread.clear();
		View page = StartTest.pick(desktop, View_Util.Rss);
		ListView lv = (ListView) page.findViewById(R.id.listview);
		Host.await(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("科学小报", text(row, R.id.rss_cname));
		// Row 2 has no author, so its author field is hidden.
		assertEquals(null, text(row, R.id.rss_aname));
		assertEquals("蜜蜂会记住太阳的位置。", text(row, R.id.rss_content));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MDCEbook/RssActivity.xml").exists());
		Host.shot(desktop, "rss_center");

		page.findViewById(R.id.appscenter_menu).performClick();
		ReRsslistActivity past = Host.next(desktop, ReRsslistActivity.class);
		final ListView pl = past.getListView();
		Host.await(() -> pl.getAdapter() != null);
		// Two past issues plus the "more" footer row.
		assertEquals(2 + 1, pl.getAdapter().getCount());
		Host.shot(past, "rss_past");
		// Clicking the footer loads the next page, which brings the count to 3 + 1 once it
		// arrives.
		pl.getAdapter().getView(2, null, pl).performClick();
		Host.await(() -> pl.getAdapter().getCount() == 3 + 1);
		View third = pl.getAdapter().getView(2, null, pl);
		assertEquals("2013-04-25 雨中的车站", text(third, R.id.rss_content));

		// The third past issue opens its own issue screen with one item.
		pl.performItemClick(third, 2, 2);
		RssContentActivity issue = Host.next(past, RssContentActivity.class);
		ListView il = (ListView) issue.findViewById(R.id.list_category_magainze);
		Host.await(() -> il.getAdapter() != null);
		assertEquals("每日精选", ((TextView) issue.findViewById(R.id.title_textView)).getText().toString());
		assertEquals(1, il.getAdapter().getCount());
		assertEquals("陈默", text(il.getAdapter().getView(0, null, il), R.id.rss_aname));
		Host.shot(issue, "rss_issue");
		// The RSS page and the issue fetch off the main thread.
		assertEquals("[]", Host.onMainThread.toString());
	}

	@Test
	public void pastIssueItCannotFetchSaysSo() throws Exception {
		Host.refuse = "mms_rss.php";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RssContentActivity.class);
		in.putExtra("pubtime", "http://m.feeds.example/mms/mms_rss.php?pubtime=20130425");
		RssContentActivity issue = Robolectric.buildActivity(RssContentActivity.class, in).setup().get();
		// Any toast at all marks the end of the failed fetch; its text is checked next.
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(issue.getString(R.string.getdata_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rssPageOfflineShowsItsCacheOrTheNetworkAlert() throws Exception {
		DesktopActivity desktop = StartTest.start();
		// Offline with nothing cached yet: the network alert shows and the list has no rows.
		Host.network(false);
		View page = StartTest.pick(desktop, View_Util.Rss);
		assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, ((ListView) page.findViewById(R.id.listview)).getCount());
		Host.cancelLeavesNoDialog();

		Host.network(true);
		ListView online = (ListView) StartTest.pick(desktop, View_Util.Rss).findViewById(R.id.listview);
		Host.await(() -> online.getAdapter() != null);
		// A fetch that fails shows the alert too (the latest dialog was the loading one), and the
		// cache stays.
		Host.refuse = "mms_rss.php";
		StartTest.pick(desktop, View_Util.Rss);
		Host.networkError();
		Host.refuse = null;
		// Offline again, the cache written by the successful online visit still shows its three
		// rows.
		Host.network(false);
		page = StartTest.pick(desktop, View_Util.Rss);
		ListView lv = (ListView) page.findViewById(R.id.listview);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("林晓", text(lv.getAdapter().getView(0, null, lv), R.id.rss_aname));
	}

	/** Opens the past issues, in the folder the splash makes, and waits for their list. */
	static ListView past() throws Exception {
		// These tests do not go through the splash, so the folder is created here before the
		// activity writes its cache.
		new File(Environment.getExternalStorageDirectory(), "MDCEbook").mkdirs();
		final ListView pl = Robolectric.buildActivity(ReRsslistActivity.class).setup().get().getListView();
		Host.await(() -> pl.getAdapter() != null);
		return pl;
	}

	/** Taps the past issues' more footer, then lets the page tasks run. */
	static void more(ListView pl, PausedExecutorService bg, int taps) {
		// The footer is the last row. Its view is built once and clicked taps times before any
		// task runs, which is how the tests check that a page is fetched only once however often
		// "more" is tapped.
		View more = pl.getAdapter().getView(pl.getAdapter().getCount() - 1, null, pl);
		for (int i = 0; i < taps; i++) {
			more.performClick();
		}
		// Runs the background work the taps queued, then idles the main looper so the results
		// reach the list.
		bg.runAll();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pastIssuesDownloadAgainAfterAFailedDownload() throws Exception {
		// An older list is cached, under another size than the server's now.
		ReRssActicle old = new ReRssActicle();
		old.setContent("2013-04-18 旧的一期");
		ArrayList<ReRssActicle> list = new ArrayList<ReRssActicle>();
		list.add(old);
		new File(Environment.getExternalStorageDirectory(), "MDCEbook").mkdirs();
		StreamTool.saveBuffer(new File(Environment.getExternalStorageDirectory(), "MDCEbook/re_rss.xml"), list);
		// edSize 1 matches the single cached issue while the server now has 2, so opening the past
		// issues must download the list.
		RuntimeEnvironment.getApplication().getSharedPreferences("reRssSize", Context.MODE_PRIVATE).edit().putInt("edSize", 1).commit();
		Host.refuse = "mms_list.php";
		Host.passes = 1; // the size, not the list
		// The list request is refused, so the old cache shows: 1 issue plus the footer.
		assertEquals(1 + 1, past().getAdapter().getCount());
		Host.refuse = null;
		// The failed download stored no new size, so the next open downloads again: 2 issues plus
		// the footer.
		assertEquals(2 + 1, past().getAdapter().getCount());
	}

	@Test
	public void pastIssuesMoreAddsEachPageOnce() throws Exception {
		ListView pl = past(); // downloaded: page 1 of 2
		PausedExecutorService bg = new PausedExecutorService();
		// From here AsyncTasks queue on bg until more() runs them.
		ShadowPausedAsyncTask.overrideExecutor(bg);
		Host.refuse = "page=2";
		// The first tap's page 2 is refused and the list stays as it was. The next two taps then
		// add page 2 only once and ask for no page 3, giving 3 items plus the footer.
		more(pl, bg, 1);
		Host.refuse = null;
		more(pl, bg, 2); // page 2 once, and no page 3
		assertEquals(3 + 1, pl.getAdapter().getCount());

		// Back to the default executor so past() can load as in its other callers.
		ShadowPausedAsyncTask.overrideExecutor(null);
		pl = past(); // from its cache, with no page count
		ShadowPausedAsyncTask.overrideExecutor(bg);
		Host.refuse = "page=";
		// Every page request counts passes down by one. Ending at 8 after four taps means exactly
		// one page request was made, for page 2.
		Host.passes = 9; // counts the pages asked for
		more(pl, bg, 3); // page 2 once
		more(pl, bg, 1); // its page count is known now: no page 3
		assertEquals(3 + 1, pl.getAdapter().getCount());
		assertEquals(8, Host.passes);
	}

	static ListRssArticleActivity feed(String url) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ListRssArticleActivity.class);
		// The issueid extra carries the feed URL. mname names the feed and later appears in the
		// share text.
		in.putExtra("issueid", url).putExtra("mname", "示例新闻");
		return Robolectric.buildActivity(ListRssArticleActivity.class, in).setup().get();
	}

	@Test
	public void feedReaderListsTitlesAndReadsThemOneAfterAnother() throws Exception {
		ListRssArticleActivity list = feed(FEED);
		final ListView lv = (ListView) list.findViewById(R.id.detail_magainze_list);
		Host.await(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("图书馆延长开放时间", text(lv.getAdapter().getView(1, null, lv), R.id.detail_magazine_title));
		Host.shot(list, "rss_feed");

		// Row 1 opens the feed's second item, item/2.html.
		lv.performItemClick(null, 1, 1);
		RssDetailArticleActivity detail = Host.next(list, RssDetailArticleActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.detail_article_webview);
		assertEquals("http://rss.catalog.example/rss/item/2.html", shadowOf(web).getLastLoadedUrl());
		Scanner page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8");
		assertTrue(page.useDelimiter("\\A").next().contains("<h1>图书馆延长开放时间</h1>"));
		Host.shot(detail, "rss_article");

		// btnNex finishes this reader and opens item 3, the last one, where btnNex is hidden.
		detail.findViewById(R.id.btnNex).performClick();
		assertTrue(detail.isFinishing());
		RssDetailArticleActivity last = Host.next(detail, RssDetailArticleActivity.class);
		web = (WebView) last.findViewById(R.id.detail_article_webview);
		assertEquals("http://rss.catalog.example/rss/item/3.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, last.findViewById(R.id.btnNex).getVisibility());
		last.findViewById(R.id.btnshare).performClick();
		Intent chooser = shadowOf(last).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is a fixed prefix, the feed's mname, a colon and the item's title.
		assertEquals("来自Readook for Android 分享:示例新闻:周末天气晴好", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedArticleIsKeptAsFavouriteAndBackCloses() throws Exception {
		ListRssArticleActivity list = feed(FEED);
		final ListView lv = (ListView) list.findViewById(R.id.detail_magainze_list);
		Host.await(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		RssDetailArticleActivity detail = Host.next(list, RssDetailArticleActivity.class);

		detail.findViewById(R.id.btnfavorite).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second favourite tap toasts that the item is already kept and stores no duplicate, so
		// one entry remains.
		detail.findViewById(R.id.btnfavorite).performClick();
		assertEquals("已经在收藏列表中", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new FavoriteDao(detail).findAll().size());
		detail.findViewById(R.id.dir).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void feedArticleSwipesToTheNextOnADenseScreen() throws Exception {
		ListRssArticleActivity list = feed(FEED);
		final ListView lv = (ListView) list.findViewById(R.id.detail_magainze_list);
		Host.await(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		RssDetailArticleActivity detail = Host.next(list, RssDetailArticleActivity.class);
		View web = detail.findViewById(R.id.detail_article_webview);
		// The swipe goes from 80% to 20% of widthPixels, so it spans the same share of the screen
		// at this density. Moving right to left opens the next item, item 2.
		int w = detail.getResources().getDisplayMetrics().widthPixels;
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.8f, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 0.2f, 100, 0));
		web = Host.next(detail, RssDetailArticleActivity.class).findViewById(R.id.detail_article_webview);
		assertEquals("http://rss.catalog.example/rss/item/2.html", shadowOf((WebView) web).getLastLoadedUrl());
	}

	@Test
	public void feedReaderClosesOnAFeedItCannotFetch() throws Exception {
		// A feed that cannot be fetched toasts and closes the reader.
		ListRssArticleActivity list = feed("http://rss.catalog.example/missing.xml");
		Host.await(list::isFinishing);
		assertEquals("获取失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Drives the magazine screens end to end under Robolectric: the desktop's page of latest issues,
 * an issue's table of contents, the list of all issues of one magazine, and the article reader.
 * The static helpers chain so a test can walk from the desktop to an issue and then to an article.
 * loaded waits until a list has its adapter. issue and article tap a row and return the activity
 * that tap started, and allIssues presses the button in the issue's header row. Several tests seed
 * or read the "downlog" preferences and files under external storage to check what is kept between
 * visits and what happens when it cannot be kept.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.DetailArticleActivity;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.ui.ListCategoryMagazineActivity;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.UrlUtil;

/** Latest issues, an issue's contents, all issues of a magazine, an article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazinesTest {

	/**
	 * Runs before every test. The tests below set Host.refuse, Host.passes, the network and the
	 * storage state, and most of them do not undo these at their end.
	 */
	@Before
	public void setUp() {
		Host.up();
	}

	/**
	 * Lists are filled after the screen is built, so this polls until the ListView with the given
	 * id under root has an adapter. Callers can then count rows or click them without racing the
	 * load.
	 */
	static ListView loaded(View root, int id) throws Exception {
		final ListView lv = (ListView) root.findViewById(id);
		Host.await(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Taps row i of the magazine page. */
	static DetailMagazineActivity issue(DesktopActivity desktop, int i) throws Exception {
		// The magazine page's list is looked up in child 1 of the desktop root, the same place the
		// first test reads it. Passing i as both position and id makes row 0 the first latest
		// issue.
		loaded(StartTest.root(desktop).getChildAt(1), R.id.listview).performItemClick(null, i, i);
		return Host.next(desktop, DetailMagazineActivity.class);
	}

	/** Taps title row i of the issue and waits for the article. */
	static DetailArticleActivity article(DetailMagazineActivity issue, int i) throws Exception {
		// Row 0 of the issue's list is a header with no article behind it, so the first article is
		// title row 1.
		loaded(issue.getWindow().getDecorView(), R.id.detail_magainze_list).performItemClick(null, i, i);
		final DetailArticleActivity a = Host.next(issue, DetailArticleActivity.class);
		// The article's text arrives after the activity is created. Waiting for a non-empty title
		// makes the callers' reads of title, date and body see the loaded article.
		Host.await(() -> Host.text(a.getWindow().getDecorView(), R.id.detail_article_title).length() > 0);
		return a;
	}

	/** Taps the magazine-list button in the issue's header row. */
	static void allIssues(DetailMagazineActivity issue) throws Exception {
		ListView toc = loaded(issue.getWindow().getDecorView(), R.id.detail_magainze_list);
		// The list does not enable the header row, so its row view is built with getView and the
		// button in it is clicked directly instead of through performItemClick.
		toc.getAdapter().getView(0, null, toc).findViewById(R.id.magazine_list_Btn).performClick();
	}

	/** Opens the magazine page: it shows the network alert, and 取消 leaves no dialog up. */
	static void networkAlert(DesktopActivity desktop) throws Exception {
		StartTest.pick(desktop, View_Util.Mag);
		Host.networkError();
	}

	/**
	 * Sends a DOWN then an UP 100 ms apart to the article body at y = 200. In the tests, 20 to 300
	 * (moving right) asks for the previous article, and 300 to 20 asks for the next one.
	 */
	static void swipe(Activity a, float fromX, float toX) {
		View body = a.findViewById(R.id.detail_article_content2);
		long t = SystemClock.uptimeMillis();
		body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		body.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void magazinePageShowsTheLatestIssues() throws Exception {
		DesktopActivity desktop = StartTest.start();
		ListView lv = loaded(StartTest.root(desktop).getChildAt(1), R.id.listview);
		// The fixture serves three latest issues. Row 0's third field joins the intro and the
		// columns with a newline.
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("城市周末", Host.text(row, R.id.center_magazine_order_tv));
		assertEquals("2013年 第10期", Host.text(row, R.id.center_magazine_order_tv1));
		assertEquals("【简介】记录城市里的日常与变化\n【栏目】封面故事、街巷、人物", Host.text(row, R.id.center_magazine_order_tv2));
		Host.shot(desktop, "magazine-page");
	}

	@Test
	public void magazinePageWaitsOffTheMainThreadAndSaysWhenTheListFails() throws Exception {
		DesktopActivity desktop = StartTest.start();
		loaded(StartTest.root(desktop).getChildAt(1), R.id.listview);
		// Clearing the record just before the switch limits it to this page load. The empty list
		// asserted afterwards shows the list was fetched off the main thread.
		Host.onMainThread.clear();
		assertEquals(3, loaded(StartTest.pick(desktop, View_Util.Mag), R.id.listview).getAdapter().getCount());
		assertEquals(Collections.emptyList(), Host.onMainThread);
		// a fresh list that cannot be kept still shows, and the old size stays
		desktop.getSharedPreferences("downlog", Context.MODE_PRIVATE).edit().putInt("recentSize", 1).commit();
		// With storage unmounted the fresh list cannot be saved. It still shows 3 rows, while
		// recentSize keeps the seeded 1 instead of becoming 3.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(3, loaded(StartTest.pick(desktop, View_Util.Mag), R.id.listview).getAdapter().getCount());
		assertEquals(1, desktop.getSharedPreferences("downlog", Context.MODE_PRIVATE).getInt("recentSize", 0));
		// With the latest-issues request refused, opening the page must end in the network alert.
		Host.refuse = "mlistnew";
		networkAlert(desktop);
	}

	@Test
	public void issueShowsItsHeaderAndTitlesAndKeepsThem() throws Exception {
		DetailMagazineActivity issue = issue(StartTest.start(), 0);
		View screen = issue.getWindow().getDecorView();
		ListView lv = loaded(screen, R.id.detail_magainze_list);
		ListAdapter ad = lv.getAdapter();
		// Three titles plus two extra rows, the first of which is the header at position 0.
		assertEquals(3 + 2, ad.getCount());
		View head = ad.getView(0, null, lv);
		assertEquals("城市周末", Host.text(screen, R.id.ma_detail_titel));
		assertEquals("2013年 第10期", Host.text(head, R.id.detail_magazine_qkh));
		assertEquals("半月刊", Host.text(head, R.id.magazine_date_detail));
		assertEquals("2013-05-16", Host.text(head, R.id.detail_magazine_published));
		assertEquals("老街的早晨", Host.text(ad.getView(1, null, lv), R.id.detail_magazine_title));
		// magazine_detail_top is hidden when the issue has titles. Compare the empty issue in the
		// next test, where the title list is the view that is hidden instead.
		assertEquals(View.GONE, screen.findViewById(R.id.magazine_detail_top).getVisibility());
		// The issue's contents are saved under MDCEbook/magazine/<issn>/ in a file named after the
		// issn. Here that is 1009-9182 followed by 103, the issue id PushTest sees for this same
		// magazine.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MDCEbook/magazine/1009-9182/1009-9182103.xml").exists());
		Host.shot(issue, "issue");
		// The list clicks only enabled rows; the header row has no article behind it.
		assertFalse(ad.isEnabled(0));
	}

	@Test
	public void magazineListShowsAllIssuesAndAnEmptyOneShowsTheCopyright() throws Exception {
		// Starts from row 2, the third latest issue, then opens its magazine's full list of
		// issues.
		DetailMagazineActivity issue = issue(StartTest.start(), 2);
		allIssues(issue);
		ListCategoryMagazineActivity all = Host.next(issue, ListCategoryMagazineActivity.class);
		ListView lv = loaded(all.getWindow().getDecorView(), R.id.list_category_magainze);
		assertEquals(3, lv.getAdapter().getCount());
		// In this list the issue number starts with a space, unlike the same number on the issue
		// screen further down.
		assertEquals(" 2013年 第3期", Host.text(lv.getAdapter().getView(2, null, lv), R.id.magazine_title));
		Host.shot(all, "magazine-list");
		lv.performItemClick(null, 2, 2);
		final DetailMagazineActivity empty = Host.next(all, DetailMagazineActivity.class);
		final View screen = empty.getWindow().getDecorView();
		Host.await(() -> screen.findViewById(R.id.mdc_copyright).isShown());
		assertTrue(screen.findViewById(R.id.detail_magazine_storycontent1).isShown());
		assertEquals("2013年 第3期", Host.text(screen, R.id.detail_magazine_qkh));
		assertEquals(View.GONE, screen.findViewById(R.id.detail_magainze_list).getVisibility());
		Host.shot(empty, "empty-issue");
	}

	@Test
	public void articleShowsAndOpensItsNeighbours() throws Exception {
		DetailArticleActivity a = article(issue(StartTest.start(), 0), 1);
		View screen = a.getWindow().getDecorView();
		assertEquals("老街的早晨", Host.text(screen, R.id.detail_article_title));
		// The date line is the publish date and the author joined by one space.
		assertEquals("2013-05-16 林晓", Host.text(screen, R.id.detail_date_auth));
		// The body ends with a blank line, two trailing newlines.
		assertEquals("六点钟，老街上的第一家早点铺开了门。\n蒸笼里冒出白气，街坊们排起了队。\n\n", Host.text(screen, R.id.detail_article_content2));
		assertTrue(screen.findViewById(R.id.detail_article_img).isShown());
		Host.shot(a, "article");
		// btnNex finishes this reader and starts a new one for the following article instead of
		// reloading in place.
		a.findViewById(R.id.btnNex).performClick();
		assertTrue(a.isFinishing());
		final DetailArticleActivity next = Host.next(a, DetailArticleActivity.class);
		Host.await(() -> Host.text(next.getWindow().getDecorView(), R.id.detail_article_title).length() > 0);
		assertEquals("地铁里的读书人", Host.text(next.getWindow().getDecorView(), R.id.detail_article_title));
		assertEquals("2013-05-16 本刊编辑部", Host.text(next.getWindow().getDecorView(), R.id.detail_date_auth));
		// The second article has no picture, so its image view is gone.
		assertEquals(View.GONE, next.findViewById(R.id.detail_article_img).getVisibility());
		next.findViewById(R.id.btnPre).performClick();
		// btnPre on the second article starts the reader for aid 1001. Together with the swipe
		// test, the three articles are aid 1001, 1002 and so on in title order.
		assertEquals("1001", shadowOf(next).getNextStartedActivity().getStringExtra("aid"));
	}

	@Test
	public void swipeOpensTheNextAndSaysWhenThereIsNone() throws Exception {
		DetailMagazineActivity issue = issue(StartTest.start(), 0);
		DetailArticleActivity first = article(issue, 1);
		// The first article hides btnPre. A rightward swipe there shows a toast and starts
		// nothing.
		assertFalse(first.findViewById(R.id.btnPre).isShown());
		swipe(first, 20, 300);
		assertEquals("已经是第一篇文章了", ShadowToast.getTextOfLatestToast());
		swipe(first, 300, 20);
		assertEquals("1002", shadowOf(first).getNextStartedActivity().getStringExtra("aid"));
		// Title row 3 is the last of the three articles, which sit on rows 1 to 3.
		DetailArticleActivity last = article(issue, 3);
		assertFalse(last.findViewById(R.id.btnNex).isShown());
		swipe(last, 300, 20);
		assertEquals("已经是最后一篇文章了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerFlipsThePictureSetsTheFontSharesAndGoesBack() throws Exception {
		DetailArticleActivity a = article(issue(StartTest.start(), 0), 1);
		View picture = a.findViewById(R.id.picture);
		// Tapping the image shows the full picture and hides scro_relative, and tapping the
		// picture hides it again. The two-second idles let delayed work posted to the main looper
		// run before visibility is checked.
		a.findViewById(R.id.detail_article_img).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(picture.isShown());
		assertFalse(a.findViewById(R.id.scro_relative).isShown());
		picture.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(picture.isShown());

		// btnfavorite opens a font-size choice here. Item 2 sets the body's text size to 21 and
		// stores fontSize 21 in the "typeface" preferences.
		a.findViewById(R.id.btnfavorite).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(21f, ((TextView) a.findViewById(R.id.detail_article_content2)).getTextSize(), 0.01);
		assertEquals(21, a.getSharedPreferences("typeface", Context.MODE_PRIVATE).getInt("fontSize", 0));

		a.findViewById(R.id.btnshare).performClick();
		// Sharing wraps an ACTION_SEND intent in a chooser. The shared text is a fixed prefix,
		// then the title, a colon and the start of the body.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("来自Readook for Android 分享:老街的早晨:六点钟"));

		a.findViewById(R.id.dir).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateDialogOnlyWhenTheServerVersionIsNot401() throws Exception {
		// AsyncTasks run inline, so the version check has answered once the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DesktopActivity desktop = StartTest.start();
		ShadowLooper.idleMainLooper();
		String title = desktop.getString(R.string.update_title);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Before the version changes, no update dialog may be showing. The condition also passes
		// when there is no dialog at all or the latest one has another title.
		assertFalse(before != null && before.isShowing() && title.equals(String.valueOf(shadowOf(before).getTitle())));
		// The property changes the version the fixture reports only for this page switch. Clearing
		// it in finally keeps it from leaking into later tests.
		System.setProperty("readook.version", "4.02");
		try {
			StartTest.pick(desktop, View_Util.Mag);
		} finally {
			System.clearProperty("readook.version");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(desktop.getString(R.string.update_now), shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog. The idle lets the dismissal run before
		// isShowing is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fetchFailureToastsAndCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Issn 0000-0000 with issue 1, and later aid 0, are ids the fixture has no data for. Each
		// screen toasts its own failure text and finishes itself.
		Intent toc = new Intent(app, DetailMagazineActivity.class).putExtra("issn", "0000-0000").putExtra("issueid", "1")
				.putExtra("desc", "").putExtra("articlepath", UrlUtil.getIssueidUrl("0000-0000", "1"));
		DetailMagazineActivity issue = Robolectric.buildActivity(DetailMagazineActivity.class, toc).setup().get();
		// The fetch fails asynchronously, so the test waits for the activity to finish before
		// reading the toast.
		Host.await(issue::isFinishing);
		assertEquals("获取数据失败...", ShadowToast.getTextOfLatestToast());
		Intent one = new Intent(app, DetailArticleActivity.class).putExtra("issn", "0000-0000").putExtra("aid", "0")
				.putExtra("detailpath", UrlUtil.getAidUrl("0"));
		DetailArticleActivity article = Robolectric.buildActivity(DetailArticleActivity.class, one).setup().get();
		Host.await(article::isFinishing);
		assertEquals("获取数据出错,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheCachedListsShowElseTheNetworkError() throws Exception {
		// The first visits are made online to fill the caches: the latest issues, the issue, and
		// the magazine's list of issues.
		DesktopActivity desktop = StartTest.start();
		DetailMagazineActivity issue = issue(desktop, 0);
		allIssues(issue);
		Intent list = shadowOf(issue).getNextStartedActivity();
		loaded(Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get().getWindow().getDecorView(),
				R.id.list_category_magainze);
		Host.network(false);
		// Offline, the magazine page and the all-issues list both still show their three cached
		// rows.
		assertEquals(3, loaded(StartTest.pick(desktop, View_Util.Mag), R.id.listview).getAdapter().getCount());
		ListCategoryMagazineActivity all = Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get();
		assertEquals(3, ((ListView) all.findViewById(R.id.list_category_magainze)).getAdapter().getCount());
		File recent = new File(Environment.getExternalStorageDirectory(), "MDCEbook/recentMagazine.xml");
		// Truncating recentMagazine.xml to zero bytes makes the latest-issues cache unusable, so
		// offline the page falls back to the network alert. Deleting the file gives the same
		// alert.
		new FileOutputStream(recent).close();
		networkAlert(desktop);
		assertTrue(recent.delete());
		networkAlert(desktop);
	}

	@Test
	public void aFailedListFetchKeepsTheOldSizeSoTheNextVisitFetches() throws Exception {
		DetailMagazineActivity issue = issue(StartTest.start(), 0);
		allIssues(issue);
		Intent list = shadowOf(issue).getNextStartedActivity();
		loaded(Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get().getWindow().getDecorView(),
				R.id.list_category_magainze);
		// the list changed since it was kept: the kept copy and its size are an older one's
		File kept = new File(Environment.getExternalStorageDirectory(), "MDCEbook/1009-9182/magazineDir.xml");
		// The kept copy is a serialised ArrayList<Magazine>. Dropping its first entry and saving
		// it back leaves one fewer entry than the server's three.
		ArrayList<Magazine> older = (ArrayList<Magazine>) StreamTool.useBuffer(kept);
		older.remove(0);
		StreamTool.saveBuffer(kept, older);
		// The size is kept under the magazine's name, the mname extra. Setting it to 1 makes it
		// differ from the server's 3, so the screen must fetch the list.
		issue.getSharedPreferences("downlog", Context.MODE_PRIVATE).edit().putInt(list.getStringExtra("mname"), 1).commit();
		// One request is let through, for the size as in RssTest, and the list request is refused,
		// so the screen falls back to a toast.
		Host.refuse = "mlistone";
		Host.passes = 1;
		loaded(Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get().getWindow().getDecorView(),
				R.id.list_category_magainze);
		assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		Host.refuse = null;
		// With nothing refused, a new visit fetches again because the failure did not store the
		// new size, and it shows all 3 rows.
		ListCategoryMagazineActivity again = Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get();
		Host.await(() -> ((ListView) again.findViewById(R.id.list_category_magainze)).getAdapter() != null);
		assertEquals(3, ((ListView) again.findViewById(R.id.list_category_magainze)).getAdapter().getCount());
		// a fresh list that cannot be kept still shows, and the old size stays
		StreamTool.saveBuffer(kept, older);
		issue.getSharedPreferences("downlog", Context.MODE_PRIVATE).edit().putInt(list.getStringExtra("mname"), 1).commit();
		// Storage is unmounted, so the freshly fetched 3 rows show but cannot be saved, and the
		// stored size stays 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(3, loaded(Robolectric.buildActivity(ListCategoryMagazineActivity.class, list).setup().get().getWindow().getDecorView(),
				R.id.list_category_magainze).getAdapter().getCount());
		assertEquals(1, issue.getSharedPreferences("downlog", Context.MODE_PRIVATE).getInt(list.getStringExtra("mname"), 0));
	}
}

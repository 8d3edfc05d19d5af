/*
 * Tests the editor's picks page of the desktop. The page has a header gallery that rotates through
 * picks, a list of articles, and a "more" footer that appends the next page; the tests also cover
 * its offline and failure paths. The helpers rows, more, article, dragAndBack and
 * leaveStopsTheRotation wait on the page's asynchronous fetches through Host.await and drive the
 * looper by hand. The network is steered through Host's refuse, network and onMainThread.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.DetailArticleActivity;
import cn.synerex.readook.ui.ReRsslistActivity;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.EditorChoiceHandler;
import cn.synerex.readook.utils.StreamTool;

@RunWith(RobolectricTestRunner.class)
public class EditorChoiceTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** Waits until the page's list holds count rows (header and footer included). */
	static ListView rows(View page, final int count) throws Exception {
		// The page may be the list itself or a view that holds it.
		final ListView lv = (ListView) (page instanceof ListView ? page : page.findViewById(R.id.listview));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// Counting adapter rows instead of laid-out children lets the wait also match rows
				// that are off screen.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return lv;
	}

	/** Taps the list's "more" footer and waits until its fetch has come back. */
	static void more(ListView lv) throws Exception {
		// The footer is the adapter's last row; building its view fresh and clicking it runs the
		// same handler as a tap on the shown footer.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		final AtomicBoolean done = new AtomicBoolean();
		// The marker runs after any task already queued on the serial executor, so once it has
		// run, a fetch the click queued there has finished its background part. Idling the looper
		// then delivers that fetch's result to the page.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Host.await(done::get);
		ShadowLooper.idleMainLooper();
	}

	/** Opens what activity started last and waits until it shows an article title. */
	static TextView article(Activity from) throws Exception {
		// Host.next takes the intent the caller's click started; the title only fills once the
		// article's fetch comes back.
		Activity detail = Host.next(from, DetailArticleActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.detail_article_title);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		return title;
	}

	/** Drags the gallery a third of the way to the next item, which it builds, and back. */
	static void dragAndBack(Gallery gallery) {
		long t = SystemClock.uptimeMillis();
		// All the events share one down time. A move 100 pixels to the left brings the next item
		// into view, which the child count of 2 checks.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(2, gallery.getChildCount());
		// Moving back to x 200 and lifting a second later gives no fling, so the gallery settles
		// back on the first item.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 200, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 200, 100, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Leaves the page for the settings: the gallery no longer rotates. */
	static void leaveStopsTheRotation(DesktopActivity desktop, Gallery gallery) {
		int at = gallery.getSelectedItemPosition();
		StartTest.pick(desktop, View_Util.Set);
		// Ten seconds of looper time is twice the five that move the rotation in the first test,
		// so an unchanged position shows its delayed messages were stopped.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(at, gallery.getSelectedItemPosition());
	}

	@Test
	public void picksRotateOpenTheirArticleAndMoreAppendsThePage() throws Exception {
		DesktopActivity desktop = StartTest.start();
		View page = StartTest.pick(desktop, View_Util.Edcc);
		// One header row, five articles and the footer.
		ListView lv = rows(page, 1 + 5 + 1);
		View header = lv.getAdapter().getView(0, null, lv);
		Gallery gallery = (Gallery) header.findViewById(R.id.gallery);
		dragAndBack(gallery);
		// After the drag the caption still names the first pick; after five seconds of looper time
		// it names the second.
		assertEquals("老街的早晨", Host.text(header, R.id.textview));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("雨后的古镇", Host.text(header, R.id.textview));
		int second = gallery.getSelectedItemPosition();
		// Clicking the selected item starts the article screen with that pick's issn.
		gallery.performItemClick(null, second, second);
		assertEquals("1671-4520", shadowOf(desktop).peekNextStartedActivity().getStringExtra("issn"));
		assertEquals("雨后的古镇", article(desktop).getText().toString());

		// The header row takes no clicks, so list position 1 is the first article.
		assertFalse(lv.getAdapter().isEnabled(0));
		lv.performItemClick(null, 1, 0);
		Intent row = shadowOf(desktop).getNextStartedActivity();
		assertEquals("3005", row.getStringExtra("aid"));
		assertEquals("1005-3077", row.getStringExtra("issn"));
		assertEquals("http://www.magazine-portal.example/client/utf8/artile_show.jsp?aid=3005", row.getStringExtra("detailpath"));

		// The second page adds three articles, the last of which is item 8.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		rows(page, 1 + 5 + 3 + 1);
		assertEquals("厨房里的小实验", ((EditorArticle) lv.getAdapter().getItem(8)).getArticleName());
		leaveStopsTheRotation(desktop, gallery);
	}

	@Test
	public void offlineShowsTheCachedListOrTheNetworkAlert() throws Exception {
		DesktopActivity desktop = StartTest.start();
		StartTest.pick(desktop, View_Util.Rss).findViewById(R.id.appscenter_menu).performClick();
		final ListView past = Host.next(desktop, ReRsslistActivity.class).getListView();
		Host.await(() -> past.getAdapter() != null);
		// Offline with nothing cached yet, opening the page shows the network alert, and
		// cancelling it must leave no dialog up.
		Host.network(false);
		StartTest.pick(desktop, View_Util.Edcc);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.cancelLeavesNoDialog();

		Host.network(true);
		rows(StartTest.pick(desktop, View_Util.Edcc), 7);
		// cached and unchanged: the size check runs off the main thread
		Host.onMainThread.clear();
		rows(StartTest.pick(desktop, View_Util.Edcc), 7);
		// An empty record means the second visit made no request on the main thread.
		assertEquals("[]", Host.onMainThread.toString());
		File cache = new File(Environment.getExternalStorageDirectory(), "MDCEbook/ed.xml");
		@SuppressWarnings("unchecked")
		List<EditorArticle> kept = (List<EditorArticle>) StreamTool.useBuffer(cache);
		kept.get(0).setArticleImgPath("");
		StreamTool.saveBuffer(cache, kept);
		Host.network(false);
		ListView lv = rows(StartTest.pick(desktop, View_Util.Edcc), 7);
		assertEquals("植物会睡觉吗", ((EditorArticle) lv.getAdapter().getItem(1)).getArticleName());
		assertEquals("老街的早晨", Host.text(lv.getAdapter().getView(0, null, lv), R.id.textview));
	}

	@Test
	public void aFailedFetchAlertsAndAFailedMoreAppendsNothing() throws Exception {
		DesktopActivity desktop = StartTest.start();
		// refuse matches the first page's address, so opening the page fails and must show the
		// network alert.
		Host.refuse = "magazine_recmd_no_limit";
		StartTest.pick(desktop, View_Util.Edcc);
		Host.networkError();

		// Now only the second page is refused: the first page loads, and "more" appends nothing.
		Host.refuse = "CURRENTPAGE=2";
		View page = StartTest.pick(desktop, View_Util.Edcc);
		ListView lv = rows(page, 7);
		more(lv);
		assertEquals(7, lv.getAdapter().getCount());
		// Refusing page 3 instead lets page 2 in, adding three rows; the next "more" is refused
		// and the count stays at ten.
		Host.refuse = "CURRENTPAGE=3";
		more(lv);
		rows(page, 1 + 5 + 3 + 1);
		more(lv);
		assertEquals(1 + 5 + 3 + 1, lv.getAdapter().getCount());
	}

	@Test
	public void theHandlerKeepsTextWithAnEntityWhole() throws Exception {
		// The &amp; entity makes SAX deliver the title in more than one characters call, so the
		// handler must join the pieces.
		EditorChoiceHandler h = (EditorChoiceHandler) CommonUtils.parseXml(
				"<articles pageCount=\"1\"><article><title>锅碗&amp;瓢盆</title></article></articles>", EditorChoiceHandler.class);
		assertEquals("锅碗&瓢盆", h.getArticleList().get(0).getArticleName());
	}
}

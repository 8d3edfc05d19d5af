package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.synerex.readook.ui.DetailArticleActivity;
import cn.synerex.readook.ui.ReRsslistActivity;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.EditorChoiceHandler;

@RunWith(RobolectricTestRunner.class)
public class EditorChoiceTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** Waits until the page's list holds count rows (header and footer included). */
	static ListView rows(View page, final int count) throws Exception {
		final ListView lv = (ListView) (page instanceof ListView ? page : page.findViewById(R.id.listview));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return lv;
	}

	/** Taps the list's "more" footer and waits until its fetch has come back. */
	static void more(ListView lv) throws Exception {
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		final AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Host.await(done::get);
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the loading dialog the page showed gives way to the network alert, and cancels it. */
	static void alerts() throws Exception {
		Host.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Host.cancelLeavesNoDialog();
	}

	/** Opens what activity started last and waits until it shows an article title. */
	static TextView article(Activity from) throws Exception {
		Activity detail = Host.next(from, DetailArticleActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.detail_article_title);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		return title;
	}

	@Test
	public void picksRotateOpenTheirArticleAndMoreAppendsThePage() throws Exception {
		DesktopActivity desktop = StartTest.start();
		View page = StartTest.pick(desktop, 1);
		ListView lv = rows(page, 1 + 5 + 1);
		Gallery gallery = (Gallery) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gallery);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		int second = gallery.getSelectedItemPosition();
		gallery.performItemClick(null, second, second);
		assertEquals("1671-4520", shadowOf(desktop).peekNextStartedActivity().getStringExtra("issn"));
		assertEquals("雨后的古镇", article(desktop).getText().toString());

		assertFalse(lv.getAdapter().isEnabled(0));
		lv.performItemClick(null, 1, 0);
		Intent row = shadowOf(desktop).getNextStartedActivity();
		assertEquals("3005", row.getStringExtra("aid"));
		assertEquals("1005-3077", row.getStringExtra("issn"));
		assertEquals("http://www.magazine-portal.example/client/utf8/artile_show.jsp?aid=3005", row.getStringExtra("detailpath"));

		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		rows(page, 1 + 5 + 3 + 1);
		assertEquals("厨房里的小实验", ((EditorArticle) lv.getAdapter().getItem(8)).getArticleName());
	}

	@Test
	public void offlineShowsTheCachedListOrTheNetworkAlert() throws Exception {
		DesktopActivity desktop = StartTest.start();
		StartTest.pick(desktop, 2).findViewById(R.id.appscenter_menu).performClick();
		final ListView past = Host.next(desktop, ReRsslistActivity.class).getListView();
		Host.await(() -> past.getAdapter() != null);
		Host.network(false);
		StartTest.pick(desktop, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.cancelLeavesNoDialog();

		Host.network(true);
		rows(StartTest.pick(desktop, 1), 7);
		// cached and unchanged: the size check runs off the main thread
		Host.onMainThread.clear();
		rows(StartTest.pick(desktop, 1), 7);
		assertEquals("[]", Host.onMainThread.toString());
		Host.network(false);
		ListView lv = rows(StartTest.pick(desktop, 1), 7);
		assertEquals("植物会睡觉吗", ((EditorArticle) lv.getAdapter().getItem(1)).getArticleName());
	}

	@Test
	public void aFailedFetchAlertsAndAFailedMoreAppendsNothing() throws Exception {
		DesktopActivity desktop = StartTest.start();
		Host.refuse = "magazine_recmd_no_limit";
		StartTest.pick(desktop, 1);
		alerts();

		Host.refuse = "CURRENTPAGE=2";
		View page = StartTest.pick(desktop, 1);
		ListView lv = rows(page, 7);
		more(lv);
		assertEquals(7, lv.getAdapter().getCount());
		Host.refuse = "CURRENTPAGE=3";
		more(lv);
		rows(page, 1 + 5 + 3 + 1);
		more(lv);
		assertEquals(1 + 5 + 3 + 1, lv.getAdapter().getCount());
	}

	@Test
	public void theHandlerKeepsTextWithAnEntityWhole() throws Exception {
		EditorChoiceHandler h = (EditorChoiceHandler) CommonUtils.parseXml(
				"<articles pageCount=\"1\"><article><title>锅碗&amp;瓢盆</title></article></articles>", EditorChoiceHandler.class);
		assertEquals("锅碗&瓢盆", h.getArticleList().get(0).getArticleName());
	}
}

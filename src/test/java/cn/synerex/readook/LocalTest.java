/*
 * Tests what happens to a downloaded issue: it is listed on the local page and opens offline.
 * Deleting it, either by long press on the page or through the downloads screen's context menu,
 * removes its files and its MagazineDao row. Each test downloads through DownloadTest's helpers on
 * a fresh database. setUp saves http.proxyPort so online can restore it after the offline test
 * changes it.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.DetailArticleActivity;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.ui.MyDownMagazineActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalTest {
	private String port;

	@Before
	public void setUp() throws Exception {
		Host.up();
		port = System.getProperty("http.proxyPort");
		DownloadTest.fresh();
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", port);
	}

	@Test
	public void downloadedIssueOpensOfflineAndLongPressDeletesIt() throws Exception {
		DesktopActivity desktop = StartTest.start();
		DownloadTest.download(DownloadTest.issue(desktop));
		// network off: the device says so and the content server is out of reach
		Host.network(false);
		// Port 1 makes every proxied request fail, so anything shown must come from the card and
		// the database.
		System.setProperty("http.proxyPort", "1");
		final ListView list = (ListView) StartTest.pick(desktop, View_Util.Location).findViewById(R.id.listview);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		Host.shot(desktop, "local");
		View row = list.getChildAt(0);
		assertEquals("城市周末", Host.text(row, R.id.magazine_title));
		// The time is only checked for its label and the first digits of a year.
		assertEquals(" 2013年 第10期", Host.text(row, R.id.magazine_qkh));
		assertTrue(Host.text(row, R.id.magazine_downloadtime).startsWith("下载时间：20"));

		list.performItemClick(row, 0, 0);
		DetailMagazineActivity issue = Host.next(desktop, DetailMagazineActivity.class);
		ListView articles = (ListView) issue.findViewById(R.id.detail_magainze_list);
		// Three articles plus two other rows; position 1 is the first article.
		assertEquals(3 + 2, articles.getAdapter().getCount());
		articles.performItemClick(articles.getChildAt(1), 1, 1);
		DetailArticleActivity article = Host.next(issue, DetailArticleActivity.class);
		assertEquals("老街的早晨", ((TextView) article.findViewById(R.id.detail_article_title)).getText().toString());

		// The long-click listener is called directly, and returning true means it handled the
		// press.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除该杂志？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File dir = new File(Environment.getExternalStorageDirectory(), "MDCEbook/magazine/1009-9182");
		// The wait gives deletion time to finish, polling until the first and last article files
		// are gone before the toast, the emptied list and the database row are checked.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(dir, "1001.xml").exists() && !new File(dir, "1003.xml").exists();
			}
		});
		assertTrue(ShadowToast.showedToast("删除成功..."));
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new MagazineDao(desktop).query("1009-9182", "103"));
	}

	@Test
	public void theDownloadsScreenDeletesThroughItsContextMenu() throws Exception {
		DownloadTest.download(DownloadTest.issue(StartTest.start()));
		MyDownMagazineActivity mine = Robolectric.buildActivity(MyDownMagazineActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.list_category_magainze);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		// The context menu for the first row is shown as a dialog, and its item 0 deletes the
		// issue.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		final File article = new File(Environment.getExternalStorageDirectory(), "MDCEbook/magazine/1009-9182/1002.xml");
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return !article.exists();
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new MagazineDao(mine).query("1009-9182", "103"));
	}

	@Test
	public void nothingDownloadedShowsTheEmptyView() throws Exception {
		// With nothing downloaded, the page's empty view must become visible once the list has
		// loaded.
		final View page = StartTest.pick(StartTest.start(), View_Util.Location);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.app_empty).getVisibility() == View.VISIBLE;
			}
		});
	}
}

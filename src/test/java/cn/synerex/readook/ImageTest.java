/*
 * Tests the image sets page: its paged list with a "more" footer, a viewer that pages through a
 * set's pictures and saves one to the SD card, and the comment list reached from the viewer, with
 * posting and paging. sets and comments walk from the desktop to these screens and wait for the
 * first fetch. posted confirms a comment and is used by both comment tests. Failures are produced
 * through Host.refuse and Host.network.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.CommentListActivity;
import cn.synerex.readook.ui.ImageActivity;

/** Image sets page (menu 4) → viewer → comments (the viewer's comment button leads to them). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** The image sets page (menu 4) once its first page is in. */
	static ListView sets(DesktopActivity desktop) throws Exception {
		final ListView lv = (ListView) StartTest.pick(desktop, View_Util.Image).findViewById(R.id.listview);
		// The first page is in once the list gets an adapter.
		Host.await(() -> lv.getAdapter() != null);
		return lv;
	}

	/** From the start: set `row` in the viewer, its comment button, the list's first page. */
	static CommentListActivity comments(int row) throws Exception {
		DesktopActivity desktop = StartTest.start();
		// The row position is passed straight to the click as the list's own position.
		sets(desktop).performItemClick(null, row, 0);
		ImageActivity viewer = Host.next(desktop, ImageActivity.class);
		viewer.findViewById(R.id.comment_button).performClick();
		final CommentListActivity c = Host.next(viewer, CommentListActivity.class);
		// The comment list's adapter is set only when its first page comes back.
		Host.await(() -> c.getListAdapter() != null);
		return c;
	}

	@Test
	public void setsShowTheirFirstPictureMoreAndOpenInTheViewerThatSaves() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final ListView lv = sets(desktop);
		// Six sets from the first page, plus the footer.
		assertEquals(6 + 1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("春天的花", Host.text(row, R.id.title));
		// The image view carries the address of the set's first picture as its tag.
		assertEquals("http://img.catalog.example/mms/501_1.jpg", row.findViewById(R.id.img).getTag());
		// Each "more" brings six sets until the twentieth: 12, then 18, then only 2 more for 20,
		// after which the footer is removed. Subtracting the footer count keeps the wait correct
		// either way.
		for (final int sets : new int[] { 12, 18, 20 }) {
			lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
			Host.await(() -> lv.getCount() - lv.getFooterViewsCount() == sets);
			assertEquals(sets < 20 ? 1 : 0, lv.getFooterViewsCount());
		}
		assertEquals("冬日", Host.text(lv.getAdapter().getView(19, null, lv), R.id.title));

		// Opening set 2 shows the position over the set's five pictures, and the counter follows
		// the pager.
		lv.performItemClick(null, 2, 0);
		ImageActivity viewer = Host.next(desktop, ImageActivity.class);
		TextView counter = (TextView) viewer.findViewById(R.id.image_number);
		assertEquals("(1/5)", counter.getText().toString());
		((ViewPager) viewer.findViewById(R.id.image_page)).setCurrentItem(1);
		assertEquals("(2/5)", counter.getText().toString());
		// Saving writes the current picture into DCIM/readook-pics as the only file there.
		viewer.findViewById(R.id.download_button).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/readook-pics").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		assertEquals("图片保存成功,请到SD卡的DCIM/readook-pics/下查看", ShadowToast.getTextOfLatestToast());

		// Loading the first page also cached it on the card. The second visit must then make no
		// request on the main thread, and offline the page is built from this cache.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MDCEbook/ImageCenter.xml").exists());
		// cached and unchanged: the size check runs off the main thread
		Host.onMainThread.clear();
		assertEquals(6 + 1, sets(desktop).getCount());
		assertEquals("[]", Host.onMainThread.toString());
		Host.network(false);
		ListView cached = sets(desktop);
		assertEquals(6 + 1, cached.getCount());
		assertEquals("春天的花", Host.text(cached.getAdapter().getView(0, null, cached), R.id.title));
	}

	@Test
	public void aFailedFirstPageShowsTheNetworkErrorAndStoresNoSize() throws Exception {
		DesktopActivity desktop = StartTest.start();
		// refuse names the first page, so the fetch fails and the network alert appears. Offline
		// afterwards the alert shows again, since the failed fetch left nothing to show.
		Host.refuse = "pic.php?page=1";
		StartTest.pick(desktop, View_Util.Image);
		Host.networkError();
		Host.refuse = null;
		Host.network(false);
		StartTest.pick(desktop, View_Util.Image);
		Host.networkError();
	}

	@Test
	public void commentsComePagedWithMore() throws Exception {
		final CommentListActivity c = comments(0);
		assertEquals("春天的花", ((TextView) c.findViewById(R.id.title)).getText().toString());
		final ListAdapter a = c.getListAdapter();
		// Ten comments and a footer. Tapping the footer replaces the adapter rather than changing
		// it, which is what the wait checks.
		assertEquals(10 + 1, a.getCount());
		assertEquals("第一张最好看", Host.text(a.getView(0, null, c.getListView()), R.id.tvComment_content));
		a.getView(10, null, c.getListView()).performClick();
		Host.await(() -> c.getListAdapter() != a);
		final ListAdapter b = c.getListAdapter();
		// The second page holds one comment and no footer, giving eleven rows.
		assertEquals(11, b.getCount());
		assertEquals("真漂亮", Host.text(b.getView(10, null, c.getListView()), R.id.tvComment_content));
		// a post starts the list again at page 1, and more brings page 2
		((EditText) c.findViewById(R.id.comment_list_edittext)).setText("收藏了两张");
		posted(c);
		Host.await(() -> c.getListAdapter() != b);
		// After the post the list starts again with page one and its footer; "more" then leaves
		// all twelve comments and no footer.
		assertEquals(10 + 1, c.getListAdapter().getCount());
		c.getListAdapter().getView(10, null, c.getListView()).performClick();
		Host.await(() -> c.getListAdapter().getCount() == 12);
	}

	/** Posts what the edit box holds and confirms the success dialog. */
	static void posted(CommentListActivity c) throws Exception {
		c.findViewById(R.id.comment_list_postcomment_button).performClick();
		final String ok = c.getString(R.string.comment_success);
		// The success dialog is found by its message, so another dialog shown first does not end
		// the wait.
		Host.await(() -> ShadowDialog.getLatestDialog() != null
				&& ok.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void postNeedsTextAndNetworkThenListsTheNewComment() throws Exception {
		final CommentListActivity c = comments(2);
		// Set 2 has a single row before any post.
		assertEquals(1, c.getListAdapter().getCount());
		Button post = (Button) c.findViewById(R.id.comment_list_postcomment_button);
		EditText edit = (EditText) c.findViewById(R.id.comment_list_edittext);
		// The post button stays disabled for empty and blank text, yet a click on it still shows
		// the empty-comment tip.
		assertFalse(post.isEnabled());
		edit.setText("  ");
		assertFalse(post.isEnabled());
		post.performClick();
		assertEquals(c.getString(R.string.tip_notnull_comment), ShadowToast.getTextOfLatestToast());
		// Text holding an ampersand enables the button; offline, the post ends with the network
		// failure toast.
		edit.setText("浪&好大");
		assertTrue(post.isEnabled());
		Host.network(false);
		post.performClick();
		assertEquals(c.getString(R.string.msg_network_failure), ShadowToast.getTextOfLatestToast());
		Host.network(true);
		posted(c);
		// Online the post succeeds: the new comment is listed first with its & intact, and the
		// edit box is cleared.
		Host.await(() -> c.getListAdapter().getCount() == 2);
		assertEquals("浪&好大", Host.text(c.getListAdapter().getView(0, null, c.getListView()), R.id.tvComment_content));
		assertEquals("", edit.getText().toString());
	}
}

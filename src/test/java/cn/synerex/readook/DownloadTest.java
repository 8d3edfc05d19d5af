/*
 * Drives the magazine download from end to end on a Robolectric device. issue() opens the newest
 * issue's page from the desktop, and download() taps its Download button and waits for the
 * download screen to finish. The tests then check the files left on the SD card and the row the
 * download records in MagazineDao. setUp mounts the card through Host.up and resets the database
 * helper with fresh(), so no test sees an issue that another test saved. failedAndNotSaved is
 * shared by the failing paths, and LocalTest reuses issue, download and fresh.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.db.MagazineDBOpenHelper;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.ui.DetailMagazineActivity;
import cn.synerex.readook.ui.DownMagazineActivity;
import cn.synerex.readook.utils.StreamTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
		fresh();
	}

	/** The store's helper is a static singleton: a new one opens this test's own database. */
	static void fresh() throws Exception {
		// Clearing the private static field through reflection makes the helper's next use build a
		// new instance. This depends on the field keeping this name: a rename fails here with
		// NoSuchFieldException.
		Field helper = MagazineDBOpenHelper.class.getDeclaredField("mInstance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** The magazine page's first row (the newest issue of 1009-9182, catalogue) opened. */
	static DetailMagazineActivity issue(DesktopActivity desktop) throws Exception {
		// The list is only filled once its fetch has run and been posted back, so the wait polls
		// for both an adapter and a laid-out first row before that row is clicked.
		final ListView magazines = (ListView) StartTest.root(desktop).getChildAt(1).findViewById(R.id.listview);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return magazines.getAdapter() != null && magazines.getChildCount() > 0;
			}
		});
		magazines.performItemClick(magazines.getChildAt(0), 0, 0);
		// Host.next consumes the intent the click started, so it must come right after the click.
		final DetailMagazineActivity detail = Host.next(desktop, DetailMagazineActivity.class);
		// The issue's article list also loads after the screen is built; downButton returns null
		// until the first row exists, and that is what this polls.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return downButton(detail) != null;
			}
		});
		return detail;
	}

	static Button downButton(DetailMagazineActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.detail_magainze_list);
		// Returning null on an empty list, rather than failing, lets await poll this before the
		// rows arrive.
		return list.getChildCount() == 0 ? null : (Button) list.getChildAt(0).findViewById(R.id.detail_magazine_downloadBtn);
	}

	/** Downloads the issue shown, through its Download button, until the download screen closes. */
	static DownMagazineActivity download(DetailMagazineActivity detail) throws Exception {
		downButton(detail).performClick();
		final DownMagazineActivity down = Host.next(detail, DownMagazineActivity.class);
		// The screenshot is taken before the wait, while the download screen is still up.
		Host.shot(down, "download");
		// Returning only once the screen finishes means every file and database write of the
		// download is done when callers check them.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return down.isFinishing();
			}
		});
		return down;
	}

	@Test
	public void downloadKeepsTheIssueForReadingAndMarksIt() throws Exception {
		DesktopActivity desktop = StartTest.start();
		DetailMagazineActivity detail = issue(desktop);
		DownMagazineActivity down = download(detail);
		assertEquals("100%", ((TextView) down.findViewById(R.id.download_percent)).getText().toString());
		assertTrue(ShadowToast.showedToast("下载成功...."));
		// Each of the issue's three articles must be written as a non-empty XML file under the
		// issn's folder, with the article images under img.
		File sd = Environment.getExternalStorageDirectory();
		for (String aid : new String[] { "1001", "1002", "1003" }) {
			assertTrue(aid, new File(sd, "MDCEbook/magazine/1009-9182/" + aid + ".xml").length() > 0);
		}
		assertTrue(new File(sd, "MDCEbook/img/a1001.jpg").exists());
		assertTrue(new File(sd, "MDCEbook/img/a1003.jpg").exists());
		// The row is looked up by issn and issue number 103, the same pair the download folder
		// name uses.
		assertTrue(new MagazineDao(desktop).query("1009-9182", "103"));
		// Opening the issue again shows the button marked as downloaded, and a second tap starts
		// no download screen.
		detail = issue(desktop);
		assertEquals("已下载", downButton(detail).getText().toString());
		downButton(detail).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void downloadRefusedWhileRunningOrWithoutCard() throws Exception {
		DetailMagazineActivity detail = issue(StartTest.start());
		// An existing download folder for this issn and issue counts as a download in progress, so
		// the tap is refused and nothing is started.
		File running = new File(Environment.getExternalStorageDirectory(), "MDCEbook/download1009-9182_103");
		running.mkdirs();
		downButton(detail).performClick();
		assertTrue(ShadowToast.showedToast("该杂志正在下载中"));
		running.delete();
		// The folder is deleted first so that the removed-card refusal is the one this tap
		// reaches.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		downButton(detail).performClick();
		assertTrue(ShadowToast.showedToast("请先装载sdcard"));
		assertNull(shadowOf(detail).getNextStartedActivity());
		// the card goes between the tap and the download screen: it stays open at 0 %
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		downButton(detail).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DownMagazineActivity down = Robolectric.buildActivity(DownMagazineActivity.class, next).setup().get();
		assertTrue(ShadowToast.showedToast("sdcard error"));
		assertEquals("0%", ((TextView) down.findViewById(R.id.download_percent)).getText().toString());
		assertFalse(down.isFinishing());
		assertFalse(running.exists());
	}

	/** Waits for the download's end toast, lets any later message arrive; the issue is not saved. */
	static void failedAndNotSaved(DetailMagazineActivity detail) throws Exception {
		// Waiting for either toast keeps a wrong success from hanging the wait until its timeout.
		Host.await(() -> ShadowToast.showedToast("下载失败....") || ShadowToast.showedToast("下载成功...."));
		// The pause and the looper run give a success toast posted after the failure a chance to
		// show, so the next assertion can catch it.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowToast.showedToast("下载成功...."));
		assertFalse(new MagazineDao(detail).query("1009-9182", "103"));
	}

	@Test
	public void anArticleThatCannotBeWrittenFailsTheDownload() throws Exception {
		DetailMagazineActivity detail = issue(StartTest.start());
		// A directory at the path of the second article makes that file impossible to write, so
		// the download must fail as a whole.
		new File(Environment.getExternalStorageDirectory(), "MDCEbook/magazine/1009-9182/1002.xml").mkdirs();
		download(detail);
		failedAndNotSaved(detail);
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		DetailMagazineActivity detail = issue(StartTest.start());
		// Setting hold stalls the issue's pack request off the main thread, so the download is
		// still running when cancel is tapped.
		Host.hold = "ebook_pack";
		downButton(detail).performClick();
		DownMagazineActivity down = Host.next(detail, DownMagazineActivity.class);
		down.findViewById(R.id.down_cancel).performClick();
		assertTrue(down.isFinishing());
		// Releasing the hold lets the stalled request continue. The download must then end as
		// failed, remove its working folder and leave no article behind.
		Host.hold = null;
		failedAndNotSaved(detail);
		final File dir = new File(Environment.getExternalStorageDirectory(), "MDCEbook/download1009-9182_103");
		Host.await(() -> !dir.exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MDCEbook/magazine/1009-9182/1001.xml").exists());
	}

	@Test
	public void unzipMakesTheFoldersOfItsEntries() throws Exception {
		// The zip is put where a download of issue 103 keeps it, holding a directory entry and one
		// file inside that directory. The file's three bytes must come out under the zip's folder,
		// with img created for them.
		File zip = new File(Environment.getExternalStorageDirectory(), "MDCEbook/download1009-9182_103/1009-9182_103.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("img/"));
		out.putNextEntry(new ZipEntry("img/a1001.jpg"));
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		assertEquals(3, StreamTool.Unzip(zip));
		assertEquals(3, new File(zip.getParentFile(), "img/a1001.jpg").length());
	}
}

/*
 * Drives the settings page inside the desktop and the standalone settings activity, and checks
 * what each of their controls does. The reading-mode toggle is checked through its label and
 * through a new article activity built with the same extras a magazine's article list passes. The
 * colours are therefore read from the next article, not from the settings view. The cache tests
 * create a file under external storage before anything starts, wait for the cleared toast, and
 * then expect the file to be gone. Every test relies on Host.up having run in setUp.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.AboutMagazineActivity;
import cn.synerex.readook.ui.DetailArticleActivity;
import cn.synerex.readook.ui.SetMagazineActivity;
import cn.synerex.readook.utils.UrlUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** The next article opened as DetailMagazineActivity opens it. */
	private static View article(DesktopActivity desktop) {
		Intent in = new Intent(desktop, DetailArticleActivity.class).putExtra("position", 0).putExtra("size", 3)
				.putExtra("aid", "1001").putExtra("issn", "1009-9182").putExtra("issueid", "103")
				.putExtra("detailpath", UrlUtil.getAidUrl("1001")).putExtra("mname", "城市周末")
				.putExtra("articlepath", UrlUtil.getIssueidUrl("1009-9182", "103"));
		return Robolectric.buildActivity(DetailArticleActivity.class, in).setup().get().getWindow().getDecorView();
	}

	/**
	 * Builds a fresh article, so each call sees the mode the last click chose. It checks the body
	 * text colour and the layout background against the given colour resources. It then requires a
	 * contrast ratio of at least 3 between the title, and likewise the date/author line, and the
	 * background.
	 */
	private static void assertColours(DesktopActivity desktop, int font, int back) {
		View article = article(desktop);
		assertEquals(desktop.getResources().getColor(font),
				((TextView) article.findViewById(R.id.detail_article_content2)).getCurrentTextColor());
		assertEquals(desktop.getResources().getColor(back),
				((ColorDrawable) article.findViewById(R.id.artical_layout).getBackground()).getColor());
		// This is the background term of the contrast ratio (L1 + 0.05) / (L2 + 0.05). It is
		// worked out once, outside the loop.
		double b = Color.luminance(desktop.getResources().getColor(back)) + 0.05;
		for (int id : new int[] { R.id.detail_article_title, R.id.detail_date_auth }) {
			double a = Color.luminance(((TextView) article.findViewById(id)).getCurrentTextColor()) + 0.05;
			// Taking max over min makes the ratio independent of which colour is lighter. For
			// white text on black, 1.05 / 0.05 = 21, which passes. For two equal colours the ratio
			// is 1, which fails.
			assertTrue(Math.max(a, b) / Math.min(a, b) >= 3);
		}
	}

	/**
	 * Creates an empty file where the cache clear is expected to look. mkdirs runs first because
	 * createNewFile fails when the parent folder is missing. If the file already exists,
	 * createNewFile's false result is ignored and the same file is returned.
	 */
	private static File cachedImage() throws Exception {
		File img = new File(Environment.getExternalStorageDirectory(), "MDCEbook/img/cover.jpg");
		img.getParentFile().mkdirs();
		img.createNewFile();
		return img;
	}

	@Test
	public void nightAndDaySetTheNextArticlesColours() throws Exception {
		DesktopActivity desktop = StartTest.start();
		View page = StartTest.pick(desktop, View_Util.Set);
		Host.shot(desktop, "settings");
		TextView label = (TextView) page.findViewById(R.id.read_set_text);
		// The label starts on the night string. After one click it shows the morning string, and
		// the article then uses the themetwo colours. A second click brings back both the label
		// and the themeone colours.
		assertEquals(desktop.getString(R.string.read_model_night), label.getText().toString());
		page.findViewById(R.id.read_set).performClick();
		assertEquals(desktop.getString(R.string.read_model_morining), label.getText().toString());
		assertColours(desktop, R.color.themetwo_font, R.color.themetwo_bg);
		page.findViewById(R.id.read_set).performClick();
		assertEquals(desktop.getString(R.string.read_model_night), label.getText().toString());
		assertColours(desktop, R.color.themeone_font, R.color.themeone_bg);
	}

	@Test
	public void clearCacheAboutAndMenuButton() throws Exception {
		// The file is made before the desktop starts, so it exists when the clear runs.
		final File img = cachedImage();
		DesktopActivity desktop = StartTest.start();
		View page = StartTest.pick(desktop, View_Util.Set);
		final String msg = desktop.getString(R.string.msg_temp_cleared);
		page.findViewById(R.id.clear_chache).performClick();
		// The toast is awaited rather than checked at once, and the file is checked only after it
		// shows.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return msg.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!img.exists());

		page.findViewById(R.id.about_app).performClick();
		AboutMagazineActivity about = Host.next(desktop, AboutMagazineActivity.class);
		Host.shot(about, "about");
		about.findViewById(R.id.sina_weibo).performClick();
		// getNextStartedActivity removes the intent it returns, so the next assertion sees only
		// the second button's intent.
		assertEquals("http://weibo.com/sample_reader", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.qq_weibo).performClick();
		assertEquals("http://t.qq.com/sample_reader", shadowOf(about).getNextStartedActivity().getDataString());

		page.findViewById(R.id.dir).performClick();
		// On the desktop, the dir button flips back to the menu, which is screen state 1.
		assertEquals(1, StartTest.root(desktop).getScreenState());
	}

	@Test
	public void settingsActivityByIntent() throws Exception {
		final File img = cachedImage();
		// Built on its own with no desktop, so dir has no menu to open.
		SetMagazineActivity set = Robolectric.buildActivity(SetMagazineActivity.class).setup().get();
		set.findViewById(R.id.read_set).performClick();
		assertEquals(set.getString(R.string.read_model_morining),
				((TextView) set.findViewById(R.id.read_set_text)).getText().toString());
		final String msg = set.getString(R.string.msg_temp_cleared);
		set.findViewById(R.id.clear_chache).performClick();
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return msg.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!img.exists());
		set.findViewById(R.id.about_app).performClick();
		assertEquals(AboutMagazineActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.dir).performClick();
		// In the standalone activity, dir ends the activity instead.
		assertTrue(set.isFinishing());
	}
}

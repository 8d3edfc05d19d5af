/*
 * Exercises the theme page on the desktop and the standalone theme activities. These tests cover
 * the gallery header, paging with the "more" row, the two theme-content layouts, the cached theme
 * list, and failed fetches. The desktop page's row counts follow from a first page of 10 themes: 5
 * go into the gallery header and 5 into rows, with a "more" row after them, giving 1 + 5 + 1 = 7.
 * After "more" loads the last page's 3 themes, the more row is gone, giving 1 + 8. Host.refuse
 * names a request fragment to fail, and each test sets it back to null or to a different fragment
 * before the next step that needs a fetch.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.ThemeActivity;
import cn.synerex.readook.ui.ThemeContextActivity;
import cn.synerex.readook.utils.SingleText;
import cn.synerex.readook.utils.StreamTool;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** Opens the theme that activity started last and waits for its articles. */
	static Activity theme(Activity from, final int id, final int children) throws Exception {
		final Activity theme = Host.next(from, ThemeContextActivity.class);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				View v = theme.findViewById(id);
				return v instanceof ListView ? v.getVisibility() == View.VISIBLE : ((LinearLayout) v).getChildCount() == children;
			}
		});
		return theme;
	}

	@Test
	public void galleryThemeShowsItsSectionsAndOpensAnArticle() throws Exception {
		DesktopActivity desktop = StartTest.start();
		ListView lv = EditorChoiceTest.rows(StartTest.pick(desktop, View_Util.Theme), 1 + 5 + 1);
		// The header row holding the gallery is not selectable as a list item.
		assertFalse(lv.getAdapter().isEnabled(0));
		// The header is built through the adapter so that its gallery and caption can be reached.
		View header = lv.getAdapter().getView(0, null, lv);
		Gallery gallery = (Gallery) header.findViewById(R.id.gallery);
		EditorChoiceTest.dragAndBack(gallery);
		assertEquals("城市的声音", Host.text(header, R.id.textview));
		// Clicks whichever gallery entry is selected after the drag and return, which is the one
		// captioned above.
		gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
		// This theme uses the sectioned layout: the main layout is expected to fill to two
		// children, and child 1 is a SingleText section.
		Activity theme = theme(desktop, R.id.main_layout, 2);
		assertEquals("城市的声音", ((TextView) theme.findViewById(R.id.title_textView)).getText().toString());
		assertEquals("【导语】听见城市里的人和事。", ((TextView) theme.findViewById(R.id.theme_dec)).getText().toString());
		SingleText people = (SingleText) ((LinearLayout) theme.findViewById(R.id.main_layout)).getChildAt(1);
		assertEquals("人物", ((TextView) people.findViewById(R.id.mname2)).getText().toString());
		// Uses the section's own list, whose first entry is the article checked next.
		people.lv.performItemClick(null, 0, 0);
		assertEquals("修表师傅", EditorChoiceTest.article(theme).getText().toString());
		EditorChoiceTest.leaveStopsTheRotation(desktop, gallery);
	}

	@Test
	public void moreAppendsTheLastPageAndANewerThemeShowsOneList() throws Exception {
		DesktopActivity desktop = StartTest.start();
		ListView lv = EditorChoiceTest.rows(StartTest.pick(desktop, View_Util.Theme), 7);
		// Row 6 is the "more" row that follows the header and five rows.
		lv.getAdapter().getView(6, null, lv).performClick();
		// The 1 + 8 count is the header, 5 + 3 theme rows, and no more row once the last page is
		// in.
		EditorChoiceTest.rows(lv, 1 + 8);
		// Row 2 is a theme below the gallery that opens with the flat ListView layout, so the
		// theme helper waits on visibility and its child count argument is unused.
		lv.performItemClick(null, 2, 0);
		Activity theme = theme(desktop, R.id.listview, 0);
		ListView list = (ListView) theme.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		// Peeking leaves the intent queued, so EditorChoiceTest.article can still open that
		// article next.
		Intent next = shadowOf(theme).peekNextStartedActivity();
		assertEquals("http://m.magazine-portal.example/magazine/client/artile_show.php?aid=1005", next.getStringExtra("detailpath"));
		assertEquals("夜市的灯", EditorChoiceTest.article(theme).getText().toString());
	}

	@Test
	public void themeListIsKeptUnderThemeSizeAndOfflineWithoutItAlerts() throws Exception {
		DesktopActivity desktop = StartTest.start();
		Host.network(false);
		StartTest.pick(desktop, View_Util.Theme);
		// Going offline before any theme list has loaded shows an alert dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Host.network(true);
		EditorChoiceTest.rows(StartTest.pick(desktop, View_Util.Theme), 7);
		File cache = new File(Environment.getExternalStorageDirectory(), "MDCEbook/theme.xml");
		@SuppressWarnings("unchecked")
		List<Theme> kept = (List<Theme>) StreamTool.useBuffer(cache);
		// Index 5 is the first theme after the five gallery entries, so it appears as adapter item
		// 1, right after the header.
		kept.get(5).setTitle("kept");
		// a list of seven: five in the gallery, two below; the size check runs off the main thread
		StreamTool.saveBuffer(cache, new ArrayList<Theme>(kept.subList(0, 7)));
		// The recorder is cleared before the reload and must still be empty afterwards.
		Host.onMainThread.clear();
		ListView lv = EditorChoiceTest.rows(StartTest.pick(desktop, View_Util.Theme), 1 + 2 + 1);
		assertEquals("kept", ((Theme) lv.getAdapter().getItem(1)).getname());
		assertEquals("[]", Host.onMainThread.toString());
	}

	@Test
	public void themeActivityByIntentListsThemesAndOpensOne() throws Exception {
		Activity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		ListView lv = EditorChoiceTest.rows(themes.findViewById(android.R.id.list), 7);
		assertFalse(lv.getAdapter().isEnabled(0));
		lv.performItemClick(null, 1, 0);
		assertEquals("16", shadowOf(themes).getNextStartedActivity().getStringExtra("cid"));
	}

	/** Waits until the loading dialog closes with the toast that nothing could be had. */
	static void failed() throws Exception {
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.getdata_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void failedFetchesSaySoAndThemeActivityKeepsItsList() throws Exception {
		StartTest.start();
		// Toasts raised while starting are dropped, so only this activity's failure is checked.
		ShadowToast.reset();
		Host.refuse = "subject.php";
		Robolectric.buildActivity(ThemeActivity.class).setup();
		failed();
		Host.refuse = null;
		Activity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		ListView lv = EditorChoiceTest.rows(themes.findViewById(android.R.id.list), 7);
		Host.refuse = "artile_list.php";
		lv.performItemClick(null, 1, 0);
		Host.next(themes, ThemeContextActivity.class);
		failed();
		Host.refuse = "subject.php";
		// Even with the theme list refused again, a new activity still fills 1 + 5 rows, because
		// the list loaded before is reused; no more row is added.
		EditorChoiceTest.rows(Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(android.R.id.list), 1 + 5);
	}

	@Test
	public void aFailedThemesFetchAlertsAndAFailedMoreIsAskedAgain() throws Exception {
		DesktopActivity desktop = StartTest.start();
		Host.refuse = "subject.php";
		StartTest.pick(desktop, View_Util.Theme);
		// The first pick of the page is made with the theme list refused.
		Host.networkError();
		// Only the second page is refused, so page 1 loads its 7 rows and "more" fails, leaving 7.
		// Once the refusal is cleared, "more" is asked again and reaches 1 + 8.
		Host.refuse = "subject.php?page=2";
		View page = StartTest.pick(desktop, View_Util.Theme);
		ListView lv = EditorChoiceTest.rows(page, 7);
		EditorChoiceTest.more(lv);
		assertEquals(7, lv.getAdapter().getCount());
		Host.refuse = null;
		EditorChoiceTest.more(lv);
		EditorChoiceTest.rows(page, 1 + 8);
	}
}

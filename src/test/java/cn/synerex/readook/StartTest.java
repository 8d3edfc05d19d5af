/*
 * Gives the other tests their way onto the desktop and checks the splash, menu and back-key
 * behaviour. start builds the splash and waits until its picture path is stored in the "downlog"
 * preferences. It then runs the main looper 5 seconds ahead so the splash finishes, and builds the
 * desktop the splash started. root and pick reach the FlipperLayout, whose child 0 is the menu
 * list and child 1 the page shown. The tests read its screen state as 0 with a page shown and 1
 * with the menu open.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.slidingUI.View_Util;
import cn.synerex.readook.ui.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** Launches the splash, lets its 5 s pass and opens what it starts. */
	static DesktopActivity start() throws Exception {
		// Waiting for the stored path before idling means the 5-second delay is only run once the
		// splash has its picture.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Context app = RuntimeEnvironment.getApplication();
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSharedPreferences("downlog", Context.MODE_PRIVATE).getString("splashPath", null) != null;
			}
		});
		// Runs the main-looper tasks posted to fall due within the next 5 seconds.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return Host.next(splash, DesktopActivity.class);
	}

	static FlipperLayout root(DesktopActivity desktop) {
		// The desktop's content frame holds the FlipperLayout as its only child. The cast fails if
		// the layout changes.
		return (FlipperLayout) ((android.view.ViewGroup) desktop.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Picks menu entry i (View_Util index) and returns the page shown. */
	static View pick(DesktopActivity desktop, int i) {
		FlipperLayout root = root(desktop);
		ListView menu = (ListView) root.getChildAt(0);
		// Clicks position i, with id i and no row view. The looper is then idled so the posted
		// page switch completes before child 1 is read.
		menu.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
		return root.getChildAt(1);
	}

	@Test
	public void splashKeepsItsPictureAndOpensTheDesktop() throws Exception {
		DesktopActivity desktop = start();
		String path = RuntimeEnvironment.getApplication().getSharedPreferences("downlog", Context.MODE_PRIVATE).getString("splashPath", null);
		// The path is also the failure message, so a wrong value shows up in the report.
		assertTrue(path, path.startsWith("http://"));
		assertEquals(0, root(desktop).getScreenState());
	}

	@Test
	public void menuPickShowsItsPageAndFlipOpensTheMenu() throws Exception {
		DesktopActivity desktop = start();
		View page = pick(desktop, View_Util.Joke);
		assertEquals(desktop.getString(R.string.Joke_center_title), ((TextView) page.findViewById(R.id.app_tv)).getText().toString());
		assertEquals(0, root(desktop).getScreenState());
		page.findViewById(R.id.appscenter_flip).performClick();
		assertEquals(1, root(desktop).getScreenState());
	}

	@Test
	public void backOpensTheMenuThenAsksToExit() throws Exception {
		DesktopActivity desktop = start();
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, root(desktop).getScreenState());
		// A fresh test may have no dialog yet, so both null and hidden count as no exit prompt.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// Back pressed while the menu is already open asks to exit instead of flipping again.
		desktop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("是否确定退出阅读客?", shadowOf(dialog).getMessage().toString());
	}
}

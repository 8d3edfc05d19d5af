/*
 * Robolectric run with native graphics. It starts the app once, picks each menu entry from
 * View_Util.Mag through Apps_Center, and saves a shot of every page.
 */
package cn.synerex.readook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.slidingUI.View_Util;

/** The start command (README): splash, desktop, then each menu entry, with a PNG of each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void run() throws Exception {
		Host.up();
		DesktopActivity desktop = StartTest.start();
		Host.shot(desktop, "desktop");
		for (int i = View_Util.Mag; i <= View_Util.Apps_Center; i++) {
			StartTest.pick(desktop, i);
			// Forty rounds of idling the main looper and sleeping 50 ms, about 2 seconds, let
			// background loads post their results before the shot.
			for (int t = 0; t < 40; t++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			Host.shot(desktop, "page" + i);
		}
		// Opened last so the final shot shows the menu beside the page strip.
		desktop.open();
		Host.shot(desktop, "menu");
	}
}

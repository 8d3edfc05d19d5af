package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synerex.readook.slidingUI.DesktopActivity;
import cn.synerex.readook.utils.JokeText;

/** Jokes page (menu 5): joke groups by page, "more". */
@RunWith(RobolectricTestRunner.class)
public class JokeTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void firstPageOfGroupsThenMore() throws Exception {
		DesktopActivity desktop = StartTest.start();
		final LinearLayout jokes = (LinearLayout) StartTest.pick(desktop, 5).findViewById(R.id.main_layout);
		Host.await(() -> jokes.getChildCount() > 0);
		assertEquals(2 + 1, jokes.getChildCount());
		JokeText group = (JokeText) jokes.getChildAt(0);
		assertEquals(2, group.getChildCount());
		assertEquals("课堂", Host.text(group.getChildAt(0), R.id.joke_name));
		assertEquals("老师：你为什么迟到？学生：因为铃响得太早了。", Host.text(group.getChildAt(0), R.id.joke_content));
		jokes.getChildAt(2).performClick();
		Host.await(() -> jokes.getChildCount() == 4 + 1);
		assertEquals("办公室", Host.text(((JokeText) jokes.getChildAt(2)).getChildAt(0), R.id.joke_name));
		jokes.getChildAt(4).performClick();
		Host.await(() -> jokes.getChildCount() == 5);
		assertTrue(jokes.getChildAt(4) instanceof JokeText);

		LinearLayout again = (LinearLayout) StartTest.pick(desktop, 5).findViewById(R.id.main_layout);
		assertEquals("课堂", Host.text(((JokeText) again.getChildAt(0)).getChildAt(0), R.id.joke_name));
	}
}

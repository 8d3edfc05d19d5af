/*
 * TextView runs a marquee only while it counts as focused, so always reporting focus keeps an
 * ellipsize=marquee line scrolling.
 */
package cn.synerex.readook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose marquee runs even without focus.
 */
public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}

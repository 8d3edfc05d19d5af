/*
 * Two-state container. open() sets state 1, and close(view) swaps in a page and sets state 0. Both
 * call requestLayout, so onLayout places the page again. The state drives three things together:
 * the page offset, the menu's visibility and whether a tap on the page is taken. The menu must be
 * added as child 0 before close is first called, because close always removes index 1 and appends
 * the new page.
 */
package cn.synerex.readook.slidingUI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the menu as child 0 and the current page as child 1, both full size. In state 0 the page
 * covers the menu; when open the page is shifted right by four fifths of the width.
 */
public class FlipperLayout extends ViewGroup {
	/**
	 * 0 means the page covers the menu; any other value counts as open.
	 */
	private int mScreenState = 0;

	public FlipperLayout(Context context) {
		super(context);
	}

	public void open() {
		setScreenState(1);
	}

	/**
	 * Puts view in as the page, in place of the old one (it may be the same view), and covers the
	 * menu again.
	 */
	public void close(View view) {
		// On the first call there is no page yet, so the view is only appended.
		if (getChildCount() > 1) {
			removeViewAt(1);
		}
		addView(view);
		setScreenState(0);
	}

	public int getScreenState() {
		return mScreenState;
	}

	private void setScreenState(int state) {
		mScreenState = state;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// The hidden menu must not take the touches that the page leaves.
		getChildAt(0).setVisibility(mScreenState == 0 ? View.INVISIBLE : View.VISIBLE);
		for (int i = 0; i < getChildCount(); i++) {
			// For a 1080 px width, the open page starts at 864, leaving a 216 px strip of it on
			// screen.
			int left = (i == 1 && mScreenState != 0) ? width * 4 / 5 : 0;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While open, a tap on the visible strip of the page closes the menu.
		if (mScreenState != 0 && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getChildAt(1).getLeft()) {
			setScreenState(0);
			// Taking the down event claims the gesture, so views inside the page never see this
			// tap as a click.
			return true;
		}
		return false;
	}

	public interface OnOpenListener {
		void open();
	}
}

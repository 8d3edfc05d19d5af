/*
 * Touch flow: onInterceptTouchEvent records the down position and takes the gesture once it moves
 * past the touch slop. onTouchEvent then scrolls with the finger and, on release, snaps to a
 * screen and reports any change. mCurScreen is the only screen state. onLayout scrolls back to it,
 * so a relayout in the middle of a drag jumps back to the current screen.
 */
package cn.synerex.readook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children side by side, one screen each. A horizontal drag moves between screens and
 * snaps to the nearest one, which is then reported to the listener.
 */
public class ScrollLayout extends ViewGroup {
	private int mCurScreen;
	/**
	 * Moves with each event, so every move scrolls only by the change since the previous one.
	 */
	private float mLastX;
	/**
	 * Stays at the gesture's start for the slop test, so slow drags still add up past the slop.
	 */
	private float mDownX;
	private int mTouchSlop;
	private OnScreenChangeListener mOnScreenChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The device's slop in pixels; smaller moves stay taps for the children.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
		mOnScreenChangeListener = onScreenChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current screen in view after a size change, since the children's positions
		// scale with the width.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Both reset on each new gesture, so distance from an earlier gesture never carries
			// over.
			mDownX = mLastX = ev.getX();
		}
		// The children keep taps; a horizontal drag is taken over.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving 30 px left scrolls the content 30 px toward the next screen.
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds to the nearest screen. With width 480, a scroll of 700 gives (700+240)/480 =
			// 1, and a scroll of 730 gives 2.
			int screen = (getScrollX() + getWidth() / 2) / getWidth();
			// Clamps drags past either end, so pulling left of the first screen snaps back to
			// screen 0.
			screen = Math.max(0, Math.min(screen, getChildCount() - 1));
			scrollTo(screen * getWidth(), 0);
			// The listener hears only real changes; a drag that snaps back to the same screen is
			// silent.
			if (screen != mCurScreen) {
				mCurScreen = screen;
				if (mOnScreenChangeListener != null) {
					mOnScreenChangeListener.onScreenChange(screen);
				}
			}
			break;
		}
		// Returning true keeps the rest of the gesture here even when it began on space no child
		// handled.
		return true;
	}

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}
}

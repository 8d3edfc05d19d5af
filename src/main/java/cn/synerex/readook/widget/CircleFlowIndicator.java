/*
 * setViewFlow gives the flow and onSwitched gives the current position. Each change calls
 * invalidate, and onDraw redraws every circle from those two values. Scroll callbacks are ignored.
 */
package cn.synerex.readook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per view of its ViewFlow, the current one filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	/**
	 * Starts at 0, so the first circle is filled before any switch happens.
	 */
	private int current;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// The circles only change on a switch.
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewFlow == null) {
			return;
		}
		// A radius of a quarter of the height makes each circle span half the view's height.
		float radius = getHeight() / 4f;
		for (int i = 0; i < viewFlow.getChildCount(); i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			// Centers are three radii apart. With a height of 40, the radius is 10 and the centers
			// fall at 10, 40 and 70 past the left padding, leaving a gap of one radius between
			// circles.
			canvas.drawCircle(getPaddingLeft() + radius * (1 + 3 * i), getHeight() / 2f, radius, paint);
		}
	}
}

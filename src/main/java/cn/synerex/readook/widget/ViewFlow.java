/*
 * ViewFlipper with only the layout constructor. ViewSwitchListener has the same onSwitched(view,
 * position) shape that CircleFlowIndicator implements.
 */
package cn.synerex.readook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows one of its children at a time.
 */
public class ViewFlow extends ViewFlipper {
	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}

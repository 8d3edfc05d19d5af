/*
 * Builds the loading footer view: a spinner and the text 加载中... (loading) side by side in a
 * horizontal row, centred inside an outer layout. Each call creates new views bound to the given
 * Activity, and a view can have only one parent, so each result can be attached in only one place.
 */
package cn.synerex.readook.factory;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UIFactory {
	public static LinearLayout createFootView(Activity act) {
		LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout_foot = new LinearLayout(act);
		layout_foot.setOrientation(LinearLayout.HORIZONTAL);
		// 进度条
		ProgressBar progressBar = new ProgressBar(act);
		// Right padding of 15 px separates the spinner from the text.
		progressBar.setPadding(0, 0, 15, 0);
		layout_foot.addView(progressBar, WClayoutParams);

		// 提示文本
		TextView tv_msg = new TextView(act);
		tv_msg.setText("加载中...");
		tv_msg.setGravity(Gravity.CENTER_VERTICAL);
		layout_foot.addView(tv_msg, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout_foot.setGravity(Gravity.CENTER);

		LinearLayout loadingLayout = new LinearLayout(act);
		loadingLayout.addView(layout_foot, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		return loadingLayout;
	}
	
}

/*
 * Gives a ListView a fixed height equal to all its rows, so it shows every row at full length
 * instead of scrolling on its own.
 */
package cn.synerex.readook.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {
	/**
	 * 把ListView加到LinearLayout里面去，重新计算高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list keeps its current height.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with no recycled view, so every call builds and measures all
			// rows once.
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		int totalDividersHeight = listView.getDividerHeight()
				* (listAdapter.getCount() - 1);

		// Null until the list has been added to a parent or given params, and then the height
		// cannot be set.
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// The height is the sum of the row heights plus one divider per row. For example, 3 rows
		// of 100 px with a 2 px divider give 306 px. This fixes the height so every row is laid
		// out at once.
		params.height = listView.getDividerHeight() * listAdapter.getCount() + totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
}

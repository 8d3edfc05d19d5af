/*
 * Builds the side menu as a ListView of nine titles. A row tap becomes onChangeView(position) on
 * whichever listener was set last. The listener can be set after construction; taps made while
 * none is set are dropped.
 */
package cn.synerex.readook.slidingUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.synerex.readook.R;

/**
 * The menu: one row per page, in View_Util order, so a row's position is its View_Util index.
 */
public class Desktop {
	private ListView mView;
	private onChangeViewListener mOnChangeViewListener;

	public Desktop(Context context) {
		// Order matters: position 0 is the magazine page and 8 is the apps page, matching the
		// View_Util indices the listener receives. Adding or reordering a title shifts every later
		// page.
		String[] titles = { context.getString(R.string.magazine_center_title),
				context.getString(R.string.editor_center_title),
				context.getString(R.string.Rss_center_title),
				context.getString(R.string.Theme_center_title),
				context.getString(R.string.Image_center_title),
				context.getString(R.string.Joke_center_title),
				context.getString(R.string.local_center_title),
				context.getString(R.string.set_titel),
				context.getString(R.string.APP_center_title) };
		// Inflated without a parent, so the root's layout attributes from desktop.xml are not
		// applied until the view is added to a container.
		mView = (ListView) LayoutInflater.from(context).inflate(R.layout.desktop, null);
		mView.setAdapter(new ArrayAdapter<String>(context, R.layout.desktop_list_child, titles));
		mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnChangeViewListener != null) {
					// The position goes through as is; the row id is not used.
					mOnChangeViewListener.onChangeView(position);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		mOnChangeViewListener = onChangeViewListener;
	}

	public interface onChangeViewListener {
		void onChangeView(int currentItem);
	}
}

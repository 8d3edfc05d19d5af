/*
 * Shows a scrolling strip of theme cover images, with a row of indicator dots and a title, and
 * moves it forward on its own every five seconds. The adapter reports Integer.MAX_VALUE items and
 * maps each position to a theme by position modulo the theme count, so the strip has no reachable
 * end. Each selection change updates the dots through setSelectItem and sets the title. A
 * TimeHandler message loop advances the selection. The loop is started in the constructor,
 * restarted on attach and stopped on detach.
 */
package cn.synerex.readook.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.utils.MainService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auto-scrolling theme gallery with page indicator dots.
 */
public class ThemeGalleryView extends RelativeLayout {
	public UGallery myGallery;
	public List<ImageView> pointList = new ArrayList<ImageView>();
	public ImageView img_view;
	public View gViews;
	public LinearLayout layout_view;
	public TextView title;
	public static final int MSG_WHAT_CHANGE_FLOW_AD = 1004;
	public TimeHandler mtimeHandler;
	public int h;
	public View[] zlViews;
	public GalleryAdapter adapter;

	public ThemeGalleryView(Context context, final List<Theme> themes) {
		super(context);
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int size = themes.size();
		gViews = vi.inflate(R.layout.gallery_view, null, false);
		layout_view = (LinearLayout)gViews.findViewById(R.id.layout_view);
		myGallery = (UGallery)gViews.findViewById(R.id.gallery);
		title = (TextView)gViews.findViewById(R.id.textview);
		adapter = new GalleryAdapter(context, themes);
		myGallery.setAdapter(adapter);
		myGallery.setUnselectedAlpha(1.1f);
		// The title and the highlighted dot follow the selected theme.
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setSelectItem(position);
				title.setText(themes.get(position % themes.size()).getname());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts at a multiple of the theme count, so the first theme shows with room to scroll
		// far either way; with 4 themes the start is 4000, and 4000 % 4 is 0.
		if (size > 1) {
			myGallery.setSelection(size * 1000);
		}
		for (int i = 0; i < size; i++)// one indicator dot per theme, separated by a spacer
		{
			img_view = new ImageView(context);
			img_view.setBackgroundResource(R.drawable.black_point);
			layout_view.addView(img_view);
			View view = new View(context);
			// Spacers share the layout with the dots but are not added to pointList, so dot
			// indexes match theme indexes.
			view.setLayoutParams(new LayoutParams(10, 10));
			layout_view.addView(view);
			pointList.add(img_view);
		}
		addView(gViews);
		// The handler is always null here, so the first advance is queued five seconds after
		// construction.
		if (mtimeHandler == null) {
			mtimeHandler = new TimeHandler();
			Message msg = mtimeHandler.obtainMessage();
			msg.what = MSG_WHAT_CHANGE_FLOW_AD;
			mtimeHandler.sendMessageDelayed(msg, TimeHandler.VISIBLE_TIME);
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		private Context mContext;
		private int mGalleryItemBackground;
		private Drawable default_cover;
		private List<Theme> themes;
		Map<String, SoftReference<Bitmap>> map;

		public GalleryAdapter(Context c, List<Theme> themes) {
			mContext = c;
			TypedArray a =
					c.obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			a.recycle();
			default_cover = c.getResources().getDrawable(R.drawable.home_load);
			map = new HashMap<String, SoftReference<Bitmap>>();
			this.themes = themes;
		}

		public int getCount() {
			// A huge count keeps the gallery from reaching an end; getItem and getView wrap
			// positions with the modulo.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return themes.get(position % themes.size());
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView theme_cover;
			if (convertView != null) {
				theme_cover = (ImageView)convertView;
			} else {
				theme_cover = new ImageView(mContext);
			}
			// Positions below 1 become size * 1000, which maps to theme index 0, the same theme
			// position 0 gives.
			if (position < 1) {
				position = themes.size() * 1000;
			}
			theme_cover.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			theme_cover.setAdjustViewBounds(true);
			theme_cover.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgurl = themes.get(position % themes.size()).getThumb();
			// Themes with a null or empty thumbnail URL get no download, and a failing download is
			// only printed, so one bad item does not stop the gallery.
			if (imgurl != null && !imgurl.equals("")) {
				try {
					MainService.downAndSave(theme_cover, imgurl, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// These params replace the ones set above, so each cover is full width and 300 pixels
			// high.
			theme_cover.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, 300));
			return theme_cover;
		}
	}

	/**
	 * All dots are reset to black, then the dot at position % size turns white. With no dots
	 * nothing happens, and with one dot the whole row is hidden.
	 */
	public void setSelectItem(int position) {
		int size = pointList.size();
		Log.e("position", "position=" + position + "size=" + size);
		if (size < 1) {
			return;
		} else if (size == 1) {
			if (layout_view != null) {
				layout_view.setVisibility(View.GONE);
			}
			return;
		} else {
			for (int i = 0; i < size; i++) {
				pointList.get(i).setBackgroundResource(R.drawable.black_point);
			}
		}
		pointList.get(position % size).setBackgroundResource(R.drawable.white_point);
	}

	/**
	 * Cancels any pending step and queues a new one, so the next advance comes a full five seconds
	 * from now.
	 */
	public void resetMessageDelay() {
		if (mtimeHandler == null) {
			mtimeHandler = new TimeHandler();
		}
		mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		Message msg = mtimeHandler.obtainMessage();
		msg.what = MSG_WHAT_CHANGE_FLOW_AD;
		mtimeHandler.sendMessageDelayed(msg, TimeHandler.VISIBLE_TIME);
	}

	/**
	 * The cycle runs while the view is shown: it stops on detach and starts again on attach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetMessageDelay();
	}

	@Override
	protected void onDetachedFromWindow() {
		mtimeHandler.removeMessages(MSG_WHAT_CHANGE_FLOW_AD);
		super.onDetachedFromWindow();
	}

	public class TimeHandler extends Handler {
		public final static int VISIBLE_TIME = 5000;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_CHANGE_FLOW_AD:
					int size = pointList.size();
					int gindex = myGallery.getSelectedItemPosition();
					// Steps forward unless the last theme is showing, then jumps back to size *
					// 1000 (theme 0). With 3 themes at 3001, 1 + 1 < 3 selects 3002; at 3002, 2 +
					// 1 is not below 3, so it returns to 3000.
					if (gindex % size + 1 < size) {
						myGallery.setSelection(gindex + 1);
					} else {
						myGallery.setSelection(size * 1000);
					}
					// Re-posts itself, so the cycle runs until the message is removed on detach.
					Message message = mtimeHandler.obtainMessage(MSG_WHAT_CHANGE_FLOW_AD);
					mtimeHandler.sendMessageDelayed(message, VISIBLE_TIME);
					break;
				default:
					break;
			}
		}
	}

}

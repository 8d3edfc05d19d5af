/*
 * One instance for the process, with a 15-bitmap cache. A cache hit is shown at once; a miss
 * starts a LoadImageAsynTask whose callback caches the bitmap and sets it on the view.
 */
package cn.synerex.readook.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a URL's image in an ImageView. The view is tagged with the URL, and a result is set only
 * if the tag still holds that URL, so a recycled row never gets an older row's image.
 */
public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();
	private BitmapCache cache = new BitmapCache(15);

	public static ImageLoader getInstance() {
		return instance;
	}

	public void loadImage(final ImageView view, final String url) {
		// Tagging comes before the null check, so a null URL still overrides any earlier load
		// pending for this view.
		view.setTag(url);
		if (url == null) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallback() {
			@Override
			public void beforeImageLoaded() {
			}

			@Override
			public void onImageLoaded(Bitmap bitmap) {
				// A failed load is not cached, so the next call for that URL tries again.
				if (bitmap != null) {
					// Cached even when the view has moved on, so another view asking for the same
					// URL gets it at once.
					cache.put(url, bitmap);
					if (url.equals(view.getTag())) {
						view.setImageBitmap(bitmap);
					}
				}
			}
		}).execute(url);
	}
}

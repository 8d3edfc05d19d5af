/*
 * One-shot task. execute(url) calls beforeImageLoaded, fetches through NetUtil.getBitmapImage in
 * the background, and passes the result to onImageLoaded. Only params[0] is used.
 */
package cn.synerex.readook.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads one image off the UI thread and hands it, or null on failure, to the callback on the
 * UI thread.
 */
public class LoadImageAsynTask extends AsyncTask<String, Void, Bitmap> {
	private ImageTaskCallback callback;

	public LoadImageAsynTask(ImageTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.beforeImageLoaded();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			return NetUtil.getBitmapImage(params[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		callback.onImageLoaded(result);
	}

	public interface ImageTaskCallback {
		void beforeImageLoaded();

		void onImageLoaded(Bitmap bitmap);
	}
}

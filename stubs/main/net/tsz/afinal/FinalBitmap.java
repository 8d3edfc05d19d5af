// Small working replacement of afinal's FinalBitmap: display() shows the loading bitmap, fetches
// and decodes the URL on a worker thread and sets the picture on the UI thread.
package net.tsz.afinal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class FinalBitmap {

	private final Handler handler = new Handler(Looper.getMainLooper());
	// The last URL asked for per view: a recycled row must not get an older row's picture.
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * Nothing is cached, so every call fetches and decodes again, whereas afinal's FinalBitmap
	 * keeps memory and disk caches.
	 */
	public void display(final ImageView view, final String url, Bitmap loadingBitmap) {
		view.setImageBitmap(loadingBitmap);
		requested.put(view, url);
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && requested.get(view) == url) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

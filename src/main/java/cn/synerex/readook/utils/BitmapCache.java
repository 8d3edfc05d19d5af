/*
 * sizeOf is not overridden, so each bitmap counts as 1 whatever its pixel size.
 */
package cn.synerex.readook.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps by name, at most maxSize of them.
 */
public class BitmapCache extends LruCache<String, Bitmap> {
	public BitmapCache(int maxSize) {
		super(maxSize);
	}
}

/*
 * Keeps one shared instance, built in a static initializer, that maps image names to Bitmaps
 * through a BitmapCache created with size 15. setBitmap stores a Bitmap and getBitmap looks it up
 * by the same name.
 */
package cn.synerex.readook.utils;

import android.graphics.Bitmap;

/**
 * 快速缓存器
 * 
 */
public class DataStation {
	private static final int CACHE_IMG_SIZE = 15;
	private BitmapCache imageCacheMap = null;

	private static DataStation station = null;

	static {
		station = new DataStation();
	}

	private DataStation() {
		// 封面图片缓存
		imageCacheMap = new BitmapCache(CACHE_IMG_SIZE);
	}

	/**
	 * 获得单例
	 * 
	 * @return
	 */
	public static DataStation getDataStation() {
		return station;
	}

	/**
	 * @param iconname
	 *            封面图片名称
	 * @param bitmap
	 */
	public void setBitmap(String iconname, Bitmap bitmap) {
		imageCacheMap.put(iconname, bitmap);
	}

	/**
	 * 根据图片名称，查找图片信息
	 * 
	 * @param iconname
	 * @return
	 */
	public Bitmap getBitmap(String iconname) {
		return imageCacheMap.get(iconname);
	}
}

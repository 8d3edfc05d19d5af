/*
 * Supplies the home screen's ad and magazine lists, keeping each one cached in a file on external
 * storage. For each list it asks the server for the current size and compares it with the size
 * stored in the downlog preferences. init reads the cached file when the sizes match and the file
 * exists, while getgalleryData and getmagazineData download and re-save the list in exactly the
 * other cases. The static context must be set before construction, because init reads preferences
 * through it.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import cn.synerex.readook.domain.Ad;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.down.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomepageHelper {

	private static final String TAG = HomepageHelper.class.getSimpleName();
	public static Context context;
	private File magazineFile;
	List<Ad> ads;
	List<Magazine> magaziness;
	SharedPreferences sp;
	private String PATH =  "http://www.magazine-client.example/client/utf8/mlistnew.jsp";
	private File adFile;

	public HomepageHelper() {
		this.init();
	}

	// 获得广告数据
	public  boolean getgalleryData() {
		try {
			 FileDownloader loader = new FileDownloader(
					"http://www.magazine-client.example/client/utf8/mobile_ads.jsp", null, "");
			// 得到文件的大小
			 int fileSize = loader.getFileSize();

			Log.e("fileSize", "fileSize=" + fileSize);
			// Example: stored AdSize is 2048, the server reports 2048 and ad.xml exists, so the
			// list is not fetched again and the method still returns true. A reported size of -1
			// always forces a download, and -1 is then stored.
			if (fileSize == -1
					|| sp.getInt("AdSize", 0) != fileSize
					|| !adFile.exists()) {
				// The downloaded list goes to the ads field and to adFile; the new size is kept
				// only once both are done.
				ads = NetUtil.getAds("http://www.magazine-client.example/client/utf8/mobile_ads.jsp");//连接网络获得
				StreamTool.saveBuffer(adFile, ads);
				SharedPreferences.Editor editor=sp.edit();
				editor.putInt("AdSize", fileSize);
				editor.commit();
			}
			// Any failure in the size lookup, download or save returns false, and the stored size
			// stays unchanged when the save throws first.
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 获得杂志数据
	public  boolean getmagazineData() {
		try {

			 FileDownloader magazineLoader = new FileDownloader(
					PATH, null, "");

			int magazineSize = magazineLoader.getFileSize();
			if (magazineSize == -1
					|| sp.getInt("recentSize", 0) != magazineSize
					|| !magazineFile.exists()) {
				 // Kept in the magaziness field and saved to magazineFile.
				 magaziness =NetUtil.getMagazines(PATH);
				 
				/**
				 * 保存到本地
				 */
				StreamTool.saveBuffer(magazineFile, magaziness);
				SharedPreferences.Editor editor=sp.edit();
				editor.putInt("recentSize", magazineSize);
				editor.commit();
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public void init() {

		// Both lists start empty, so the getters return an empty list when no cached file is read.
		if (ads == null)
			ads = new ArrayList<Ad>();
		if (magaziness == null)
			magaziness = new ArrayList<Magazine>();
		// These preferences hold the last stored sizes under AdSize and recentSize.
		sp = context.getSharedPreferences("downlog", Context.MODE_APPEND);
		adFile = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook/ad.xml");
		magazineFile = new File(Environment.getExternalStorageDirectory()
				+ "/MDCEbook/recentMagazine.xml");
		FileDownloader loader = new FileDownloader("http://www.magazine-client.example/client/utf8/mobile_ads.jsp",
				null, "");
		// 得到文件的大小
		int fileSize = loader.getFileSize();
		// A current cached list is read back.
		if (fileSize != -1
				&& sp.getInt("AdSize", 0) == fileSize
				&& adFile.exists()) {
			try {
				// A failed read is only printed, and the empty list stays in place.
				ads = (List<Ad>) StreamTool.useBuffer(adFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileDownloader magazineLoader = new FileDownloader(
				PATH, null, "");

		int magazineSize = magazineLoader.getFileSize();
		if (magazineSize != -1
				&& sp.getInt("recentSize", 0) == magazineSize
				&& magazineFile.exists()) {
			try {
				magaziness = (List<Magazine>) StreamTool.useBuffer(magazineFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the list read in init or fetched by getmagazineData.
	 */
	public List<Magazine> getmaglist() {
		return magaziness;
	}

	public List<Ad> getadlist() {
		return ads;
	}
}

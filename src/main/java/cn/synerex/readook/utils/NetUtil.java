/*
 * Static network helpers with no shared state: a file download to external storage, a connectivity
 * check, and an image fetch over HTTP. The remaining getters each open the stream for a URL with
 * StreamTool.getInStream and pass it to one XmlParser method, returning that parser's result. They
 * add no logic of their own, so their results, errors and stream handling come from those two
 * helpers.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import cn.synerex.readook.domain.Ad;
import cn.synerex.readook.domain.App;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.domain.ImageItem;
import cn.synerex.readook.domain.JokeItems;
import cn.synerex.readook.domain.MArticle;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.domain.ReRssActicle;
import cn.synerex.readook.domain.RssActicle;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.domain.ThemeContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 
 * 网络供应类
 * 
 * 
 */
public class NetUtil {

	/**
	 * 从服务器下载apk文件到sd卡
	 * @param path
	 * @return 下载的文件，sd卡不可用时返回null
	 * @throws Exception
	 */
	public static File getFileFromServer(String path) throws Exception {
		// With no mounted external storage, no request is made and null is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url=new URL(path);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			// Only the connect phase has a 5-second limit here.
			conn.setConnectTimeout(5000);
			// There is no status check; HttpURLConnection throws from getInputStream for error
			// responses, which leaves the method before any file is created.
			InputStream is=conn.getInputStream();
			// The name and place are fixed at the storage root, so each download overwrites the
			// previous ebook.apk.
			File file=new File(Environment.getExternalStorageDirectory(),"ebook.apk");
			FileOutputStream fos=new FileOutputStream(file);
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[] buffer=new byte[1024];
			int len;
			try {
				// Copies in 1 KB chunks until read returns -1 at end of stream. A failed read
				// still closes all three streams in the finally block before the exception
				// propagates.
				while((len=bis.read(buffer))!=-1){
					fos.write(buffer,0,len);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
				return file;
		}
		return null;
	}
	/**
	 * 检测网络连接是否可用
	 * 
	 * @param context
	 *            上下文
	 * @return true if network is OK false otherwise
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager conn_mang = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, or a network that is not connected all give false.
		if (conn_mang != null) {
			NetworkInfo ni = conn_mang.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				return ni.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * 从网络地址获取bitmap
	 * 
	 * @param path
	 *            图片地址
	 * @return
	 * @throws Exception
	 */

	public static Bitmap getBitmapImage(String path) throws Exception {
		Bitmap bitmap = null;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// Unlike getFileFromServer, this checks for HTTP 200 first; any other status returns null
		// without reading the body.
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(4000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 keeps every second pixel in each direction, so an 800x600 image
			// arrives as 400x300 in a quarter of the memory. decodeStream also returns null for
			// data it cannot decode.
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
		}
		// Disconnects on both paths, after the stream has been closed.
		conn.disconnect();
		return bitmap;
	}

	/**
	 * 获取期刊列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<Magazine> getMagazines(String path) throws Exception {
		// Opens the stream for path and hands it straight to the matching parser.
		return XmlParser.parserMagazine(StreamTool.getInStream(path));
	}

	/**
	 * 获取文章列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<Article> getArticles(String path) throws Exception {
		return XmlParser.parserArticle(StreamTool.getInStream(path));
	}
	/**
	 * 获取RSS文章列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<RssActicle> getRssActicle(String path) throws Exception {
		return XmlParser.parserRArticle(StreamTool.getInStream(path));
	}
	/**
	 * 获取文章列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<MArticle> getMArticles(String path) throws Exception {
		return XmlParser.parserMArticle(StreamTool.getInStream(path));
	}



	/**
	 * 获取移动广告列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<Ad> getAds(String path) throws Exception {
		return XmlParser.parserAd(StreamTool.getInStream(path));
	}

	/**
	 * 获取订报新闻列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<Article> getRssArticles(String path) throws Exception {
		// Also returns Article objects, but through parserRssArticle rather than the parserArticle
		// used by getArticles.
		return XmlParser.parserRssArticle(StreamTool.getInStream(path));
	}

	/**
	 * 获取新闻评论数量列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<ReRssActicle> getReRssArticles(String path)
			throws Exception {
		return XmlParser.parserReviewedRArticle(StreamTool.getInStream(path));
	}

	/**
	 * 获取订报新闻列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<Magazine> getRssMagazines(String path) throws Exception {
		return XmlParser.parserRssMagazine(StreamTool.getInStream(path));
	}

	/**
	 * 获取主题活动列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<Theme> getThemes(String path) throws Exception {
		return XmlParser.parserThemeList(StreamTool.getInStream(path));
	}

	/**
	 * 获取主题活动信息
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<ThemeContext> getThemeActivity(String path)
			throws Exception {
		return XmlParser.parserTheme(StreamTool.getInStream(path));
	}
	/**
	 * 获取最新主题活动信息
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<ThemeContext> getNewThemeActivity(String path)
			throws Exception {
		return XmlParser.parserNewTheme(StreamTool.getInStream(path));
	}


	/**
	 * 获取编辑精选文章列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<EditorArticle> geted(String path) throws Exception {
		return XmlParser.parserEditor(StreamTool.getInStream(path));
	}
	/**
	 * 获取APP应用信息
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<App> getapp(String path) throws Exception {
		return XmlParser.parserAPP(StreamTool.getInStream(path));
	}
	/**
	 * 获取广告轮播文章列表
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<ImageItem> getImageList(String path) throws Exception {
		return XmlParser.parserImage(StreamTool.getInStream(path));
	}
	/**
	 * 获取版本更新信息
	 * 
	 * @param path
	 * @throws Exception
	 */
	public static void getupdata(String path) throws Exception {
		// Parses the update information but returns nothing, so any effect happens inside
		// XmlParser.parserUpdata.
		XmlParser.parserUpdata(StreamTool.getInStream(path));
	}
	/**
	 * 获取开机画面信息
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static String getSplash(String path) throws Exception {
		// Returns a single string rather than a list.
		return XmlParser.parserSplash(StreamTool.getInStream(path));
	}
	/**
	 * 获取幽默文章
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static List<JokeItems> getJoke(String path) throws Exception {
		// Logs a fixed tag and message before each fetch.
		Log.e("1111", "1111");
		return XmlParser.parserJokeArticle(StreamTool.getInStream(path));
	}
	
}

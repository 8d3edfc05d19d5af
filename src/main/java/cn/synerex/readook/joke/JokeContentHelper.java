/*
 * Downloads one page of joke XML over HTTP and parses it with JokeContentHandler into joke groups
 * and a page count. The constructor runs the whole fetch on the calling thread. The static context
 * must be set first so that getHttpClient can check the network type. A failed first fetch or
 * parse leaves Jokes null and pageCount 0.
 */
package cn.synerex.readook.joke;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import cn.synerex.readook.domain.JokeItems;
import cn.synerex.readook.utils.CommonUtils;

import java.io.File;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class JokeContentHelper {

	List<JokeItems> Jokes;
	private static File editeFile;
	private static final String TAG = JokeContentHelper.class.getSimpleName();
	private int pageCount;
	private String pic;
	/**
	 * Static, so the page set by the latest constructor is the one every later getContent call
	 * requests.
	 */
	private static String page;
	public static Context context;
	
	public JokeContentHelper(String page) {
		JokeContentHelper.page = page;
		getFromServer();
	}

	/**
	 * Returns true only when the body was both fetched and parsed; on failure, earlier results
	 * stay as they were.
	 */
	public boolean getFromServer() {
		String xml = null;
		try {
			xml = getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (xml != null) {
			try {
				JokeContentHandler handler = (JokeContentHandler)CommonUtils.parseXml(xml, JokeContentHandler.class);
				Jokes = handler.getJokeActicles();
				pageCount = handler.getPageCount();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<JokeItems> getJokeItems() {
		return Jokes;
	}

	private String getFileNameFormId() {
		return "comment_list.xml";
	}

	public static String getContent() {
		return sendForXMLString("http://m.jokes.example/mms/joke.php?page=" + page, "utf-8");
	}

	/**
	 * Returns the body decoded with enc only for a 200 response; any other status or any exception
	 * gives null.
	 */
	public static String sendForXMLString(String urlText, String enc) {
		try {
			HttpClient httpclient = getHttpClient();
			HttpGet httpget = new HttpGet(urlText);
			HttpResponse response = httpclient.execute(httpget);
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), enc);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static DefaultHttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		// Both connecting and waiting for data time out after 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpProtocolParams.setUserAgent(httpParameters, "Android client");
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		int nType = -1;
		// If the lookup throws, for example when context is null, nType stays -1 and no proxy is
		// set.
		try {
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo != null) {
				nType = activeInfo.getType();
			}
		} catch (Exception e) {
			httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		// on mobile networks route through the carrier's default proxy
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			try {
				String proxyHost = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				// -1 means no port was reported, so port 80 is used.
				if (port == -1) {
					port = 80;
				}
				if (proxyHost != null) {
					HttpHost proxy = new HttpHost(proxyHost, port, null);
					if (proxy != null) {
						httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
				} else {
					httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
			} catch (Exception re) {
				re.printStackTrace();
			}
		}
		return httpclient;
	}

	public String getpic() {
		return pic;
	}
}

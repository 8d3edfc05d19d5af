/*
 * Fetches text from the portal with the Apache HTTP client. Each content method builds a GET URL
 * and passes it to sendForXMLString, which gets a freshly configured client from getHttpClient for
 * every request. The static context is shared state, read only when choosing a proxy, and should
 * be assigned before requests are made, though a missing one only disables proxy selection. Every
 * fetch returns the body decoded with the given charset, or null on failure.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XmlNetTool {
    /**
     * Read by getHttpClient to reach ConnectivityManager; if it is null, the lookup throws and the
     * exception is caught there.
     */
    public static Context context;

    public static String getEditorChoiceContent(int currentPage) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("http://www.magazine-portal.example/client/utf8/");
        sbUrl.append("magazine_recmd_no_limit.jsp?");
        sbUrl.append("&CURRENTPAGE=" + currentPage);
        Log.e("getContent1", "getContent=" + sbUrl);
        String text = sendForXMLString(sbUrl.toString(), "utf-8");
        return text;
    }
    public static String getCommentContent(String aid,int page) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("http://m.magazine-portal.example/mms/bbs.php?id="+aid+"&page="+page);
        Log.e("sbUrl.toString()", "sbUrl.toString()=" + sbUrl.toString());
        String text = sendForXMLString(sbUrl.toString(), "utf-8");
        return text;
    }
    /**
     * The post still travels as a GET with action=add in the query. Only content is URL-encoded,
     * and if encoding fails the raw text is sent.
     */
    public static String postCommentContent(String aid,String content) {
        String encodedContent = content;
        if (content != null) {
            try {
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("http://m.magazine-portal.example/mms/bbs.php?id="+aid+"&action=add&content="+encodedContent);
        String text = sendForXMLString(sbUrl.toString(), "utf-8");
        return text;
    }

    /**
     * Turns every failure, whether a thrown exception or a status other than 200, into null, so
     * callers cannot tell a network error from a rejected request.
     */
    public static String sendForXMLString(String url, String charset) {
        try {
            HttpClient httpClient = getHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = httpClient.execute(get);
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), charset);
            }
        } catch (Exception e) {
            return null;
        }
        return null;

    }

    public static DefaultHttpClient getHttpClient() {
        HttpParams mHttpParams = new BasicHttpParams();
        // Both the connect wait and the socket read wait are capped at 30 seconds.
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000);
        HttpConnectionParams.setSoTimeout(mHttpParams, 30000);
        HttpProtocolParams.setUserAgent(mHttpParams, "Android client");
        DefaultHttpClient mHttpClient = new DefaultHttpClient(mHttpParams);
        // Stays -1 when there is no active network or the connectivity lookup fails, which skips
        // the proxy branch below.
        int nType = -1;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connMgr.getActiveNetworkInfo();
            if (ni != null) {
                nType = ni.getType();
            }
        } catch (Exception e) {
            mHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        // On mobile networks, route through the system's default proxy if one is set
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            try {
                String defaultProxy = Proxy.getDefaultHost();
                int defaultPort = Proxy.getDefaultPort();
                // When the system reports a proxy host but no port (-1), port 80 is assumed, so
                // that host is used as host:80.
                if (defaultPort == -1) {
                    defaultPort = 80;
                }
                if (defaultProxy != null) {
                    HttpHost proxy = new HttpHost(defaultProxy, defaultPort, null);

                    if (proxy != null) {
                        mHttpClient.getParams().setParameter(
                                ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                } else {
                    mHttpClient.getParams().removeParameter(
                            ConnRoutePNames.DEFAULT_PROXY);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return mHttpClient;
    }
}

/*
 * Builds request URLs for the magazine portal by appending caller-supplied identifiers verbatim to
 * fixed query prefixes, and logs each result under the tag path before returning it.
 */
package cn.synerex.readook.utils;

public class UrlUtil {

	public static String getIssnUrl(String issn) {
		String path = "http://www.magazine-portal.example/client/utf8/mlistone.jsp?issn=";
		StringBuffer sb = new StringBuffer(path);
		sb.append(issn);
		Logger.i("path", "magazine" + sb.toString());
		return sb.toString();
	}

	public static String getIssueidUrl(String issn, String issueid) {
		String path = "http://www.magazine-portal.example/client/utf8/artile_list.jsp?issn=";
		StringBuffer sb = new StringBuffer(path);
		// issn and issueid are appended without encoding, so callers must pass values already
		// valid in a query string. getDownUrl builds the same two-parameter query against a
		// different page.
		sb.append(issn).append("&issueid=").append(issueid);
		Logger.i("path", "magazine detail" + sb.toString());
		return sb.toString();
	}

	public static String getDownUrl(String issn, String issueid) {
		String path = "http://www.magazine-portal.example/client/utf8/ebook_pack.jsp?issn=";
		StringBuffer sb = new StringBuffer(path);
		sb.append(issn).append("&issueid=").append(issueid);
		Logger.i("path", "artile dir" + sb.toString());
		return sb.toString();
	}

	public static String getAidUrl(String aid) {
		String path = "http://www.magazine-portal.example/client/utf8/artile_show.jsp?aid=";
		StringBuffer sb = new StringBuffer(path);
		sb.append(aid);
		Logger.i("path", "article detail " + sb.toString());
		return sb.toString();
	}
	
	/**
	 * Builds the same aid query as getAidUrl, but against the PHP page on the mobile host instead
	 * of the JSP client page.
	 */
	public static String getAidUrl_theme(String aid) {
		String path = "http://m.magazine-portal.example/magazine/client/artile_show.php?aid=";
		StringBuffer sb = new StringBuffer(path);
		sb.append(aid);
		Logger.i("path", "article detail " + sb.toString());
		return sb.toString();
	}
}

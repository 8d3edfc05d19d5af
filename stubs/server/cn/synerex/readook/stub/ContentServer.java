/*
 * Stand-in for the content server at the *.example addresses, which can't be reached. The tests
 * and the start command run it in-process: start() binds 127.0.0.1 on a free port and sets
 * http.proxyHost/http.proxyPort, so the app's requests arrive here as proxy requests with the
 * full URL. Every answer is built per request from the catalogue (stubs/server/catalogue.xml, or
 * the file named by the system property readook.catalogue); posted comments are kept in memory.
 * The system property readook.version overrides the version the catalogue announces;
 * readook.notify = n makes notify.php announce the issue n places before the newest.
 */
package cn.synerex.readook.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentServer {
	private static final String XML = "text/xml; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";

	private final Element root;
	private final List<Element> issues, themes, imageSets, jokes, apps, rss, feedItems;
	private final Element feed;
	private final List<Element> picks = new ArrayList<Element>();
	private final Map<String, Element> articles = new HashMap<String, Element>();
	private final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();

	public static ContentServer start() {
		try {
			ContentServer cs = new ContentServer(new File(System.getProperty("readook.catalogue",
					"stubs/server/catalogue.xml")));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", cs::handle);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			return cs;
		} catch (Exception e) {
			throw new IllegalStateException("content server stand-in did not start", e);
		}
	}

	private ContentServer(File catalogue) throws Exception {
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogue).getDocumentElement();
		issues = all(root, "issue");
		themes = all(root, "theme");
		imageSets = all(root, "imageset");
		jokes = all(root, "jokes");
		apps = all(root, "app");
		rss = all(root, "rss");
		feed = all(root, "feed").get(0);
		feedItems = all(feed, "item");
		for (Element a : all(root, "article")) {
			articles.put(a.getAttribute("aid"), a);
		}
		for (String aid : words(all(root, "picks").get(0))) {
			picks.add(articles.get(aid));
		}
		for (Element c : all(root, "comment")) {
			comments(c.getAttribute("id")).add(0, new String[] { c.getTextContent(), c.getAttribute("time") });
		}
		newestFirst(issues, "time");
		newestFirst(rss, "publishtime");
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = HttpURLConnection.HTTP_OK;
		String type = XML;
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> q = query(uri.getRawQuery());
			if (path.matches(".*\\.(jpg|jpeg|png)")) {
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				body = image(path);
			} else if (path.endsWith("/ebook_pack.jsp")) {
				type = "application/zip";
				body = pack(q.get("issn"), q.get("issueid"));
			} else if (path.equals(URI.create(feed.getAttribute("url")).getPath())) {
				body = bytes(rssFeed());
			} else if (path.startsWith(itemFolder()) || path.endsWith("/download.php")) {
				type = HTML;
				body = bytes(html(path));
			} else {
				body = bytes(xml(path.substring(path.lastIndexOf('/') + 1), q));
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		if (body == null && code == HttpURLConnection.HTTP_OK) {
			code = HttpURLConnection.HTTP_NOT_FOUND;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(code, -1);
		} else if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	/** The XML answers, by the last segment of the path; null when the address or entity is unknown. */
	private String xml(String name, Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page"))
				: q.containsKey("CURRENTPAGE") ? Integer.parseInt(q.get("CURRENTPAGE")) : 1;
		if (name.equals("mlistnew.jsp")) {
			sb.append("<magazines>");
			for (Element m : all(root, "magazine")) {
				magazine(sb, newestFirst(all(m, "issue"), "time").get(0), "mname");
			}
			sb.append("</magazines>");
		} else if (name.equals("mlistone.jsp")) {
			Element m = magazine(q.get("issn"));
			if (m == null) {
				return null;
			}
			sb.append("<magazines>");
			for (Element i : newestFirst(all(m, "issue"), "time")) {
				magazine(sb, i, "mname");
			}
			sb.append("</magazines>");
		} else if (name.equals("artile_list.jsp")) {
			Element i = issue(q.get("issn"), q.get("issueid"));
			if (i == null) {
				return null;
			}
			sb.append("<articles>");
			for (Element a : all(i, "article")) {
				article(sb, a);
			}
			sb.append("</articles>");
		} else if (name.equals("artile_show.jsp") || name.equals("artile_show.php")) {
			Element a = articles.get(q.get("aid"));
			if (a == null) {
				return null;
			}
			sb.append("<articles>");
			article(sb, a);
			sb.append("</articles>");
		} else if (name.equals("magazine_recmd_no_limit.jsp")) {
			sb.append("<articles pageCount=\"").append(pages(picks, 10)).append("\">");
			for (Element a : page(picks, page, 10)) {
				Element m = (Element) a.getParentNode().getParentNode();
				sb.append("<article>");
				el(sb, "issn", m.getAttribute("issn"));
				el(sb, "mname", m.getAttribute("name"));
				el(sb, "name", m.getAttribute("name"));
				el(sb, "issueid", ((Element) a.getParentNode()).getAttribute("id"));
				el(sb, "aid", a.getAttribute("aid"));
				el(sb, "title", a.getAttribute("title"));
				el(sb, "desc", paragraphs(a)[0]);
				el(sb, "pic", picOrCover(a));
				sb.append("</article>");
			}
			sb.append("</articles>");
		} else if (name.equals("subject.php")) {
			sb.append("<magazines counts=\"").append(themes.size()).append("\" pageCount=\"")
					.append(pages(themes, 10)).append("\">");
			for (Element t : page(themes, page, 10)) {
				sb.append("<magazine>");
				el(sb, "cid", t.getAttribute("cid"));
				el(sb, "mname", t.getAttribute("title"));
				el(sb, "desc", t.getAttribute("desc"));
				el(sb, "thumb", t.getAttribute("thumb"));
				sb.append("</magazine>");
			}
			sb.append("</magazines>");
		} else if (name.equals("artile_list.php")) {
			Element t = null;
			for (Element e : themes) {
				if (e.getAttribute("cid").equals(q.get("cid"))) {
					t = e;
				}
			}
			if (t == null) {
				return null;
			}
			List<Element> sections = all(t, "section");
			sb.append("<subjects classes=\"").append(Math.max(1, sections.size())).append("\">");
			if (sections.isEmpty()) {
				themeArticles(sb, t, t.getAttribute("title"), 1, true);
			}
			for (int i = 0; i < sections.size(); i++) {
				themeArticles(sb, sections.get(i), sections.get(i).getAttribute("name"), i + 1, false);
			}
			sb.append("</subjects>");
		} else if (name.equals("apk_list.php")) {
			sb.append("<apklist count=\"").append(pages(apps, 5)).append("\">");
			for (Element a : page(apps, page, 5)) {
				sb.append("<apk>");
				el(sb, "title", a.getAttribute("title"));
				el(sb, "content", a.getTextContent());
				el(sb, "icon", a.getAttribute("icon"));
				el(sb, "url", a.getAttribute("url"));
				sb.append("</apk>");
			}
			sb.append("</apklist>");
		} else if (name.equals("pic.php")) {
			sb.append("<root count=\"").append(pages(imageSets, 6)).append("\">");
			for (Element s : page(imageSets, page, 6)) {
				int n = Integer.parseInt(s.getAttribute("pics"));
				sb.append("<mms name=\"").append(esc(s.getAttribute("name"))).append("\" count=\"").append(n)
						.append("\" id=\"").append(s.getAttribute("id")).append("\">");
				for (int i = 1; i <= n; i++) {
					el(sb, "pic", "http://img.catalog.example/mms/" + s.getAttribute("id") + "_" + i + ".jpg");
				}
				sb.append("</mms>");
			}
			sb.append("</root>");
		} else if (name.equals("joke.php")) {
			sb.append("<joke page_count=\"").append(pages(jokes, 2)).append("\">");
			for (Element g : page(jokes, page, 2)) {
				String[] texts = g.getTextContent().split("\\|");
				sb.append("<mms name=\"").append(esc(g.getAttribute("name"))).append("\" count=\"")
						.append(texts.length).append("\">");
				for (int i = 0; i < texts.length; i++) {
					el(sb, "pic", "http://img.catalog.example/joke/" + (jokes.indexOf(g) + 1) + "_" + (i + 1) + ".jpg");
					el(sb, "content", texts[i]);
				}
				sb.append("</mms>");
			}
			sb.append("</joke>");
		} else if (name.equals("bbs.php")) {
			List<String[]> list = comments(q.get("id"));
			if ("add".equals(q.get("action"))) {
				synchronized (list) {
					list.add(0, new String[] { q.get("content"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) });
				}
				sb.append("<result><res>ok</res></result>");
			} else {
				synchronized (list) {
					sb.append("<bbs page_count=\"").append(pages(list, 10)).append("\">");
					for (String[] c : page(list, page, 10)) {
						sb.append("<line>");
						el(sb, "content", c[0]);
						el(sb, "time", c[1]);
						sb.append("</line>");
					}
				}
				sb.append("</bbs>");
			}
		} else if (name.equals("mms_rss.php")) {
			Element r = q.containsKey("pubtime") ? null : rss.get(0);
			for (Element e : rss) {
				if (e.getAttribute("publishtime").equals(q.get("pubtime"))) {
					r = e;
				}
			}
			if (r == null) {
				return null;
			}
			sb.append("<mms name=\"").append(esc(r.getAttribute("name"))).append("\" date=\"")
					.append(r.getAttribute("date")).append("\">");
			for (Element i : all(r, "item")) {
				sb.append("<article>");
				for (String f : new String[] { "pic", "cname", "aname" }) {
					if (i.hasAttribute(f)) {
						el(sb, f, i.getAttribute(f));
					}
				}
				el(sb, "content", i.getTextContent());
				sb.append("</article>");
			}
			sb.append("</mms>");
		} else if (name.equals("mms_list.php")) {
			List<Element> past = rss.subList(1, rss.size());
			sb.append("<mms pageCount=\"").append(pages(past, 2)).append("\">");
			for (Element r : page(past, page, 2)) {
				sb.append("<article>");
				el(sb, "pic", r.getAttribute("pic"));
				el(sb, "mms_name", r.getAttribute("name"));
				el(sb, "publishtime", r.getAttribute("publishtime"));
				el(sb, "content", r.getAttribute("date") + " " + r.getAttribute("summary"));
				sb.append("</article>");
			}
			sb.append("</mms>");
		} else if (name.equals("notify.php")) {
			magazine(sb, issues.get(Integer.getInteger("readook.notify", 0)), "name");
		} else if (name.equals("version.php")) {
			sb.append("<version>");
			el(sb, "vcode", System.getProperty("readook.version", root.getAttribute("version")));
			el(sb, "url", root.getAttribute("download"));
			sb.append("</version>");
		} else if (name.equals("splashactivity.php")) {
			sb.append("<splash>");
			el(sb, "url", root.getAttribute("splash"));
			sb.append("</splash>");
		} else if (name.equals("mobile_ads.jsp")) {
			sb.append("<ads>");
			for (Element a : picks.subList(0, 3)) {
				sb.append("<ad>");
				el(sb, "aid", a.getAttribute("aid"));
				el(sb, "title", a.getAttribute("title"));
				el(sb, "desc", paragraphs(a)[0]);
				el(sb, "pic", picOrCover(a));
				sb.append("</ad>");
			}
			sb.append("</ads>");
		} else {
			return null;
		}
		return sb.toString();
	}

	/** One issue in the magazine shape; the list readers take its name as mname, the push as name. */
	private void magazine(StringBuilder sb, Element i, String nameTag) {
		Element m = (Element) i.getParentNode();
		sb.append("<magazine>");
		el(sb, "issn", m.getAttribute("issn"));
		el(sb, "issueid", i.getAttribute("id"));
		el(sb, nameTag, m.getAttribute("name"));
		el(sb, "desc", m.getAttribute("desc"));
		el(sb, "thumb", i.getAttribute("thumb"));
		el(sb, "time", i.getAttribute("time"));
		el(sb, "year", i.getAttribute("year"));
		el(sb, "qkh", i.getAttribute("qkh"));
		el(sb, "cycle", m.getAttribute("cycle"));
		sb.append("</magazine>");
	}

	/** One article in the article shape; desc is the body as an HTML fragment, escaped. */
	private void article(StringBuilder sb, Element a) {
		sb.append("<article>");
		el(sb, "aid", a.getAttribute("aid"));
		el(sb, "title", a.getAttribute("title"));
		el(sb, "desc", "<p>" + String.join("</p>\n<p>", paragraphs(a)) + "</p>");
		el(sb, "author", a.getAttribute("author"));
		el(sb, "class", a.getAttribute("class"));
		el(sb, "time", ((Element) a.getParentNode()).getAttribute("time"));
		el(sb, "pic", a.getAttribute("pic"));
		sb.append("</article>");
	}

	private void themeArticles(StringBuilder sb, Element holder, String block, int type, boolean withDesc) {
		for (String aid : words(holder)) {
			Element a = articles.get(aid);
			sb.append("<article name=\"").append(esc(block)).append("\" class=\"").append(type).append("\">");
			el(sb, "pic", picOrCover(a));
			el(sb, "title", a.getAttribute("title"));
			el(sb, "aid", aid);
			if (withDesc) {
				el(sb, "desc", paragraphs(a)[0]);
			}
			sb.append("</article>");
		}
	}

	/** The issue package: {aid}.xml per article, and each article picture under its basename. */
	private byte[] pack(String issn, String issueid) throws IOException {
		Element i = issue(issn, issueid);
		if (i == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Element a : all(i, "article")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><articles>");
			article(sb, a);
			zip.putNextEntry(new ZipEntry(a.getAttribute("aid") + ".xml"));
			zip.write(bytes(sb.append("</articles>").toString()));
			String pic = a.getAttribute("pic");
			if (!pic.isEmpty()) {
				zip.putNextEntry(new ZipEntry(pic.substring(pic.lastIndexOf('/') + 1)));
				zip.write(image(URI.create(pic).getPath()));
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** A small solid picture whose colour follows the path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	/** The RSS 2.0 feed; each item links to its page here. */
	private String rssFeed() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
		el(sb, "title", feed.getAttribute("title"));
		el(sb, "link", feed.getAttribute("url"));
		el(sb, "description", feed.getAttribute("title"));
		for (Element i : feedItems) {
			sb.append("<item id=\"").append(i.getAttribute("id")).append("\">");
			el(sb, "title", i.getAttribute("title"));
			el(sb, "link", URI.create(feed.getAttribute("url")).resolve(itemFolder() + i.getAttribute("id") + ".html").toString());
			el(sb, "description", i.getTextContent());
			el(sb, "pubDate", i.getAttribute("date"));
			sb.append("</item>");
		}
		return sb.append("</channel></rss>").toString();
	}

	/** Where the feed's items link: item/ beside the feed. */
	private String itemFolder() {
		return URI.create(feed.getAttribute("url")).resolve("item/").getPath();
	}

	/** A feed item's page, or the download page. */
	private String html(String path) {
		String title = "下载", text = "示例阅读客户端下载页。";
		if (path.startsWith(itemFolder())) {
			Element item = null;
			for (Element i : feedItems) {
				if (path.equals(itemFolder() + i.getAttribute("id") + ".html")) {
					item = i;
				}
			}
			if (item == null) {
				return null;
			}
			title = esc(item.getAttribute("title"));
			text = esc(item.getTextContent());
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	private Element magazine(String issn) {
		for (Element m : all(root, "magazine")) {
			if (m.getAttribute("issn").equals(issn)) {
				return m;
			}
		}
		return null;
	}

	private Element issue(String issn, String issueid) {
		for (Element i : issues) {
			if (i.getAttribute("id").equals(issueid) && ((Element) i.getParentNode()).getAttribute("issn").equals(issn)) {
				return i;
			}
		}
		return null;
	}

	private static String picOrCover(Element a) {
		String pic = a.getAttribute("pic");
		return pic.isEmpty() ? ((Element) a.getParentNode()).getAttribute("thumb") : pic;
	}

	private static String[] paragraphs(Element a) {
		return a.getTextContent().split("\\|");
	}

	private List<String[]> comments(String id) {
		synchronized (comments) {
			List<String[]> list = comments.get(id);
			if (list == null) {
				list = new ArrayList<String[]>();
				comments.put(id, list);
			}
			return list;
		}
	}

	private static List<Element> all(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	/** The aids listed in an element's own text (not its children's). */
	private static List<String> words(Element e) {
		StringBuilder sb = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE) {
				sb.append(n.getNodeValue());
			}
		}
		List<String> list = new ArrayList<String>();
		for (String w : sb.toString().trim().split("\\s+")) {
			if (!w.isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}

	private static List<Element> newestFirst(List<Element> list, String attr) {
		Collections.sort(list, (a, b) -> b.getAttribute(attr).compareTo(a.getAttribute(attr)));
		return list;
	}

	private static int pages(List<?> list, int per) {
		return Math.max(1, (list.size() + per - 1) / per);
	}

	private static <T> List<T> page(List<T> list, int page, int per) {
		int from = Math.min(list.size(), Math.max(0, (page - 1) * per));
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + per)));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** An element with text; only & and < are escaped, since the SAX handlers keep the last text chunk. */
	private static void el(StringBuilder sb, String tag, String text) {
		sb.append('<').append(tag).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</").append(tag).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}
}

/*
 * Android tests that fetch live RSS feeds over the network. One parses articles through NetUtil
 * and logs each of them; the other two read a raw feed body with StreamTool, decode it as UTF-8
 * and print it. None of them asserts anything, so each passes unless a call throws.
 */
package cn.synerex.readook.test;

import android.test.AndroidTestCase;

import cn.synerex.readook.domain.Article;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;

import java.io.InputStream;
import java.util.List;

public class RssParserTest extends AndroidTestCase {
	public void TestGetRssArticle() throws Throwable {
		String path = "http://news.163.com/special/00011K6L/rss_newstop.xml";
		List<Article> arrayList = NetUtil.getRssArticles(path);
		for (Article article : arrayList) {
			Logger.i("rss", article.toString());
		}

	}

	public void TestSaxParserArticle() throws Throwable {
		String path = "http://news.163.com/special/00011K6L/rss_newstop.xml";
		InputStream inStream = StreamTool.getInStream(path);
		String body = new String(StreamTool.read(inStream),"utf-8");
		System.out.println(body);
		
	}
	public void TestSaxParserArticle2() throws Throwable {
		// This feed is fetched through a relay address that takes the target feed as its url
		// parameter.
		String path = "http://cip.infoservice.example/read/InfoServiceCmCategory.do?url=http://news.163.com/special/00011K6L/rss_sh.xml";
		InputStream inStream = StreamTool.getInStream(path);
		String body = new String(StreamTool.read(inStream),"UTF-8");
		System.out.println(body+"2222@@2@@CHANGDU");
	}
}

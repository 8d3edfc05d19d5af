/*
 * Fetches each kind of answer through NetUtil at the addresses the screens call and checks the
 * parsed domain objects field by field. Several counts and values are not returned; they are read
 * afterwards from XmlParser statics. Each such getter holds what the most recent parse of its kind
 * stored, so every static check must come right after its own fetch. One feed is parsed directly
 * from an in-memory string through RssSaxParserImpl.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synerex.readook.domain.Article;
import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.domain.ImageItem;
import cn.synerex.readook.domain.JokeItem;
import cn.synerex.readook.domain.JokeItems;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.domain.RssActicle;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.domain.ThemeContext;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.RssSaxParserImpl;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlParser;

/** XmlParser on the content server's answers, fetched through NetUtil at the addresses the screens use. */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void issuesAndArticlesAsTheMagazineScreensReadThem() throws Exception {
		List<Magazine> latest = NetUtil.getMagazines("http://www.catalog.example/client/utf8/mlistnew.jsp");
		assertEquals(3, latest.size());
		Magazine m = latest.get(0);
		assertEquals("1009-9182|103|城市周末|http://img.catalog.example/cover/1009-9182_103.jpg|2013-05-16|2013|10|半月刊",
				m.getIssn() + "|" + m.getIssueid() + "|" + m.getMname() + "|" + m.getThumb() + "|" + m.getTime() + "|"
						+ m.getYear() + "|" + m.getQkh() + "|" + m.getCycle());
		assertTrue(m.getDesc().startsWith("【简介】"));
		List<Magazine> issues = NetUtil.getMagazines(UrlUtil.getIssnUrl("1671-4520"));
		// The issues of one magazine come back in the order served, with issue 202 before 201.
		assertEquals("202 201", issues.get(0).getIssueid() + " " + issues.get(1).getIssueid());

		List<Article> toc = NetUtil.getArticles(UrlUtil.getIssueidUrl("1009-9182", "103"));
		assertEquals(3, toc.size());
		assertEquals("1002 地铁里的读书人", toc.get(1).getAid() + " " + toc.get(1).getTitle());
		// The body: markup arrives as text; an empty author or pic element gives "" (shown as the
		// editors' name / no picture).
		Article a = NetUtil.getArticles(UrlUtil.getAidUrl("1002")).get(0);
		assertTrue(a.getDesc(), a.getDesc().startsWith("<p>车厢里"));
		// An empty author and an empty picture both parse to "", so the joined string starts with
		// two separators.
		assertEquals("||2013-05-16", a.getAuthor() + "|" + a.getPicture() + "|" + a.getTime());
		// An unknown article answers 404: no stream, and the parse throws for the caller to catch.
		try {
			NetUtil.getArticles(UrlUtil.getAidUrl("9999"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void callersReadCountsAndValuesFromStatics() throws Exception {
		List<EditorArticle> picks = NetUtil.geted("http://www.magazine.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE=1");
		assertEquals(10, picks.size());
		// The count comes from the static set by the geted parse just made, not from the list size
		// of 10.
		assertEquals("2", XmlParser.getedcount());
		EditorArticle e = picks.get(0);
		assertEquals("1009-9182|城市周末|103|1001|老街的早晨|http://img.catalog.example/pic/a1001.jpg", e.getIssn() + "|"
				+ e.getMname() + "|" + e.getIssueid() + "|" + e.getAid() + "|" + e.getArticleName() + "|" + e.getArticleImgPath());

		List<Theme> themes = NetUtil.getThemes("http://m.mag-server.example/magazine/client/subject.php?page=1");
		assertEquals(10, themes.size());
		// 13 themes over 2 pages means page 1 has the 10 checked above and page 2 has 3. These are
		// the numbers behind ThemeTest's 1 + 5 + 1 and 1 + 8 row counts.
		assertEquals("13 2", XmlParser.getThemeCount() + " " + XmlParser.getThemePageCount());
		assertEquals("11 城市的声音", themes.get(0).getCid() + " " + themes.get(0).getname());

		assertEquals(5, NetUtil.getapp("http://m.appserver.example/magazine/client/apk_list.php?page=1").size());
		assertEquals("3", XmlParser.getAPPcount());

		assertEquals("20130509", NetUtil.getReRssArticles("http://m.feeds.example/mms/mms_list.php").get(0).getPublishtime());
		assertEquals("2", XmlParser.getRssPageCount());

		// The returned value is ignored; the version and download address are read from the
		// statics this call sets.
		NetUtil.getupdata("http://m.magazine-service.example/magazine/client/version.php?channel=2");
		assertEquals("4.01 http://m.catalog.example/magazine/download.php", XmlParser.getvcode() + " " + XmlParser.getupdataUrl());
		// Unlike the others, getSplash returns its value directly.
		assertEquals("http://img.catalog.example/splash/welcome.jpg", NetUtil.getSplash("http://app.example/mms/splashactivity.php"));
	}

	@Test
	public void themeContentsInBothFormats() throws Exception {
		String path = "http://m.magazine.example/magazine/client/artile_list.php?cid=";
		List<ThemeContext> blocks = NetUtil.getThemeActivity(path + "11");
		// The sectioned answer reports 2 classes; its blocks carry each entry's section name and
		// type.
		assertEquals("2", XmlParser.getClasses());
		assertEquals(4, blocks.size());
		ThemeContext t = blocks.get(2);
		assertEquals("人物|2|1003|修表师傅|http://img.catalog.example/pic/a1003.jpg",
				t.getBname() + "|" + t.getType() + "|" + t.getAid() + "|" + t.getTitle() + "|" + t.getPic());
		List<ThemeContext> flat = NetUtil.getNewThemeActivity(path + "111");
		// The flat answer reports 1 class and gives each entry a description instead of a section.
		assertEquals("1", XmlParser.getClasses());
		assertEquals(3, flat.size());
		assertEquals("1009 面馆只有六张桌子。", flat.get(0).getAid() + " " + flat.get(0).getDes());
	}

	@Test
	public void feedItemsAndImageSetsKeepWhatTheyCarry() throws Exception {
		List<RssActicle> items = NetUtil.getRssActicle("http://m.feeds.example/mms/mms_rss.php?pubtime=20130516");
		// The channel name and date are read from statics filled by the same parse.
		assertEquals("每日精选 2013-05-16", XmlParser.getname() + " " + XmlParser.getmokanData());
		assertEquals(3, items.size());
		RssActicle r = items.get(0);
		assertEquals("http://img.catalog.example/rss/r1.jpg|城市周末|林晓", r.getPic() + "|" + r.getCname() + "|" + r.getAname());
		// An omitted element stays null, which hides its view in the row.
		assertNull(items.get(2).getPic());
		assertNull(items.get(2).getAname());
		assertEquals("蜜蜂会记住太阳的位置。", items.get(2).getContent());

		List<ImageItem> sets = NetUtil.getImageList("http://m.ebooks.example/mms/pic.php?page=1");
		assertEquals(6, sets.size());
		ImageItem s = sets.get(0);
		// Set 501 carries 4 image addresses, in the order listed.
		assertEquals("501 春天的花 4", s.getID() + " " + s.getName() + " " + s.getImageList().size());
		assertEquals("http://img.catalog.example/mms/501_1.jpg", s.getImageList().get(0));
	}

	@Test
	public void feedItemsKeepTheWholeTextOfEachElement() throws Exception {
		// A feed laid out on lines, parsed as ListRssArticleActivity parses it; the parser hands the
		// title over in pieces around the entity.
		String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
				+ "  <title>示例新闻</title>\n  <link>http://rss.catalog.example/rss/today.xml</link>\n  <item>\n"
				+ "    <title>公交 &amp; 地铁</title>\n    <link>http://rss.catalog.example/rss/item/1.html</link>\n"
				+ "    <pubDate>Thu, 16 May 2013 08:00:00 +0800</pubDate>\n  </item>\n</channel>\n</rss>\n";
		// The feed is encoded to UTF-8 bytes to match its declaration. The title must come back in
		// one piece, "公交 & 地铁", even though the parser hands it over in parts. The item's link is
		// stored as the picture and pubDate as the time, unchanged.
		Article a = new RssSaxParserImpl().getRssArticles(new ByteArrayInputStream(feed.getBytes("UTF-8"))).get(0);
		assertEquals("公交 & 地铁|http://rss.catalog.example/rss/item/1.html|Thu, 16 May 2013 08:00:00 +0800",
				a.getTitle() + "|" + a.getPicture() + "|" + a.getTime());
	}

	@Test
	public void jokeGroupsCarryTheirPicsAndTexts() throws Exception {
		List<JokeItems> groups = NetUtil.getJoke("http://m.jokes.example/mms/joke.php?page=1");
		assertEquals(2, groups.size());
		// The first group is checked by name and by its 2 jokes; the second joke carries both a
		// picture and text.
		assertEquals("课堂 2", groups.get(0).getName() + " " + groups.get(0).getJokeList().size());
		JokeItem j = groups.get(0).getJokeList().get(1);
		assertEquals("http://img.catalog.example/joke/1_2.jpg 老师：谁能说出一种会飞的哺乳动物？学生：空姐。", j.getPic() + " " + j.getContent());
	}
}

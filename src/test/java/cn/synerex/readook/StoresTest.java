/*
 * Calls the three stores directly on the application context, the way the screens do, with no Host
 * setup. Each test saves under keys no other test uses, finds the row by its key, lists it through
 * findAll, and deletes it. A second delete must then return false because nothing is left to
 * remove. Comparing every field as one pipe-joined string shows in a single failure message which
 * column came back wrong.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.synerex.readook.db.dao.CollectionDao;
import cn.synerex.readook.db.dao.FavoriteDao;
import cn.synerex.readook.db.dao.MagazineDao;
import cn.synerex.readook.domain.FavoriteArticle;
import cn.synerex.readook.domain.Magazine;

/**
 * The three stores as the screens call them. Their open helpers are process-wide singletons, so
 * under Robolectric they keep the first test's database: each test uses keys of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * Taken when the test instance is created, which happens after Robolectric has set up the
	 * application.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Rows of the downloaded issue issn/issueid in the list the Local page shows. */
	private static List<Magazine> listed(MagazineDao dao, String issn, String issueid) {
		List<Magazine> rows = new ArrayList<Magazine>();
		for (Magazine m : dao.findAll()) {
			if (m.getIssn().equals(issn) && m.getIssueid().equals(issueid)) {
				rows.add(m);
			}
		}
		return rows;
	}

	@Test
	public void downloadedIssueIsFoundListedAndDeleted() {
		MagazineDao dao = new MagazineDao(app);
		assertFalse(dao.query("9999-0001", "7"));
		// DownMagazineActivity deletes the issue's row before saving, so a second download keeps one row.
		for (int i = 0; i < 2; i++) {
			dao.delete("9999-0001", "7");
			dao.save("测试刊", "9999-0001", "7", "http://img.catalog.example/c.jpg", "2013-05-16", "10", "2013",
					"【简介】一本", "月刊", "2013-05-20 10:00:0" + i);
		}
		// DetailMagazineActivity marks it downloaded by issn and issueid; another issue is not.
		assertTrue(dao.query("9999-0001", "7"));
		assertFalse(dao.query("9999-0001", "8"));
		List<Magazine> rows = listed(dao, "9999-0001", "7");
		assertEquals(1, rows.size());
		Magazine m = rows.get(0);
		assertEquals("测试刊|http://img.catalog.example/c.jpg|2013-05-16|10|2013|【简介】一本|月刊|2013-05-20 10:00:01",
				m.getMname() + "|" + m.getThumb() + "|" + m.getTime() + "|" + m.getQkh() + "|" + m.getYear() + "|"
						+ m.getDesc() + "|" + m.getCycle() + "|" + m.getDowntime());
		// LocalCenter's delete; delete closes the database and the next call reopens it.
		assertTrue(dao.delete("9999-0001", "7"));
		assertFalse(dao.query("9999-0001", "7"));
		assertTrue(listed(dao, "9999-0001", "7").isEmpty());
		// With the row gone, delete reports false instead of throwing.
		assertFalse(dao.delete("9999-0001", "7"));
	}

	@Test
	public void favouriteIsFoundByIssnAndAidUntilDeleted() {
		FavoriteDao dao = new FavoriteDao(app);
		// The expected string below shows where each argument is stored: the first two are the
		// article name and magazine name, and the rest follow in the getter order used.
		assertTrue(dao.save("标题", "刊名", "9999-0002", "1", "42", "45", "12", "img", "list", "detail", "描述"));
		assertTrue(dao.query("9999-0002", "42"));
		assertFalse(dao.query("9999-0002", "43"));
		FavoriteArticle saved = null;
		// If several rows match, the last one wins; the unique issn keeps it to one.
		for (FavoriteArticle f : dao.findAll()) {
			if ("9999-0002".equals(f.getIssn())) {
				saved = f;
			}
		}
		assertEquals("标题|刊名|1|42|45|12|img|list|detail|描述",
				saved.getArticleName() + "|" + saved.getMname() + "|" + saved.getIssueid() + "|" + saved.getAid() + "|"
						+ saved.getSize() + "|" + saved.getPosition() + "|" + saved.getArticleImgPath() + "|"
						+ saved.getArticlepath() + "|" + saved.getDetailpath() + "|" + saved.getDesc());
		assertTrue(dao.delete("9999-0002", "42"));
		assertFalse(dao.query("9999-0002", "42"));
		assertFalse(dao.delete("9999-0002", "42"));
	}

	@Test
	public void collectedIssnIsKeptOnceUntilDeleted() {
		CollectionDao dao = new CollectionDao(app);
		assertTrue(dao.save("9999-0003"));
		// Saving an issn that is already stored returns false, so the collection keeps one row per
		// issn.
		assertFalse(dao.save("9999-0003"));
		assertTrue(dao.query("9999-0003"));
		assertFalse(dao.query("9999-0004"));
		assertTrue(dao.findAll().contains("9999-0003"));
		assertTrue(dao.delete("9999-0003"));
		assertFalse(dao.query("9999-0003"));
		assertFalse(dao.findAll().contains("9999-0003"));
		assertFalse(dao.delete("9999-0003"));
	}
}

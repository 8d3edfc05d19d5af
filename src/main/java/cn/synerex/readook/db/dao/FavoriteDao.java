/*
 * Saves, checks, removes and lists favourite articles in the favorite table through the shared
 * FavoriteDBOpenHelper. An article is told apart by its issn and aid pair: query and delete both
 * match on that pair, while save inserts a fresh row on every call, so the pair can end up in
 * several rows. findAll rebuilds each stored row as a FavoriteArticle, passing the fields in the
 * same order save takes them.
 */
package cn.synerex.readook.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.synerex.readook.db.FavoriteDBOpenHelper;
import cn.synerex.readook.domain.FavoriteArticle;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao {

	FavoriteDBOpenHelper dbOpenHelper;
	Context context;

	public FavoriteDao(Context context) {
		dbOpenHelper = FavoriteDBOpenHelper.getInstance(context);
	}

	/**
	 * 保存收藏的文章
	 * 
	 * @param articleName
	 *            文章标题
	 * @param mname
	 *            杂志名
	 * @param aid
	 *            文章id
	 * @param size
	 *            文章大小
	 * @param position
	 *            存放的位置
	 * @param articleImgPath
	 *            封面缩略图路径
	 * @param desc
	 *            描述
	 */
	public boolean save(String articleName, String mname, String issn, String issueid, String aid, String size,
			String position, String articleImgPath, String articlepath, String detailpath, String desc) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		boolean flag = false;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// 添加数据
			values.put("articleName", articleName);
			values.put("mname", mname);
			values.put("issn", issn);
			values.put("issueid", issueid);
			values.put("aid", aid);
			values.put("size", size);
			values.put("position", position);
			values.put("articleImgPath", articleImgPath);
			values.put("articlepath", articlepath);
			values.put("detailpath", detailpath);
			values.put("desc", desc);
			// insert returns -1 only on failure; since no column but the generated _id is unique,
			// saving an article that is already present still succeeds and adds a second row.
			long result = db.insert("favorite", null, values);
			if (result != -1) {
				flag = true;
			}
		}

		return flag;

	}

	/**
	 * 查询是否收藏
	 */
	public boolean query(String issn, String aid) {
		boolean flag = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int number = 0;
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from favorite where issn=? and aid=?", new String[] { issn, aid });
				// True for one or more rows matching both issn and aid; if the database is not
				// open the count stays 0 and the answer is false.
				number = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		if (number > 0) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 取消收藏
	 */
	public boolean delete(String issn, String aid) {
		boolean flag = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row with this issn and aid, so copies left by repeated saves go
			// together; the result is false when nothing matched or the database was not open.
			int number = db.delete("favorite", "issn=? and aid=?", new String[] { issn, aid });
			if (number <= 0) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * 查询所有收藏
	 */
	public List<FavoriteArticle> findAll() {
		List<FavoriteArticle> list = new ArrayList<FavoriteArticle>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from favorite", null);
				while (cursor.moveToNext()) {
					// Columns are looked up by name, so the mapping does not depend on column
					// order; the generated _id is never read.
					String mname = cursor.getString(cursor.getColumnIndex("mname"));
					String articleName = cursor.getString(cursor.getColumnIndex("articleName"));
					String articleImgPath = cursor.getString(cursor.getColumnIndex("articleImgPath"));
					String issn = cursor.getString(cursor.getColumnIndex("issn"));
					String issueid = cursor.getString(cursor.getColumnIndex("issueid"));
					String aid = cursor.getString(cursor.getColumnIndex("aid"));
					String size = cursor.getString(cursor.getColumnIndex("size"));
					String position = cursor.getString(cursor.getColumnIndex("position"));
					String articlepath = cursor.getString(cursor.getColumnIndex("articlepath"));
					String detailpath = cursor.getString(cursor.getColumnIndex("detailpath"));
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					// Arguments follow the order of save's parameters, e.g. articleName first and
					// desc last.
					FavoriteArticle fa = new FavoriteArticle(articleName, mname, issn, issueid, aid, size, position,
							articleImgPath, articlepath, detailpath, desc);
					list.add(fa);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
}

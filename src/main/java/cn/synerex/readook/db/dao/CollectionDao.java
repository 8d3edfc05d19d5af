/*
 * Stores, checks, removes and lists collected ISSNs in the collection table, each method taking
 * its database from the shared CollectionDBOpenHelper. Outcomes come back as booleans or a list of
 * strings: a duplicate save, a missing row or a closed database gives false or an empty list.
 */
package cn.synerex.readook.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.synerex.readook.db.CollectionDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionDao {
	CollectionDBOpenHelper dbOpenHelper;
	Context context;

	public CollectionDao(Context context) {
		dbOpenHelper = CollectionDBOpenHelper.getInstance(context);
	}

	/**
	 * 保存收藏
	 */
	public boolean save(String issn) {
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// 添加数据
			values.put("_id", issn);
			// insert returns -1 on failure, and a second save of the same ISSN breaks the primary
			// key, so it returns false instead of adding a row.
			long result = db.insert("collection", null, values);
			if (result != -1) {
				flag = true;
			}
		}
		return flag;

	}

	/**
	 * 查询收藏 {@link #findAll()}
	 */
	public boolean query(String issn) {
		boolean flag = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int number = 0;
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from collection where _id=?", new String[] { issn });
				// Because _id is the primary key the count is 0 or 1; it stays 0 if the database
				// is not open, which gives false.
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

	public boolean delete(String issn) {
		boolean flag = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Gives false when no row had this ISSN or the database was not open.
			int number = db.delete("collection", "_id=?", new String[] { issn });
			if (number <= 0) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * 查询所有收藏{@link #query(String)}
	 */
	public List<String> findAll() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from collection", null);
				while (cursor.moveToNext()) {
					// Column 0 is _id, the table's only column.
					list.add(cursor.getString(0));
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

/*
 * Records downloaded magazine issues in the downmagazine table, identified by the issn and issueid
 * pair, using the shared MagazineDBOpenHelper. save writes one row per call without checking for
 * an existing one, query reports whether the pair is present, delete removes all rows for it, and
 * findAll turns each row into a Magazine.
 */
package cn.synerex.readook.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.synerex.readook.db.MagazineDBOpenHelper;
import cn.synerex.readook.domain.Magazine;

import java.util.ArrayList;
import java.util.List;

public class MagazineDao {
	MagazineDBOpenHelper dbOpenHelper;
	Context context;

	public MagazineDao(Context context) {
		dbOpenHelper = MagazineDBOpenHelper.getInstance(context);
	}

	/***
	 * 查询已下载的
	 * 
	 * @param issn
	 *            ISSN号
	 * @param issueid
	 *            期号
	 */
	public boolean query(String issn, String issueid) {
		boolean flag = true;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		int number =0;
		Cursor cursor=null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from downmagazine where issn=? and issueid=?", new String[] { issn,
						issueid });
				// Any count above zero gives true; the count stays 0 when the database is not
				// open.
				number = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		if (number> 0) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void save(String mname, String issn, String issueid, String thumb, String time, String qkh, String year,
			String desc,String cycle,String downtime) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Bound arguments fill the ten placeholders in the order listed, with the last
			// parameter downtime going to the downloadtime column. This method reports no result,
			// and an SQL error surfaces as an SQLException.
			db.execSQL(
					"insert into downmagazine (mname,issn,issueid,thumb,time,qkh,year,desc,cycle,downloadtime) values(?,?,?,?,?,?,?,?,?,?) ",
					new Object[] { mname, issn, issueid, thumb, time, qkh, year, desc,cycle,downtime });
		}
	}

	public boolean delete(String issn, String issueid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Every row with this issn and issueid is removed, so all copies from repeated saves of
		// one issue are cleared at once.
		int number = db.delete("downmagazine", "issn=? and issueid=?", new String[] { issn, issueid });
		// Closes the handle held by the shared helper; its next getReadableDatabase or
		// getWritableDatabase call opens it again.
		db.close();
		if (number > 0) {
			return true;
		} else {
			return false;
		}

	}

	/***
	 * 查找所有
	 */
	public List<Magazine> findAll() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Magazine> magazines = new ArrayList<Magazine>();
		Cursor cursor = null;
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("select * from downmagazine", null);

				while (cursor.moveToNext()) {
					Magazine magazine = new Magazine();
					magazine.setMname(cursor.getString(cursor.getColumnIndex("mname")));
					magazine.setIssn(cursor.getString(cursor.getColumnIndex("issn")));
					magazine.setIssueid(cursor.getString(cursor.getColumnIndex("issueid")));
					magazine.setThumb((cursor.getString(cursor.getColumnIndex("thumb"))));
					magazine.setTime(cursor.getString(cursor.getColumnIndex("time")));
					magazine.setQkh(cursor.getString(cursor.getColumnIndex("qkh")));
					magazine.setYear(cursor.getString(cursor.getColumnIndex("year")));
					magazine.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					// cycle and downloadtime exist in every version 2 database, whether onCreate
					// made them or onUpgrade added them.
					magazine.setCycle(cursor.getString(cursor.getColumnIndex("cycle")));
					magazine.setDowntime(cursor.getString(cursor.getColumnIndex("downloadtime")));
					magazines.add(magazine);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return magazines;
	}

}

/*
 * Keeps one SQLite helper per process for magazine.db, whose downmagazine table lists downloaded
 * magazine issues. The schema is at version 2: a new file gets every column from onCreate, and a
 * file made at an older version is brought up by onUpgrade.
 */
package cn.synerex.readook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MagazineDBOpenHelper extends SQLiteOpenHelper {

	// 定义一个静态私有变量私有单例模式
	private static MagazineDBOpenHelper mInstance;

	private MagazineDBOpenHelper(Context context) {
		super(context, "magazine.db", null, 2);
	}

	public static synchronized MagazineDBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MagazineDBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table downmagazine (_id integer primary key autoincrement , "
				+ "mname varchar(12)  , "
				+ "issn varchar(12) ,"
				+ "issueid varchar(12) , "
				+ "thumb varchar(50) , "
				+ "time varchar(12),"
				+ "qkh varchar(12),"
				+ "year varchar(12),"+ "desc varchar(120),cycle varchar(15),downloadtime varchar(15))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when an existing file carries a lower version, adding the two columns that version
		// 2 introduced so that saving and reading cycle and downloadtime work there too.
		db.execSQL("ALTER TABLE "+"downmagazine"+" ADD "+"cycle"+" varchar(15)");
		db.execSQL("ALTER TABLE "+"downmagazine"+" ADD "+"downloadtime"+" varchar(15)");
	}

}

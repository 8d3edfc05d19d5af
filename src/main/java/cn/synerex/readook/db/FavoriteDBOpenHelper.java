/*
 * Keeps one SQLite helper per process for favorite.db, which holds one row per saved article with
 * its magazine, issue, size, position and file paths. The first getInstance call builds the
 * helper, and SQLite runs onCreate to make the table when the file does not yet exist.
 */
package cn.synerex.readook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDBOpenHelper extends SQLiteOpenHelper {

	// 定义一个静态私有变量私有单例模式
	private static FavoriteDBOpenHelper mInstance;

	private FavoriteDBOpenHelper(Context context) {
		super(context, "favorite.db", null, 1);
	}

	public static synchronized FavoriteDBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FavoriteDBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only _id is a key and it is generated, so nothing stops the same issn and aid pair from
		// being stored in several rows.
		db.execSQL("create table favorite(_id integer primary key autoincrement ,articleName varchar(12),mname varchar(12), "
				+ "issn varchar(12) ,"
				+ "issueid "
				+ "varchar(12) ,"
				+ "aid "
				+ "varchar(12) ,"
				+ "size varchar(12),"
				+ "position varchar(12),"
				+ "articleImgPath varchar(50),"
				+ "articlepath varchar(50),"
				+ "detailpath varchar(50),"
				+ "desc varchar(120))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

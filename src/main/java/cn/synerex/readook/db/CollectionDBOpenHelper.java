/*
 * Keeps one SQLite helper per process for collection.db, whose single table stores each collected
 * ISSN as its primary key. getInstance builds the helper lazily under a class lock, and onCreate
 * makes the table when the file is first created.
 */
package cn.synerex.readook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDBOpenHelper extends SQLiteOpenHelper {

	private static CollectionDBOpenHelper mInstance;

	private CollectionDBOpenHelper(Context context) {
		super(context, "collection.db", null, 1);
	}

	public static synchronized CollectionDBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CollectionDBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table collection(_id varchar(12) primary key)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

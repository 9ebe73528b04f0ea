/*
 * Opens the named SQLite database at a given version and creates the Keys table on first creation.
 * Upgrades are a no-op, so raising the version leaves existing tables and rows as they are.
 */
package com.zalvilio.datas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库帮助类，创建DBManager使用的Keys表
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table untouched; the brackets are needed because Index
		// and Key are SQL keywords.
		db.execSQL("CREATE TABLE IF NOT EXISTS [Keys] ([Id] INTEGER PRIMARY KEY, [ParentId] INTEGER, [Index] INTEGER, [Key] TEXT, [Value] TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

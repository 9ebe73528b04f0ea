/*
 * Serves the Keys table of the shared database to content resolver callers. Every operation
 * ignores the URI's path and works on the whole table; query and delete pass the selection through
 * as given, while insert and update first bracket the column names so the keyword columns Index
 * and Key can be written. The helper is made in onCreate, and SQLiteOpenHelper opens or creates
 * the database on the first read or write.
 */
package com.zalvilio.datas;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

//Keys表的ContentProvider，应答DBManager的 content://com.zalvilio.utils.database/Keys
public class KeysProvider extends ContentProvider {
	//与DBManager共用的数据库名称和版本
	public static final String DATABASE = "Keys.db";
	public static final int VERSION = 1;
	private DBHelper _DBHelper;

	@Override
	public boolean onCreate() {
		_DBHelper = new DBHelper(getContext(), DATABASE, VERSION);
		return true;
	}

	//列名Index、Key是SQL关键字，加上方括号
	private ContentValues quote(ContentValues values) {
		ContentValues quoted = new ContentValues();
		for (String key : values.keySet()) {
			// Example: {"Key": "a", "Index": 2} becomes {"[Key]": "a", "[Index]": 2}, which SQLite
			// reads as column names.
			quoted.putObject("[" + key + "]", values.get(key));
		}
		return quoted;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection and selection are not bracketed, so column names Index and Key must be
		// bracketed by the caller.
		return _DBHelper.getReadableDatabase().query("[Keys]", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/Keys";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = _DBHelper.getWritableDatabase().insert("[Keys]", null, quote(values));
		// SQLite returns -1 on a failed insert, reported as a null URI; otherwise the new row ID
		// is appended to the request URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row in the table.
		return _DBHelper.getWritableDatabase().delete("[Keys]", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return _DBHelper.getWritableDatabase().update("[Keys]", quote(values), selection, selectionArgs);
	}
}

/*
 * Stores and reads rows of a Keys table, which has the columns Id, ParentId, Index, Key and Value.
 * Reads and TranAction go straight to the database from DBHelper with raw SQL, then close both the
 * database and the helper. Inserts, updates and deletes go through the ContentResolver at a
 * content URI built by getTableURI from the authority passed to the constructor. getKeysContents
 * turns a KeysModel into a row and getKeysModel turns a row back into one; both use the same
 * column order.
 */
package com.zalvilio.datas;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvilio.utils.Strings;

import java.util.ArrayList;
import java.util.List;

//数据库事件管理类，封装App数据库的基础操作
public class DBManager {
	private Context _Context = null;
	private DBHelper _DBHelper = null;
	/**
	 * The only constructor replaces this default with its tableAuth argument.
	 */
	private String _TABLE_AUTH = "com.zalvilio.utils.database";
	/**
	 * 
	 * @param context
	 * @param tableAuth
	 * @param dataBaseName
	 * @param version
	 */
	public DBManager(Context context, String tableAuth, String dataBaseName, int version) {
		 _Context = context;
		 _TABLE_AUTH = tableAuth;
		 // Methods here close the helper after each read, and the next call reopens it through
		 // getWritableDatabase.
		 _DBHelper = new DBHelper(_Context, dataBaseName, version);
	}
	
	/**
	 * 解析KeysModel
	 * @param model
	 * @return
	 */
	private ContentValues getKeysContents(KeysModel model){
		ContentValues values = new ContentValues();
		values.put("Id", model.getId());
		values.put("ParentId", model.getParentId());
		values.put("Index", model.getIndex());
		values.put("Key", model.getKey());
		values.put("Value", model.getValue());
		return values;
	}
	
	/**
	 * 解析KeysModel
	 */
	private KeysModel getKeysModel(Cursor cursor) {
		KeysModel model = new KeysModel();
		// The indexes 0 to 4 follow the column order of the SELECT in getKeysById and getKeysList,
		// so a change to that order must be made here as well.
		model.setId(cursor.getInt(0));
		model.setParentId(cursor.getInt(1));
		model.setIndex(cursor.getInt(2));
		// A NULL Key or Value column leaves the model field as null.
		if(!cursor.isNull(3)){ model.setKey(cursor.getString(3));}
		if(!cursor.isNull(4)){ model.setValue(cursor.getString(4)); }
		return model;
	}
	
	/**
	 * 批量操作SQL
	 */
	public void TranAction(String sql){
		SQLiteDatabase Db = _DBHelper.getWritableDatabase();
		Db.beginTransaction();
		try {
			Db.execSQL(sql);
			//设置事务标志为成功，当执行endTransaction()时候会直接提交，否则回滚
			Db.setTransactionSuccessful();
		 } catch (Exception e) {
			// The exception is only printed and is not rethrown. The caller cannot tell that the
			// statement was rolled back.
			e.printStackTrace();
		 }finally{
			Db.endTransaction();
			Db.close();
			_DBHelper.close();  
		}
	}
	
	
	/**
	 * Keys数据操作
	 */
	public int deleteKeys(String id) {
		String strWhere = " [id] IN (" + Strings.sqlSList(id) + ") ";  
		// Returns the number of rows that the provider reports as deleted.
		return _Context.getContentResolver().delete(getTableURI("Keys"), strWhere, null);
	}
	
	/**
	 * Keys 获取单个记录
	 * @param id
	 * @return KeysModel
	 */
	public KeysModel getKeysById(String id) {
		KeysModel model = null; 
		// The id is placed in the SQL unquoted after Strings.sqlClean and is compared with the Id
		// column.
		String sql = "Select [Id],[ParentId],[Index],[Key],[Value] From [Keys] Where [Id]=" + Strings.sqlClean(id) + " ";
		SQLiteDatabase Db = _DBHelper.getWritableDatabase();
		Cursor cursor = Db.rawQuery(sql,null); 
	    // Only the first matching row is read. The method returns null when there is no match.
	    if(cursor.moveToNext()) {
			model = getKeysModel(cursor);
		}
	    cursor.close();
	    Db.close();
	    _DBHelper.close();
		return model;
	}
	
	/**
	 * 查询数据列表
	 */
	public List<KeysModel> getKeysList(int parentId) {
		List<KeysModel> list; 
		StringBuffer sql = new StringBuffer();
		sql.append("Select [Id],[ParentId],[Index],[Key],[Value] From [Keys] ");
		// For example, a parentId of 3 gives "Where [ParentId]=3". When no row matches, the result
		// is an empty list, not null.
		sql.append("Where [ParentId]=" + parentId);
		SQLiteDatabase Db = _DBHelper.getWritableDatabase();
		Cursor cursor = Db.rawQuery(sql.toString(),null);
		list = new ArrayList<KeysModel>();
		while (cursor.moveToNext()) {
			list.add(getKeysModel(cursor));
		}
		cursor.close();
		Db.close();
		_DBHelper.close();
		return list;
	} 
	
	/**
	 * Keys 插入记录
	 * @param KeysModel model
	 * @return boolean
	 */
	public boolean insertKeys(KeysModel model) {
		ContentResolver cr = _Context.getContentResolver();
		ContentValues values = getKeysContents(model);
		// The provider returns the Uri of the new row. A null Uri is reported as false.
		return cr.insert(getTableURI("Keys"), values) != null;
	}
	
	/**
	 * 修改Keys记录
	 * @param KeysModel model
	 */
	public int updateKeys(KeysModel model,String id) {
		ContentResolver cr = _Context.getContentResolver();
		// Unlike getKeysById, the id is quoted here. The return value is the number of rows
		// updated.
		String strWhere = " id = '" + Strings.sqlClean(id) + "' ";
		ContentValues values = getKeysContents(model);
		return cr.update(getTableURI("Keys"), values, strWhere, null); 
	}  
	

	/**
	 * 获取指定表格的Uri引用
	 * @param table 表格名称
	 * @return 表格Uri
	 */
	public Uri getTableURI(String table) {
		return Uri.parse("content://" + _TABLE_AUTH + "/" + table);
	}

	//Keys表记录
	public class KeysModel {
		private int Id;
		private int ParentId;
		private int Index;
		private String Key;
		private String Value;
		public int getId() {
			return Id;
		}
		public int getIndex() {
			return Index;
		}
		public String getKey() {
			return Key;
		}
		public int getParentId() {
			return ParentId;
		}
		public String getValue() {
			return Value;
		}
		public void setId(int id) {
			this.Id = id;
		}
		public void setIndex(int index) {
			this.Index = index;
		}
		public void setKey(String key) {
			this.Key = key;
		}
		public void setParentId(int parentId) {
			this.ParentId = parentId;
		}
		public void setValue(String value) {
			this.Value = value;
		}
	}

}

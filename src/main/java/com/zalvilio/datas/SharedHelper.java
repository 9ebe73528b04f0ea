package com.zalvilio.datas;

import android.content.Context;
import android.content.SharedPreferences;

//SharedPreferences管理类，封装键值数据的基础操作
public class SharedHelper {
	private String _PathName = "CommonShared.xml";
	private SharedPreferences _Shared;
	private SharedPreferences.Editor _Editor;

	/**
	 * 构造函数
	 * @param context
	 */
	public SharedHelper(Context context) {
		_Shared = context.getSharedPreferences(_PathName, Context.MODE_PRIVATE);
		_Editor = _Shared.edit();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param pathName 保存的文件名称
	 */
	public SharedHelper(Context context, String pathName) {
		_PathName = pathName;
		_Shared = context.getSharedPreferences(_PathName, Context.MODE_PRIVATE);
		_Editor = _Shared.edit();
	}

	/**
	 * setKeyString
	 * 
	 * @param key
	 * @param value
	 */
	public void setStrings(String key, String value) {
		_Editor.putString(key, value);
		_Editor.commit();
	}

	/**
	 * setKeyBoolean
	 * 
	 * @param key
	 * @param value
	 */
	public void setBooleans(String key, Boolean value) {
		_Editor.putBoolean(key, value);
		_Editor.commit();
	}

	
	/**
	 * setKeyInteger
	 * 
	 * @param key
	 * @param value
	 */
	public void setIntegers(String key, int value) {
		_Editor.putInt(key, value);
		_Editor.commit();
	}


	/**
	 * getKeyString
	 * 
	 * @param key
	 * @return
	 */
	public String getStrings(String key) {
		return _Shared.getString(key, "");
	}

	/**
	 * getKeyBoolean
	 * 
	 * @param key
	 * @return
	 */
	public boolean getBooleans(String key) {
		return _Shared.getBoolean(key, false);
	}

	/**
	 * getKeyInteger
	 * 
	 * @param key
	 * @return
	 */
	public int getIntegers(String key) {
		return _Shared.getInt(key, 0);
	}
	
	/**
	 * remove
	 * 
	 * @param key
	 * 
	 */
	public void removeKey(String key) {
		_Editor.remove(key);
		_Editor.commit();
	}
	
	/**
	 * 清除全部数据
	 */
	public void clearAll() {
		_Editor.clear();
		_Editor.commit();
	}

}

/*
 * Gives an SQLite database that ships as a raw resource, copying it into the app's data directory
 * the first time it is asked for. openDatabase builds the path with getDataPath and calls
 * initDatabase only when no file is there, so an existing file is never copied again. Errors are
 * printed, and openDatabase then returns null.
 */
package com.zalvilio.datas;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//数据助手 用于处理特殊SQLite文件的复制和读取
public class DataHelper {
	//APK使用的Context
	private Context _Context;
	//构造函数
	public DataHelper(Context context){
		_Context = context;
	}
	//获取Data中的路径
	private String getDataPath(Context context, String databaseName){
		StringBuffer filePath =  new StringBuffer();
		// For example, "app.db" becomes the app's dataDir followed by "/app.db".
		filePath.append(context.getApplicationInfo().dataDir).append("/").append(databaseName);
		return filePath.toString();
	}
	//拷贝Raw中的数据库到Data路径下
	private void initDatabase(Context context,String databaseFullPath,int databaseID){
		try(InputStream inputStream = context.getResources().openRawResource(databaseID);
			FileOutputStream outputStream = new FileOutputStream(databaseFullPath)){
		    byte[] buffer = new byte[512000];
		    int count = 0;  
		    // The loop stops when read returns 0 or -1. Each pass copies at most the 512000-byte
		    // buffer.
		    while ((count = inputStream.read(buffer)) > 0) {  
		        outputStream.write(buffer, 0, count);  
		    }  
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch(FileNotFoundException e){
			// Because FileNotFoundException is caught before IOException, no file is deleted on
			// this path.
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
			//复制未完成,删除残缺的文件,下次打开时重新复制
			new File(databaseFullPath).delete();
		}
		
	}
	//打开特殊的SQLite数据库文件,并返回数据库连接对象
	public SQLiteDatabase openDatabase(String databaseName,int databaseID) { 
		SQLiteDatabase database = null;
		try {
			String databaseFullPath = getDataPath(_Context, databaseName);
			File file = new File(databaseFullPath);
			if (!file.exists()) {
				initDatabase(_Context, databaseFullPath, databaseID);
			}  
			// OPEN_READWRITE without a create flag throws if the copy left no file. The catch
			// below then makes the method return null.
			database = SQLiteDatabase.openDatabase(databaseFullPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}
}

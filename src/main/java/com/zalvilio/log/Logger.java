/*
 * Static logging helpers. Every write overload ends in the four-argument write, which can log at
 * INFO to logcat and can append a timestamped block to a per-day file. That file sits on external
 * storage in a folder named after the tag. getStackElement turns a stack trace into text, and
 * xjhui_write logs to logcat only when Constant.SeeLog is set.
 */
package com.zalvilio.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.zalvilio.utils.Constant;

@SuppressLint("SimpleDateFormat")
public class Logger
{	
	/**
	 * 写入日志文件，并显示在控制台
	 * 
	 * @param tag 类标识
	 * @param e 异常信息
	 * @param toFile 是否写入文件
	 */
	public static void write(String tag, Exception e, boolean toFile)
	{
		// This overload always logs to logcat; only the file write is optional.
		Logger.write(tag, e.toString(), true, toFile);
	}
	/**
	 * 写入日志文件，并显示在控制台
	 * 
	 * @param tag 类标识
	 * @param msg 消息
	 */
	public static void write(String tag, String msg)
	{
		Logger.write(tag, msg, true, true);
	}
	
	/**
	 * 写入日志文件
	 * 
	 * @param tag 类名
	 * @param msg 日志信息
	 * @param toLogcat 是否显示在LOGCAT中
	 * @param toFile 是否写入到文件
	 */
	public static void write(String tag, String msg, boolean toLogcat, boolean toFile)
	{
		if( toLogcat )
		{
			Log.i(tag, msg);
		}
		
		if( toFile )
		{
			// 日志文件设置在外存储器中
		    String state = Environment.getExternalStorageState();
		    
		    // 如果可以写入外存储器
		    if( Environment.MEDIA_MOUNTED.equals(state) )
		    {
		        FileWriter fw = null;
		        
		        try
		        {
		           Date now = new Date();
		           // Formatters are made on each call, since SimpleDateFormat is not thread-safe
		           // and this method is also called from worker threads.
		           SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		           SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		           String day = dayFormat.format(now);
		           String time = timeFormat.format(now);
		           
		           String root = Environment.getExternalStorageDirectory().getPath();
		           String dirPath = root+"/"+tag+"/";
		           File dir = new File(dirPath);
		           
		          // 如果文件夹不存在
		          if( !dir.exists() )
		          {
		             dir.mkdirs();
		          }
		           
		          // There is one file per day; for example, tag CDCLogs goes to <storage
		          // root>/CDCLogs/yyyyMMdd.txt.
		          File file = new File(dirPath+day+".txt");
		          
		          // 如果文件不存在
		          if( !file.exists() )
		          {
		              file.createNewFile();
		          }
		           
		          // Append mode keeps the earlier entries of the same day.
		          fw = new FileWriter(file, true);
		          fw.append("\n==================================\n");
		          fw.append(time);
		          fw.append("\n");
		          fw.append(msg);
		          fw.append("\n==================================\n");
		          fw.flush();
		          fw.close();
		       }
		       catch (IOException e)
		       {
		           Log.e(tag, e.getLocalizedMessage());
		       }
		       finally
		       {
		           // Closing again after a successful close does nothing; this close covers the
		           // path where writing threw.
		           try { if( fw != null ) fw.close(); } catch (IOException e) { }
		       }
		   }
		   else
		   {
			   // Without mounted storage, the entry is only reported to logcat and is not saved.
			   Log.e(tag, "没有存储空间。");
		   }
		}
	}
	
	/**
	 * 异常的堆栈信息
	 * 
	 * @param e 异常
	 * @return 堆栈文本
	 */
	public static String getStackElement(Throwable e)
	{
		StringWriter sw = new StringWriter();
		// printStackTrace writes into the StringWriter, giving the same text it would print to the
		// console.
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	/**
	 * 调试信息，只在 Constant.SeeLog 打开时显示在控制台
	 * 
	 * @param tag 类标识
	 * @param msg 消息
	 */
	public static void xjhui_write(String tag, String msg)
	{
		if( Constant.SeeLog )
		{
			Log.i(tag, msg);
		}
	}
}

package com.zalvilio.msgs;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 提示消息工具类
 */
public class Shows 
{
	
	/**
	 * 显示提示消息
	 * 
	 * @param context 上下文口环境
	 * @param msg 提示消息
	 */
	public static void tips(Context context, String msg)
	{
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 信息提示:系统消息栏
	 * 
	 * @param context 上下文
	 * @param intent 所要开启运行的PENDING ACTION
	 * @param title 提示标题
	 * @param message 消息内容
	 */
	public static void tipsNotice(Context context,Intent intent,String title,String message,int noticeid)
	{
		try
		{
			NotificationManager notManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(message).setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build();
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notManager.notify(noticeid,notification);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 信息提醒:程序栏
	 * 
	 * @param cxt 上下文
	 * @param clz 所要开启运行的PENDING ACTION
	 * @param icon 图标资源
	 * @param tipsText 滚动显示
	 * @param title 提示标题
	 * @param noticeId 提醒ID
	 */
	public static void showNotice(Context cxt, Class<?> clz , int icon, String tipsText , String title, int noticeId)
	{
		try
		{
			NotificationManager mNotificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(cxt, clz);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(cxt).setSmallIcon(icon).setTicker(tipsText).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(tipsText).setContentIntent(contentIntent).build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			mNotificationManager.notify(noticeId, notification);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * 信息提示:隐藏提醒
     * 
     * @param cxt 上下文个体
     * @param noticeId 提醒ID
     */
	public static void hideNotice(Context cxt , int noticeId)
    {
    	try
    	{
			NotificationManager notificationManager = (NotificationManager)cxt.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(noticeId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	 }
    
    /**
     * 发送广播
     * @param ctx 当前环境
     * @param action 广播ACTION
     * @param metaInfo 数据缓存
     */
    public static void setBroadcasts(Context ctx , String action , String metaInfo)
    {
    	try
    	{
	    	Intent it = new Intent( action );
			it.putExtra("DATA", metaInfo);
			ctx.sendBroadcast(it);
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
    }
    
	public static void setHandlers(Handler mHandler , int what , Object metaInfo)
	{
		if(mHandler != null)
		{
			Message mesg = new Message() ;
			mesg.what = what;
			mesg.obj = metaInfo ;
			mHandler.sendMessage( mesg ) ; 
		}
	}
    
	/**
	 * 显示警报提示
	 * 
	 * @param ctx 上下文
	 * @param title 标题
	 * @param message 消息内容
	 */
	public static void alert(Context ctx, String title, String message)
	{
		Shows.alert(ctx, -1, title, message);
	}
	
	/**
	 * 显示警报提示
	 * 
	 * @param ctx 当前上下文
	 * @param title 标题
	 * @param message 消息内容
	 * @param int icon 图标
	 */
	public static void alert(Context ctx, int icon, String title, String message)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		if( icon > -1 )
		{
			ad.setIcon(icon);
		}
		
		ad.setTitle(title);
		ad.setMessage(message);
		
	    ad.setPositiveButton("确定", new DialogInterface.OnClickListener()
	    {
	    	/**
	    	 * 按钮单击事件
	    	 */
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		dialog.cancel();
	    	}
	    });
	    
	    // 创建对话框
	    ad.create();
	    
	    // 显示对话框
	    ad.show();
	}

	/**
	 * 显示是否框
	 * 
	 * @param ctx 当前上下文
	 * @param title 标题
	 * @param message 消息内容
	 * @param l 事件侦听者
	 */
	public static void confirm(Context ctx, String title, String message, DialogInterface.OnClickListener l)
	{
		Shows.confirm(ctx, -1, title, message, l);
	}
	
	/**
	 * 显示是否框
	 * 
	 * @param ctx 当前上下文
	 * @param icon 图标
	 * @param title 标题
	 * @param message 消息内容
	 * @param l 事件侦听者
	 */
	public static void confirm(Context ctx, int icon, String title, String message, DialogInterface.OnClickListener l)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		if( icon > -1 )
		{
			ad.setIcon(icon);
		}
		
		ad.setTitle(title);
		ad.setMessage(message);
		
	    ad.setPositiveButton("确定", l);
	    ad.setNegativeButton("取消", new DialogInterface.OnClickListener()
	    {
	    	/**
	    	 * 事件驱动
	    	 */
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		dialog.cancel();
	    	}
	    });
	    
	    // 创建警告框
	    ad.create();
	    
	    // 显示警告框
	    ad.show();
	}

	/**
	 * 取得进度框
	 * 
	 * @param ctx 当前上下文
	 * @param msg 消息内容
	 * @return ProgressDialog 进度框对象
	 */
	public static ProgressDialog getProgress(Context ctx, String msg)
	{
		ProgressDialog loader = new ProgressDialog(ctx);
	    loader.setMessage(msg);
	    loader.setCancelable(true);
		return loader;
	}
	
}

package com.zalvilio.jscportal;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.loginUtils.KeepUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;

@SuppressLint("HandlerLeak")
public class TimeService extends Service
{
	/**
	 * 上下文环境
	 */
	Context m_Context = null;
	int counts = 0;
	int holdcounts = 0;
	
	/**
	 * 消息接收者
	 */
	Handler m_Handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{	
			if(msg.what == 303)
			{
				MainUiActivity.ServiceSendMsg("网络已断开，可能原因：网络状态异常或帐号已在别处登录，请稍后再试（20010009）");
			}
			
			if(msg.what == 404)
			{
				loginoutAction(3);
			}
			
			super.handleMessage(msg);
		};
	};
	
	/**
     * 网络锁
     */
    WifiManager.WifiLock wifiLock;
    
    /**
	 * 启动服务
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		m_Context = TimeService.this;
		Logger.write("CDCLogs", "TimeService onCreate ");
		
		takeWifiLock();
		startWork();
	}
	
	/**
	 * 销毁
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_Context = null;
		releaseWifiLock();
		Logger.write("CDCLogs", "TimeService onDestroy");
		if(thead != null)
		{
			thead.interrupt();
			
			if (thead.isAlive() && !thead.isInterrupted())
			{
				thead.interrupt();
			}
			
			thead = null;
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		Logger.write("CDCLogs", "TimeService onStart ");
	}
	
	/**
	 * 以 START_STICKY 方式运行
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Logger.write("CDCLogs", "TimeService onBind ");
		return null;
	}
	
	private Thread thead = null;
	/**
     * 开始工作
     */
    private void startWork()
    {
    	Logger.write("CDCLogs", "TimeService startWork");
    	thead = new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						String interval = PreferencesUtils.getString(m_Context,Constant.INTERVAL,"");
						if("".equals(interval) || interval == null){}else{
							int interv = Integer.parseInt(interval);
							Logger.write("CDCLogs","interval : "+interv);
							if(interv > 600 ){
								sleep(600 * 1000);
							}else{
								sleep(interv * 1000);
							}
						}
						
						// 请求心跳
						int resultcode = KeepUtils.DoKeep(m_Context);
						if (resultcode == 200
								|| resultcode == 13) {
							resultcode = KeepUtils.DoKeep(m_Context);
						}
						
						Logger.write("CDCLogs", "result : " + resultcode);

						if (resultcode == 302) {// 302未登录，心跳被踢，不能上网
							Logger.write("CDCLogs", "302   心跳被踢，不能上网");

							m_Handler.sendEmptyMessage(303);
							m_Handler.sendEmptyMessage(404);

							continue;
						}

						if(resultcode != 0){
							String retrystr = "3";
							int retry = Integer.parseInt(retrystr);
							for(int i = 0 ; i < retry ; i ++){
								sleep(3000);
								resultcode = KeepUtils.DoKeep(m_Context);
					 			if(resultcode == 0){
					 				break;
					 			}
							}
						}
						
						if (resultcode == 0) {
							holdcounts = 0;
							Logger.write("CDCLogs",
									"TimeService 请求心跳成功");
							PreferencesUtils.putString(m_Context,"SID",Constant.ONLINE);
							continue;
						}

						String retrystr = PreferencesUtils.getString(
								m_Context, Constant.KEEP_RETRY, "");
						Logger.write("CDCLogs", "TimeService retrystr111 : "
								+ retrystr);
						holdcounts++;
						Logger.write("CDCLogs", "TimeService holdcounts : "
								+ holdcounts);
						if (holdcounts == Integer.parseInt(retrystr)) {
							Logger.write("CDCLogs", "全部2*三次都失败	");
							m_Handler.sendEmptyMessage(404);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Logger.write("CDCLogs","TimeService  Exception");
						Logger.write("CDCLogs", Logger.getStackElement(e));
						Logger.write("CDCLogs", e.toString());
						break;
					}
				}
			}
		};
		
		thead.start();
    }

	/**
	 * 3 登出 ,
	 */
	@SuppressWarnings("rawtypes")
	final void loginoutAction(final int actionID)
	{
		AsyncTask task = new AsyncTask()
		{
			/**
			 * 启动任务
			 */
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();	
			}
			
			@Override
			protected Object doInBackground(Object... arg0)
			{
				String TICKET = PreferencesUtils.getString(MainUiActivity.mContext,Constant.TICKET, "");
				int resultcode = LoginOutUtils.DoLoginOut(actionID, TICKET);
				if (resultcode == 200
						|| resultcode == 13) {
					resultcode = LoginOutUtils.DoLoginOut(actionID, TICKET);
				}
				return resultcode;
			}

			@Override
			protected void onPostExecute(Object result) 
			{
				super.onPostExecute(result);
				int resultcode = Integer.parseInt(result.toString());
				Logger.write("CDCLogs","TimeService loginoutAction resultcode : "+ resultcode);
				
				if (resultcode == 0) 
				{							
					Intent intent = new Intent(Constant.Action_Termed) ;
				 	sendBroadcast(intent) ;
				} 
				else if(resultcode == 14)
				{	
					LoginOutUtils.logoutRemoveSPdata();
					Intent intent = new Intent(Constant.Action_Termed) ;
				 	sendBroadcast(intent) ;
				}
				else 
				{
					counts++;
					if(counts<5){
						MainUiActivity.ServiceSendMsg(AuthCode.getErrorDesc(resultcode));
					}
				}
			}
		};
		task.execute();
	}
    
    /**
     * 解除网络锁
     */
	private void releaseWifiLock() {
		
		Logger.write("CDCLogs", "releaseWifiLock");
		if(wifiLock!=null){
		wifiLock.release();	
		wifiLock=null;
	}
		
	}
	
    /**
     * 获取网络锁
     */
    private void takeWifiLock() {
    	
    	Logger.write("CDCLogs", "takeWifiLock");
    	
		if (wifiLock == null) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock("SwiFTP");
			wifiLock.setReferenceCounted(false);
		}

		wifiLock.acquire();

	}
}

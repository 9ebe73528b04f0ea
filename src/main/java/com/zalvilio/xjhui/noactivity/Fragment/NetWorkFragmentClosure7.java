package com.zalvilio.xjhui.noactivity.Fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.LoginUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

class NetWorkFragmentClosure7 extends AsyncTask<Object, Object, Object> {
	final NetWorkFragment fragment;
	private final String account;
	private final String password;	
	NetWorkFragmentClosure7(NetWorkFragment rthatOuterObject,String usename,String passwds) {
		super();
		fragment=rthatOuterObject;
		this.account = usename;
		this.password = passwds;
		
	}
	  
	@Override
	protected Object doInBackground(Object... params) {
		int x = AuthCode.UnknownError;
		try{
			if (!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)) {	
				LoginOutUtils.SchoolRemoveSPdata();
				
			   	//点击登录的时候去重新获取全局参数
				LoginParams.getUseFulurl();				
			}
			
			if(LoginParams.checkip()){
				if (DefaultUtils.isschoolwifi()) {
					LoginUtils.RemoveTicketSPdata(); 
					int dotickethehe;
					
					x = dotickethehe = LoginUtils.DoTicket(account, false);
					LoginUtils.seeTicketSPdata();
					
					if(dotickethehe == 200 || dotickethehe == 13){					
						LoginUtils.RemoveTicketSPdata();						
						x = dotickethehe = LoginUtils.DoTicket(account, false);
						LoginUtils.seeTicketSPdata();
					}
								
					String desc;
					
					if (LoginUtils.isDoTicketSuccess()) {
						int docredit;
						
						x = docredit = LoginUtils.DoLogin(account, password, "");
						LoginUtils.seeAuthSPdata();
						
						if(docredit == 200 || docredit == 13){
							
							x = docredit = LoginUtils.DoLogin(account, password, "");
							LoginUtils.seeAuthSPdata();
						}
						
						if (LoginUtils.isloginSuccess()) {
							SharedPreferences.Editor editor = fragment.m_SP.edit();
							
							if (LoginUtils.isloginSuccess()) {
								fragment.Account = account;
								editor.putString("SID", "1");
								editor.putString("PID", password);
								editor.putString("portal_user_password", password);
									
								NetWorkFragment.preTimeMillis = System.currentTimeMillis();
								
								PreferencesUtils.putLong(NetWorkFragment.mainuiactivity, "preTimeMillis", NetWorkFragment.preTimeMillis); 
								
								LoginParams.setwifiinfo();			
							
							} else {
								editor.putString("SID", "0");		
								editor.putString("UID", "");	
								editor.putString("PID", "");	
								editor.putString("portal_user_password", "");
							}
							editor.commit();
							
						} else {
							desc = AuthCode.getErrorDesc(x);
							fragment.sendMsg(desc);
						}
					} else {
						desc = AuthCode.getErrorDesc(x);
						fragment.sendMsg(desc);
					}
				} else {
					fragment.faildefault();
				}
			}else{
				fragment.faildefault();
			}
			
		}catch(Exception e){
			Logger.write("CDCLogs", "NetWorkFragment tologin Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			e.printStackTrace();
		}
		return x;
	}
	
	
	@Override
	protected void onPostExecute(Object result) {	
		
		fragment.callbackRequest(result);
	}
	

	@Override
	protected void onCancelled() {
		fragment.m_Task = null;
		fragment.hideLoading();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		 fragment.loading();		
	}
}

package com.zalvilio.xjhui.noactivity.Fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;

class NetWorkFragmentClosure3 extends AsyncTask<Object, Object, Object> {
	final NetWorkFragment fragment;
	NetWorkFragmentClosure3(NetWorkFragment rthatOuterObject) {
		super();
		this.fragment = rthatOuterObject;				
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		String ticket = PreferencesUtils.getString(MainUiActivity.mContext, Constant.TICKET, "");
		int state = LoginOutUtils.DoLoginOut(1, ticket);
		if(state == 200||state == 13) {
			state = LoginOutUtils.DoLoginOut(1, ticket);
		}
		
		return state;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		
		int x = Integer.parseInt(result.toString());
		
		if (x == 0) {
			Toast.makeText(NetWorkFragment.mainuiactivity, "退出成功", 0).show();
			MainUiActivity.unBindService();
			
			if(NetWorkFragment.m_CounterTimer != null)
			{
				NetWorkFragment.m_CounterTimer.cancel();		
				NetWorkFragment.m_CounterTimer= null;
			}
			
			NetWorkFragment.preTimeMillis = 0L;
			NetWorkFragment.preTimestamp = null;
			
			NetWorkFragment.zhu_login_visible_ll.setVisibility(View.VISIBLE);
			NetWorkFragment.zhu_visible_ll.setVisibility(View.GONE);
			fragment.changenews("585");
		} else if (x == 14) {
			Toast.makeText(NetWorkFragment.mainuiactivity, "退出成功", 0).show();	
			LoginOutUtils.logoutRemoveSPdata();
			MainUiActivity.unBindService();
			
			if(NetWorkFragment.m_CounterTimer != null)
			{
				NetWorkFragment.m_CounterTimer.cancel();		
				NetWorkFragment.m_CounterTimer= null;
			}			
			NetWorkFragment.preTimeMillis = 0L;
			NetWorkFragment.preTimestamp = null;
			
			NetWorkFragment.zhu_login_visible_ll.setVisibility(View.VISIBLE);
			NetWorkFragment.zhu_visible_ll.setVisibility(View.GONE);
			fragment.changenews("585");
		} else {
			String desc = AuthCode.getErrorDesc(x);
			fragment.sendMsg(desc);
		}
	}		

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
		fragment.loading();
	}
}

/*
 * Shows a fragment with two lists of tool entries: six common tools and two recommended apps, each
 * built from parallel arrays of titles, subtitles, icons and backgrounds. When the view is
 * created, setlistdata rebuilds both model lists from the arrays, then setadapter binds each list
 * to its ListView through a CommonAdapter that shares one Handler. A Handler_ShowMessage message
 * posted to that Handler is shown as an alert on the host activity, which onAttach stores before
 * the view is built.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.adapter.CommonAdapter;
import com.zalvilio.xjhui.model.ToolModel;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends Fragment{

	/**
	 * Host activity, assigned in onAttach and passed to both adapters and to the alert dialog.
	 */
	MainUiActivity mainuiactivity;

	
	// 实时工具常用工具列表
	List<ToolModel> common_tools_list = new ArrayList<ToolModel>();

	// 推荐应用常用工具列表
	List<ToolModel> recommend_apps_toollist = new ArrayList<ToolModel>();
	
	private ListView Common_tools;
	private ListView recommend_apps;
	
	/**
	 * Both adapters post to this Handler; only Handler_ShowMessage is acted on, and msg.obj must
	 * be non-null because toString is called on it.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Constant.Handler_ShowMessage) {
				alert(msg.obj.toString());
			}

			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * These four arrays are read by the same index in setlistdata. For example, index 2 gives the
	 * third title and subtitle with n2_once_accept and radius_main_bg. Each array needs at least
	 * as many entries as commonbigtext.
	 */
	String[] commonbigtext = {"上网终端管理","账号信息查询","一键预受理","异网用户体验","网络测速","一键提速"};
	String[] commonsmalltext = {"谁偷了我的账号","上网时长还剩了多少","在线报装，无需营业厅排队等候","非电信宽带账号也能体验","网速不给力测一测","体验飞一般的网速"};
	int[] commonpic = {R.drawable.n2_account_number_management,R.drawable.n2_account_number_check,
			           R.drawable.n2_once_accept,R.drawable.n2_wireless_experience,
			           R.drawable.n2_network_speed,R.drawable.n2_one_key_acceleration};
	int[] commonbg = {R.drawable.radius_bg,R.drawable.radius_bg,R.drawable.radius_main_bg,
		              R.drawable.radius_main_bg,R.drawable.radius_main_bg,R.drawable.radius_main_bg};
	
	
	
	/**
	 * Parallel arrays like the common ones, looped by recommendbigtext's length of two.
	 */
	String[] recommendbigtext = {"翼支付","院线通"};
	String[] recommendsmalltext = {"最好用的支付","电影票在线订座"};
	int[] recommendpic = {R.drawable.n2_pay,R.drawable.n2_film};
	int[] recommendbg = {R.drawable.radius_bg,R.drawable.radius_bg};
	
	
	
	final void alert(String str) {
		Shows.alert(mainuiactivity, "天翼校园客户端", str);
	}

	
	public static Fragment newInstance() {
		return new ToolFragment();
	}
	
	//根据列表重新设置adapter数据源
	private void setadapter()
	{
		
		CommonAdapter commontoolsadapter = new CommonAdapter(mainuiactivity,common_tools_list,m_Handler);
		CommonAdapter recommendadapter = new CommonAdapter(mainuiactivity,recommend_apps_toollist,m_Handler);
		Common_tools.setAdapter(commontoolsadapter);
		recommend_apps.setAdapter(recommendadapter);
	}
	
	
	private void setlistdata()
	{
		// Clearing first keeps a second onCreateView call from appending duplicate entries to the
		// lists.
		common_tools_list.clear();
		recommend_apps_toollist.clear();
		for(int i = 0;i < commonbigtext.length;i++)
		{
		  ToolModel commonmodel = new ToolModel();
		  commonmodel.setBigtext(commonbigtext[i]);
		  commonmodel.setSmalltext(commonsmalltext[i]);
		  commonmodel.setToolpic(commonpic[i]);
		  commonmodel.setToolbg(commonbg[i]);
		  common_tools_list.add(commonmodel);
		}
		
		for(int i = 0;i < recommendbigtext.length;i++)
		{
		  ToolModel recommendmodel = new ToolModel();
		  recommendmodel.setBigtext(recommendbigtext[i]);
		  recommendmodel.setSmalltext(recommendsmalltext[i]);
		  recommendmodel.setToolpic(recommendpic[i]);
		  recommendmodel.setToolbg(recommendbg[i]);
		  recommend_apps_toollist.add(recommendmodel);
		}
		
		
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity type.
		mainuiactivity = (MainUiActivity) activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_tool, container, false);
		
		Common_tools = (ListView) v.findViewById(R.id.Common_tools);
		recommend_apps = (ListView) v.findViewById(R.id.recommend_apps);
		
		//设置listview的数据内容
		setlistdata();
		
		//将数据内容重新绑定到adapter
	    setadapter();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
}

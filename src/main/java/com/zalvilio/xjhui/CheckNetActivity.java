/*
 * Runs a five-step network check as a chain of messages on one main-thread Handler: wifi
 * connected, campus wireless, route check, login check, and client server check. Steps 1 and 3 run
 * inside the handler. Steps 2, 4 and 5 run on an AsyncTask that posts 222, 444 or 555 back. Each
 * result updates a CheckNetAdapter row and, on success, starts a sleeping thread that sends the
 * next step's number one second later. The holdboolean flag is cleared by the stop button and read
 * at every result, so a failure shows an error label, a stop shows the stopped label, and the last
 * success shows completion. m_Task and t hold the current background work so onDestroy can cancel
 * it.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ant.liao.f;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.adapter.CheckNetAdapter;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.LoginUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

public class CheckNetActivity extends Activity {

	/**
	 * Results of steps 2, 4 and 5. Each is written on an AsyncTask worker thread and read by the
	 * handler once message 222, 444 or 555 arrives.
	 */
	boolean isschoolwifi,step4,step5;
	AsyncTask<Object, Object, Object> m_Task = null;
	 /**
	  * Runs from onPostExecute on the main thread and only clears m_Task, so after a step finishes
	  * onDestroy has no task to cancel.
	  */
	 final void callbackRequest(Object result)
	    {
	        m_Task = null;
	    }


	private ImageView net_check_iv;
	/**
	 * The stop button and onDestroy clear this flag. Each result case sets it back to true before
	 * sending 100, so the next run starts with it set.
	 */
	boolean holdboolean = true;//是否持续测试
	private GifView net_check_gif;
	private RelativeLayout check_background;
	private ImageView net_check_logoiv;
	private TextView check_yellow_pictv;
	private ListView check_listview;
	Button check_click_btn;
	
	
	
	private void findviewbyid(){
		check_background = (RelativeLayout) findViewById(R.id.check_background);
		net_check_gif= (GifView) findViewById(R.id.net_check_gif);
		net_check_gif.setGifImageType(f.COVER);
		net_check_gif.setGifImage(R.drawable.ic_launcher);
		// The animation stays hidden until checknow shows it for the length of a run.
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv = (ImageView) findViewById(R.id.net_check_logoiv);
		check_yellow_pictv = (TextView) findViewById(R.id.check_yellow_pictv);
		check_listview = (ListView) findViewById(R.id.check_listview);
		check_click_btn = (Button) findViewById(R.id.check_click_btn);
	}
	
	
	private void initback() {
		net_check_iv.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	 /**<STEP 5.验证客户端服务器是否正确>
	    * 确定无线正确
	    * 确定路由检测正确
	    * 确定是校园无线
	    * 确定登陆检测正确
	    **/
	  final void is10000ok()
	    {
	        // Step 5 only asks DefaultUtils.step5CheckNet. Any exception counts as failure.
	        m_Task = new AsyncTask<Object, Object, Object>()
	        {
	            protected Object doInBackground(Object... params)
	            {
	                int nResult = AuthCode.UnknownError;

	                try
	                {
	                	step5 = DefaultUtils.step5CheckNet();
	                }
	                catch (Exception e)
	                {
	                	step5 = false;
	                	Logger.write("CDCLogs", "CheckNetActivity is10000ok Exception");
	                	Logger.write("CDCLogs", Logger.getStackElement(e));
	                	Logger.write("CDCLogs", e.toString());
	                    e.printStackTrace();
	                }
	                // Sent after an exception too, so case 555 always shows a result for row 4.
	                // The returned nResult is not read by callbackRequest.
	                handler.sendEmptyMessage(555);

	                return nResult;
	            }

	            protected void onCancelled()
	            {
	                m_Task = null;
	            }

	            protected void onPostExecute(Object result)
	            {
	                callbackRequest(result);
	            }

	            protected void onPreExecute()
	            {
	                super.onPreExecute();
	            }
	        };

	        m_Task.execute();
	    }

	
	 /**<STEP 1.确保无线环境ok>
	    **/
	
	public static boolean isWIFIConnect(Context context){
		boolean flagopen = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null on a device with no wifi network type. The resulting
			// exception lands in the catch and gives false.
			NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			String state = wifiState.toString();
			String wifiSwitch = "Open";
			// Only CONNECTED counts as connected. CONNECTING, DISCONNECTED and every other state
			// give false.
			if (state.equals("CONNECTED")) {
				wifiSwitch = "Open";
			}else {
				wifiSwitch = "Close";
			}
			flagopen = wifiSwitch.equals("Open") ? true:false;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "CheckNetActivity isWIFIConnect Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			try {
				return false;
			} catch (Exception e2) {
				return false;
			}
		}
		
		return flagopen;
	}
	
	 /**<STEP 4.验证该无线用户是否可登录>
	    * 确定无线正确
	    * 确定路由检测正确
	    * 确定是校园无线
	    **/
	  final void iscanlogin()
	    {
	        m_Task = new AsyncTask<Object, Object, Object>()
	        {
	            protected Object doInBackground(Object... params)
	            {
	                int nResult = AuthCode.UnknownError;

	                try
	                {
	                	/**
	                     * SID为"1"时直接视为可登录,否则执行一次登录检测
	                     */
	                	if (PreferencesUtils.getString(CheckNetActivity.this, "SID", "0").equals("1")) {
							step4 = true;
						}else {
							//学校无线
							if (DefaultUtils.isschoolwifi()) {
								LoginUtils.DoTicket("",true);
								
							}else {
								// When not on the school wireless, school data is cleared via
								// SchoolRemoveSPdata and LoginParams.getUseFulurl is called before
								// the ticket request.
								LoginOutUtils.SchoolRemoveSPdata();
								LoginParams.getUseFulurl();
								LoginUtils.DoTicket("",true);
							}
							
							// LoginUtils.ischecknet is a static flag read right after DoTicket
							// returns. Step 4 copies it.
							if(LoginUtils.ischecknet){
								step4 = true;
							}else{
								step4 = false;
							}
						}
	                }
	                catch (Exception e)
	                {
	                	step4 = false;
	                	Logger.write("CDCLogs", "CheckNetActivity iscanlogin Exception");
	                	Logger.write("CDCLogs", Logger.getStackElement(e));
	                	Logger.write("CDCLogs", e.toString());
	                    e.printStackTrace();
	                }
	                handler.sendEmptyMessage(444);

	                return nResult;
	            }

	            protected void onCancelled()
	            {
	                m_Task = null;
	            }

	            protected void onPostExecute(Object result)
	            {
	                callbackRequest(result);
	            }

	            protected void onPreExecute()
	            {
	                super.onPreExecute();
	            }
	        };

	        m_Task.execute();
	    }
	 
	 /**<STEP 2.校园网无线>
	    **/
	  final void isschoolwifi()
	    {
	        m_Task = new AsyncTask<Object, Object, Object>()
	        {
	            protected Object doInBackground(Object... params)
	            {
	                int nResult = AuthCode.UnknownError;

	                try
	                {
	                	// Not being online counts as campus wireless. When online, the result
	                	// comes from MainUiActivity.comparessid().
	                	if (!AuthCore.isOnLine(CheckNetActivity.this)) {
	                		isschoolwifi = true;
	                	}else {
	                		if (MainUiActivity.comparessid()) {
	                			isschoolwifi = true;
	                		}else {
	                			isschoolwifi =false;
	                		}
						}
	                }
	                catch (Exception e)
	                {
	                	isschoolwifi = false;
	                	Logger.write("CDCLogs", "CheckNetActivity isschoolwifi Exception");
	                	Logger.write("CDCLogs", Logger.getStackElement(e));
	                	Logger.write("CDCLogs", e.toString());
	                    e.printStackTrace();
	                }
	                handler.sendEmptyMessage(222);

	                return nResult;
	            }

	            protected void onCancelled()
	            {
	                m_Task = null;
	            }

	            protected void onPostExecute(Object result)
	            {
	                callbackRequest(result);
	            }

	            protected void onPreExecute()
	            {
	                super.onPreExecute();
	            }
	        };

	        m_Task.execute();
	    }
	
	
	/**
	 * This is a field of the activity, so the Handler is created on the main thread and
	 * handleMessage runs there. Messages 1 to 5 start steps, 222, 444 and 555 carry task results,
	 * and 100 stops the run.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 20–24 and 30–34 mark rows 0–4 with a false result. The last argument is true
			// for 2x and false for 3x.
			case 20:
				checkadapter.setdatas(-1, false, 0, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 21:
				checkadapter.setdatas(-1, false, 1, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 22:
				checkadapter.setdatas(-1, false, 2, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 23:
				checkadapter.setdatas(-1, false, 3, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 24:
				checkadapter.setdatas(-1, false, 4, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
				
				
			case 30:
				checkadapter.setdatas(-1, false, 0, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 31:
				checkadapter.setdatas(-1, false, 1, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 32:
				checkadapter.setdatas(-1, false, 2, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 33:
				checkadapter.setdatas(-1, false, 3, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 34:
				checkadapter.setdatas(-1, false, 4, handler, false);
				checkadapter.notifyDataSetChanged();
				break;	
			
			// Records row 1's result, then marks row 2 as started and waits one second before
			// sending 3. For example, if the user taps stop while this task runs, holdboolean is
			// false, so the flag is set back to true and 100 leads to stopnow.
			case 222:
				checkadapter.setdatas(-1, isschoolwifi, 1, handler, false);
				checkadapter.notifyDataSetChanged();
				if (isschoolwifi && holdboolean) {
					
					checkadapter.setdatas(2, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();

					/*开始延时*/
					waittimeTodoNextTask(1,3);
				
				}else {
					if (!holdboolean) {
						holdboolean = true;
						handler.sendEmptyMessage(100);
					}else {
						seterrordata("校园无线配置不正确");
					}
				}
				break;
				
			case 444:
				// Same pattern for row 3: on success, row 4 is marked as started and message 5
				// follows after one second.
				checkadapter.setdatas(-1, step4, 3, handler, false);//step4
				checkadapter.notifyDataSetChanged();
				
				if(step4 && holdboolean){
					checkadapter.setdatas(4, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();
					/*开始延时*/
					waittimeTodoNextTask(1,5);
				}else {
					if (!holdboolean) {
						holdboolean = true;
						handler.sendEmptyMessage(100);
					}else {
						seterrordata("认证服务器不正确");
					}
				}
				break;
			case 555:
				
				// Last row; success here is the only path to setsuccessdata.
				checkadapter.setdatas(-1, step5, 4, handler, false);
				checkadapter.notifyDataSetChanged();
				if (step5 && holdboolean) {
					setsuccessdata();//最后验证通过
				}else {
					if (!holdboolean) {
						holdboolean = true;
						handler.sendEmptyMessage(100);
					}else {
						seterrordata("客户端服务器不正确");
					}
				}
				break;
				
			// Step 1 runs synchronously in the handler and checks holdboolean itself, so a stop
			// during the two-second wait is seen here.
			case 1:
				/**
				* * 确定手机有(没有)连上无线
				***/
				boolean allowopen = CheckNetActivity.isWIFIConnect(CheckNetActivity.this);
				// Result calls pass -1 first, the step's boolean, and the row index. Start calls
				// pass the next row first, false, and 1.
				checkadapter.setdatas(-1, allowopen, 0, handler,false);
				checkadapter.notifyDataSetChanged();
				if (allowopen && holdboolean) {
						//第二步
						checkadapter.setdatas(1, false, 1, handler,false);
						checkadapter.notifyDataSetChanged();
						
						/*开始延时*/
						waittimeTodoNextTask(1,2);
						
				}else {
					if (!holdboolean) {
						holdboolean = true;
						handler.sendEmptyMessage(100);
					}else {
						seterrordata("无线开关配置不正确");
					}
				}
				break;
			case 2:
				isschoolwifi();
				break;
			// Step 3 calls LoginParams.checkip directly on the main thread, not in a task.
			case 3:
				/**
				 * * 确定路由有(没有)配置
				 **/
				boolean allowtable = LoginParams.checkip();
				
				checkadapter.setdatas(-1, allowtable, 2, handler,false);
				checkadapter.notifyDataSetChanged();
				if (allowtable && holdboolean) {
						checkadapter.setdatas(3, false, 1, handler,false);
						checkadapter.notifyDataSetChanged();
						/*开始延时*/
						waittimeTodoNextTask(1,4);
				}else {
					
					if (!holdboolean) {
						holdboolean = true;
						handler.sendEmptyMessage(100);
					}else {
						seterrordata("路由检测配置不正确");
					}
				}
				break;
			case 4:
				iscanlogin();
				break;
			case 5:
				is10000ok();
				break;	
				
			// stopnow runs only while holdboolean is true, which the result cases ensure before
			// sending 100. With no break, this case falls into default, which only breaks.
			case 100:
				if(holdboolean)
				{
					stopnow();
				}
				
			default:
				break;
			}
		};
	};
	
	CheckNetAdapter checkadapter;
	/**
	 * Must run after findviewbyid, because it needs check_listview.
	 */
	private void setadapter() {
		checkadapter = new CheckNetAdapter(this);
		check_listview.setAdapter(checkadapter);
	}
	
	
	private void setonclick() {
		check_click_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The label decides the action. "立即检测" and "重新检测" both start a run. "停止检测" only
				// clears holdboolean, and the stop happens when the current step's result case
				// sees it.
				String btntxt = check_click_btn.getText().toString();
				if (btntxt.equals("立即检测")) {
					checknow();
				}
				
				if (btntxt.equals("重新检测")) {
					checknow();
				}
				
				if (btntxt.equals("停止检测")) {
					holdboolean = false;
				}
				
				
			}
		});
	}
	
	/**开始检测*/
	protected void checknow() {
		// Sets the running look, resets all rows with setdatas(-1, true, -1), marks row 0 as
		// started, and sends message 1 after two seconds.
		check_click_btn.setText("停止检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.color_btntxt_green));
		check_click_btn.setBackgroundResource(R.drawable.selector_net_check_hold);
		net_check_gif.setVisibility(View.VISIBLE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.checkbg);
		check_yellow_pictv.setVisibility(View.GONE);
		
		checkadapter.setdatas(-1, true, -1,handler,false);
		checkadapter.notifyDataSetChanged();
		
		checkadapter.setdatas(0, false, 1,handler,false);
		checkadapter.notifyDataSetChanged();

		/*开始延时*/
		waittimeTodoNextTask(2,1);

		
		
	}
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_net_check);
		// net_check_iv must be found before initback attaches its listener. setContentView must
		// come first for any lookup.
		net_check_iv = (ImageView) findViewById(R.id.net_check_iv);
		initback();
		
		findviewbyid();
		setonclick();
		setadapter();
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing holdboolean first makes any result still in flight take the stop branch.
		// cancel(true) also interrupts the task's worker thread.
		holdboolean = false;
		if (m_Task != null) {
			m_Task.cancel(true);
		}
		if (t!=null) {
			// Interrupting a thread that is still sleeping makes sleep throw; the catch logs it
			// and the pending step message is never sent.
			t.interrupt();
			if (t.isAlive()) {
				if (!t.isInterrupted()) {
					t.interrupt();
				}
			} 
			t=null;
		}
		
	}

	

	/**
	 * Shown for a failing step: red background, stuts in the yellow label, and a "重新检测" button
	 * that starts a new run.
	 */
	protected void seterrordata(String stuts) {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.color_btntxt_red));
		check_click_btn.setBackgroundResource(R.drawable.selector_check_success);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.checkbg_red);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText(stuts);
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.color_btntxt_yellow));
	}
	
	/**
	 * Same button state as seterrordata, but with a green background and "检测完成" in red.
	 */
	protected void setsuccessdata() {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.color_btntxt_red));
		check_click_btn.setBackgroundResource(R.drawable.selector_check_success);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.checkbg_green);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText("检测完成");
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.color_btntxt_red));
	}
	

	/**
	 * Besides the stopped label, resets all rows with the same call checknow uses.
	 */
	protected void stopnow() {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.color_btntxt_red));
		check_click_btn.setBackgroundResource(R.drawable.selector_check_success);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.checkbg_green);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText("检测已停止");
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.color_btntxt_yellow));
		
		checkadapter.setdatas(-1, true, -1,handler,false);
		checkadapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Holds only the latest delay thread. Each waittimeTodoNextTask call replaces it, so onDestroy
	 * interrupts only the most recent one.
	 */
	private Thread t = null;
	/**延时测试*/
	protected void waittimeTodoNextTask(final int time,final int nexttagindex) {
		 t = new Thread(){
			 public void run() {
				 try {
					// time is in seconds: checknow passes 2, so 2000 ms, and each later step
					// passes 1, so 1000 ms.
					Thread.sleep(time*1000);
					// The message number is the next step to run: 1 to 5 map to the step cases in
					// handleMessage.
					handler.sendEmptyMessage(nexttagindex);
					
				} catch (Exception e) {
					Logger.write("CDCLogs", "CheckNetActivity waittimeTodoNextTask Exception");
                	Logger.write("CDCLogs", Logger.getStackElement(e));
                	Logger.write("CDCLogs", e.toString());
					e.printStackTrace();
				}
			 };
		 };
		 t.start();
	}
}

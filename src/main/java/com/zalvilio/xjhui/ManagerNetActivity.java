/*
 * Lists the account's logged-in terminals: a background task fills datas through
 * QueryUtils.DoQuery, then onPostExecute attaches the adapter on success or shows the error text.
 * The handler given to the adapter removes a row on message 201, taking msg.obj as the index, and
 * shows an error for message 404.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zalvilio.msgs.Shows;
import com.zalvilio.xjhui.adapter.ManagerNetAdapter;
import com.zalvilio.xjhui.loginUtils.QueryUtils;
import com.zalvilio.xjhui.model.ManagerNetModel;
import com.zalvilio.xjhui.noactivity.AuthCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 上网终端管理：本账号已登录的终端，可下线其他终端
 */
public class ManagerNetActivity extends Activity {

	List<ManagerNetModel> datas = new ArrayList<ManagerNetModel>();
	ManagerNetAdapter adapter;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 201) {
				// The cast to int selects remove(int index) over remove(Object), so msg.obj must
				// be an Integer position inside datas.
				datas.remove((int) msg.obj);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 404) {
				alert(AuthCode.getErrorDesc((Integer) msg.obj));
			}
			super.handleMessage(msg);
		}
	};

	final void alert(String str) {
		Shows.alert(this, "天翼校园客户端", str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_net);
		findViewById(R.id.manager_back_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ManagerNetAdapter(this, datas, m_Handler);
		new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				int code = QueryUtils.DoQuery(ManagerNetActivity.this, datas);
				// 返回 200 或 13 时再查询一次
				if (code == 200 || code == 13) {
					// Codes 13 and 200 mean DoQuery refreshed the key session and parsed no
					// terminals, so one more call runs with the new keys; its result is final.
					code = QueryUtils.DoQuery(ManagerNetActivity.this, datas);
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				// The list gets its adapter only on code 0, so any failure leaves it empty.
				if (code == 0) {
					((ListView) findViewById(R.id.manager_listview)).setAdapter(adapter);
				} else {
					alert(AuthCode.getErrorDesc(code));
				}
			}
		}.execute();
	}
}

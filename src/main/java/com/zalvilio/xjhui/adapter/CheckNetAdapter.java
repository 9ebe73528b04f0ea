/*
 * Drives a fixed five-row check list. The states array holds one of WAIT, CHECKING, PASS, FAIL or
 * BLINK per row, and setmodels copies each row's text and icon from its state into the models that
 * getView shows. Callers change states only through setdatas, which for a failure also schedules
 * delayed messages 20+step and 30+step on the caller's handler to make the row blink.
 */
package com.zalvilio.xjhui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.model.NetWorkCheckModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络检测的五个步骤：等待、检测中、通过、失败（失败时闪烁几次）
 */
public class CheckNetAdapter extends BaseAdapter {

	/**
	 * These values index statetext and statepic, so their order must match those arrays; BLINK
	 * shows no text and the wait icon.
	 */
	static final int WAIT = 0, CHECKING = 1, PASS = 2, FAIL = 3, BLINK = 4;

	String[] bigtext = {"无线开关", "校园无线", "路由检测", "认证服务器", "客户端服务器"};
	String[] statetext = {"等待检测", "正在检测…", "正常", "异常", ""};
	int[] statepic = {R.drawable.check_wait, R.drawable.check_run, R.drawable.check_ok,
			R.drawable.check_fail, R.drawable.check_wait};

	private Context context;
	List<NetWorkCheckModel> datas = new ArrayList<NetWorkCheckModel>();
	/**
	 * Sized from bigtext, so states, blinks and datas all hold five entries.
	 */
	int[] states = new int[bigtext.length];
	int[] blinks = new int[bigtext.length];

	public CheckNetAdapter(Context context) {
		this.context = context;
		for (int i = 0; i < bigtext.length; i++) {
			datas.add(new NetWorkCheckModel());
		}
		setmodels();
	}

	/**
	 * @param nextStep 进入检测中的步骤，-1 表示没有
	 * @param result   step 步骤的结果
	 * @param step     结束的步骤，-1 表示全部复位
	 * @param handler  检测页的 handler，失败闪烁用消息 20+step（暗）和 30+step（亮）
	 * @param flag     true 为闪烁的暗态
	 */
	public void setdatas(int nextStep, boolean result, int step, Handler handler, boolean flag) {
		// The branches are exclusive: a nonnegative nextStep only marks that step as checking and
		// ignores the other arguments.
		if (nextStep >= 0) {
			states[nextStep] = CHECKING;
		} else if (step < 0) {
			// step -1 resets every row and cancels pending blink messages, so a blink left from an
			// earlier run cannot change a fresh one.
			for (int i = 0; i < states.length; i++) {
				states[i] = WAIT;
				blinks[i] = 0;
				handler.removeMessages(20 + i);
				handler.removeMessages(30 + i);
			}
		} else if (flag) {
			// Dark phase of a blink: shows BLINK and schedules message 30+step after 300 ms.
			states[step] = BLINK;
			handler.sendEmptyMessageDelayed(30 + step, 300);
		} else if (result) {
			states[step] = PASS;
		} else {
			// The counter restarts only on a fresh failure; a failure that arrives during a blink
			// keeps counting.
			if (states[step] != FAIL && states[step] != BLINK) {
				blinks[step] = 0;
			}
			states[step] = FAIL;
			// Post-increment: counts 0, 1 and 2 schedule message 20+step and count 3 does not, so
			// a failed row blinks three times.
			if (blinks[step]++ < 3) {
				handler.sendEmptyMessageDelayed(20 + step, 300);
			}
		}
		// Runs after every change so the models match states; the view redraws only after
		// notifyDataSetChanged.
		setmodels();
	}

	private void setmodels() {
		for (int i = 0; i < datas.size(); i++) {
			NetWorkCheckModel model = datas.get(i);
			model.setBigtext(bigtext[i]);
			model.setSmalltext(statetext[states[i]]);
			model.setCheckpic(statepic[states[i]]);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has all three views set again, so no text or icon from its earlier
		// position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.check_net_item, parent, false);
		}
		NetWorkCheckModel model = datas.get(position);
		((TextView) convertView.findViewById(R.id.check_item_big)).setText(model.getBigtext());
		((TextView) convertView.findViewById(R.id.check_item_small)).setText(model.getSmalltext());
		((ImageView) convertView.findViewById(R.id.check_item_pic)).setImageResource(model.getCheckpic());
		return convertView;
	}
}

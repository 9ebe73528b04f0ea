/*
 * Shows the tool list from a caller's List of ToolModel and gives each row a click action: the
 * terminal management item opens ManagerNetActivity when the stored SID is "1", and every other
 * click posts a Handler_ShowMessage text to the handler passed in.
 */
package com.zalvilio.xjhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.ManagerNetActivity;
import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.model.ToolModel;

import java.util.List;

/**
 * 工具页列表：图标、背景、大字、小字
 */
public class CommonAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list itself, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	List<ToolModel> datas;
	Handler m_Handler;

	public CommonAdapter(Context context, List<ToolModel> datas, Handler m_Handler) {
		this.context = context;
		this.datas = datas;
		this.m_Handler = m_Handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tool_list_item, parent, false);
		}
		final ToolModel model = datas.get(position);
		convertView.setBackgroundResource(model.getToolbg());
		((ImageView) convertView.findViewById(R.id.tool_item_pic)).setImageResource(model.getToolpic());
		((TextView) convertView.findViewById(R.id.tool_item_big)).setText(model.getBigtext());
		((TextView) convertView.findViewById(R.id.tool_item_small)).setText(model.getSmalltext());
		// A new listener is set on each bind, replacing the one from the row's earlier position,
		// so a recycled view acts for its current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is recognized by its display text, so renaming that label in the list
				// data stops this branch from matching.
				boolean terminals = "上网终端管理".equals(model.getBigtext());
				// The default "0" makes a missing SID count as not logged in.
				if (terminals && "1".equals(PreferencesUtils.getString(context, "SID", "0"))) {
					context.startActivity(new Intent(context, ManagerNetActivity.class));
					return;
				}
				Message message = new Message();
				message.what = Constant.Handler_ShowMessage;
				// The terminal item without login gets the please-log-in text; any other item gets
				// its own title followed by the not-yet-open suffix.
				message.obj = terminals ? "请先登录" : model.getBigtext() + "暂未开放";
				m_Handler.sendMessage(message);
			}
		});
		return convertView;
	}
}

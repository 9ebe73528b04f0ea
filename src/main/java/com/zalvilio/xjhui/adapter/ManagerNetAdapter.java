/*
 * Shows a list of network sessions and lets the user take a non-local one offline. getView binds
 * each ManagerNetModel to a recycled row, showing either a label or a drop button. The button
 * passes its row's ticket and position to loginoutAction, which runs the logout call off the UI
 * thread behind a shared progress dialog. The result goes to the caller's Handler as message 201
 * carrying the position, or 404 carrying the returned code.
 */
package com.zalvilio.xjhui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.model.ManagerNetModel;

import java.util.ArrayList;
import java.util.List;

public class ManagerNetAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHodler {
		ImageView imageView;
		TextView textViewSmall1;
		TextView textViewSmall2;
		TextView textViewBig;
		Button button;
	}

	/**
	 * The constructor replaces this empty list with the caller's list; getCount and getView index
	 * that list directly by position.
	 */
	List<ManagerNetModel> datas = new ArrayList<ManagerNetModel>();
	private Context context;
	Handler m_Handler;
	/**
	 * Created on the first loading() call and reused for every later request.
	 */
	private ProgressDialog progressDialog;

	public ManagerNetAdapter(Context context, List<ManagerNetModel> datas,
			Handler m_Handler) {
		this.context = context;
		this.datas = datas;
		this.m_Handler = m_Handler;
	}

	/**
	 * Both parameters are captured by the task, so the row index reported back is the one from
	 * click time.
	 */
	final void loginoutAction(final String ticket, final int position) {
		@SuppressWarnings("rawtypes")
		AsyncTask asyncTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading();
			}

			@Override
			protected Object doInBackground(Object... arg0) {

				// The code is boxed as an Integer; onPostExecute reads it back through toString
				// and parseInt.
				int code = LoginOutUtils.DoLoginOut(8, ticket);
				// 返回 200 或 13 时再请求一次下线
				if (code == 200 || code == 13) {
					code = LoginOutUtils.DoLoginOut(8, ticket);
				}
				return code;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoading();
				// Only 0 counts as success; a result of 5, for example, is sent as what 404 with
				// obj 5.
				if (Integer.parseInt(result.toString()) == 0) {
					Message message = new Message();
					message.what = 201;
					message.obj = position;
					m_Handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 404;
					message.obj = Integer.parseInt(result.toString());
					m_Handler.sendMessage(message);
				}
			}

		};
		asyncTask.execute();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Every row reports a null item and id 0; rows are identified by position only.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// A new row is inflated and its holder filled; otherwise the cached holder is read from
		// the recycled view's tag.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.manager_list_items, null);

			viewHodler.imageView = (ImageView) convertView
					.findViewById(R.id.managerImageView);
			viewHodler.textViewSmall1 = (TextView) convertView
					.findViewById(R.id.managerTextSmall1);
			viewHodler.textViewSmall2 = (TextView) convertView
					.findViewById(R.id.managerTextSmall2);
			viewHodler.textViewBig = (TextView) convertView
					.findViewById(R.id.managerTextBig);
			viewHodler.button = (Button) convertView
					.findViewById(R.id.managerDropNet);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		int imageViewSouce = 0;
		// Type 1 selects wifibg_small1; any other value selects wifibg_small2.
		if (datas.get(position).getType() == 1) {
			imageViewSouce = R.drawable.wifibg_small1;
		} else {
			imageViewSouce = R.drawable.wifibg_small2;
		}
		viewHodler.imageView.setImageResource(imageViewSouce);
		viewHodler.textViewSmall1.setText(datas.get(position).getBigtext());
		viewHodler.textViewSmall2.setText(datas.get(position).getSmalltext());
		// Both branches set visibility explicitly, because a recycled row may still carry the
		// other state.
		if (datas.get(position).getLocaltype() == 1) {
			viewHodler.textViewBig.setVisibility(View.VISIBLE);
			viewHodler.button.setVisibility(View.GONE);
		} else {
			viewHodler.textViewBig.setVisibility(View.GONE);
			viewHodler.button.setVisibility(View.VISIBLE);
			// A fresh listener is set on each bind, so a recycled button always acts on its
			// current position.
			viewHodler.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The model is read at click time, so the ticket comes from the list's
					// contents at that moment.
					ManagerNetModel model = datas.get(position);
					String ticket = model.getTicket();
					loginoutAction(ticket, position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Safe to call before loading() has ever run, because the dialog may still be null.
	 */
	protected void hideLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	protected void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	@Override
	public void onClick(View arg0) {
	}

}

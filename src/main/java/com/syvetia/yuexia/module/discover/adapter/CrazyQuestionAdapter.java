/*
 * Lists bank names taken from BankInfo.bankName, with one of two row layouts chosen by the mode
 * flag passed to the constructor: the question layout when it is true, the dialog item layout
 * otherwise. Both layouts must contain a crazy_item text view, because the holder looks it up in
 * either case.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.BankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 疯狂任务中需要填写问题的adapter
 * 
 * 
 */
public class CrazyQuestionAdapter extends BaseAdapter {

	private List<BankInfo> items = new ArrayList<BankInfo>();
	private Context mContext;
	/**
	 * Fixed at construction, so recycled views always come from the same layout.
	 */
	private boolean isQuestionMode = false;;

	/**
	 * 需要填写问题的adapter
	 * 
	 * @param context
	 * @param data
	 */
	public CrazyQuestionAdapter(Context context, List<BankInfo> data, boolean mode) {
		this.mContext = context;
		isQuestionMode = mode;
		setItems(data);
	}

	private void setItems(List<BankInfo> data) {
		// Null input leaves the current list unchanged.
		if (data != null) {
			items.clear();
			items.addAll(data);
		}
	}

	@SuppressWarnings("unused")
	private void addItems(List<BankInfo> data) {
		if (data != null) {
			items.addAll(data);
		}
	}

	public void updateItems(List<BankInfo> data) {
		setItems(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			if (isQuestionMode) {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_crazy_question_item, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_crazy_dialog_item, null);
			}
			holder = new ViewHolder();
			holder.itemText = (TextView) view.findViewById(R.id.crazy_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.itemText.setText(items.get(position).bankName);

		return view;
	}

	class ViewHolder {
		TextView itemText;
	}
}

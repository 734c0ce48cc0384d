/*
 * Shows a swipe-to-delete list of question banks for the crazy dare pages. Each row shows a
 * 1-based index and the bank name. The left slide button, styled red with a delete icon, removes
 * the item through DeleteItemClickListener, which records its bankId in deletedIds. Nothing in
 * this adapter writes deletions to storage; callers read deletedIds.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 疯狂任务中的页面adapter
 * 
 * 
 */
public class CrazyDareListAdapter extends BaseHorizontalAdapter {
	/**
	 * Package-private so DeleteItemClickListener can remove entries directly.
	 */
	List<BankInfo> items = new ArrayList<BankInfo>();
	private Context mContext;
	private MainLogic logic;
	private int id = 0;
	/**
	 * Ids only accumulate: nothing here clears them, and updateItems does not reset them.
	 */
	public List<Integer> deletedIds = new ArrayList<Integer>();

	/**
	 * 疯狂任务中的页面adapter
	 * 
	 * @param context
	 * @param data
	 * @param logic
	 * @param id
	 */
	public CrazyDareListAdapter(Context context, List<BankInfo> data, MainLogic logic, int id) {
		this.mContext = context;
		this.logic = logic;
		this.id = id;
		setItems(data);
		// The slide panel width, read back through getItemWidth in bindViews.
		setItemWidth(96);
	}

	private void setItems(List<BankInfo> data) {
		if (data != null) {
			items.clear();
			items.addAll(data);
		}
	}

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
		ItemViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_scroll_item, null);
			holder = new ItemViewHolder();
			// Swipe is switched on only when a new row is inflated.
			setSwipeEnabled(true);
			bindViews(holder, view);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		// bindScrollView runs before bindData on every call, for new and reused rows alike.
		bindScrollView(holder.scrollView, position, mContext);
		bindData(holder, position);
		return view;
	}

	private void bindViews(ItemViewHolder holder, View view) {
		holder.scrollView = (ListHorizontalScroll) view;
		LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_contact_friend_item);
		holder.contentView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_crazy_item, null);
		holder.numText = (TextView) holder.contentView.findViewById(R.id.crazy_num);
		holder.nameText = (TextView) holder.contentView.findViewById(R.id.crazy_name);

		holder.slideView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_layout, null);
		holder.slideView.findViewById(R.id.right_layout).setVisibility(View.GONE);
		holder.leftLayout = (LinearLayout) holder.slideView.findViewById(R.id.left_layout);
		holder.leftText = (TextView) holder.slideView.findViewById(R.id.left_txt);
		holder.leftImage = (ImageView) holder.slideView.findViewById(R.id.left_img);
		holder.leftLayout.setBackgroundResource(R.drawable.btn_red_selector);
		holder.leftImage.setBackgroundResource(R.drawable.icon_slide_delete);
		holder.leftText.setText(R.string.delete);
		int contentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int contentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height);
		int slideWidth = getItemWidth();
		int slideHeight = mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height);
		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(contentWidth, contentHeight);
		ViewGroup.LayoutParams slideParams = new ViewGroup.LayoutParams(slideWidth, slideHeight);
		holder.contentView.setLayoutParams(contentParams);
		holder.slideView.setLayoutParams(slideParams);

		contentLayout.addView(holder.contentView);
		contentLayout.addView(holder.slideView);
	}

	private void bindData(ItemViewHolder holder, final int position) {
		// The shown number is position plus one, e.g. position 0 shows "1".
		holder.numText.setText(String.valueOf(position + 1));
		holder.nameText.setText(items.get(position).name);
		// The listener captures the position at bind time; after a delete, notifyDataSetChanged
		// rebinds the rows, so the captured positions match the shortened list again.
		holder.leftLayout.setOnClickListener(new DeleteItemClickListener(this, position));

	}

	class ItemViewHolder {
		ListHorizontalScroll scrollView;
		View contentView;
		View slideView;
		TextView numText;
		TextView nameText;
		LinearLayout leftLayout;
		TextView leftText;
		ImageView leftImage;
	}

}

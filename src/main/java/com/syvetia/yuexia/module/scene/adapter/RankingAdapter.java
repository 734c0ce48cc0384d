/*
 * List adapter for a user ranking that keeps its own copy of the users. Each row shows a rank
 * number, nickname, charm value and head image on a gender background. Ranks count from 1 when
 * type is 1 and from 4 otherwise. A row click goes to RankingItemClickListener, which reads the
 * user from userList by position.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter {

	/**
	 * The list is filled by copying, so later changes to the caller's list appear only after
	 * replaceUsers.
	 */
	List<User> userList = new ArrayList<User>();
	Context mContext;
	private int type;


	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public RankingAdapter(Context context, List<User> userList, int type) {
		this.mContext = context;
		this.type = type;
		setUsers(userList);
	}

	public void replaceUsers(List<User> users) {
		setUsers(users);
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored and keeps the current users. This method does not notify the
	 * view, so callers outside the constructor should use replaceUsers.
	 */
	public void setUsers(List<User> users) {
		if (users != null) {
			this.userList.clear();
			this.userList.addAll(users);
		}
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	public User getUser(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RankingViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_ranking_treasure_item, null);
			holder = new RankingViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
			holder.rankNumText = (TextView) convertView.findViewById(R.id.ranking_num);
			holder.rankNameText = (TextView) convertView.findViewById(R.id.ranking_name);
			holder.rankCharmText = (TextView) convertView.findViewById(R.id.ranking_charm);
			holder.goddessListLayout = (LinearLayout) convertView.findViewById(R.id.goddess_list_layout);
			holder.rankBarText = (TextView) convertView.findViewById(R.id.ranking_bar);
			convertView.setTag(holder);
		} else {
			holder = (RankingViewHolder) convertView.getTag();
		}

		bindView(holder, position, convertView);
		return convertView;
	}

	private void bindView(RankingViewHolder holder, int position, View convertView)
	{
		convertView.setVisibility(View.VISIBLE);

		holder.rankNumText.setTextColor(mContext.getResources().getColor(R.color.white));
		holder.rankNumText.setBackgroundResource(R.drawable.icon_ranking);
		// For example, position 0 shows "1" when type is 1 and "4" for any other type.
		if(type == 1) {
			holder.rankNumText.setText(String.valueOf(position + 1));
		}else {
			holder.rankNumText.setText(String.valueOf(position + 4));
		}

		holder.rankNameText.setText(userList.get(position).nick);

		holder.goddessListLayout.setVisibility(View.GONE);

		holder.rankCharmText.setText(userList.get(position).charm + "");
		HeadImageInfo headImageInfo = new HeadImageInfo(userList.get(position).headUrl, null);
		ImageLoader.getInstance().displayImage(holder.headImage, headImageInfo);
		// Any gender other than exactly "M", null included, gets the female background.
		if ("M".equals(userList.get(position).gender)) {
			holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
		} else {
			holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
		}

		convertView.setOnClickListener(new RankingItemClickListener(this, position));

	}

	class RankingViewHolder	{
		ImageView avatarImage;
		ImageView headImage;
		TextView rankNumText;
		TextView rankNameText;
		TextView rankCharmText;
		LinearLayout goddessListLayout;
		TextView rankBarText;
	}
}

/*
 * Adapter for vote results: each row shows rank, name, vote count and head image, and marks the
 * logged-in user's row. The draft, an optional leading vote-user list and the page number are set
 * from outside and read by the click listeners. A head click opens the profile, and a row click
 * opens the business card screen over getDisplayUsers.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class VoteResultAdapter extends BaseListAdapter<User> {
	/**
	 * This buffer is rebuilt on each getDisplayUsers call, and callers get the same object each
	 * time.
	 */
	private List<User> displayUsers = new ArrayList<User>();
	DraftActive draftActive;
	List<User> voteUsers;
	private LoginUser loginUser;
	int pageNum = 1;
	

	public VoteResultAdapter(Context context) {
		super(context);
		// Read once at construction, so the "me" marker follows the account logged in when the
		// adapter was created.
		loginUser = MainLogic.getInstance().accountManager().getLoginUser();
	}
	
	public void setDraftActive(DraftActive draft) {
		this.draftActive = draft;
	}
	
	public void setVoteUsers(List<User> voteUsers) {
		this.voteUsers = voteUsers;
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	/**
	 * With 2 vote users and 10 items this returns 12 users, vote users first. With no vote users
	 * it returns items itself.
	 */
	public List<User> getDisplayUsers() {
		if(voteUsers != null && voteUsers.size() > 0) {
			displayUsers.clear();
			displayUsers.addAll(voteUsers);
			displayUsers.addAll(items);
			return displayUsers;
		}else {
			return items;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteResultViewHolder holder;
		if(convertView == null) {
			holder = new VoteResultViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_vote_result_item_layout, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_index);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.voteNumText = (TextView) convertView.findViewById(R.id.tv_vote_num);
			holder.isMeText = (TextView) convertView.findViewById(R.id.isMe_tv);
			convertView.setTag(holder);
		}else {
			holder = (VoteResultViewHolder) convertView.getTag();
		}
		
		User user = items.get(position);
		// Null rows skip all binding, including the click listeners.
		if(user != null) {
			if(user.id == loginUser.id) {
				holder.isMeText.setVisibility(View.VISIBLE);
			}else {
				holder.isMeText.setVisibility(View.GONE);
			}
			
			com.component.imageloader.ImageLoader.getInstance().displayImage(holder.headImage, new HeadImageInfo(user.headUrl, null));
			holder.rankText.setText(user.voteRank+"");
			holder.nameText.setText(user.getShowName());
			holder.voteNumText.setText(user.draftVoteNum+"票");
			holder.headImage.setOnClickListener(new VoteResultHeadClickListener(this, user));
			holder.itemLayout.setOnClickListener(new VoteResultItemClickListener(this, position));
		}
		
		return convertView;
	}

	private class VoteResultViewHolder{
		public LinearLayout itemLayout;
		public ImageView headImage;
		public TextView rankText;
		public TextView nameText;
		public TextView voteNumText;
		public TextView isMeText;
	}
	
}

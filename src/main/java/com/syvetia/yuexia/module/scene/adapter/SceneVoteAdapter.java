/*
 * Drives a two-column vote list for an on-site scene, where each row is a UserGroup of up to two
 * users shown side by side with avatar, name, scene photo, vote count and a vote button. Rows are
 * read from the inherited items list, and buildVoteRows produces rows of that shape by pairing
 * users in order. Tapping a vote button hands the user to SceneVoteClickListener. The adapter also
 * acts as a ServiceListener: vote results dismiss the activity's loading indicator, then either
 * update the matching user's count and voted flag and redraw, or show a toast for the failure
 * code.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserGroup;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景现场投票页面的列表Adapter，每行显示两个用户
 */
public class SceneVoteAdapter extends BaseListAdapter<UserGroup> implements ServiceListener {
	private LoginUser loginUser;
	private int itemHeight;
	List<User> userList = new ArrayList<User>();
	int pageNum = 1;
	DraftActive draft;

	BaseActivity activity;

	public SceneVoteAdapter(Context context, DraftActive draft) {
		super(context);
		// The context must be a BaseActivity, or this cast throws; the activity is kept for
		// inflating rows, toasts and dismissing loading.
		this.activity = (BaseActivity) context;
		this.draft = draft;
		// Cell height is five thirds of half the usable width, using integer division at each
		// step; e.g. width 1080 and 5dp = 15px gives (1065 / 2) = 532, then 532 / 3 = 177, then
		// 177 * 5 = 885.
		this.itemHeight = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context, 5.0F)) / 2 / 3 * 5;
		// The session user is read once here and later compared by id to pick the self-vote label.
		this.loginUser = MainLogic.getInstance().accountManager().getSessionStore();
	}

	public void setDraft(DraftActive draft) {
		this.draft = draft;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * 将用户两两分组，作为列表的每一行；列表为空时返回null
	 */
	public List<UserGroup> buildVoteRows(List<User> users) {
		List<UserGroup> rows = new ArrayList<UserGroup>();

		// Null or empty input yields null rather than an empty list, so callers must handle null.
		if (users == null || users.isEmpty()) {
			rows = null;
		} else {
			int size = users.size();
			int pairCount = size / 2;
			int remainder = size % 2;

			if (pairCount > 0) {
				for (int i = 0; i < pairCount; i++) {
					// Consecutive users share a row; e.g. five users give rows (0,1) and (2,3)
					// from this loop.
					rows.add(new UserGroup(2, users.get(i * 2), users.get(i * 2 + 1)));
				}
			}
			if (remainder > 0) {
				// With an odd count the last user gets a row of its own, so five users add row (4)
				// here.
				rows.add(new UserGroup(2, users.get(size - 1)));
			}
		}
		return rows;
	}

	public void setUsers(List<User> users) {
		// Replaces the contents in place, so the list object returned by getUsers stays the same;
		// addUsers appends instead.
		userList.clear();
		if (users != null) {
			userList.addAll(users);
		}
	}

	public void addUsers(List<User> users) {
		if (users != null) {
			userList.addAll(users);
		}
	}

	public List<User> getUsers() {
		return userList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_scene_vote_item, null);
			holder.leftItem = (LinearLayout) convertView.findViewById(R.id.item_layout1);
			holder.leftHead = (ImageView) convertView.findViewById(R.id.iv_head_icon1);
			holder.leftName = (TextView) convertView.findViewById(R.id.tv_username1);
			holder.leftPhoto = (ImageView) convertView.findViewById(R.id.photo_iv1);
			holder.leftVoteLayout = (LinearLayout) convertView.findViewById(R.id.vote_layout1);
			holder.leftVoteIcon = (ImageView) convertView.findViewById(R.id.vote_icon1);
			holder.leftVoteText = (TextView) convertView.findViewById(R.id.vote_tv1);
			holder.leftVoteNum = (TextView) convertView.findViewById(R.id.voteNum_txt1);
			holder.leftImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout1);

			holder.rightItem = (LinearLayout) convertView.findViewById(R.id.item_layout2);
			holder.rightHead = (ImageView) convertView.findViewById(R.id.iv_head_icon2);
			holder.rightName = (TextView) convertView.findViewById(R.id.tv_username2);
			holder.rightPhoto = (ImageView) convertView.findViewById(R.id.photo_iv2);
			holder.rightVoteLayout = (LinearLayout) convertView.findViewById(R.id.vote_layout2);
			holder.rightVoteIcon = (ImageView) convertView.findViewById(R.id.vote_icon2);
			holder.rightVoteText = (TextView) convertView.findViewById(R.id.vote_tv2);
			holder.rightVoteNum = (TextView) convertView.findViewById(R.id.voteNum_txt2);
			holder.rightImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout2);
			
			// Heights are set only when a row is inflated, because itemHeight is fixed for the
			// adapter's lifetime and recycled rows keep it.
			holder.leftItem.getLayoutParams().height = itemHeight;
			holder.rightItem.getLayoutParams().height = itemHeight;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows come from the inherited items list, not from userList.
		final UserGroup group = items.get(position);
		// Only rows of style 2 are bound; a recycled view for any other row keeps whatever it
		// showed before.
		if (group != null && group.style == 2) {
			// 左侧图片
			if (group.firstUser != null) {
				holder.leftItem.setVisibility(View.VISIBLE);
				
				// 左侧头像
				ImageLoader.getInstance().displayImage(holder.leftHead, new HeadImageInfo(group.firstUser.headUrl, null));
				// 左侧昵称
				holder.leftName.setText(group.firstUser.getShowName());
				// 左侧现场图片
				ImageLoader.getInstance().displayImage(holder.leftPhoto, new ActiveImageInfo(group.firstUser.draftUrl, null));
				// 左侧投票人数
				holder.leftVoteNum.setText(group.firstUser.draftVoteNum + "");

				// 左侧  投票
				bindVoteClick(holder.leftVoteLayout, group.firstUser);
				// Both branches set the background, icon visibility and text, because a recycled
				// row may still hold the other state.
				if (group.firstUser.isVote) {
					holder.leftVoteLayout.setBackgroundResource(R.drawable.btn_scene_voted);
					holder.leftVoteIcon.setVisibility(View.VISIBLE);
					holder.leftVoteText.setText("已投票");
				} else {
					holder.leftVoteLayout.setBackgroundResource(R.drawable.btn_scene_vote_gray);
					holder.leftVoteIcon.setVisibility(View.GONE);
					// The label depends on whether this cell shows the logged-in user.
					if (group.firstUser.id == loginUser.id) {
						// 投自己一票
						holder.leftVoteText.setText("投自己一票");
					} else {
						// 投TA一票
						holder.leftVoteText.setText("投TA一票");
					}
				}
				// The left photo and the right photo get different listener classes, each given
				// the adapter and row position.
				holder.leftImageLayout.setOnClickListener(new VoteBusinessCardClickListener(SceneVoteAdapter.this, position));
				holder.leftHead.setOnClickListener(new FirstUserInfoClickListener(SceneVoteAdapter.this, group));
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cell
				// does not shift or stretch.
				holder.leftItem.setVisibility(View.INVISIBLE);
			}
			// 右侧图片
			if (group.secondUser != null) {
				holder.rightItem.setVisibility(View.VISIBLE);
				// 右侧头像
				ImageLoader.getInstance().displayImage(holder.rightHead, new HeadImageInfo(group.secondUser.headUrl, null));
				// 右侧昵称
				holder.rightName.setText(group.secondUser.getShowName());
				// 右侧现场图片
				ImageLoader.getInstance().displayImage(holder.rightPhoto, new ActiveImageInfo(group.secondUser.draftUrl, null));
				// 右侧投票人数
				holder.rightVoteNum.setText(group.secondUser.draftVoteNum + "");

				bindVoteClick(holder.rightVoteLayout, group.secondUser);
				if (group.secondUser.isVote) {
					holder.rightVoteLayout.setBackgroundResource(R.drawable.btn_scene_voted);
					holder.rightVoteIcon.setVisibility(View.VISIBLE);
					holder.rightVoteText.setText("已投票");
				} else {
					holder.rightVoteLayout.setBackgroundResource(R.drawable.btn_scene_vote_gray);
					holder.rightVoteIcon.setVisibility(View.GONE);
					if (group.secondUser.id == loginUser.id) {
						// 投自己一票
						holder.rightVoteText.setText("投自己一票");
					} else {
						// 投TA一票
						holder.rightVoteText.setText("投TA一票");
					}
				}
				holder.rightImageLayout.setOnClickListener(new VoteCardClickListener(SceneVoteAdapter.this, position));
				holder.rightHead.setOnClickListener(new OtherUserInfoClickListener(SceneVoteAdapter.this, group));
			} else {
				// A row built from an odd last user reaches here when its second slot is empty.
				holder.rightItem.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	private void bindVoteClick(View layout, final User user) {
		layout.setOnClickListener(new SceneVoteClickListener(SceneVoteAdapter.this, user));
	}

	private class ViewHolder {
		RelativeLayout leftImageLayout, rightImageLayout;
		LinearLayout leftItem, rightItem; // 左右侧
		ImageView leftHead, rightHead; // 头像
		TextView leftName, rightName; // 昵称
		ImageView leftPhoto, rightPhoto; // 现场图片
		LinearLayout leftVoteLayout, rightVoteLayout; // 左右侧投票按钮
		ImageView leftVoteIcon, rightVoteIcon; // 是否投票标志
		TextView leftVoteText, rightVoteText; // 左右侧 是否投票
		TextView leftVoteNum, rightVoteNum; // 左右侧 投票人数
	}

	/**
	 * 投票成功后更新对应用户的票数和投票状态
	 */
	@Override
	public void onResultObjectObject(ActionTypes actionType, Object ext, Object result) {
		// Loading is dismissed before the switch, so it happens for every action type.
		activity.dismissLoading();
		switch (actionType) {
		case ACTIVITY_ADDSHOWAPPLYVOTE:
			int votNum = 0;
			if (result != null) {
				try {
					// The result is taken as the user's new total; a non-numeric result leaves the
					// count at 0 but still marks the vote.
					votNum = Integer.parseInt(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// ext must hold the voted user's id as a decimal string, since it is parsed here
			// without a guard.
			int userId = Integer.parseInt(ext.toString());
			// Only the first matching user is updated; the inner break leaves this loop, and the
			// later break leaves the switch.
			for(UserGroup group : items){
				if (group != null && group.style == 2) {
					if(group.firstUser != null && group.firstUser.id == userId){
						group.firstUser.draftVoteNum = votNum;
						group.firstUser.isVote = true;
						// The change is made directly on the bound User objects, so redrawing is
						// enough to show the new count and voted button.
						notifyDataSetChanged();
						break;
					} else if(group.secondUser  != null && group.secondUser.id == userId){
						group.secondUser.draftVoteNum = votNum;
						group.secondUser.isVote = true;
						notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object ext, int result) {
		activity.dismissLoading();
		switch (actionType) {
		case ACTIVITY_ADDSHOWAPPLYVOTE:
			// Known failure codes map to specific messages, and any other code shows a generic
			// failure toast.
			if (result == 30719) {
				activity.showToast("该活动不在规定的投票范围内");
			} else if (result == 30717) {
				activity.showToast("您已经投过票了！");
			} else if(result == 30714){
				activity.showToast("仅现场所有男性用户投票");
			} else if(result == 30715){
				activity.showToast("仅现场所有女性用户投票");
			} else {
				activity.showToast("投票失败");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Results of this shape need no handling here, so the method is left empty.
	 */
	@Override
	public void onResultIntObject(ActionTypes actionType, int ext, Object result) {

	}
}

/*
 * Renders group members, each with a name, a head image and a background chosen by gender. In edit
 * mode a checkbox shows and row taps go to CheckBoxClickListener, which edits selectedUsers.
 * Outside edit mode, row taps open the member's profile. Head-image taps open the profile for
 * every non-null user. Call setCreator before setItems so the creator is left out.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseListAdapter<User> {

	private boolean selectionMode = false;
	private LayoutInflater inflater;
	/**
	 * Package-visible so CheckBoxClickListener can add and remove entries. getSelectedUsers hands
	 * out this same list object.
	 */
	List<User> selectedUsers = new ArrayList<>();
	private User createUser;
	
	

	public void setCreator(User createUser) {
		this.createUser = createUser;
	}

	/**
	 * After the base class stores the items, the first member whose id matches createUser is
	 * dropped. setCreator must come before this to take effect. Breaking right after remove
	 * keeps the for-each from throwing ConcurrentModificationException.
	 */
	@Override
	public void setItems(List<User> items) {
		super.setItems(items);
		if (createUser != null) {
			for (User itemUser : this.items) {
				if (itemUser.id == createUser.id) {
					this.items.remove(itemUser);
					break;
				}
			}
		}
	}

	public GroupMemberAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Read only inside getView, so rows already on screen keep their old look until the list is
	 * redrawn.
	 */
	public void setEditMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public boolean isEditMode() {
		return selectionMode;
	}

	public List<User> getSelectedUsers() {
		return selectedUsers;
	}
	
	public void clearSelectedUsers(){
		selectedUsers.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupMemberHolder holder = null;
		if (convertView == null) {
			holder = new GroupMemberHolder();

			convertView = inflater.inflate(R.layout.adapter_discuss_group_user_layout, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}else {
			holder = (GroupMemberHolder) convertView.getTag();
		}
		User user = items.get(position);
		if (user != null) {
			holder.nameTxt.setText(user.getShowName());
			ImageLoader.getInstance().displayImage(holder.headImg, new HeadImageInfo(user.headUrl, null));
			// Only "M" gets the male background; any other value, null included, gets the female
			// one.
			if ("M".equals(user.gender)) {
				holder.headImg.setBackgroundResource(R.drawable.bg_head_male);
			}else {
				holder.headImg.setBackgroundResource(R.drawable.bg_head_female);
			}
			holder.headImg.setOnClickListener(new HeadClickListener(this, user));
			// The check state is restored from selectedUsers on each bind, since a recycled row
			// keeps the previous user's check. Both branches replace the row's click listener, so
			// a row reused across a mode change does not keep its old behaviour.
			if (selectionMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(selectedUsers.contains(user));
				bindSelectClick(convertView, holder.checkBox, user);
			}else {
				holder.checkBox.setVisibility(View.GONE);
				convertView.setOnClickListener(new UserItemClickListener(this, user));
			}
		}
		return convertView;
	}

private class GroupMemberHolder {
		private ImageView headImg;
		private TextView nameTxt;
		private CheckBox checkBox;
	}

	private void bindSelectClick(View layout, CheckBox checkBox, User user){
		layout.setOnClickListener(new CheckBoxClickListener(this, checkBox, user));
	}
}

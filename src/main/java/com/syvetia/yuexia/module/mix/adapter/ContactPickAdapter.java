/*
 * Backs a contact list for picking a card. It keeps its own copy of the given users and renders
 * each row with a name and a head image. Each row gets a SelectContactClickListener that reads
 * chatUser, targetUser and activity from this adapter. As a SectionIndexer, it lets a letter index
 * jump to the first user whose pinyin starts with the chosen letter.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactPickAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * setUserList copies entries into this list, so adding to or removing from the caller's list
	 * later does not change the rows.
	 */
	private List<User> userList = new ArrayList<User>();
	User chatUser;
	User targetUser;



	@Override
	public Object getItem(int arg0) {

		return getUser(arg0);
	}

	BaseActivity activity;

	public ContactPickAdapter(BaseActivity activity, User chatUser, User targetUser, List<User> userList) {
		this.activity = activity;
		this.chatUser = chatUser;
		this.targetUser = targetUser;
		setUserList(userList);
	}

	public List<User> getUserList() {
		return userList;
	}

	/**
	 * Clears before copying, so a null argument leaves the adapter with no rows.
	 */
	public void setUserList(List<User> userList) {
		this.userList.clear();
		if (userList != null) {
			this.userList.addAll(userList);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its holder as the tag, so findViewById runs once per inflated row.
		// The click listener is replaced on every bind because a reused row may now show a
		// different user.
		ContactHolder holder = null;
		if (convertView == null) {
			holder = new ContactHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_select_contact_item, null);
			bindViews(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		User user = getUser(position);
		bindUser(holder, user);
		holder.contactLayout.setOnClickListener(new SelectContactClickListener(this, user));
		return convertView;
	}

	private void bindUser(ContactHolder holder, User user) {
		// A friend with a non-empty remark is shown by that remark. Everyone else is shown by
		// nick, and a null nick shows as empty text.
		if (user.isFriend() && !TextUtils.isEmpty(user.remark)) {
			holder.nameTxt.setText(user.remark == null ? "" : user.remark);
		}else {
			holder.nameTxt.setText(user.nick == null ? "" : user.nick);
		}
		HeadImageInfo imageInfo = new HeadImageInfo(user.headUrl, null);
		ImageLoader.getInstance().displayImage(holder.headImg, imageInfo);
	}

	private void bindViews(View view, ContactHolder holder) {
		holder.contactLayout = view.findViewById(R.id.contact_layout);
		holder.headImg = (ImageView) view.findViewById(R.id.head_img);
		holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
		
	}

	private class ContactHolder {
		ImageView headImg;
		TextView nameTxt;
		View contactLayout;
		View extraView;
	}
	/**
	 * True only when the first char is an ASCII letter A–Z or a–z. For example, "abc" gives true,
	 * while "3abc", empty or null give false.
	 */
	public static boolean isLetterStart(String s){
		boolean isLetter = false;
		if(s != null && !"".equals(s)){
			char c = s.charAt(0);
			if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')){
				isLetter = true;
			}
		}
		return isLetter;
	}

    @Override
    public Object[] getSections() {
        return null;
    }
 
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    @Override
    public int getPositionForSection(int section) {
        // Section '#' maps to position 0. For any other section, the first user whose uppercased
        // pinyin starts with that char wins. For example, section 'B' with pinyins "an", "bo",
        // "bei" gives 1. No match returns -1.
        if(section != '#'){
        	int count = userList.size();
            for (int i = 0; i < count; i++) {
                String sortStr = userList.get(i).pinyin;
                char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
                if (firstChar == section)
                    return i;
            }
            return -1;
        }else{
        	return 0;
        }
        
    }
	
}

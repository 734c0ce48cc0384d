/*
 * Shows a list of users for picking a contact, filling each row with the user's name, a head image
 * whose background depends on gender, and a status icon chosen by online type. The adapter keeps
 * its own copy of the user list, which setUserList replaces and getView reads by position. Extra
 * context objects (chat user, group, message, and others) are stored through setters alongside the
 * list. Each row's click goes to a ContactClickListener built with this adapter and the row's
 * user. Section lookup matches a character code against the first letter of each user's pinyin.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.os.Handler;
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
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactSelectAdapter extends BaseAdapter implements SectionIndexer {
  /**
   * Stays -1 until setType is called; SearchContactDialog passes its own type through this setter.
   */
  int type = -1;
  BaseActivity activity;
  /**
   * Owned by the adapter: setUserList copies into it rather than keeping the caller's list, so
   * getUserList exposes this copy.
   */
  private List<User> userList = new ArrayList<>();
  Handler mHandler;
  User chatUser;
  Group chatGroup;
  User forwardUser;
  User targetUser;
  Video video;
  String me;
  Message message;
  DraftActive draftActive;
  UserActive userActive;
  BarActive barActive;
  StoreItem storeItem;

  public ContactSelectAdapter(BaseActivity activity, List<User> dataList) {
    this.activity = activity;
    setUserList(dataList);
  }

  public ContactSelectAdapter(BaseActivity activity, List<User> dataList, Handler handler) {
    this.activity = activity;
    this.mHandler = handler;
    setUserList(dataList);
  }

  public void setChatUser(User chatUser) {
    this.chatUser = chatUser;
  }

  public void setChatGroup(Group chatGroup) {
    this.chatGroup = chatGroup;
  }

  public void setVideo(Video video) {
    this.video = video;
  }

  public void setTargetUser(User targetUser) {
    this.targetUser = targetUser;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setMe(String me) {
    this.me = me;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  public void setForwardUser(User forwardUser) {
    this.forwardUser = forwardUser;
  }

  public void setUserActive(UserActive userActive) {
    this.userActive = userActive;
  }

  public void setDraftActive(DraftActive draftActive) {
    this.draftActive = draftActive;
  }


  public List<User> getUserList() {
    return userList;
  }

  /**
   * A null list leaves the adapter empty, and later changes to the caller's list do not reach the
   * adapter. Callers still have to call notifyDataSetChanged afterwards.
   */
  public void setUserList(List<User> dataList) {
    userList.clear();
    if (dataList != null) {
      userList.addAll(dataList);
    }
  }

  @Override
  public int getCount() {
    return userList.size();
  }

  @Override
  public Object getItem(int position) {
    return getUser(position);
  }

  public User getUser(int position) {
    return this.userList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs once per inflated
    // row.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_select_contact_item, null);
      bindViews(convertView, holder);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    User user = getUser(position);
    bindUser(holder, user);
    // Set again on every bind because a recycled row now shows a different user.
    holder.contactLayout.setOnClickListener(new ContactClickListener(this, user));
    return convertView;
  }

  private void bindUser(ViewHolder holder, User user) {
    // A remark is shown only for friends whose remark is non-empty; everyone else shows the nick,
    // and a null nick becomes an empty string.
    if (user.isFriend() && !TextUtils.isEmpty(user.remark)) {
      holder.nameText.setText(user.remark == null ? "" : user.remark);
    } else {
      holder.nameText.setText(user.nick == null ? "" : user.nick);
    }
    // Only the exact string "M" selects the male background; any other value, including null, gets
    // the female one.
    if ("M".equals(user.gender))
    {
      holder.headImg.setBackgroundResource(R.drawable.bg_head_male);
    }else{
      holder.headImg.setBackgroundResource(R.drawable.bg_head_female);
    }

    if (1 == user.onlineType) {
      holder.relationIcon.setBackgroundResource(R.drawable.icon_on_scene);
    } else if (2 == user.onlineType) {
      holder.relationIcon.setBackgroundResource(R.drawable.icon_on_guest);
    } else if (3 == user.onlineType) {
      holder.relationIcon.setBackgroundResource(R.drawable.icon_history);
    } else {
      // Clearing with resource 0 matters because a recycled row would otherwise keep the previous
      // user's icon.
      holder.relationIcon.setBackgroundResource(0);
    }

    HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
    ImageLoader.getInstance().displayImage(holder.headImg, headImageInfo);
  }

  private void bindViews(View convertView, ViewHolder holder) {
    holder.contactLayout = convertView.findViewById(R.id.contact_layout);
    holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
    holder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
    holder.relationIcon = (ImageView) convertView.findViewById(R.id.relation_icon);
  }

  /**
   * Only ASCII letters count, so "abc" gives true while "1a" or an accented first letter gives
   * false; null and empty strings give false.
   */
  public static boolean isLetterStart(String str) {
    boolean isLetter = false;
    if (str != null && !"".equals(str)) {
      char ch = str.charAt(0);
      // 判断 以a-z或A-Z开头 的
      if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
        isLetter = true;
      }
    }
    return isLetter;
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // Section index 35 always maps to the top of the list.
    if (35 == sectionIndex) {
      return 0;
    }
    int len = userList.size();
    for (int i = 0; i < len; i++) {
      User user = userList.get(i);

      // The section index is compared as a character code, so 66 ('B') returns the first user
      // whose pinyin starts with b or B; no match returns -1.
      if (user.pinyin.toUpperCase(Locale.CHINA).charAt(0) == sectionIndex) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  @Override
  public Object[] getSections() {
    return null;
  }

  public void setBarActive(BarActive barActive) {
    this.barActive = barActive;
  }

  public void setStoreItem(StoreItem storeItem){
    this.storeItem=storeItem;
  }

  private class ViewHolder {
    View contactLayout;
    ImageView headImg;
    TextView nameText;
    ImageView relationIcon;
  }
}

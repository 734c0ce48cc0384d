/*
 * Adapts the blacklisted users to swipeable rows. Each row is a horizontal scroll holding a
 * full-screen-width person view and a fixed-width remove panel. getView builds that structure once
 * per new row view, then binds user data and attaches fresh click listeners on every call. Remove
 * clicks go through RemoveBlacklistClickListener, which passes this adapter as the
 * ServiceListener, so the service result comes back here as a toast. setUsers replaces the held
 * list.
 */
package com.syvetia.yuexia.module.setting.blacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseHorizontalAdapter implements ServiceListener {

    /**
     * Adapter-owned list. setUsers copies entries into it, so later changes to the caller's list
     * are not seen. getUsers returns this same live list.
     */
    protected List<User> users = new ArrayList<User>();
    protected BaseActivity activity;
    MainLogic blacklistLogic;

    public BlacklistAdapter(BaseActivity activity, MainLogic blacklistLogic) {
        super();
        this.activity = activity;
        this.blacklistLogic = blacklistLogic;
        // This width is later read through getItemWidth as the remove panel's layout width.
        setItemWidth(120);
    }

    /**
     * A null list simply leaves the adapter empty.
     */
    public void setUsers(List<User> list) {
        this.users.clear();
        if (list != null) {
            this.users.addAll(list);
        }
    }

    public List<User> getUsers() {
        return this.users;
    }

    @Override
    public int getCount() {
        return this.users != null ? this.users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.users == null ? null : this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_list_scroll_item, null);
            holder = new ViewHolder();
            holder.scrollView = (ListHorizontalScroll) convertView;
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_contact_friend_item);
            holder.personView = LayoutInflater.from(activity).inflate(R.layout.adapter_blacklist_person_listview_item, null);
            holder.avatarView = (ImageView) holder.personView.findViewById(R.id.iv_person_avatar);
            holder.nameTxt = (TextView) holder.personView.findViewById(R.id.tv_person_name);
            holder.signTxt = (TextView) holder.personView.findViewById(R.id.sign_txt);
            holder.slideView = LayoutInflater.from(activity).inflate(R.layout.adapter_slide_layout, null);
            // Only the right-hand action is used. The left slot is hidden, and the right slot
            // becomes the red remove button.
            holder.slideView.findViewById(R.id.left_layout).setVisibility(View.GONE);
            holder.removeLayout = (LinearLayout) holder.slideView.findViewById(R.id.right_layout);
            holder.removeLayout.setBackgroundResource(R.drawable.btn_red_selector);
            ((ImageView)holder.slideView.findViewById(R.id.right_img)).setBackgroundResource(R.drawable.icon_remove_list);
            ((TextView)holder.slideView.findViewById(R.id.right_txt)).setText(activity.getString(R.string.remove_blacklist));
            // The person view takes the full screen width, so the remove panel sits past the edge
            // until the row is swiped. Both views share the session item height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDimensionPixelSize(R.dimen.session_item_height));
            ViewGroup.LayoutParams slideLayoutParams = new ViewGroup.LayoutParams(getItemWidth(), activity.getResources().getDimensionPixelSize(R.dimen.session_item_height));
            holder.personView.setLayoutParams(params);
            holder.slideView.setLayoutParams(slideLayoutParams);
            linearLayout.addView(holder.personView);
            linearLayout.addView(holder.slideView);
            setSwipeEnabled(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The base adapter binds the row's scroll view to this position before the user data is
        // filled in.
        bindScrollView(holder.scrollView, position, activity);

        User user = this.users.get(position);

        // A null entry skips binding, so the recycled row keeps its earlier content and listeners.
        if (user != null) {
            ImageLoader.getInstance().displayImage(holder.avatarView, new HeadImageInfo(user.headUrl, null));
            holder.nameTxt.setText(user.getShowName());
            holder.signTxt.setText("拉黑时间  " + TimeUtil.formatTime(user.time));
            // Only "M" picks the male background. Any other value, including null, falls back to
            // the female one.
            if ("M".equals(user.gender)) {
                holder.avatarView.setBackgroundResource(R.drawable.bg_head_male);
            } else {
                holder.avatarView.setBackgroundResource(R.drawable.bg_head_female);
            }

            // New listeners are made on every bind, so a recycled row acts on the current user and
            // not on the one it showed before.
            holder.removeLayout.setOnClickListener(new RemoveBlacklistClickListener(this, holder, user));
            holder.personView.setOnClickListener(new OpenProfileClickListener(this, user));
        }
        return convertView;
    }

    public class ViewHolder {
        ListHorizontalScroll scrollView;
        View personView;
        View slideView;
        LinearLayout removeLayout;
        TextView nameTxt;
        TextView infoTxt;
        TextView signTxt;
        ImageView avatarView;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object params, Object object) {
        activity.showToast("已移除黑名单");
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object params, int objparams) {
        activity.showToast("移除失败，请检查当前网络状态");
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int intparams, Object object) {

    }
}

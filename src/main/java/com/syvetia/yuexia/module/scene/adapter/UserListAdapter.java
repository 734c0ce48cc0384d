/*
 * Renders a list of User items as rows showing head image, name, age, sign, a formatted time, a
 * status label with icon and an online-type badge. getView inflates a row once, caches its child
 * views in a UserViewHolder stored in the row's tag, and on every call rebinds the current user
 * through bindUser. It also attaches a fresh UserItemClickListener on each call. bindUser chooses
 * texts, icons and colours from liveStatus, onlineType and gender.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class UserListAdapter extends BaseListAdapter<User> {

    /**
     * Holds the constructor's context for inflation, time formatting and UserItemClickListener; it
     * hides the inherited field of the same name.
     */
    Context mContext;

    public UserListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        // With no recycled row, a new one is inflated and its child views are looked up once and
        // kept in the holder set as the row's tag.
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_user_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_txt);
            holder.ageText = (TextView) convertView.findViewById(R.id.age_txt);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_txt);
            holder.signText = (TextView) convertView.findViewById(R.id.sign_txt);
            holder.placeText = (TextView) convertView.findViewById(R.id.place_txt);
            holder.ageTypeIcon = (ImageView) convertView.findViewById(R.id.age_type);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.type_layout);
            holder.distanceIcon = (ImageView) convertView.findViewById(R.id.distance_img);

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        final User user = items.get(position);
        bindUser(holder, user);
        // Replaced on every bind so a recycled row opens the current user, not the one it showed
        // before.
        convertView.setOnClickListener(new UserItemClickListener(this, user));
        return convertView;
    }

    private void bindUser(UserViewHolder holder, User user) {

        HeadImageInfo heaImageInfo = new HeadImageInfo(user.headUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImage, heaImageInfo);

        holder.nameText.setText(user.nick);
        // Appending "" turns the int into a String; a bare int passed to setText would be taken as
        // a resource id.
        holder.ageText.setText(user.age + "");
        holder.signText.setText(user.sign);
        // The place field is filled with user.time as formatted by TimeUtil.
        holder.placeText.setText(TimeUtil.formatTime(user.time, mContext));

        // Each liveStatus from 1 to 8 sets its own label and icon, e.g. 3 shows 发布约会 with the
        // release-dating icon; any other value leaves the label and icon the recycled row already
        // had.
        if (user.liveStatus == 1) {
            holder.distanceText.setText("进入现场");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_enter_scene);
        } else if (user.liveStatus == 2) {
            holder.distanceText.setText("围观现场");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_onlookers_scene);
        } else if (user.liveStatus == 3) {
            holder.distanceText.setText("发布约会");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_release_dating);
        } else if (user.liveStatus == 4) {
            holder.distanceText.setText("发布动态");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_release_dynamic);
        } else if (user.liveStatus == 5) {
            holder.distanceText.setText("发布视频");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_release_video);
        } else if (user.liveStatus == 6) {
            holder.distanceText.setText("摇一摇");
            holder.distanceIcon.setBackgroundResource(R.drawable.cion_shake_it_off);
        } else if (user.liveStatus == 7) {
            holder.distanceText.setText("报名投票");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_apply_vote);
        } else if (user.liveStatus == 8) {
            holder.distanceText.setText("现场互动");
            holder.distanceIcon.setBackgroundResource(R.drawable.icon_scene_touch);
        }

        // Only onlineType 1 and 2 set the badge; other values keep whatever badge the recycled row
        // had.
        if (user.onlineType == 1) {
            holder.typeLayout.setBackgroundResource(R.drawable.bg_scene_online_scene);
            holder.typeText.setText("现场");
        } else if (user.onlineType == 2) {
            holder.typeLayout.setBackgroundResource(R.drawable.bg_scene_online_visitor);
            holder.typeText.setText("访客");
        }

        // Any gender other than "M", null included, takes the female head background, m_red age
        // colour and female icon.
        if ("M".equals(user.gender)) {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
            holder.ageText.setTextColor(mContext.getResources().getColor(R.color.sky_blue));
            holder.ageTypeIcon.setBackgroundResource(R.drawable.icon_male);
        } else {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
            holder.ageText.setTextColor(mContext.getResources().getColor(R.color.m_red));
            holder.ageTypeIcon.setBackgroundResource(R.drawable.icon_female);
        }

    }

    /**
     * Caches one inflated row's child views so rebinding skips findViewById; one instance per row,
     * stored as its tag.
     */
    class UserViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView distanceText;
        TextView ageText;
        TextView signText;
        TextView placeText;
        LinearLayout typeLayout;
        TextView typeText;
        ImageView ageTypeIcon;
        ImageView distanceIcon;
    }
}

/*
 * Renders each User in the contact list as a row with avatar, name, distance, photo flag,
 * gender-tinted age, signature, online-type icon and bar name, and attaches a ContactClickListener
 * to every row. Rows are recycled through a ViewHolder kept in the view tag, so each field set in
 * one branch is reset in the other to clear values left by a previous user. The optional Handler
 * is read only by the click listener, which pings it before navigating.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class ContactAdapter extends BaseListAdapter<User> {

    /**
     * Optional: it is null when the adapter is built with the one-argument constructor, and in
     * that case ContactClickListener skips the message.
     */
    Handler mHandler;

    public ContactAdapter(Context con) {
        super(con);
    }

    public ContactAdapter(Context context,Handler mHandler) {
        super(context);
        this.mHandler = mHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.relationIcon = (ImageView) convertView.findViewById(R.id.relation_icon);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.barTxt = (TextView) convertView.findViewById(R.id.bar_txt);
            holder.signTxt = (TextView) convertView.findViewById(R.id.sign_txt);
            holder.genderImg = (ImageView) convertView.findViewById(R.id.gender_img);
            holder.ageTxt = (TextView) convertView.findViewById(R.id.age_txt);
            holder.distanceTxt = (TextView) convertView.findViewById(R.id.distance_txt);
            holder.hasPhotoImg = (ImageView) convertView.findViewById(R.id.has_photo_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped for a null entry, but the click listener below is still attached with
        // that null user.
        User user = items.get(position);
        if (user != null) {
            // 昵称
            holder.nameTxt.setText(user.getShowName());
            // 距离
            holder.distanceTxt.setText(StringUtils.formatDistance(user.apart));
            // 是否有照片
            holder.hasPhotoImg.setVisibility(user.hasPhoto() ? View.VISIBLE : View.GONE);
            // Constant-first equals sends a null gender to the female branch, so a gender of null
            // or "F" both get the female background, icon and red age text.
            if ("M".equals(user.gender)) {
                holder.headImg.setBackgroundResource(R.drawable.bg_head_male);
                holder.genderImg.setImageResource(R.drawable.icon_male);
                holder.ageTxt.setTextColor(mContext.getResources().getColor(R.color.sky_blue));
            } else {
                holder.headImg.setBackgroundResource(R.drawable.bg_head_female);
                holder.genderImg.setImageResource(R.drawable.icon_female);
                holder.ageTxt.setTextColor(mContext.getResources().getColor(R.color.m_red));
            }
            // 年龄
            holder.ageTxt.setText(user.age + "");
            // A null signature becomes an empty string, so a recycled row does not keep the
            // previous user's text.
            holder.signTxt.setText(user.sign != null ? user.sign : "");
            // onlineType values 1, 2 and 3 each pick an icon; any other value, such as 0, clears
            // the background with resource 0, so a recycled row shows no icon.
            if (1 == user.onlineType) {
                holder.relationIcon.setBackgroundResource(R.drawable.icon_on_scene);
            } else if (2 == user.onlineType) {
                holder.relationIcon.setBackgroundResource(R.drawable.icon_on_guest);
            } else if (3 == user.onlineType) {
                holder.relationIcon.setBackgroundResource(R.drawable.icon_history);
            } else {
                holder.relationIcon.setBackgroundResource(0);
            }
            // The bar name is shown only when bar exists and its name is non-empty. Both other
            // paths hide the view, which is needed because a recycled row may have been visible.
            if (user.bar != null) {
                String name = user.bar.name;
                if (!StringUtils.isNullOrEmpty(name)) {
                    holder.barTxt.setText(name);
                    holder.barTxt.setVisibility(View.VISIBLE);
                } else {
                    holder.barTxt.setVisibility(View.GONE);
                }
            } else {
                holder.barTxt.setVisibility(View.GONE);
            }
            // The avatar request carries only the head URL; the male or female background chosen
            // above stays on the view.
            HeadImageInfo headImg = new HeadImageInfo(user.headUrl, null);
            ImageLoader.getInstance().displayImage(holder.headImg, headImg);
        }
        bindItemClick(convertView, user);
        return convertView;
    }

    private void bindItemClick(View convertView, User user) {
        ContactClickListener listener = new ContactClickListener(this, user);
        convertView.setOnClickListener(listener);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView headImg;
        ImageView relationIcon;
        TextView nameTxt;
        TextView signTxt;
        TextView distanceTxt;
        TextView ageTxt;
        ImageView genderImg;
        TextView barTxt;
        ImageView hasPhotoImg;
    }
}

/*
 * Binds users to rows that show avatar, gender background, name, formatted time and signature, and
 * opens the user's profile on a tap. The ListViewAddOn must be supplied through setAddOn before
 * any row is bound, because getView reads its slipping state for every avatar load.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class WantGoAdapter extends BaseListAdapter<User> {
    /**
     * Assigned only through setAddOn; no constructor sets it.
     */
    private ListViewAddOn addOn;

    public WantGoAdapter(Context context) {
        super(context);
    }

    public void setAddOn(ListViewAddOn mAddOn) {
        addOn = mAddOn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WantGoViewHolder holder;
        if (convertView == null) {
            holder = new WantGoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_want_go_item, null);
            // ui
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
            holder.signTxt = (TextView) convertView.findViewById(R.id.sign_txt);
            convertView.setTag(holder);
        } else {
            holder = (WantGoViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        // headimg
        HeadImageInfo userImg = new HeadImageInfo(user.headUrl, null);
        // The add-on's current slipping state is passed to the loader with each avatar request.
        ImageLoader.getInstance().displayImage(holder.headImg, userImg, addOn.isSlipping());
        // background
        if ("M".equals(user.gender)) {
            holder.headImg.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            holder.headImg.setBackgroundResource(R.drawable.bg_head_female);
        }
        // name
        holder.nameTxt.setText(user.getShowName());
        String timeStr = TimeUtil.formatTime(user.time, mContext);
        // time
        holder.timeTxt.setText(timeStr);
        // sign
        holder.signTxt.setText(user.sign);
        // click
        convertView.setOnClickListener(new WantGoClickListener(this, user));
        // Each bind attaches a new listener, so a recycled row opens the profile of the user it
        // now shows.
        return convertView;
    }


    /**
     * Caches the four child views of each inflated row.
     */
    private class WantGoViewHolder {
        ImageView headImg;
        TextView nameTxt;
        TextView timeTxt;
        TextView signTxt;
    }
}

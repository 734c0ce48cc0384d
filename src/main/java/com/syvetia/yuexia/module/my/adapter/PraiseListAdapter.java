/*
 * Builds rows for a list of users, each showing a head image, display name and formatted time.
 * Inflated rows are reused: a PraiseViewHolder is stored as each row's tag, so findViewById runs
 * only when a row is first inflated. Each bound row gets a fresh PraiseItemClickListener that
 * opens that user's info screen.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class PraiseListAdapter extends BaseListAdapter<User> {
    public PraiseListAdapter(Context context) {
        super(context);
    }

    private class PraiseViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView descText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseViewHolder praiseViewHolder = null;

        // A null convertView means a new row, so the layout is inflated and the holder cached in
        // its tag. Otherwise the tag is read back, which works because every row this adapter
        // hands out carries a PraiseViewHolder.
        if (convertView == null) {
            praiseViewHolder = new PraiseViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_to_praise_item, null);

            praiseViewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
            praiseViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
            praiseViewHolder.descText = (TextView) convertView.findViewById(R.id.desc_txt);

            convertView.setTag(praiseViewHolder);

        } else {
            praiseViewHolder = (PraiseViewHolder) convertView.getTag();
        }

        final User user = items.get(position);
        // A null user skips binding, so a recycled row keeps the previous user's text, image and
        // click listener.
        if (user != null) {
            praiseViewHolder.nameText.setText(user.getShowName());
            praiseViewHolder.descText.setText(TimeUtil.formatTime(user.time, mContext));

            HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
            ImageLoader.getInstance().displayImage(praiseViewHolder.headImage, headImageInfo);

            // The background frame depends on gender; any value other than "M" gets the female
            // frame.
            if ("M".equals(user.gender)){
                praiseViewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
            }else {
                praiseViewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
            }

            // A new listener is set on every bind, so a recycled row opens the user it currently
            // shows rather than an earlier one.
            convertView.setOnClickListener(new PraiseItemClickListener(this, user));
        }

        return convertView;
    }

}

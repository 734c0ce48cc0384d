/*
 * Builds rows for a list of users, each showing head image, display name, signature and formatted
 * time. A VisitViewHolder is kept in each row's tag, so recycled rows skip inflation and lookups.
 * Items come from getItem. Each bound row gets a new VisitItemClickListener that opens that user's
 * info screen.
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

public class VisitListAdapter extends BaseListAdapter<User> {
    public VisitListAdapter(Context context) {
        super(context);
    }

    private class VisitViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView signText;
        /**
         * Looked up from the layout but never set in getView.
         */
        ImageView relationIcon;
        TextView timeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisitViewHolder visitViewHolder = null;

        // A null convertView means a fresh row, so the layout is inflated and the holder stored in
        // its tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            visitViewHolder = new VisitViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_visit_seen_item, null);

            visitViewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
            visitViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
            visitViewHolder.signText = (TextView) convertView.findViewById(R.id.sign_txt);
            visitViewHolder.relationIcon = (ImageView) convertView.findViewById(R.id.relation_icon);
            visitViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
            convertView.setTag(visitViewHolder);

        } else {
            visitViewHolder = (VisitViewHolder) convertView.getTag();
        }

        final User user = getItem(position);
        // When the item is null, binding is skipped and a recycled row keeps the text, image and
        // listener of whichever user it showed before.
        if (user != null) {
            visitViewHolder.nameText.setText(user.getShowName());
            visitViewHolder.timeText.setText(TimeUtil.formatTime(user.time, mContext));
            visitViewHolder.signText.setText(user.sign+"");

            // Any gender other than "M" falls back to the female head frame.
            if("M".equals(user.gender)){
                visitViewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
            }else {
                visitViewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
            }
            HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
            ImageLoader.getInstance().displayImage(visitViewHolder.headImage, headImageInfo);

            // The listener is replaced on each bind, so a recycled row opens the user it now
            // displays.
            convertView.setOnClickListener(new VisitItemClickListener(this, user));
        }

        return convertView;
    }

}

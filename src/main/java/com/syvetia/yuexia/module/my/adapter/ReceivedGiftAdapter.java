/*
 * Binds received-gift rows. Each row shows the receiveUser's nickname and head image, the gift
 * time, the gift icon, and one of two captions chosen by whether a user was passed to the
 * constructor. Rows are reused through a GiftViewHolder kept in the view tag. Clicking the head
 * image opens the receiver's info screen, and clicking the row opens the gift detail dialog
 * through listeners created on every bind.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.TypedImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class ReceivedGiftAdapter extends BaseListAdapter<Gift> {
    /**
     * Only tested for null, to pick the caption: null selects the first caption and any user
     * selects the second.
     */
    private User mUser;

    public ReceivedGiftAdapter(Context context, User user) {
        super(context);
        mUser = user;
    }

    private class GiftViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView dateText;
        ImageView giftIcon;
        TextView descText;
        Button actionButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;

        // New rows are inflated and their views cached in a holder. Recycled rows read the holder
        // back from the tag, so each row looks up its views only once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_receive_gift_listview_item, null);
            holder = new GiftViewHolder();
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.descText = (TextView) convertView.findViewById(R.id.desc_txt);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_gift_date);
            holder.headImage = (ImageView) convertView.findViewById(R.id.gift_send_image);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        bindGift(holder, items.get(position), convertView);
        return convertView;
    }

    /**
     * Reads gift.receiveUser without a check, so every gift passed in needs a receiveUser. v is
     * the row itself and receives the row-wide click listener.
     */
    private void bindGift(GiftViewHolder holder, Gift gift, View v) {
        holder.nameText.setText(gift.receiveUser.nick);
        holder.dateText.setText(TimeUtil.formatTime(gift.time, mContext));

        if (mUser == null) {
            holder.descText.setText("送给我的礼物");
        } else {
            holder.descText.setText("送给TA的礼物");
        }

        // Any gender other than "M" selects the female head frame.
        if ("M".equals(gift.receiveUser.gender)) {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
        }

        // The icon is loaded through TypedImageInfo with the ".common" type, while the head image
        // below uses HeadImageInfo.
        TypedImageInfo imageInfo = new TypedImageInfo(gift.giftUrl, null, ".common");
        ImageLoader.getInstance().displayImage(holder.giftIcon, imageInfo);

        HeadImageInfo headImageInfo = new HeadImageInfo(gift.receiveUser.headUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImage, headImageInfo);

        // Both listeners are rebuilt on every bind, so a recycled row acts on the gift it
        // currently shows.
        holder.headImage.setOnClickListener(new GiftUserClickListener(this, gift));

        v.setOnClickListener(new GiftOptionsClickListener(this, gift));
    }
}

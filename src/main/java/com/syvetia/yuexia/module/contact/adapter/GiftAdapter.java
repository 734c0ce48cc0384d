/*
 * Lists gifts in a dialog as rows of image, name and price, and on a tap hands the chosen gift to
 * a new GiftDialog for sending. The recipient user, balance view, hosting dialog and callback are
 * held in package-private fields so that GiftClickListener can pass them on.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.GiftImageInfo;
import com.syvetia.yuexia.logic.callback.GiftCallback;
import com.syvetia.yuexia.module.GiftDialog;

public class GiftAdapter extends BaseListAdapter<Gift> {

    User user;
    TextView balanceTxt;
    GiftDialog dialog;
    GiftCallback giftManager;
    Context context;

    public GiftAdapter(Context context, User user, TextView balanceTxt, GiftDialog dialog, GiftCallback giftManager) {
        super(context);
        this.context = context;
        this.user = user;
        this.dialog = dialog;
        this.balanceTxt = balanceTxt;
        this.giftManager = giftManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_gift_item, null);
            holder = new GiftViewHolder();
            holder.giftImg = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.gift_name);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.gift_money);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        Gift gift = items.get(position);
        GiftImageInfo headImg = new GiftImageInfo(gift.giftUrl);
        ImageLoader.getInstance().displayImage(holder.giftImg, headImg);
        holder.nameTxt.setText(items.get(position).name);
        // The price is cast to int before the suffix is appended, which drops any fraction: a
        // price of 9.9 is shown as "9" followed by the suffix.
        holder.priceTxt.setText((int) items.get(position).price + "K钻");
        // A new listener is created on every bind, so a click carries the gift now at this
        // position, not the gift a recycled row showed before.
        convertView.setOnClickListener(new GiftClickListener(this, gift));
        return convertView;
    }

    /**
     * Holds the row's image and two text views, stored in the row tag for reuse.
     */
    class GiftViewHolder {
        ImageView giftImg;
        TextView nameTxt;
        TextView priceTxt;
    }
}

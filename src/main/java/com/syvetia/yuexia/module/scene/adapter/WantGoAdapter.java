/*
 * List adapter for want-go users: each row shows head image, display name, formatted time and
 * signature, and a click opens that user's profile. The ListViewAddOn given to setScrollAddOn
 * supplies the scroll state that is passed to the image loader on each bind.
 */
package com.syvetia.yuexia.module.scene.adapter;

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

    private ListViewAddOn scrollAddOn;

    public WantGoAdapter(Context context) {
        super(context);
    }

    /**
     * This must be called before the first getView, because binding reads scrollAddOn without a
     * null check.
     */
    public void setScrollAddOn(ListViewAddOn scrollAddOn){
        this.scrollAddOn = scrollAddOn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WantGoViewHolder holder;
        if (convertView == null) {
            holder = new WantGoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_want_go_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
            holder.signText = (TextView) convertView.findViewById(R.id.sign_txt);
            convertView.setTag(holder);
        }else {
            holder = (WantGoViewHolder) convertView.getTag();
        }

        //更新数据
        User user = getItem(position);

        HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
        // The scroll state is read fresh on every bind and passed along with the image request.
        ImageLoader.getInstance().displayImage(holder.headImage, headImageInfo, scrollAddOn.isSlipping());
        // Any gender other than exactly "M", null included, gets the female background.
        if ("M".equals(user.gender)) {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
        }

        holder.nameText.setText(user.getShowName());
        String timeStr = TimeUtil.formatTime(user.time, mContext);
        holder.timeText.setText(timeStr);
        holder.signText.setText(user.sign);

        // A listener is created on each bind so that a recycled row opens the user it now shows.
        convertView.setOnClickListener(new WantGoItemClickListener(this, user));
        return convertView;

    }

    private class WantGoViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView signText;
    }
}

/*
 * Shows a ranking of User entries, one row per user, with rank number, bar name, charm value and
 * the bar's logo loaded through ImageLoader. getView inflates a row view once and caches its parts
 * in a holder, and bindGoddess refills them on every call. Each row's click goes to a
 * GoddessClickListener holding that row's position. Every user shown needs a non-null bar.
 */
package com.syvetia.yuexia.module.my.adapter;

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
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.image.BarImageInfo;

public class GoddessRankingAdapter extends BaseListAdapter<User> {
    public GoddessRankingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoddessViewHolder holder = null;
        // Views are looked up only for a new row view; recycled ones take the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_ranking_goddess_item, null);
            holder = new GoddessViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.rankingNum = (TextView) convertView.findViewById(R.id.ranking_num);
            holder.rankingName = (TextView) convertView.findViewById(R.id.ranking_name);
            holder.rankingCharm = (TextView) convertView.findViewById(R.id.ranking_charm);
            holder.goddessListLayout = (LinearLayout) convertView.findViewById(R.id.goddess_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (GoddessViewHolder) convertView.getTag();
        }

        bindGoddess(holder, position);
        // A new listener captures this position and replaces the one left from the view's previous
        // row.
        convertView.setOnClickListener(new GoddessClickListener(this, position));
        return convertView;
    }

    private void bindGoddess(GoddessViewHolder holder, int position) {
        // Numbers go through StringBuilder so setText receives text; an int would be read as a
        // string resource id.
        holder.rankingNum.setText(new StringBuilder().append(items.get(position).voteRank).toString());
        holder.rankingName.setText(items.get(position).bar.name);
        holder.rankingCharm.setText(new StringBuilder().append(items.get(position).charm).toString());

        // Logs the logo URL at error level on every bind.
        Logger.e("TAG", "loadData:" + items.get(position).bar.logoUrl);
        // The image slot shows the bar's logo, not the user's own head image.
        BarImageInfo barImageInfo = new BarImageInfo(items.get(position).bar.logoUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImg, barImageInfo);
    }

    /**
     * Caches the row views found in getView.
     */
    class GoddessViewHolder {
        ImageView headImg;
        TextView rankingNum;
        TextView rankingName;
        TextView rankingCharm;
        TextView rankingBar;

        ImageView headBadge;

        LinearLayout goddessListLayout;
    }
}

/*
 * Shows one of four user rankings, chosen by a type fixed at construction. Each row shows rank
 * number, nickname, a labelled score and a head image on a gender background. getView inflates a
 * row view once and caches its views in a holder, and bindTreasure refills them on every call. The
 * type decides whether the bar line shows, which score and label appear, and which click listener
 * the row gets.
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
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class TreasureRankingAdapter extends BaseListAdapter<User> {

    /**
     * Expected to be 1 to 4; any other value leaves the bar line, label, score and click listener
     * as the row view last had them.
     */
    private int type;

    public TreasureRankingAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreasureViewHolder holder = null;
        // Views are looked up only for a new row view; recycled ones take the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_ranking_treasure_item, null);
            holder = new TreasureViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.rankingNum = (TextView) convertView.findViewById(R.id.ranking_num);
            holder.rankingName = (TextView) convertView.findViewById(R.id.ranking_name);
            holder.rankingCharm = (TextView) convertView.findViewById(R.id.ranking_charm);
            holder.goddessListLayout = (LinearLayout) convertView.findViewById(R.id.goddess_list_layout);
            holder.rankingBar = (TextView) convertView.findViewById(R.id.ranking_bar);
            holder.goddessTxt = (TextView) convertView.findViewById(R.id.goddess_txt);
            convertView.setTag(holder);
        } else {
            holder = (TreasureViewHolder) convertView.getTag();
        }
        // Rebound on every call because the view may have shown another user.
        bindTreasure(holder, position, convertView);

        return convertView;
    }

    private void bindTreasure(TreasureViewHolder holder, int position, View view) {
        // Numbers go through StringBuilder so setText receives text instead of treating the int as
        // a resource id.
        holder.rankingNum.setText(new StringBuilder().append(items.get(position).voteRank).toString());
        holder.rankingName.setText(items.get(position).nick);

        // Type 1 is the only branch that shows the bar line, so its users need a non-null bar.
        if (type == 1) {
            holder.goddessListLayout.setVisibility(View.VISIBLE);
            holder.rankingBar.setText(items.get(position).bar.name);
            holder.goddessTxt.setText("魅力值：");
            holder.rankingCharm.setText(new StringBuilder().append(items.get(position).charm).toString());
            // The listener captures this position and replaces the one left from the view's
            // previous row.
            view.setOnClickListener(new TreasureClickListener(this,position));
        } else if (type == 2) {
            // Type 2 hides the bar line and shows charm.
            holder.goddessListLayout.setVisibility(View.GONE);
            holder.goddessTxt.setText("魅力值：");
            holder.rankingCharm.setText(new StringBuilder().append(items.get(position).charm).toString());
            view.setOnClickListener(new UserAvatarClickListener(this, position));
        } else if (type == 3) {
            holder.goddessListLayout.setVisibility(View.GONE);
            // Type 3 shows the rich value under its own label; the other types show charm.
            holder.goddessTxt.setText("富豪值：");
            holder.rankingCharm.setText(new StringBuilder().append(items.get(position).rich).toString());
            view.setOnClickListener(new UserNameClickListener(this,position));
        } else if (type == 4) {
            // Type 4 shows charm under a third label.
            holder.goddessListLayout.setVisibility(View.GONE);
            holder.goddessTxt.setText("女神值：");
            holder.rankingCharm.setText(new StringBuilder().append(items.get(position).charm).toString());
            view.setOnClickListener(new UserItemClickListener(this,position));
        }

        // The head image loads for every type.
        HeadImageInfo headImageInfo = new HeadImageInfo(items.get(position).headUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImg, headImageInfo);

        // Only the exact value "M" gives the male background; null or any other value gives the
        // female one.
        if ("M".equals(items.get(position).gender)) {
            holder.headImg.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            holder.headImg.setBackgroundResource(R.drawable.bg_head_female);
        }
    }

    /**
     * Caches the row views found in getView.
     */
    class TreasureViewHolder {
        ImageView headImg;
        TextView rankingNum;
        TextView rankingName;
        TextView rankingCharm;
        TextView rankingBar;
        TextView goddessTxt;

        ImageView headBadge;

        LinearLayout goddessListLayout;
    }


}

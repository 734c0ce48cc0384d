/*
 * Lists UserActive posts, each showing the author's avatar and name, the meeting time, the post's
 * age, the comment count and the brief text, plus an optional reward and, outside scene mode, the
 * bar's name. getView reuses rows through a holder kept as the view tag, leaves the binding to
 * bindView, and attaches a DatingDetailClickListener for the item. The adapter is also a
 * ServiceListener. Its result callbacks dismiss the host's loading indicator and show a failure or
 * success toast. On success, the group of the item at selectedPosition is marked as joined.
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
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class DatingAdapter extends BaseListAdapter<UserActive> implements ServiceListener {
    /**
     * When true the location row is hidden; when false every row shows the bar name, so each item
     * then needs a non-null bar.
     */
    boolean isScene;
    /**
     * Read by the success callback to choose which item's group is marked as joined.
     */
    private int selectedPosition;
    private MainLogic service;

    public DatingAdapter(Context context, boolean isScene, MainLogic service) {
        super(context);
        this.isScene = isScene;
        this.service = service;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DatingViewHolder viewHolder = null;
        if (convertView == null)
        {
            // A null parent means the root layout params from the XML are not applied.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_scene_dating_item, null);
            viewHolder = new DatingViewHolder();
            viewHolder.headImage = ((ImageView)convertView.findViewById(R.id.head_img));
            viewHolder.nameText = ((TextView)convertView.findViewById(R.id.name_txt));
            viewHolder.timeText = ((TextView)convertView.findViewById(R.id.time_txt));
            viewHolder.rewardLabel = ((ImageView)convertView.findViewById(R.id.dating_reward_label));
            viewHolder.rewardLayout = ((LinearLayout)convertView.findViewById(R.id.reward_layout));
            viewHolder.rewardText = ((TextView)convertView.findViewById(R.id.reward_txt));
            viewHolder.detailText = ((TextView)convertView.findViewById(R.id.detail_txt));
            viewHolder.apartText = ((TextView)convertView.findViewById(R.id.active_apart));
            viewHolder.commentCountText = ((TextView)convertView.findViewById(R.id.active_comment_num));
            viewHolder.locationLayout = ((LinearLayout)convertView.findViewById(R.id.location_layout));
            viewHolder.locationText = ((TextView)convertView.findViewById(R.id.location_txt));
            // 群组部分
            viewHolder.groupLayout = ((LinearLayout) convertView.findViewById(R.id.group_layout));
            viewHolder.groupImage = ((ImageView)convertView.findViewById(R.id.group_img));
            // A recycled row reads this holder back instead of looking up its views again.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DatingViewHolder) convertView.getTag();
        }
        UserActive userActive = this.items.get(position);
        bindView(viewHolder, userActive, position);
        // The listener is replaced on every bind, so a recycled row opens its current item.
        convertView.setOnClickListener(new DatingDetailClickListener(this, userActive, position));
        return convertView;
    }

    private void bindView(DatingViewHolder viewHolder, final UserActive userActive, int position)
    {
        // userActive.user is read without a check, so every item needs a non-null user.
        HeadImageInfo headImageInfo = new HeadImageInfo(userActive.user.headUrl, null);
        ImageLoader.getInstance().displayImage(viewHolder.headImage, headImageInfo);
        viewHolder.nameText.setText(userActive.user.getShowName());
        // Only "M" selects the male background; any other value, null included, selects the female
        // one.
        if ("M".equals(userActive.user.gender))
            viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
        else
            viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
        // The reward shows only when it is non-null and non-empty. Both the label and the layout
        // are hidden otherwise, so a recycled row cannot keep an earlier reward.
        if (userActive.reward != null && !userActive.reward.isEmpty())
        {
            viewHolder.rewardLabel.setVisibility(View.VISIBLE);
            viewHolder.rewardLayout.setVisibility(View.VISIBLE);
            viewHolder.rewardText.setText(userActive.reward);
        }
        else
        {
            viewHolder.rewardLabel.setVisibility(View.GONE);
            viewHolder.rewardLayout.setVisibility(View.GONE);
        }
        if (this.isScene)
        {
            viewHolder.locationLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            // Reached only in non-scene mode, where userActive.bar is dereferenced.
            viewHolder.locationText.setText(userActive.bar.name);
        }
        // Two different times: the meeting time is shown in meeting format, and the creation time
        // as an age relative to now.
        viewHolder.timeText.setText(TimeUtil.formatMeetingTime(userActive.meetingTime, this.mContext));
        viewHolder.apartText.setText(TimeUtil.formatRelativeTime(userActive.createtime, this.mContext));
        // The count is turned into its decimal text, so 12 shows as "12".
        viewHolder.commentCountText.setText(new StringBuilder().append(userActive.commentNum).toString());
        // A null brief shows as empty text, which clears whatever a recycled row displayed before.
        viewHolder.detailText.setText(userActive.brief == null ? "" : userActive.brief);
    }

    /**
     * Failure path: the toast reads "your application failed to submit". Any context that is not a
     * BaseFragmentActivity is cast to BaseActivity, so the host must be one of the two.
     */
    @Override
    public void onResultIntObject(ServiceListener.ActionTypes actionTypes, int code, Object result){
        if(this.mContext instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)this.mContext).dismissLoading();
            ((BaseFragmentActivity)this.mContext).showToast("您的申请提交失败");
        }else{
            ((BaseActivity)this.mContext).dismissLoading();
            ((BaseActivity)this.mContext).showToast("您的申请提交失败");
        }
    }

    /**
     * Success path: the toast reads "your application was submitted successfully"; the same rule
     * on the host type applies.
     */
    @Override
    public void onResultObjectInt(ServiceListener.ActionTypes actionTypes, Object result, int code){
        if(this.mContext instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)this.mContext).dismissLoading();
            ((BaseFragmentActivity)this.mContext).showToast("您的申请已经成功提交");
        }else{
            ((BaseActivity)this.mContext).dismissLoading();
            ((BaseActivity)this.mContext).showToast("您的申请已经成功提交");
        }
        UserActive userActive = this.items.get(this.selectedPosition);
        if(userActive != null) {
            // Needs a non-null group on that item, because the field is set without a check.
            userActive.group.isJoined = true;
        }
    }

    /**
     * Results delivered in this shape are ignored.
     */
    @Override
    public void onResultObjectObject(ServiceListener.ActionTypes actionTypes, Object first, Object second){

    }

    /**
     * Caches one row's views; the two group fields are looked up in getView along with the rest.
     */
    private class DatingViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        ImageView rewardLabel;
        LinearLayout rewardLayout;
        TextView rewardText;
        TextView detailText;
        TextView apartText;
        TextView commentCountText;
        LinearLayout locationLayout;
        TextView locationText;

        LinearLayout groupLayout;
        ImageView groupImage;
    }
}

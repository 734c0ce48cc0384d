/*
 * Binds a list of Bar items into scene-list rows showing a logo, a name with an optional
 * search-term highlight, a type badge, distance, address, the first activity, a meeting count and
 * up to six avatars of users who want to go. getView inflates a row or reuses one through
 * ViewHolder, then bindView fills every field from the Bar at that position. As a ServiceListener,
 * the adapter takes a BAR_FAVORITE result and writes the returned favorite users and count into
 * the item at currentPosition, then redraws, so currentPosition must name the toggled row before
 * the result arrives. setFavoriteState changes the favorite flag locally for items whose id
 * matches.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.BarImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.SceneFragment;

import java.util.Date;
import java.util.List;

public class BarAdapter extends BaseListAdapter<Bar> implements ServiceListener {

    MainLogic logic;
    SceneFragment sceneCallback;
    /**
     * Only checked for null in the shown code; with the three-argument constructor it stays null
     * and names are drawn without highlighting.
     */
    Handler mHandler;
    /**
     * Lowercased in place the first time a highlighted name is bound, so later binds compare
     * against the lowercase form.
     */
    private String searchKey;
    /**
     * Caches the row's subviews on the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        ImageView headImg;
        TextView nameTxt, distanceTxt, barType, commentTxt;
        TextView datingNum;
        TextView activeTxt, activeTitle, activeTime, wantGoTxt, activePeopleTxt;
        ImageView hotImg, activeImg;
        LinearLayout activePeopleLayout, activeTxtLayout, activeLayout;
        RelativeLayout datingLayout;
        TextView activeLine;
        Button wantBtn;
    }

    public BarAdapter(Context context, SceneFragment callback, MainLogic logic) {
        super(context);
        this.sceneCallback = callback;
        this.logic = logic;
    }

    public BarAdapter(Context context, SceneFragment callback, MainLogic logic, Handler handler) {
        super(context);
        this.sceneCallback = callback;
        this.logic = logic;
        this.mHandler = handler;
    }

    /**
     * Does not refresh the list, so rows already drawn keep their old highlighting until they are
     * bound again.
     */
    public void setSearchKey(String key){
        this.searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // attached; otherwise the holder stored on the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_bar_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.distanceTxt = (TextView) convertView.findViewById(R.id.distance_txt);
            holder.barType = (TextView) convertView.findViewById(R.id.bar_type);
            holder.commentTxt = (TextView) convertView.findViewById(R.id.bar_comment);
            holder.datingNum = (TextView) convertView.findViewById(R.id.dating_num);
            holder.activeTxt = (TextView) convertView.findViewById(R.id.bar_active);
            holder.activeImg = (ImageView) convertView.findViewById(R.id.active_img);
            holder.activeTitle = (TextView) convertView.findViewById(R.id.bar_active_title);
            holder.activeTime = (TextView) convertView.findViewById(R.id.bar_active_time);
            holder.wantGoTxt = (TextView) convertView.findViewById(R.id.bar_want_go);
            holder.activePeopleLayout = (LinearLayout) convertView.findViewById(R.id.active_people_num);
            holder.wantBtn = (Button) convertView.findViewById(R.id.want_btn);
            holder.activeTxtLayout = (LinearLayout) convertView.findViewById(R.id.active_txt_layout);
            holder.activeLayout = (LinearLayout) convertView.findViewById(R.id.active_layout);
            holder.activePeopleTxt = (TextView) convertView.findViewById(R.id.active_people_txt);
            holder.activeLine = (TextView) convertView.findViewById(R.id.active_line);
            holder.hotImg = (ImageView) convertView.findViewById(R.id.bar_hot_img);
            holder.datingLayout = (RelativeLayout) convertView.findViewById(R.id.dating_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bar bar = items.get(position);
        // Built on every bind because a recycled row may now show a different bar.
        convertView.setOnClickListener(new BarMessageClickListener(this, bar));

        bindView(holder, bar, position);
        return convertView;
    }


    /**
     * Every visibility, margin and background is set in both branches of each condition because a
     * recycled row still carries the previous bar's state.
     */
    private void bindView(ViewHolder holder, Bar bar, int position) {
        BarImageInfo headImageInfo = new BarImageInfo(bar.logoUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImg, headImageInfo);

        // Only the first activity in the list is shown; activityNum supplies the count beside it.
        if(bar.barActiveList == null || bar.barActiveList.isEmpty()){
            holder.activeTxtLayout.setVisibility(View.GONE);
            holder.activeLayout.setVisibility(View.GONE);
            holder.activeLine.setVisibility(View.GONE);
        }else {
            holder.activeTxtLayout.setVisibility(View.VISIBLE);
            holder.activeLayout.setVisibility(View.VISIBLE);
            holder.activeLine.setVisibility(View.VISIBLE);

            ActiveImageInfo activeImageInfo = new ActiveImageInfo(bar.barActiveList.get(0).picUrl, null);
            ImageLoader.getInstance().displayImage(holder.activeImg, activeImageInfo);
            holder.activeTitle.setText(bar.barActiveList.get(0).name);
            holder.activeTime.setText(TimeUtil.formatTime(bar.barActiveList.get(0).time));
            // Appending "" makes a String, so setText(CharSequence) runs rather than setText(int),
            // which would read the number as a resource id.
            holder.activeTxt.setText(bar.activityNum + "");

            holder.activeLayout.setOnClickListener(new BarReportClickListener(this, bar));
        }

        holder.datingNum.setText(bar.meetingNum + "");

        holder.headImg.setOnClickListener(new BarDeleteClickListener(this, bar));
        holder.datingLayout.setOnClickListener(new BarDetailClickListener(this, bar));
        // The hot image takes room on the right, so a hot bar gets 50 dp and 30 dp right margins
        // on the name and address instead of the 10 dp used otherwise.
        if (bar.isHot) {
            holder.hotImg.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ImageUtils.dip2px(mContext, 50), 0);
            holder.nameTxt.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, ImageUtils.dip2px(mContext, 30), 0);
            holder.commentTxt.setLayoutParams(params2);
        } else {
            holder.hotImg.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ImageUtils.dip2px(mContext, 10), 0);
            holder.nameTxt.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, ImageUtils.dip2px(mContext, 10), 0);
            holder.commentTxt.setLayoutParams(params2);
        }

        //是否已想去
        if (bar.isMyFavorite) {
            holder.wantBtn.setBackgroundResource(R.drawable.icon_scene_bar_want_pressed);
        } else {
            holder.wantBtn.setBackgroundResource(R.drawable.icon_scene_bar_want_normal);
        }
        // The listener receives the row position as well as the bar.
        holder.wantBtn.setOnClickListener(new BarFavoriteToggleListener(this, position, bar));

        holder.wantGoTxt.setText(bar.wantNum + "");


        //Bar类型
        if (bar.type == 1) {
            holder.barType.setBackgroundResource(R.drawable.icon_bar_type_rock);
        }else if (bar.type == 2) {
            holder.barType.setBackgroundResource(R.drawable.icon_bar_type_clear);
        }else if (bar.type == 3) {
            holder.barType.setBackgroundResource(R.drawable.icon_bar_type_showtime);
        }

        //字体高亮
        if (mHandler != null) {
            if(StringUtils.isNullOrEmpty(searchKey) || StringUtils.isNullOrEmpty(bar.name)){
                holder.nameTxt.setText(bar.name + "");
            }else{
                // Matching runs on lowercase copies, so it ignores case, and the span positions
                // found there are applied to the original text. For key "ba" and name "Blue Bar",
                // "blue bar" gives index 5, so characters 5 to 7 turn red.
                searchKey = searchKey.toLowerCase();
                String destStr = bar.name.toLowerCase();
                SpannableStringBuilder oStr = new SpannableStringBuilder(bar.name);
                highlightMatch(0,oStr,destStr, searchKey);
                holder.nameTxt.setText(oStr);
            }
        }else {
            holder.nameTxt.setText(bar.name + "");
        }

        //距离
        holder.distanceTxt.setText(StringUtils.formatDistance(bar.apart));

        //地址
        holder.commentTxt.setText(bar.address);

        //想去的用户头像
        if (bar.wantNum > 0) {
            bindFavoriteUsers(bar, bar.favoriteList, holder);

            holder.activePeopleLayout.setVisibility(View.VISIBLE);
            holder.activePeopleTxt.setVisibility(View.GONE);
        }else {
            holder.activePeopleLayout.setVisibility(View.GONE);
            holder.activePeopleTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关键词高亮
     */
    private void highlightMatch(int start ,SpannableStringBuilder source,String dest,String keyword){
        // Searches from start, colours the match red, moves start forward by the keyword length
        // and recurses while start is inside the text. For "abab" and "ab": index 0 gets a span 0
        // to 2, start becomes 2, the next call finds index 2, spans 2 to 4, start becomes 4 and
        // recursion stops.
        int colorStartIndex = dest.indexOf(keyword,start);
        if(colorStartIndex != -1){
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.m_red));
            source.setSpan(span,colorStartIndex,keyword.length()+colorStartIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + keyword.length();
            if(start < dest.length()){
                highlightMatch(start,source,dest,keyword);
            }
        }
    }


    private void bindFavoriteUsers(Bar bar, List<User> joinUserDatas, ViewHolder holder) {

        holder.activePeopleLayout.removeAllViews();
        if (joinUserDatas != null) {
            // Six avatars share the screen width less 130 dp. If SCREEN_WIDTH is 1080 and dip2px
            // returns 390 for 130, each avatar is (1080 − 390) / 6 = 115 px square.
            int headWidth = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 130)) / 6;
            int margin = ImageUtils.dip2px(mContext, 5);
            holder.activePeopleLayout.removeAllViews();
            if (joinUserDatas != null) {
                int len = joinUserDatas.size();
                // Stops at the list size or six, whichever comes first.
                for (int i = 0; i < len && i < 6; i++) {

                    User user = joinUserDatas.get(i);


                    View view = null;
                    view = LayoutInflater.from(mContext).inflate(R.layout.user_head_layout, null);
                    // The first five avatars open that user's info; the sixth has no listener on
                    // the whole view and instead shows more_layout, whose click gets the bar.
                    if (i < 5) {
                        view.setOnClickListener(new BarUserInfoClickListener(this, user));
                    }
                    ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
                    headImg.setLayoutParams(new RelativeLayout.LayoutParams(headWidth, headWidth));
                    // "M".equals keeps a null gender from throwing; any value other than "M", null
                    // included, gets the female background.
                    if ("M".equals(user.gender)) {
                        headImg.setBackgroundResource(R.drawable.bg_head_male);
                    }else {
                        headImg.setBackgroundResource(R.drawable.bg_head_female);
                    }

                    View layer = view.findViewById(R.id.layer_layout);
                    layer.setLayoutParams(new RelativeLayout.LayoutParams(headWidth, headWidth));

                    // A blank margin-by-margin view goes in front of every avatar but the first,
                    // spacing them 5 dp apart.
                    if (i != 0) {
                        TextView flag = new TextView(mContext);
                        flag.setLayoutParams(new RelativeLayout.LayoutParams(margin, margin));
                        holder.activePeopleLayout.addView(flag);
                    }
                    if (user != null) {
                        ImageLoader.getInstance().displayImage(headImg, new HeadImageInfo(user.headUrl, null));
                    }

                    if (i == 5) {
                        view.findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.more_layout).setOnClickListener(new BarWantGoClickListener(this, bar));
                    }

                    holder.activePeopleLayout.addView(view);
                }
            }
        }
    }


    @Override
    public void onResultObjectObject(ActionTypes action, Object request, Object response) {
        switch (action) {
            case BAR_FAVORITE:
                ((BaseFragmentActivity) mContext).dismissLoading();
                ResponseHomeData data = response == null ? null : (ResponseHomeData) response;
                if (data == null) {
                    break;
                }

                // An empty or missing user list empties the item's current list but keeps the list
                // object; a non-empty one is copied into the existing list, or adopted as the list
                // when the item has none.
                if (data.favoriteUserList == null || data.favoriteUserList.isEmpty()) {
                    if (items.get(currentPosition).favoriteList != null) {
                        items.get(currentPosition).favoriteList.clear();
                    }
                    // userNum becomes wantNum, which decides on the next bind whether the avatar
                    // strip shows.
                    items.get(currentPosition).wantNum = data.userNum;
                    notifyDataSetChanged();
                } else {

                    if (items.get(currentPosition).favoriteList != null) {
                        items.get(currentPosition).favoriteList.clear();
                        items.get(currentPosition).favoriteList.addAll(data.favoriteUserList);
                    } else {
                        items.get(currentPosition).favoriteList = data.favoriteUserList;
                    }
                    items.get(currentPosition).wantNum = data.userNum;
                    notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Results other than a BAR_FAVORITE object result are ignored.
     */
    @Override
    public void onResultObjectInt(ActionTypes action, Object request, int response) {
    }

    @Override
    public void onResultIntObject(ActionTypes action, int actionStatus, Object response) {

    }

    /**
     * Walks the whole list, so every item with that id is updated, then redraws once after the
     * loop.
     */
    public void setFavoriteState(int barId, boolean isFavorite) {
        int len = items.size();
        for (int i = 0; i < len; i++) {
            Bar item = items.get(i);
            if (barId == item.id) {
                item.isMyFavorite = isFavorite;
                if (isFavorite) {
                    item.addMeToFavorite();
                } else {
                    item.removeMeFromFavorite();
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Starts at 0 and is the only index the BAR_FAVORITE result writes to.
     */
    int currentPosition = 0;
}

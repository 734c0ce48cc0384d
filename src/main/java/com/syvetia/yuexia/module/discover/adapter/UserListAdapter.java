/*
 * Backs a horizontally swipeable list of user rows: each row shows a user's profile card, and
 * swiping reveals a panel with follow and chat actions. getView reuses a cached ViewHolder per
 * row, fills it from the User at that position, and attaches per-row click listeners. The adapter
 * also serves as the ServiceListener for relation requests: its callbacks close the activity's
 * loading indicator and show a toast based on the result. The adapter keeps its own copy of the
 * user list, which setUsers replaces.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseHorizontalAdapter implements ServiceListener {

    BaseActivity activity;
    MainLogic logic;
    /**
     * Owned copy of the caller's users; setUsers refills it in place, so this reference never
     * changes.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Its isSlipping state tells the image loader whether the list is currently being scrolled.
     */
    private ListViewAddOn scrollAddOn;

    public UserListAdapter(BaseActivity context, List<User> users, ListViewAddOn scrollAddOn,
                           MainLogic logic) {
        activity = context;
        this.scrollAddOn = scrollAddOn;
        this.logic = logic;

        setUsers(users);
    }

    /**
     * Returns the internal list itself, so changes made by callers reach the rows without going
     * through setUsers.
     */
    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        // Passing back the list from getUsers would otherwise clear it and then copy from the
        // now-empty list, leaving zero rows.
        if (users == this.users) return;
        this.users.clear();
        // A null argument simply leaves the adapter empty.
        if (users != null) {
            this.users.addAll(users);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the user, after the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A new row inflates both layouts once and caches the lookups in the holder; a recycled
        // row reuses them and is only refilled.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_list_scroll_item, null);
            initViewHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = getUser(position);
        fillViewHolder(holder, user, position);
        // Row setup runs on every bind, recycled or not, because the holder may now show a
        // different user at another position.
        bindScrollView(holder.scrollView, position, activity);
        bindItemClick(holder.contentView,user);
        return view;
    }

    private void bindItemClick(View view, User user){
        // The whole profile card opens the bound user; a new listener replaces the previous row's
        // on each bind.
        view.setOnClickListener(new UserAvatarClickListener(this, user));
    }

    private void initViewHolder(ViewHolder holder, View view) {
        // The inflated root is the horizontal scroller itself, which holds the content and slide
        // panels side by side.
        holder.scrollView = (ListHorizontalScroll) view;

        LinearLayout contentLay = (LinearLayout) view.findViewById(R.id.ll_contact_friend_item);

        holder.contentView = LayoutInflater.from(activity).inflate(R.layout.adapter_nearby_friends_item, null);
        holder.headImage = (ImageView) holder.contentView.findViewById(R.id.head_img);
        holder.nameText = (TextView) holder.contentView.findViewById(R.id.name_txt);
        holder.placeText = (TextView) holder.contentView.findViewById(R.id.place_txt);
        holder.ageText = (TextView) holder.contentView.findViewById(R.id.age_txt);
        holder.signText = (TextView) holder.contentView.findViewById(R.id.sign_txt);
        holder.distanceText = (TextView) holder.contentView.findViewById(R.id.distance_txt);
        holder.relationIcon = (ImageView) holder.contentView.findViewById(R.id.relation_icon);
        holder.photoIcon = (ImageView) holder.contentView.findViewById(R.id.hasPhoto);
        holder.ageTypeIcon = (ImageView) holder.contentView.findViewById(R.id.age_type);

        holder.slideView = LayoutInflater.from(activity).inflate(
                R.layout.adapter_slide_layout, null);
        holder.leftText = (TextView) holder.slideView.findViewById(R.id.left_txt);
        holder.leftImage = (ImageView) holder.slideView
                .findViewById(R.id.left_img);
        holder.rightText = (TextView) holder.slideView
                .findViewById(R.id.right_txt);
        holder.leftLayout = (LinearLayout) holder.slideView
                .findViewById(R.id.left_layout);
        holder.rightLayout = (LinearLayout) holder.slideView
                .findViewById(R.id.right_layout);

        holder.leftText.setText(activity.getString(R.string.attention_ta));
        holder.rightText.setText(activity.getString(R.string.start_talk));

        // The card is exactly one screen wide, so the action panel starts fully off-screen to the
        // right until the row is swiped.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDimensionPixelSize(
                        R.dimen.session_item_height));

        // The action panel's width comes from getItemWidth and its height matches the card's, so
        // both panels line up in the row.
        ViewGroup.LayoutParams slideParams = new ViewGroup.LayoutParams(
                getItemWidth(),
                activity.getResources().getDimensionPixelSize(
                        R.dimen.session_item_height));
        holder.contentView.setLayoutParams(layoutParams);
        holder.slideView.setLayoutParams(slideParams);

        // Adding the card before the panel keeps the card on the left; swapping the order would
        // show the actions first.
        contentLay.addView(holder.contentView);
        contentLay.addView(holder.slideView);
    }

    private void fillViewHolder(ViewHolder holder, User user, int position) {

        holder.nameText.setText(user.getShowName());
        // Appending "" turns the int age into text; setText with a bare int would treat it as a
        // string resource id.
        holder.ageText.setText(user.age + "");

        // Only "M" selects male styling; any other gender, null included, falls through to the
        // female styling.
        if ("M".equals(user.gender)) {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
            holder.ageText.setTextColor(activity.getResources().getColor(R.color.sky_blue));
            holder.ageTypeIcon.setBackgroundResource(R.drawable.icon_male);
        } else {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
            holder.ageText.setTextColor(activity.getResources().getColor(R.color.m_red));
            holder.ageTypeIcon.setBackgroundResource(R.drawable.icon_female);
        }

        holder.photoIcon.setVisibility(user.hasPhoto()?View.VISIBLE:View.GONE);

        // A null signature is shown as an empty string, so a recycled row never keeps the previous
        // user's text.
        holder.signText.setText(user.sign != null ? user.sign : "");
        holder.distanceText.setText(StringUtils.formatDistance(user.apart));

        // The relation icon is hidden on every bind and never shown by this adapter.
        holder.relationIcon.setVisibility(View.GONE);

        String barName = user.bar.name;
        // An empty bar name hides the place text, so the row leaves no blank gap.
        if (!StringUtils.isNullOrEmpty(barName)) {
            holder.placeText.setText(barName);
            holder.placeText.setVisibility(View.VISIBLE);
        } else {
            holder.placeText.setVisibility(View.GONE);
        }

        HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
        // The loader also gets the current scroll state, so it can handle the load differently
        // while the list is being flung.
        ImageLoader.getInstance().displayImage(holder.headImage, headImageInfo,
                scrollAddOn.isSlipping());

        // Both action listeners take the holder and user and are rebuilt on every bind, so a
        // recycled row never acts on its earlier user.
        holder.rightLayout.setOnClickListener(new ChatClickListener(this, holder, user));

        holder.leftLayout.setOnClickListener(new AttentionClickListener(this, holder, user));

    }

    class ViewHolder {
        ListHorizontalScroll scrollView;
        View contentView;
        ImageView headImage;
        ImageView ageTypeIcon;
        ImageView photoIcon;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView leftImage;
        TextView leftText;
        TextView rightText;

        TextView nameText;
        TextView placeText;
        TextView ageText;
        TextView signText;
        TextView distanceText;
        ImageView relationIcon;

        View slideView;

        /**
         * The private constructor means only this adapter creates holders.
         */
        private ViewHolder() {
        }
    }

    @Override
    public void onResultObjectInt(ServiceListener.ActionTypes actionType, Object obj, int status) {
        // The loading indicator is closed for every callback, including action types the switch
        // ignores.
        activity.dismissLoading();
        switch (actionType) {
            case RELATION:
                if (obj != null) {
                    User user = (User) obj;
                    if (user != null) {
                        // Some status codes are checked first, and each shows its own message. Any
                        // other status is treated as a failed follow or unfollow.
                        if (status == 30812) {
                            activity.showToastRes(R.string.user_has_pull_you_blacklist);
                        } else if (status == 30811) {
                            activity.showToastRes(R.string.you_has_pull_user_blacklist);
                        } else if (status == 21017) {
                            activity.showToastRes(R.string.can_not_focus_on_yourself);
                        } else {
                            // The user's follow state has not changed after a failure, so a user
                            // still followed means an unfollow attempt failed.
                            if (user.isAttention()) {
                                activity.showToastRes(R.string.cancel_attention_failure);
                            } else {
                                activity.showToastRes(R.string.attention_failure);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ServiceListener.ActionTypes actionType, int dbID, Object obj) {
    }

    @Override
    public void onResultObjectObject(ServiceListener.ActionTypes actionType, Object arg1, Object arg2) {
        activity.dismissLoading();
        switch (actionType) {
            case RELATION:
                if (arg2 != null) {
                    User user = (User) arg2;
                    if (user != null) {
                        // Here the user's state already shows the outcome, so a user no longer
                        // followed means an unfollow succeeded and a followed one means a follow
                        // succeeded.
                        if (!user.isAttention()) {
                            activity.showToastRes(R.string.cancel_attention_success);
                        } else {
                            activity.showToastRes(R.string.attention_success);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

}

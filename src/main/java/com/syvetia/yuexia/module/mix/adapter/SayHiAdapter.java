/*
 * Shows greeting sessions as horizontally swipeable rows, each a ListHorizontalScroll holding the
 * message content beside a red delete panel. setSessions copies the caller's list. getView
 * inflates or reuses a row, caches its views in a SayHiViewHolder stored as the row's tag, fills
 * them from the Session and attaches fresh listeners. Tapping the content opens the chat through
 * SayHiOpenClickListener, and tapping the delete panel removes the session through
 * SayHiDeleteClickListener. Both listeners reach back into this adapter's context and the holder's
 * scroll view.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搭讪列表
 */
public class SayHiAdapter extends BaseHorizontalAdapter {
    /**
     * Package-visible so the click listeners can launch activities with it through
     * adapter.mContext.
     */
    Context mContext;

    /**
     * The adapter's own copy of the sessions; getView, getItem and getSession all index into it by
     * position.
     */
    private List<Session> sessions = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getSession(position);
    }

    /**
     * The width of 75 is handed to the base class unchanged.
     */
    public SayHiAdapter(Context context){
        this.mContext = context;
        setItemWidth(75);
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to that list do
     * not show up here; null leaves the adapter empty.
     */
    public void setSessions(List<Session> sessions) {
        this.sessions.clear();
        if(sessions!=null){
        this.sessions.addAll(sessions);
        }
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    public Session getSession(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so once the list is replaced an id follows the slot, not the session.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SayHiViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse: the row is built once and
        // its views cached in the tag, so later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_session_listview_item, null);
            viewHolder = new SayHiViewHolder();
            initItemViews(convertView,viewHolder);
            convertView.setTag(viewHolder);
            setSwipeEnabled(true);
        } else {
            viewHolder = (SayHiViewHolder) convertView.getTag();
        }
        Session session = getSession(position);
        bindItemView(viewHolder, session);
        bindScrollView(viewHolder.scrollView,position,mContext);
        //点击监听
        viewHolder.itemView.setOnClickListener(new SayHiOpenClickListener(this, session));
        bindSlideClick(viewHolder,session);
        return convertView;
    }
    private void bindSlideClick(SayHiViewHolder viewHolder, Session session) {
        MainLogic chatManager = MainLogic.getInstance();
        viewHolder.rightLayout.setOnClickListener(new SayHiDeleteClickListener(this, viewHolder, chatManager, session));
    }
    private void bindItemView(SayHiViewHolder viewHolder, Session session) {
        //清除背景色
        viewHolder.headImage.setBackground(null);
        // The remark wins over the nickname; a null or empty remark falls back to nick.
        User user = session.chatUser;
        String remark = user.remark;
        String nick;
        if (StringUtil.isNullOrEmpty(remark)) {
            nick = user.nick;
        } else {
            nick = remark;
        }
        viewHolder.nameText.setText(nick);

        HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl,null);
        ImageLoader.getInstance().displayImage(viewHolder.headImage, headImageInfo);
        viewHolder.contentText.setText(session.message.content);

        // Gender values other than "F" and "M", including null, get no background.
        if ("F".equals(user.gender)) {
            viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
        } else if ("M".equals(user.gender)) {
            viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
        }else{
            viewHolder.headImage.setBackground(null);
        }

        //未读消息
        if (0 == session.unReadCount) {
            viewHolder.unreadText.setVisibility(View.GONE);
        } else {
            viewHolder.unreadText.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 unread shows as "99".
            int count = session.unReadCount > 99 ? 99 : session.unReadCount;
            viewHolder.unreadText.setText(count + "");
        }
        //设置内容
        if(!StringUtil.isNullOrEmpty(session.draft)){
            // A non-empty draft takes over the row: its text and draftTime replace the last
            // message and its time, and a time of zero leaves the time field empty.
            CharSequence content = EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(session.draft,18);
            viewHolder.contentText.setText(content);
            //消息时间
            if (session.draftTime != 0) {
                String time = TimeUtil.formatTime(session.draftTime, mContext);
                viewHolder.timeText.setText(time);
            } else {
                viewHolder.timeText.setText("");
            }
        }else{
            CharSequence content = EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(session.message.content,18);
            viewHolder.contentText.setText(content);
            //消息时间
            if (session.message.utcTime != 0) {
                String time = TimeUtil.formatTime(session.message.utcTime, mContext);
                viewHolder.timeText.setText(time);
            } else {
                viewHolder.timeText.setText("");
            }
        }

        // Uses the same draft test as above, so the "[草稿]" label appears exactly when the draft
        // text is shown; 0x4c000000 is black at roughly 30 percent alpha.
        if(!StringUtil.isNullOrEmpty(session.draft)){
            viewHolder.typeText.setTextColor(0x4c000000);
            viewHolder.typeText.setText("[草稿]");
        }else{
            viewHolder.typeText.setText("");
        }

    }

    /**
     * Fields stay package-visible because SayHiDeleteClickListener reads scrollView from the
     * holder.
     */
    class SayHiViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView typeText;
        TextView contentText;
        TextView unreadText;
        TextView timeText;

        View slideView;
        LinearLayout rightLayout;
        View itemView;
        ListHorizontalScroll scrollView;

        /**
         * Private constructor, so only the enclosing adapter creates holders.
         */
        private SayHiViewHolder() {}
    }


    /**
     * Builds the row by hand: the inflated root is itself the scroll container, and the content
     * and slide layouts are inflated separately and added into ll_session_item.
     */
    private void initItemViews(View root,SayHiViewHolder sessionViewHolder) {
        sessionViewHolder.scrollView = (ListHorizontalScroll) root;
        LinearLayout itemLayout = (LinearLayout) root.findViewById(R.id.ll_session_item);

        //content
        sessionViewHolder.itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_session_listview_left_item, null);
        findItemViews(sessionViewHolder);
        //slide
        sessionViewHolder.slideView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_layout, null);
        findSlideViews(sessionViewHolder);
        //set params
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height));
        // The content takes the full display width and the slide panel its own width, both at
        // session_item_height, so together they are wider than the display and the panel is
        // reached by scrolling the row.
        ViewGroup.LayoutParams itemRightLayoutParams = new ViewGroup.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.say_hi_session_item_right_width), mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height));
        sessionViewHolder.itemView.setLayoutParams(itemLayoutParams);
        sessionViewHolder.slideView.setLayoutParams(itemRightLayoutParams);
        itemLayout.addView(sessionViewHolder.itemView);
        itemLayout.addView(sessionViewHolder.slideView);
    }

    private void findSlideViews(SayHiViewHolder sessionViewHolder) {
        // Only the right action is used here: the left one is hidden and the right one becomes a
        // red delete button.
        View leftLayout = sessionViewHolder.slideView.findViewById(R.id.left_layout);
        //左侧不显示
        leftLayout.setVisibility(View.GONE);
        sessionViewHolder.rightLayout = (LinearLayout) sessionViewHolder.slideView.findViewById(R.id.right_layout);
        sessionViewHolder.rightLayout.setBackgroundResource(R.drawable.btn_red_selector);
        TextView rightTxt = (TextView) sessionViewHolder.slideView.findViewById(R.id.right_txt);
        rightTxt.setText(R.string.delete);
    }
    /**
     * Must run after itemView is inflated, since every lookup goes through it.
     */
    private void findItemViews(SayHiViewHolder sessionViewHolder) {
        sessionViewHolder.headImage = (ImageView) sessionViewHolder.itemView.findViewById(R.id.head_img);
        sessionViewHolder.nameText = (TextView) sessionViewHolder.itemView.findViewById(R.id.name_txt);
        sessionViewHolder.typeText = (TextView) sessionViewHolder.itemView.findViewById(R.id.type_txt);
        sessionViewHolder.contentText = (TextView) sessionViewHolder.itemView.findViewById(R.id.content_txt);
        sessionViewHolder.unreadText = (TextView) sessionViewHolder.itemView.findViewById(R.id.unread_txt);
        sessionViewHolder.timeText = (TextView) sessionViewHolder.itemView.findViewById(R.id.time_txt);
    }



}

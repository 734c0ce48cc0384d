package com.syvetia.yuexia.module.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.GroupHeadLayout;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表适配类
 */
public class SessionAdapter extends BaseHorizontalAdapter {
    /**
     * Private copy of the rows; setSessions refills it, so later changes to the caller's list do
     * not show here until it is called again.
     */
    private List<Session> sessions = new ArrayList<>();
    MainLogic chatManager;
    Context mContext;
    private ListViewAddOn listAddOn;

    public SessionAdapter(Context context,List<Session> sessions,MainLogic chatManager,ListViewAddOn listAddOn){
        this.mContext = context;
        this.chatManager = chatManager;
        this.listAddOn = listAddOn;
        setSessions(sessions);
    }


    /**
     * Returns the internal list itself, so edits made through it change what this adapter shows.
     */
    public List<Session> getSessions() {
        return sessions;
    }

    /**
     * Clears, then copies the given sessions in; null leaves the list empty. No change
     * notification is sent here.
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

    /**
     * The id is just the position, so it stays the same when a different session moves into that
     * slot.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getSession(position);
    }

    /**
     * Rows are recycled. A new row builds its holder once and stores it in the tag; a reused row
     * reads the holder back. Every bind step must therefore reset whatever it sets, or values from
     * another session stay visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_session_listview_item, null);
            viewHolder = new SessionViewHolder();
            initItemViews(convertView,viewHolder);
            convertView.setTag(viewHolder);
            setSwipeEnabled(true);
        } else {
            viewHolder = (SessionViewHolder) convertView.getTag();
        }
        bindItemView(viewHolder, getSession(position));
        bindScrollView(viewHolder.scrollView,position,mContext);
        // Listeners are rebound on every call so they hold this position's session, not the one
        // the recycled row showed before.
        bindClickListeners(viewHolder, getSession(position));

        return convertView;
    }

    /**
     * otherSessionType 1 is checked before sessionType, so the greeting summary row wins whatever
     * its sessionType is. Otherwise 1 uses chatUser, 2 chatGroup, 4 chatAssociation and 3 chatBar,
     * and the matching field must not be null.
     */
    private void bindItemView(SessionViewHolder viewHolder, Session session) {
        // Only the user branch sets a gender background, so the previous row's background is
        // cleared first.
        viewHolder.headImage.setBackground(null);
        if(session.otherSessionType== 1){
            // For example, sessionCount 3 shows "你收到3条搭讪".
            viewHolder.nameText.setText("你收到" + session.sessionCount + "条搭讪");
            viewHolder.headImage.setImageResource(R.drawable.icon_say_hi);
        }else if(session.sessionType== 1){
            User user = session.chatUser;
            String remark = user.remark;
            String nick;
            // A non-empty remark is shown instead of the nickname.
            if (StringUtil.isNullOrEmpty(remark)) {
                nick = user.nick;
            } else {
                nick = remark;
            }
            viewHolder.nameText.setText(nick);
            if(1==user.onlineType){//现场用户
                viewHolder.userStateIcon.setBackgroundResource(R.drawable.icon_on_scene);
            }else if(2==user.onlineType){//在线用户
                viewHolder.userStateIcon.setBackgroundResource(R.drawable.icon_on_guest);
            }else if(3==user.onlineType){//历史用户
                viewHolder.userStateIcon.setBackgroundResource(R.drawable.icon_history);
            }else{
                viewHolder.userStateIcon.setBackgroundResource(R.drawable.none);
            }

            HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl,null);
            ImageLoader.getInstance().displayImage(viewHolder.headImage, headImageInfo);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            viewHolder.groupHeadLayout.setVisibility(View.GONE);
            // Gender "F" or "M" picks the ring background; any other value, including null, leaves
            // none.
            if ("F".equals(user.gender)) {
                viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
            } else if ("M".equals(user.gender)) {
                viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
            }else{
                viewHolder.headImage.setBackground(null);
            }
        }else if(session.sessionType== 2){
            Group group = session.chatGroup;
            viewHolder.nameText.setText(group.name);
            viewHolder.userStateIcon.setBackgroundResource(R.drawable.none);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            viewHolder.groupHeadLayout.setVisibility(View.GONE);

            // No image is loaded when the group has no creatorUser.
            if (null != group.creatorUser) {
                HeadImageInfo creatorHeadImageInfo = new HeadImageInfo(group.creatorUser.headUrl,null);
                ImageLoader.getInstance().displayImage(viewHolder.headImage, creatorHeadImageInfo);
            }
        }
        else if(session.sessionType== 4){
            Association association = session.chatAssociation;
            viewHolder.nameText.setText(association.name);
            viewHolder.userStateIcon.setBackgroundResource(R.drawable.none);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            viewHolder.groupHeadLayout.setVisibility(View.GONE);

            HeadImageInfo creatorHeadImageInfo = new HeadImageInfo(association.logo,null);
            ImageLoader.getInstance().displayImage(viewHolder.headImage, creatorHeadImageInfo);
        }
        else if(session.sessionType== 3){
            Bar bar = session.chatBar;
            viewHolder.nameText.setText(bar.name);
            Logger.e("TAG","bar--.name:"+bar.name);
            Logger.e("TAG","bar--.logoUrl:"+bar.logoUrl);
            HeadImageInfo creatorHeadImageInfo = new HeadImageInfo(bar.logoUrl,null);
            ImageLoader.getInstance().displayImage(viewHolder.headImage, creatorHeadImageInfo);
            viewHolder.headImage.setVisibility(View.VISIBLE);
            viewHolder.groupHeadLayout.setVisibility(View.GONE);
        }
        //内容
        Message lastMessage = session.message;
        //区分是否是搭讪选项
        if(session.otherSessionType!=1){
            //设置状态
            bindSessionStatus(session, viewHolder);
            // A non-empty draft replaces the last message in both the content and the time.
            if(!StringUtil.isNullOrEmpty(session.draft)){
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
                // Type 41 shows the message title, not its content.
                if(lastMessage.type==41){//推荐用户消息
                    viewHolder.contentText.setText(lastMessage.title);
                }else{
                    CharSequence content = EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(lastMessage.content,18);
                    viewHolder.contentText.setText(content);
                }

                //消息时间
                if (lastMessage.utcTime != 0) {
                    String time = TimeUtil.formatTime(lastMessage.utcTime, mContext);
                    viewHolder.timeText.setText(time);
                } else {
                    viewHolder.timeText.setText("");
                }
            }

            //未读消息
            if (session.unReadCount == 0) {
                viewHolder.unreadText.setVisibility(View.GONE);
            } else {
                viewHolder.unreadText.setVisibility(View.VISIBLE);
                // The count is capped at 99, so 150 unread shows "99".
                int count = session.unReadCount > 99 ? 99 : session.unReadCount;
                viewHolder.unreadText.setText(count + "");
            }


            // The left swipe button toggles pinning, so a pinned row offers to unpin it.
            if (session.isTop) {
                viewHolder.leftText.setText(R.string.cancel_top);
            } else {
                viewHolder.leftText.setText(R.string.top);
            }
            // Ordinary rows show the numeric unread badge; only the greeting row uses the notify
            // icon.
            viewHolder.unreadNotifyIcon.setVisibility(View.GONE);
        }else{
            viewHolder.unreadText.setVisibility(View.GONE);
            viewHolder.unreadNotifyIcon.setVisibility(View.VISIBLE);

            // The greeting row shows no count, only the icon, and only while unread is non-zero.
            viewHolder.unreadNotifyIcon.setVisibility(session.unReadCount == 0 ? View.GONE : View.VISIBLE);
            CharSequence content = EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(lastMessage.content,18);
            viewHolder.contentText.setText(content);
            //消息时间
            if (lastMessage.utcTime != 0) {
                String time = TimeUtil.formatTime(lastMessage.utcTime, mContext);
                viewHolder.timeText.setText(time);
            } else {
                viewHolder.timeText.setText("");
            }
        }
    }

    /**
     * 设置消息状态
     */
    private void bindSessionStatus(Session session, SessionViewHolder viewHolder) {
        viewHolder.typeText.setText("");
        // ARGB black with alpha 0x4c (76 of 255, about 30% opaque).
        viewHolder.typeText.setTextColor(0x4c000000);
        viewHolder.stateProgress.setVisibility(View.GONE);
        viewHolder.stateImage.setVisibility(View.GONE);

        // State 1002 shows the progress bar and 1001 the state image; any other state leaves both
        // hidden.
        if (session.message.state == 1002) {
            viewHolder.stateProgress.setVisibility(View.VISIBLE);
        } else if (session.message.state == 1001) {
            viewHolder.stateImage.setVisibility(View.VISIBLE);
        }

        // The draft label takes precedence over the message type label.
        if(!StringUtil.isNullOrEmpty(session.draft)){
            viewHolder.typeText.setText("[草稿]");
        }else{
            Logger.e("TAG", "MsgType:" + session.message.type);
            // Types not listed leave the label empty, as reset above.
            switch (session.message.type) {
                case 2:
                    viewHolder.typeText.setText("[图片]");
                    break;
                case 3:
                    if(session.message.isUnPlay){
                        // An unplayed voice message gets an opaque highlight color instead of the
                        // default.
                        viewHolder.typeText.setTextColor(0xFFF93A5E);
                    }
                    viewHolder.typeText.setText("[语音]");

                    break;
                case 31:
                    viewHolder.typeText.setText("[视频]");
                    break;
                case 10:
                    viewHolder.typeText.setText("[位置]");
                    break;
                case 11:
                    viewHolder.typeText.setText("[名片]");
                    break;
                case 4:
                    // Type 4 shows the message's own title as its label.
                    viewHolder.typeText.setText(session.message.title);
                    break;
                case 6:
                    viewHolder.typeText.setText("[礼品]");
                    break;
                case 5:
                    viewHolder.typeText.setText("[活动]");
                    break;
                case 21:
                    viewHolder.typeText.setText("[酒吧女神分享]");
                    break;
                case 32:
                    viewHolder.typeText.setText("[酒吧活动分享]");
                    break;
                case 20:
                    viewHolder.typeText.setText("[约会分享]");
                    break;
            }
        }


    }

    /**
     * The content area opens the session, the left slide button pins or unpins it, and the right
     * one deletes it.
     */
    private void bindClickListeners(SessionViewHolder viewHolder, Session session) {
        viewHolder.leftItemView.setOnClickListener(new SessionOpenClickListener(this, session));
        viewHolder.leftLayout.setOnClickListener(new SessionTopClickListener(this, viewHolder, session));
        viewHolder.rightLayout.setOnClickListener(new SessionDeleteClickListener(this, viewHolder, session));
    }

    /**
     * Views of one row. leftItemView is the visible content and slideView holds the swipe buttons
     * beside it.
     */
    class SessionViewHolder {
        View leftItemView;
        ImageView headImage;
        GroupHeadLayout groupHeadLayout;
        TextView nameText;
        ImageView userStateIcon;
        TextView typeText;
        TextView contentText;
        TextView unreadText;
        TextView timeText;
        ProgressBar stateProgress;
        ImageView stateImage;
        ImageView unreadNotifyIcon;

        View slideView;
        LinearLayout leftLayout;
        TextView leftText;
        ImageView leftIcon;
        LinearLayout rightLayout;

        ListHorizontalScroll scrollView;

        private SessionViewHolder() {}
    }
    /**
     * The root must be a ListHorizontalScroll that contains the LinearLayout ll_session_item. The
     * content is made one screen wide, so the slide buttons start off-screen to its right. For
     * example, on a 1080px screen they begin at x = 1080. Content must be added before the slide
     * view so it sits on the left.
     */
    private void initItemViews(View root,SessionViewHolder sessionViewHolder) {
        sessionViewHolder.scrollView = (ListHorizontalScroll) root;
        LinearLayout itemLayout = (LinearLayout) root.findViewById(R.id.ll_session_item);


        //content
        sessionViewHolder.leftItemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_session_listview_left_item, null);
        findItemViews(sessionViewHolder);

        //slide
        sessionViewHolder.slideView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_layout, null);
        findSlideViews(sessionViewHolder);

        //set params
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height));
        ViewGroup.LayoutParams itemRightLayoutParams = new ViewGroup.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.session_item_right_width), mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height));
        sessionViewHolder.leftItemView.setLayoutParams(itemLayoutParams);
        sessionViewHolder.slideView.setLayoutParams(itemRightLayoutParams);
        itemLayout.addView(sessionViewHolder.leftItemView);
        itemLayout.addView(sessionViewHolder.slideView);

    }
    /**
     * Icons and the delete text are the same for every row, so they are set once here. Only the
     * pin text changes per session, so it is set in bindItemView.
     */
    private void findSlideViews(SessionViewHolder sessionViewHolder) {
        sessionViewHolder.leftLayout = (LinearLayout) sessionViewHolder.slideView.findViewById(R.id.left_layout);
        sessionViewHolder.leftIcon = (ImageView) sessionViewHolder.slideView.findViewById(R.id.left_img);
        sessionViewHolder.leftIcon.setBackgroundResource(R.drawable.icon_slide_top);
        sessionViewHolder.leftText = (TextView) sessionViewHolder.slideView.findViewById(R.id.left_txt);
        sessionViewHolder.rightLayout = (LinearLayout) sessionViewHolder.slideView.findViewById(R.id.right_layout);
        sessionViewHolder.rightLayout.setBackgroundResource(R.drawable.btn_red_selector);
        ImageView rightImg = (ImageView) sessionViewHolder.slideView.findViewById(R.id.right_img);
        rightImg.setBackgroundResource(R.drawable.icon_slide_delete);
        TextView rightTxt = (TextView) sessionViewHolder.slideView.findViewById(R.id.right_txt);
        rightTxt.setText(R.string.delete);
    }
    /**
     * Looks up every content view a row binds; the ids must exist in the left item layout.
     */
    private void findItemViews(SessionViewHolder sessionViewHolder) {
        sessionViewHolder.headImage = (ImageView) sessionViewHolder.leftItemView.findViewById(R.id.head_img);
        sessionViewHolder.groupHeadLayout = (GroupHeadLayout) sessionViewHolder.leftItemView.findViewById(R.id.group_head_layout);
        sessionViewHolder.nameText = (TextView) sessionViewHolder.leftItemView.findViewById(R.id.name_txt);
        sessionViewHolder.typeText = (TextView) sessionViewHolder.leftItemView.findViewById(R.id.type_txt);
        sessionViewHolder.contentText = (TextView) sessionViewHolder.leftItemView.findViewById(R.id.content_txt);
        sessionViewHolder.unreadText = (TextView) sessionViewHolder.leftItemView.findViewById(R.id.unread_txt);
        sessionViewHolder.timeText = (TextView) sessionViewHolder.leftItemView.findViewById(R.id.time_txt);
        sessionViewHolder.userStateIcon = (ImageView) sessionViewHolder.leftItemView.findViewById(R.id.user_state_icon);
        sessionViewHolder.stateProgress = (ProgressBar) sessionViewHolder.leftItemView.findViewById(R.id.message_state_bar);
        sessionViewHolder.stateImage = (ImageView) sessionViewHolder.leftItemView.findViewById(R.id.message_state_img);
        sessionViewHolder.unreadNotifyIcon = (ImageView) sessionViewHolder.leftItemView.findViewById(R.id.unread_notify_img);
    }



}

/*
 * List adapter for chat messages that keeps its own copy of the message list and builds rows
 * through MessageItemFactory. getView picks a view type from the message and reuses a recycled row
 * only when its tagged item has that same type. It then binds the content, the time header, the
 * avatar and the avatar's gender background. The ListViewAddOn's slipping state is passed to
 * binding and image loading on every call. None of prependMessages, setMessages or the live list
 * from getMessages notifies the list view, so callers must do that.
 */
package com.syvetia.yuexia.module.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.BarImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.chatroom.BaseMessageItem;
import com.syvetia.yuexia.module.chatroom.MessageItemFactory;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The constructor and setMessages copy entries in, so later changes to the caller's list are
     * not seen here.
     */
    private List<Message> messages = new ArrayList<>();
    private User currentUser;
    private LayoutInflater inflater;
    private ListViewAddOn listAddOn;
    private Bar bar;

    public Activity mActivity;
    /**
     * 1 * 3 * 60 * 1000 = 180000 ms, or three minutes: the gap after which bindTimeView shows a
     * new timestamp.
     */
    public static final long TIME_GAP_MILLIS = 1 * 3 * 60 * 1000;

    public MessageAdapter(Activity activity, List<Message> dataList, Bar bar, ListViewAddOn listAddOn) {
        this.bar = bar;
        mActivity = activity;
        this.listAddOn = listAddOn;
        // The session user is fetched once here and handed to every item the factory creates.
        currentUser = MainLogic.getInstance().accountManager().getSessionStore();
        if (dataList != null) {
            messages.addAll(dataList);
        }
        inflater = activity.getLayoutInflater();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Inserts the whole batch at the front in its given order, e.g. [a, b] before [c] gives [a, b,
     * c].
     */
    public void prependMessages(List<Message> messageList) {
        if (messageList != null) {
            this.messages.addAll(0, messageList);
        }
    }

    public void setMessages(List<Message> messageList) {
        messages.clear();
        if (messageList != null) {
            this.messages.addAll(messageList);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message cm = messages.get(position);
        int msgViewType = getMessageViewType(cm);
        BaseMessageItem messageItem;
        // A recycled row is reused only if its tag has the same view type, e.g. a sent text row
        // (100) is not reused for a received one (200); the tag must be the BaseMessageItem set
        // below.
        if (convertView == null || msgViewType != ((BaseMessageItem)convertView.getTag()).viewType) {
            messageItem = MessageItemFactory.createItem(msgViewType, currentUser, mActivity);
            convertView = messageItem.createView(mActivity, inflater, parent);
            convertView.setTag(messageItem);
        } else {
            messageItem = (BaseMessageItem) convertView.getTag();
        }
        messageItem.bindView(this, cm, listAddOn.isSlipping());
        bindTimeView(messageItem.timeText, position);
        loadAvatar(messageItem.headImage, cm);
        // user type 2 is a bar account
        if(cm.sendUser == null || cm.sendUser.userType == 2){
            messageItem.headImage.setBackground(null);
        }else if("M".equals(cm.sendUser.gender)){
            messageItem.headImage.setBackgroundResource(R.drawable.bg_head_male);
        }else{
            messageItem.headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        return convertView;
    }

    /**
     * With a null sender nothing is loaded and no click listener is attached.
     */
    private void loadAvatar(ImageView heardImage, Message cm){
        User sendUser = cm.sendUser;
        if (sendUser != null) {
            // sender id 2000 shows the fixed fans head image
            if (sendUser.id == 2000) {
                heardImage.setImageResource(R.drawable.head_fans);
            }else if(cm.sendUser.userType == 2){
                BarImageInfo info = new BarImageInfo(sendUser.headUrl, null);
                ImageLoader.getInstance().displayImage(heardImage, info, listAddOn.isSlipping());
            } else {
                HeadImageInfo info = new HeadImageInfo(sendUser.headUrl, null);
                ImageLoader.getInstance().displayImage(heardImage, info, listAddOn.isSlipping());
            }
            heardImage.setOnClickListener(new AvatarClickListener(this, cm, sendUser));
        }
    }

    /**
     * Type 1 maps to 100 when sent or 200 when received, and type 2 to 1001 or 2001; any other
     * type falls back to 100.
     */
    private int getMessageViewType(Message message) {
        int msgViewType = 100;
        switch (message.type) {
            case 1:
                msgViewType = message.isSend ? 100 : 200;
                break;
            case 2:
                msgViewType = message.isSend ? 1001 : 2001;
                break;
        }
        return msgViewType;
    }

    private void bindTimeView(TextView timeView, int position) {
        // The time is hidden first so a recycled row never keeps a stale time, and each early
        // return below leaves it hidden.
        timeView.setVisibility(View.GONE);

        if (messages == null || messages.isEmpty()) {
            return;
        }

        long curTime = getMessage(position).utcTime;
        // A zero time on this message or the previous one means no header is shown.
        if (curTime == 0) {
            return;
        }

        // The first row shows its time whenever that time is non-zero.
        if (position == 0) {
            timeView.setText(TimeUtil.formatTime(curTime,
                    MoonApplication.getInstance()));
            timeView.setVisibility(View.VISIBLE);
            return;
        }

        long preTime = getMessage(position - 1).utcTime;
        if (preTime == 0) {
            return;
        }

        // E.g. a previous message at 0:00:00 and a current one at 0:03:01 give a gap of 181000 ms,
        // which exceeds 180000, so the time shows; a gap of exactly three minutes does not.
        if (curTime - preTime > TIME_GAP_MILLIS) {
            timeView.setText(TimeUtil.formatTime(curTime,
                    MoonApplication.getInstance()));
            timeView.setVisibility(View.VISIBLE);
        }
    }
}

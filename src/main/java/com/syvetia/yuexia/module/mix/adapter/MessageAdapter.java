/*
 * Backs the chat screen's message list. getView maps each message to a view type through
 * getViewType. MessageItemFactory builds a matching MessageHolder when no recycled row of that
 * type is available. The holder binds the message content, then the adapter adds the time label,
 * head image and resend action. The message list is the adapter's own copy, which setMessages
 * replaces and deleteMessage shrinks. Click listeners in this package reach back through the
 * public activity and session fields, and the ListViewAddOn's slipping flag is passed to the
 * holder binding and to every head image load.
 */
package com.syvetia.yuexia.module.mix.adapter;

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
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service2.ServiceContainer;
import com.syvetia.yuexia.module.mix.BaseSendMessageActivity;
import com.syvetia.yuexia.module.mix.message.MessageHolder;
import com.syvetia.yuexia.module.mix.message.MessageItemFactory;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message> messages = new ArrayList<Message>();
    private LayoutInflater inflater;
    /**
     * Public so the click listeners can start screens from it and call resendMessage on it.
     */
    public BaseSendMessageActivity activity;
    private ListViewAddOn addOn;
    /**
     * currentUser is read from the account manager at construction. otherUser is set only by the
     * five-argument constructor and is null otherwise. Both are handed to MessageItemFactory for
     * every holder it creates.
     */
    private User currentUser,otherUser;
    /**
     * May be null, and bindHead then leaves head images untouched. BarHeadClickListener reads its
     * chatBar.
     */
    public Session session;
    /**
     * Used by bindTime: 3 × 60 × 1000 = 180000 ms, and a message more than that after the previous
     * one gets its own time label.
     */
    public static final long TIME_GAP = 3 * 60 * 1000;//3分钟

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Copies the given messages, so a null list gives an empty adapter. otherUser stays null with
     * this constructor.
     */
    public MessageAdapter(BaseSendMessageActivity activity, List<Message> messages, final Session session, ListViewAddOn addOn) {
        this.activity = activity;
        this.addOn = addOn;
        this.session = session;
        currentUser = MainLogic.getInstance().getAccountManager().getCurrentUser();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        inflater = activity.getLayoutInflater();

    }

    public MessageAdapter(BaseSendMessageActivity activity, List<Message> messages, final Session session, User otherUser, ListViewAddOn addOn) {
        this.activity = activity;
        this.addOn = addOn;
        this.session = session;
        this.currentUser = MainLogic.getInstance().getAccountManager().getCurrentUser();
        this.otherUser = otherUser;
        if (messages != null) {
            this.messages.addAll(messages);
        }
        inflater = activity.getLayoutInflater();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Replaces the contents in place; notifyDataSetChanged must follow for the list to redraw.
     */
    public void setMessages(List<Message> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        int type = getViewType(message);
        MessageHolder holder = null;
        // A recycled row is reused only when its holder's msgType equals the new type, since each
        // holder's layout fits one type; otherwise a new holder and view are built. Every
        // converted view is expected to carry a MessageHolder tag.
        if (convertView == null || type != ((MessageHolder) convertView.getTag()).msgType) {
            holder = MessageItemFactory.create(type, currentUser, activity, otherUser);
            convertView = holder.createView(activity, inflater, parent);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        // The adapter's shared steps run after the holder's own bind. bindTime and bindHead return
        // early when the holder has no time or head view.
        holder.bindView(this, message, addOn.isSlipping());
        bindTime(holder.timeText, position);
        bindHead(holder.headImg, message);
        bindActions(holder, message);
        return convertView;
    }

    private void bindActions(MessageHolder holder, Message message) {
        // Failed messages of these types can be resent by tapping the status icon
        if (message.state == 1001 && (message.type == 1
                || message.type == 2 || message.type == 10
                || message.type == 11 || message.type == 3)) {
            holder.statusIcon.setOnClickListener(new ResendClickListener(MessageAdapter.this, message));
        }
    }

    /**
     * Chooses the head image by session type. In sessions of type 3, a sent message shows the
     * sender and a received one shows the chat bar's logo. Other sessions show the sender on a
     * gender background. Each branch sets its matching click listener and does nothing when the
     * user or bar it needs is null.
     */
    private void bindHead(ImageView headImg, Message message) {
        if (session == null || headImg == null) {
            return;
        }

        if (session.sessionType == 3) {
            headImg.setBackgroundResource(R.drawable.none);
            if (message.isSend) {
                User user = message.sendUser;
                if (user != null) {
                    HeadImageInfo own = new HeadImageInfo(user.headUrl, null);
                    ImageLoader.getInstance().displayImage(headImg, own, addOn.isSlipping());
                    headImg.setOnClickListener(new GroupMemberClickListener(MessageAdapter.this, user));
                }

            } else {

                if (session.chatBar != null) {
                    HeadImageInfo own = new HeadImageInfo(session.chatBar.logoUrl, null);
                    ImageLoader.getInstance().displayImage(headImg, own, addOn.isSlipping());

                    headImg.setOnClickListener(new BarHeadClickListener(MessageAdapter.this));
                }
            }

        } else {
            if (message != null) {
                User user = message.sendUser;
                if (user != null) {
                    // A sender with id 2000 gets a fixed local drawable instead of a loaded image,
                    // but still gets the user click listener below.
                    if (user.id == 2000) {
                        headImg.setImageResource(R.drawable.head_fans);
                    } else {
                        // Any gender other than "M", including null, gets the female background.
                        // Calling equals on the literal avoids a NullPointerException when gender
                        // is null.
                        if ("M".equals(user.gender)) {
                            headImg.setBackgroundResource(R.drawable.bg_head_male);
                        } else {
                            headImg.setBackgroundResource(R.drawable.bg_head_female);
                        }

                        HeadImageInfo own = new HeadImageInfo(user.headUrl, null);
                        ImageLoader.getInstance().displayImage(headImg, own, addOn.isSlipping());
                    }

                    headImg.setOnClickListener(new UserHeadClickListener(MessageAdapter.this, user));
                }


            }
        }

    }


    // Maps a message type to the item view type created by MessageItemFactory
    private int getViewType(Message msg) {

        // 100 is used for unlisted types and for sent messages of types 1, 28 and 36; received
        // messages of those types get 200. For example, a received type 2 message maps to 2001 and
        // a sent one to 1001. Types such as 4, 5, 7 and 8 map to the same value either way.
        int type = 100;
        Logger.error("TAG", "getViewType:" + msg.type);
        switch (msg.type) {
            case 1:
            case 28:
            case 36:
                if (!msg.isSend) {
                    type = 200;
                }
                break;
            case 2:
                type = msg.isSend ? 1001 : 2001;
                break;
            case 3:
                type = msg.isSend ? 1002 : 2002;
                break;
            case 4:
                type = 2004;
                break;
            case 5:
                type = 2009;
                break;
            case 6:
                type = msg.isSend ? 1008 : 2008;
                break;
            case 7:
                type = 200;
                break;
            case 8:
                type = 2003;
                break;
            case 10:
                type = msg.isSend ? 1005 : 2005;
                break;
            case 11:
                type = msg.isSend ? 1006 : 2006;
                break;
            case 12:
            case 33:
            case 34:
            case 37:
            case 40:
                type = 2007;
                break;
            case 17:
                type = 2010;
                break;
            case 19:
                type = 2011;
                break;
            case 20:
                type = msg.isSend ? 1013 : 2013;
                break;
            case 21:
                type = msg.isSend ? 1012 : 2012;
                break;
            case 29:
                type = 2014;
                break;
            case 31:
                type = msg.isSend ? 1014 : 2015;
                break;
            case 32:
                type = msg.isSend ? 1015 : 2016;
                break;
            case 38:
                type = 1016;
                break;
            case 39:
                type = msg.isSend ? 1017 : 2017;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Hides the label first, so a recycled row never keeps an old one. The first message then
     * always gets a label, and a later one gets a label only when the gap to the previous message
     * exceeds TIME_GAP.
     */
    private void bindTime(TextView timeText, int position) {
        if (timeText == null) {
            return;
        }

        timeText.setVisibility(View.GONE);
        Message meg;
        if (messages == null || messages.isEmpty()) {
            return;
        }
        meg = getMessage(position);
        // A zero utcTime on this message, or on the previous one further down, leaves the label
        // hidden.
        if (meg.utcTime == 0) {
            return;
        }

        if (position == 0) {
            timeText.setText(TimeUtil.formatTime(meg.utcTime, MoonApplication.getInstance()));
            timeText.setVisibility(View.VISIBLE);
        } else {
            long time2 = getMessage(position - 1).utcTime;
            if (time2 == 0l) {
                return;
            }
            // The test is strict. For example, times 1000000 and 1200000 differ by 200000, which
            // is over 180000, so the label shows; a gap of exactly 180000 does not.
            if (meg.utcTime - time2 > TIME_GAP) {
                timeText.setText(TimeUtil.formatTime(meg.utcTime, MoonApplication.getInstance()));
                timeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the message from storage, removes the first equal element from the list, and points
     * the session's last message at the new final entry. If the list becomes empty, the session's
     * last message is left as it was. The list is redrawn at the end.
     */
    public void deleteMessage(Message message) {
        ServiceContainer service = MainLogic.getInstance().getRelationManager();
        service.getMessageService().deleteMessage(message.id);
        messages.remove(message);
        if (!messages.isEmpty()) {
            service.getSessionService().updateLastMessage(message.sessionId, messages.get(messages.size() - 1).id);
        }
        notifyDataSetChanged();
    }
}

/*
 * Maps a numeric message view type to a new holder for that kind of bubble. The 100 and 1000s
 * constants are outgoing (right-side) types and the 200 and 2000s constants incoming (left-side)
 * types. create switches on the type and passes each holder the login user, chat user or context
 * its constructor takes. An unknown type returns null, so callers must handle that before using
 * the holder.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;

import com.syvetia.yuexia.common.bean.User;

public class MessageItemFactory {

    /**
     * 右边消息类型
     */
    public static final int RIGHT_TEXT = 100;
    public static final int RIGHT_IMAGE = 1001;
    public static final int RIGHT_AUDIO = 1002;
    public static final int RIGHT_LOCATION = 1005;
    public static final int RIGHT_CARD = 1006;
    public static final int RIGHT_GIFT = 1008;
    public static final int RIGHT_GODDESS_SHARE = 1012;
    public static final int RIGHT_DATE_SHARE = 1013;
    public static final int RIGHT_VIDEO_SHARE = 1014;
    /**
     * Maps to ActiveShareItem, which inflates a right-side layout.
     */
    public static final int ACTIVE_SHARE = 1015;
    public static final int LEFT_JIFEN = 1016;
    public static final int RIGHT_STORE_SHARE = 1017;

    /**
     * 左边消息类型
     */
    public static final int LINK_TEXT = 200;
    /**
     * For several kinds the left-side number is the right-side one plus 1000: image 1001/2001,
     * audio 1002/2002, location 1005/2005, card 1006/2006, gift 1008/2008, goddess share
     * 1012/2012, date share 1013/2013 and store share 1017/2017.
     */
    public static final int IMAGE_MESSAGE = 2001;
    public static final int LEFT_AUDIO = 2002;
    public static final int FOCUS = 2003;
    public static final int LINK = 2004;
    public static final int LOCATION = 2005;
    public static final int CARD = 2006;
    public static final int GROUP_INVITE = 2007;//群邀请
    public static final int GIFT = 2008;
    public static final int LEFT_ACTIVE = 2009;//活动邀请分享
    public static final int JOIN_GROUP = 2010;//加入群组
    public static final int CHARM_SHARE = 2011;//魅力分享
    public static final int GODDESS_SHARE =2012;
    public static final int DATE_SHARE = 2013;//约会分享
    public static final int LEFT_BAR_ACTIVE_NOTIFY = 2014;
    public static final int VIDEO_SHARE = 2015;//视频分享
    public static final int LEFT_BAR_ACTIVE_SHARE = 2016;//活动分享
    public static final int STORE_SHARE = 2017;//钱包分享

    /**
     * 消息类型工厂
     */
    public static MessageHolder create(int messageType, User loginUser, Context context, User chatUser) {
        MessageHolder item = null;
        switch (messageType) {
            // The outgoing text, image, audio, location, card and goddess-share holders receive
            // loginUser; the outgoing gift holder receives context instead.
            case RIGHT_TEXT:
                item = new RightTextItem(RIGHT_TEXT, loginUser);
                break;
            case RIGHT_IMAGE:
                item = new RightImageMessageItem(RIGHT_IMAGE, loginUser);
                break;
            case RIGHT_AUDIO:
                item = new AudioMessageItem(RIGHT_AUDIO, loginUser);
                break;
            case RIGHT_LOCATION:
                item = new RightLocationMessageItem(RIGHT_LOCATION, loginUser);
                break;
            case RIGHT_CARD:
                item = new CardMessageItem(RIGHT_CARD, loginUser);
                break;
            case RIGHT_GIFT:
                item = new RightGiftMessageItem(RIGHT_GIFT, context);
                break;
            case LINK_TEXT:
                item = new LinkTextItem(LINK_TEXT);
                break;
            // Only the incoming image holder receives chatUser; the other incoming holders take
            // just a type, or a type and the context.
            case IMAGE_MESSAGE:
                item = new ImageMessageHolder(IMAGE_MESSAGE, chatUser);
                break;
            case LEFT_AUDIO:
                item = new LeftAudioItem(LEFT_AUDIO);
                break;
            case FOCUS:
                item = new FocusMessageHolder(FOCUS, context);
                break;
            case LINK:
                item = new LinkItem(LINK, context);
                break;
            case LOCATION:
                item = new LocationItem(LOCATION);
                break;
            case CARD:
                item = new CardMessageHolder(CARD);
                break;
            case GIFT:
                item = new GiftMessageHolder(GIFT, context);
                break;
            case LEFT_ACTIVE:
                item = new LeftActiveItem(LEFT_ACTIVE,context);
                break;
            case GROUP_INVITE:
                item = new GroupInviteHolder(GROUP_INVITE);
                break;
            case JOIN_GROUP:
                item = new JoinGroupItem(JOIN_GROUP);
                break;
            // ActiveShareItem gets no context here and stores the one given to createView, while
            // CharmShareItem below stores this context and ignores createView's.
            case ACTIVE_SHARE:
                item = new ActiveShareItem(ACTIVE_SHARE);
                break;
            case CHARM_SHARE:
                item = new CharmShareItem(CHARM_SHARE, context);
                break;
            case GODDESS_SHARE:
                item = new GoddessShareHolder(GODDESS_SHARE);
                break;
            case RIGHT_GODDESS_SHARE:
                item = new RightGoddessShareMessageItem(RIGHT_GODDESS_SHARE, loginUser);
                break;
            case DATE_SHARE:
                item = new DateShareMessageHolder(DATE_SHARE);
                break;
            case RIGHT_DATE_SHARE:
                item = new RightDateShareMessageItem(DATE_SHARE);
                break;
            case LEFT_BAR_ACTIVE_NOTIFY:
                item = new LeftBarActiveNotifyItem(DATE_SHARE, context);
                break;
            case RIGHT_VIDEO_SHARE:
                item = new RightShareVideoItem(RIGHT_VIDEO_SHARE);
                break;
            case VIDEO_SHARE:
                item = new VideoShareItem(DATE_SHARE);
                break;
            case LEFT_JIFEN:
                item = new LeftJifenItem(LEFT_JIFEN);
                break;
            case RIGHT_STORE_SHARE:
                item = new RightStoreShareMessageItem(RIGHT_STORE_SHARE);
                break;
            case STORE_SHARE:
                item = new StoreShareItem(RIGHT_STORE_SHARE);
                break;
            case LEFT_BAR_ACTIVE_SHARE:
                item = new LeftBarActiveShareItem(LEFT_BAR_ACTIVE_SHARE);
                break;
            // Any type without a case, such as 0 or 3000, ends here and leaves item null.
            default:
                break;
        }
        return item;
    }
}

/*
 * Bottom-anchored share sheet that sends one piece of content either to an in-app contact picker
 * or, through the ShareManager obtained in setupViews, to external share targets. Each constructor
 * stores the text fields and then calls setupViews, which inflates the layout, routes the taps of
 * the five targets and the cancel button to onClick, and pins the window to the bottom at full
 * screen width. The public fields and the setters decide what the contact picker receives and
 * which text shareToSina gets, so they must be set before the user taps. The static helpers only
 * build fixed Chinese share strings that callers pass in as title or content.
 */
package com.syvetia.yuexia.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.module.mix.ui.SelectContactActivity;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Set once in setupViews; the null checks in onClick skip the external share calls when it is
     * null, but the dialog still closes.
     */
    private ShareManager shareHelper;
    private Context context;
    private String title;
    public User user;
    private String content;
    private String extraInfo;
    /**
     * Extra object forwarded to the ShareManager calls; the shareToWeixin, shareToWeixinCircle and
     * shareToQQ branches overwrite it with video whenever a video is set.
     */
    private Object payload;
    /**
     * When true and customContent is null, the shareToSina branch sends title instead of content.
     */
    private boolean useTitle = false;
    /**
     * A non-null value overrides both title and content, but only for the shareToSina branch.
     */
    private String customContent = null;
    /**
     * When non-null, the shareToSina branch opens VideoShareDialog instead of sending, and the
     * other external targets get the video as payload.
     */
    private Video video;
    /**
     * Together with user, userActive and the draft, bar and store fields, this is one of the items
     * the friends branch of onClick checks in a fixed order; only the first non-null one reaches
     * the contact picker.
     */
    public Message message;
    public UserActive userActive;
    private DraftActive draftActive;
    private BarActive barActive;
    private StoreItem storeItem;

    /**
     * Content falls back to title when it is null or empty, e.g. title "A" with content "" stores
     * content "A".
     */
    public ShareDialog(Context context, String title, String content, String extraInfo, Object payload, ShareManager.ShareCallback callback) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.title = title;
        this.content = content;
        this.extraInfo = extraInfo;
        this.payload = payload;
        if (StringUtils.isNullOrEmpty(content)) {
            this.content = title;
        }
        setupViews(callback);
    }

    /**
     * Unlike the generic constructor, content is kept as given with no title fallback, and
     * extraInfo and payload stay null until onClick swaps in the video.
     */
    public ShareDialog(Context context, String title, String content, Video video, ShareManager.ShareCallback mCallback) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.video = video;
        this.title = title;
        this.content = content;
        setupViews(mCallback);
    }

    public void setCustomContent(String content) {
        this.customContent = content;
    }

    public void setUseTitle(boolean flag) {
        this.useTitle = flag;
    }

    /**
     * Registers this dialog as the listener for every target and for the cancel button, so all
     * taps land in onClick.
     */
    private void setupViews(ShareManager.ShareCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_share_dialog, null);
        rootView.findViewById(R.id.friends_layout).setOnClickListener(this);
        rootView.findViewById(R.id.weixin_layout).setOnClickListener(this);
        rootView.findViewById(R.id.weixin_circle_layout).setOnClickListener(this);
        rootView.findViewById(R.id.qq_layout).setOnClickListener(this);
        rootView.findViewById(R.id.sina_layout).setOnClickListener(this);
        rootView.findViewById(R.id.share_cancel).setOnClickListener(this); //取消按钮

        // The cast requires context to be an Activity; any other Context makes this line throw
        // ClassCastException.
        shareHelper = ShareManager.getInstance().setupShare((Activity) context, callback);

        // The content view spans the full screen width from ImageUtils and wraps its height; the
        // same width is then applied to the window attributes below.
        setContentView(rootView, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = getWindow();
        // Anchors the dialog to the bottom edge and applies the DialogPopupAnimation window
        // animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ImageUtils.SCREEN_WIDTH;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each handled branch closes the dialog: the friends branch dismisses before starting the
        // picker, the external-target branches call ShareManager first and dismiss after.
        switch (v.getId()) {
            case R.id.gift_close:
                dismiss();
                break;

            case R.id.friends_layout:
                dismiss();
                // Priority is message, userActive, user, video, draftActive, barActive, storeItem,
                // each with its own request code (5003, 5004, 5001, 5006, 5007, 5008, 5009); if
                // all are null the dialog just closes.
                if (message != null) {
                    SelectContactActivity.startWithMessage(context, 5003, message);
                } else if (userActive != null) {
                    SelectContactActivity.startWithUserActive(context, 5004, userActive);
                } else if (user != null) {
                    SelectContactActivity.startWithUser(context, 5001, user);
                } else if (video != null) {
                    SelectContactActivity.startWithVideo(context, 5006, video);
                } else if (draftActive != null) {
                    SelectContactActivity.startWithDraftActive(context, 5007, draftActive);
                } else if (barActive != null) {
                    SelectContactActivity.startWithBarActive(context, 5008, barActive);
                } else if (storeItem != null) {
                    SelectContactActivity.startWithStoreItem(context, 5009, storeItem);
                }
                break;
            case R.id.weixin_layout:
                if (shareHelper != null) {
                    if (video != null) {
                        payload = video;
                    }
                    shareHelper.shareToWeixin(title, content, extraInfo, payload);
                }
                dismiss();
                break;
            case R.id.weixin_circle_layout:
                if (shareHelper != null) {
                    if (video != null) {
                        payload = video;
                    }
                    shareHelper.shareToWeixinCircle(title, content, extraInfo, payload);
                }
                dismiss();
                break;

            case R.id.qq_layout:
                if (shareHelper != null) {
                    if (video != null) {
                        payload = video;
                    }
                    shareHelper.shareToQQ(title, content, extraInfo, payload);
                }
                dismiss();
                break;

            case R.id.sina_layout:
                if (shareHelper != null) {
                    // A video is not sent from here: a second dialog lets the user edit the
                    // caption before ShareSendClickListener calls shareToSina.
                    if (video != null) {
                        new VideoShareDialog(context, video, shareHelper).show();
                    } else {
                        // Text choice is customContent if set, else title when useTitle is true,
                        // else content; e.g. customContent null and useTitle true sends title.
                        if (customContent == null) {
                            if (useTitle) {
                                shareHelper.shareToSina(title, extraInfo, payload);
                            } else {
                                shareHelper.shareToSina(content, extraInfo, payload);
                            }
                        } else {
                            shareHelper.shareToSina(customContent, extraInfo, payload);
                        }

                    }
                }

                dismiss();
                break;

            case R.id.share_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The static helpers below read no dialog state and append their arguments as given through
     * StringBuffer, so a null argument shows up as the text null.
     */
    public static String getShareTitle() {
        return "分享酒吧活动";
    }

    /**
     * Puts titleText inside the bracket pair of a fixed recommendation sentence.
     */
    public static String getActivityRecommendText(String titleText) {
        StringBuffer recommendText = new StringBuffer();
        recommendText.append("向大家推荐个酒吧活动【").append(titleText)
                .append("】, 一起去嗨吧！");
        return recommendText.toString();
    }

    public static String getMoonInviteText() {
        StringBuffer inviteText = new StringBuffer();
        inviteText.append("我在月下，我们约会吧！");
        return inviteText.toString();
    }

    public static String getBriefShareText(String text) {
        StringBuffer introText = new StringBuffer();
        introText.append("约会简介：\n").append(text);

        return introText.toString();
    }

    public static String getVideoShareTitle() {
        StringBuffer videoshareTitle = new StringBuffer();
        videoshareTitle.append("分享视频");

        return videoshareTitle.toString();
    }

    public static String getVideoShareText() {
        StringBuffer videoshareText = new StringBuffer();
        videoshareText.append("我在酒吧现场分享了一个视频！快来看看～～");

        return videoshareText.toString();
    }

    /**
     * Joins nickName and moonInviteCode into one invite line with fixed labels and separators
     * between them.
     */
    public static String getFriendInviteText(String nickName, String moonInviteCode) {
        StringBuffer friendInviteText = new StringBuffer();

        friendInviteText.append("月下好友推荐").append("：").append(nickName)
                .append("  ").append("月下号").append("：").append(moonInviteCode)
                .append(". ").append("加TA好友，一起月下！ ");
        return friendInviteText.toString();
    }

    public static String getRecommendFriendText(String nickName) {
        StringBuffer recommendFriendText = new StringBuffer();

        recommendFriendText.append("推荐月下好友").append("：").append(nickName);
        return recommendFriendText.toString();
    }

    public static String getMoonIdText(String moonInviteCode) {
        StringBuffer moodIdText = new StringBuffer();

        moodIdText.append("月下号").append("：").append(moonInviteCode);
        return moodIdText.toString();
    }

    /**
     * Differs from getGoddessText only by the missing space before the exclamation mark and the
     * trailing hashtag sentence.
     */
    public static String getGoddessContestText(String nickName) {
        StringBuffer goddessText = new StringBuffer();

        goddessText.append("我是").append(nickName).append("的女神！快来支持我哟！")
                .append("#月下同城女神榜# 期待你的参与！");

        return goddessText.toString();
    }

    public static String getGoddessText(String nickName) {
        StringBuffer goddessText = new StringBuffer();

        goddessText.append("我是").append(nickName).append("的女神").append(" ！快来支持我哟！");

        return goddessText.toString();
    }

    public static String getGoddessContestNotice() {
        StringBuffer goddessNotice = new StringBuffer();

        goddessNotice.append("月下同城酒吧女神榜期待您的参与！");
        return goddessNotice.toString();
    }

    public static String getBenefitShareText() {
        StringBuffer shareText = new StringBuffer();

        shareText.append("有福利,当然要分享！");
        return shareText.toString();
    }

    /**
     * prizeName is followed directly by the next sentence, with no separator between them.
     */
    public static String getPointsExchangeText(String prizeName) {
        StringBuffer shareText = new StringBuffer();

        shareText.append("我在月下用积分兑换了一个").append(prizeName)
                .append("快来月下吧,福利多多哦！");
        return shareText.toString();
    }

    /**
     * The three setters below fill slots that only the friends branch of onClick reads.
     */
    public void setDraftActive(DraftActive draftActive) {
        this.draftActive = draftActive;
    }

    public void setBarActive(BarActive barActive) {
        this.barActive = barActive;
    }

    public void setStoreItem(StoreItem storeItem) {
        this.storeItem = storeItem;
    }
}

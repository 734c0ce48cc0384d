/*
 * Shows the logged-in user's profile summary (avatar, name, ID, charm, money and rich values) and
 * opens the profile sub-pages on tap. onCreateView binds the views, fills them from the cached
 * login user via refreshUserInfo, and registers the fragment as a user callback until onDestroy.
 * refreshUserInfo also asks the account logic for fresh user info with the fragment as
 * ServiceListener, and onResultObjectObject redraws the numbers when a LoginUser comes back. The
 * gender field picks the avatar background and which rows are shown.
 */
package com.syvetia.yuexia.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.activity.MyCommunityDynamicActivity;
import com.syvetia.yuexia.module.my.activity.MyDatingActivity;
import com.syvetia.yuexia.module.my.activity.MyPersonalInfoActivity;
import com.syvetia.yuexia.module.my.activity.MyPhotoAlbumActivity;
import com.syvetia.yuexia.module.my.activity.MyRankingActivity;
import com.syvetia.yuexia.module.my.activity.ReceiveGiftActivity;
import com.syvetia.yuexia.module.my.activity.VisitActivity;

public class MyFragment extends BaseSlidingFragment implements UserCallback, ServiceListener {
    // 头像
    private ImageView headImage;
    // 用户名称
    private TextView nameText;
    // 约虾号
    private TextView yuexiaIdText;
    // 魅力值
    private TextView charmText;
    // 富豪值
    private TextView richText;
    // 约币
    private TextView costText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_my_layout);

        initViews();
        // Must follow initViews, since it writes into the views found there.
        refreshUserInfo();

        // Paired with removeUserCallback in onDestroy.
        appManager.addUserCallback(this);

        return contentView;
    }


    @Override
    public void onDestroy() {
        appManager.removeUserCallback(this);
        super.onDestroy();
    }

    private void initViews() {
        Button sideBtn = (Button) findViewById(R.id.side_btn);
        sideBtn.setOnClickListener(this);
        setMenuButton(sideBtn);

        findViewById(R.id.my_layout).setOnClickListener(this);
        findViewById(R.id.my_album_layout).setOnClickListener(this);
        findViewById(R.id.my_ranking_layout).setOnClickListener(this);
        findViewById(R.id.my_leave_message_layout).setOnClickListener(this);
        findViewById(R.id.my_dating_layout).setOnClickListener(this);
        findViewById(R.id.seen_me_layout).setOnClickListener(this);
        findViewById(R.id.receive_gifts_layout).setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        yuexiaIdText = (TextView) findViewById(R.id.tv_yuexia_id);
        charmText = (TextView) findViewById(R.id.tv_charm_value);
        richText = (TextView) findViewById(R.id.tv_rich_value);
        costText = (TextView) findViewById(R.id.tv_cost_value);
    }

    /**
     * Redraws everything from getLoginUser() and then fires requestUserInfo, so a newer copy can
     * arrive in onResultObjectObject; it is called on creation and from onUserLoaded.
     */
    public void refreshUserInfo() {
        LoginUser loginUser = getLoginUser();
        ImageLoader.getInstance().displayImage(headImage, new HeadImageInfo(loginUser.headUrl, null));

        // Only the exact string "M" counts as male; any other value, null included, gets the
        // female background and row set.
        if ("M".equals(loginUser.gender)) {
            headImage.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        nameText.setText(loginUser.getShowName());
        showUserDetails(loginUser);

        // Male users hide the ranking tag and visitor row and show the message and gift rows;
        // everyone else gets the reverse.
        if ("M".equals(loginUser.gender)) {
            findViewById(R.id.tag_show_ranking).setVisibility(View.GONE);
            findViewById(R.id.line_seen_me).setVisibility(View.GONE);
            findViewById(R.id.line_my_leave_message).setVisibility(View.VISIBLE);
            findViewById(R.id.line_receive_gifts).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tag_show_ranking).setVisibility(View.VISIBLE);
            findViewById(R.id.line_seen_me).setVisibility(View.VISIBLE);
            findViewById(R.id.line_my_leave_message).setVisibility(View.GONE);
            findViewById(R.id.line_receive_gifts).setVisibility(View.GONE);
        }
        // The result is delivered to this fragment's ServiceListener methods; only
        // onResultObjectObject acts on it.
        appManager.getServiceManager().getAccountLogic().requestUserInfo(this);
    }


    // 更新个人信息界面
    private void showUserDetails(LoginUser loginUser) {
        yuexiaIdText.setText(String.format(getResString(R.string.yuexia_id_format), loginUser.id + ""));
        String ss = loginUser.charm + "";
        // The red span covers the last ss.length() characters of the formatted text. For example,
        // charm 120 gives "120" and colors the final 3 characters, which match the number only
        // when the format ends with it.
        SpannableString ssChar = new SpannableString(String.format(getResString(R.string.charm_value_format), ss));
        ForegroundColorSpan fcsChar = new ForegroundColorSpan(getResources().getColor(R.color.m_red));
        ssChar.setSpan(fcsChar, ssChar.length() - ss.length(), ssChar.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        charmText.setText(ssChar);
        String money = loginUser.money + "";
        SpannableString ssMoney = new SpannableString(String.format(getResString(R.string.cost_value_format), money));
        // The same red ForegroundColorSpan is applied again, here to the trailing money digits,
        // using the same length-from-the-end rule.
        ssMoney.setSpan(fcsChar, ssMoney.length() - money.length(), ssMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        costText.setText(ssMoney);
        // The rich value goes through Integer.valueOf and is shown without a colored span.
        richText.setText(String.format(getResString(R.string.rich_value_format), Integer.valueOf(loginUser.rich)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左侧滑动
            case R.id.side_btn:
                // Sends message 10000 to the handler registered under MainActivity's canonical
                // name, and skips it if none is registered.
                Handler handler = (Handler) appManager.getHandlers().get(
                        MainActivity.class.getCanonicalName());
                if (null != handler) {
                    handler.sendEmptyMessage(10000);
                }
                break;

            // 个人信息
            case R.id.my_layout:
                startActivity(new Intent(baseActivity, MyPersonalInfoActivity.class));
                break;

            // 相册
            case R.id.my_album_layout:
                MyPhotoAlbumActivity.start(baseActivity, false);
                break;

            // 排行
            case R.id.my_ranking_layout:
                startActivity(new Intent(baseActivity, MyRankingActivity.class));
                break;

            // 我的约会
            case R.id.my_dating_layout:
                startActivity(new Intent(baseActivity, MyDatingActivity.class));
                break;

            // 我的留言
            case R.id.my_leave_message_layout:
                // Passes the current login user to the page through its static start method.
                MyCommunityDynamicActivity.start(baseActivity, getLoginUser());
                break;

            // 访客
            case R.id.seen_me_layout:
                startActivity(new Intent(baseActivity, VisitActivity.class));
                break;

            // 收到的礼物
            case R.id.receive_gifts_layout:
                startActivity(new Intent(baseActivity, ReceiveGiftActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Ignores the user argument and rebuilds from getLoginUser(), which also starts another
     * requestUserInfo.
     */
    @Override
    public void onUserLoaded(User user) {
        refreshUserInfo();
    }

    /**
     * Status changes and errors are not handled; this callback and onError are empty.
     */
    @Override
    public void onStatusChanged(int serverFlag, int status) {

    }

    @Override
    public void onError(int module, String info) {

    }

    /**
     * resultObj is cast to LoginUser, so any other non-null type throws ClassCastException. The
     * object only decides whether to redraw, because the values shown come from getLoginUser().
     */
    @Override
    public void onResultObjectObject(ActionTypes actionType, Object resultCode, Object resultObj) {
        LoginUser user = resultObj == null ? null : (LoginUser) resultObj;
        if (user != null) {
            showUserDetails(getLoginUser());
        }
    }

    /**
     * Int-typed results are ignored; only object results trigger a redraw.
     */
    @Override
    public void onResultObjectInt(ActionTypes actionType, Object resultCode, int arg) {

    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int resultCode, Object resultObj) {

    }
}

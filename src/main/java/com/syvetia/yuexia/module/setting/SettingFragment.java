/*
 * Builds the settings screen, routes each row's click to a destination, and handles the results of
 * the version-check and logout requests. On creation it inflates the layout, registers this
 * fragment as the click listener for every row, and sets the red point and the password row from
 * current state. Rows either open a dedicated activity or web page, or show a loading indicator
 * and start an asynchronous service call. That call reports back through the ServiceListener
 * callbacks, which dismiss the indicator and branch on the action type. State is read from
 * appManager and the hosting baseActivity.
 */
package com.syvetia.yuexia.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.module.setting.activity.BlackListActivity;
import com.syvetia.yuexia.module.setting.activity.ClearCacheHistoryActivity;
import com.syvetia.yuexia.module.setting.activity.ClearChattingHistoryActivity;
import com.syvetia.yuexia.module.setting.activity.FeedbackActivity;
import com.syvetia.yuexia.module.setting.activity.MessageRemindActivity;
import com.syvetia.yuexia.module.setting.activity.UpdatePwdActivity;

/**
 * 设置页面
 */
public class SettingFragment extends BaseSlidingFragment implements
        ServiceListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initViews and updatePasswordVisibility, because both look
        // up views with findViewById on this content.
        setContentView(R.layout.fragment_setting_layout);
        initViews();
        updatePasswordVisibility();
        // contentView is read only after setContentView has run, and it is returned as the
        // fragment's root view.
        return contentView;
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        Button sideBtn = (Button) findViewById(R.id.side_btn);
        sideBtn.setOnClickListener(this);
        // The side button gets this fragment as its click listener and is also handed to
        // setMenuButton, so it serves both roles.
        setMenuButton(sideBtn);
        // Each row registered here is handled by a case in onClick, so adding a row needs both a
        // listener here and a matching case there.
        findViewById(R.id.v_settings_logout).setOnClickListener(this);
        findViewById(R.id.tr_settings_blacklist).setOnClickListener(this);
        findViewById(R.id.tr_settings_password).setOnClickListener(this);
        findViewById(R.id.tr_settings_message_remind).setOnClickListener(this);
        findViewById(R.id.tr_settings_clear_chatting_history).setOnClickListener(this);
        findViewById(R.id.tr_settings_feedback).setOnClickListener(this);
        findViewById(R.id.tr_privacy_statement).setOnClickListener(this);
        findViewById(R.id.tr_settings_check_for_updates).setOnClickListener(this);
        findViewById(R.id.tr_settings_about_me).setOnClickListener(this);
        findViewById(R.id.tr_settings_clear_cache_history).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText(String.format(getResString(R.string.version_format),getResString(R.string.version)));//显示版本
    }

    /**
     * 更新修改密码入口的显示状态，仅 loginType 为 1 时显示
     */
    private void updatePasswordVisibility() {
        // Refreshing the red point here means both indicators are set once on creation; onResume
        // refreshes only the red point.
        updateRedPoint();
        // With loginType 1 the password row and its divider show; any other value, such as 0 or 2,
        // hides both, so the divider never stays without its row.
        if (getLoginUser().loginType != 1) {
            findViewById(R.id.tr_settings_password).setVisibility(View.GONE);
            findViewById(R.id.settings_pwassword_line).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tr_settings_password).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_pwassword_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置红点提示
     */
    private void updateRedPoint() {
        // The flag is read at call time, so the red point reflects appManager's value at the
        // moment this runs.
        if (appManager.showSettingRedPoint) {
            findViewById(R.id.redPoint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.redPoint).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The red-point flag lives in MainLogic and can change while another screen is open, so
        // it is re-read on every resume.
        updateRedPoint();
        // The red point is updated before super.onResume is called.
        super.onResume();
    }

    /**
     * Results delivered through this overload are ignored by this fragment.
     */
    @Override
    public void onResultIntObject(ActionTypes actionType, int resultCode, Object responseObj) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object resultCode, Object responseObj) {
        // Runs for every action type, pairing with the showLoading call made in onClick before
        // each request.
        baseActivity.dismissLoading();
        switch (actionType) {
            case CHECK_VERSION:
                VersionInfo versionInfo = (VersionInfo) responseObj == null ? null : (VersionInfo) responseObj;
                if (versionInfo != null) {
                    // updateType 1 only shows an up-to-date toast; any other value goes to
                    // MoonApplication with false as the last argument. A null result shows nothing
                    // once loading is dismissed.
                    if (versionInfo.updateType == 1) {
                        baseActivity.showToast("已是最新版本");
                    } else {
                        // 其他情况交给MoonApplication处理
                        MoonApplication.getInstance().checkVersionUpdate(versionInfo, baseActivity, false);
                    }
                }
                break;
            case LOGOUT:
                // Order matters: MainLogic is exited first, then the login screen starts, then
                // this activity finishes so Back cannot return to settings.
                appManager.exit();
                startActivity(new Intent(baseActivity, LoginActivity.class));
                baseActivity.finish();
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object resultCode, int responseObj) {
        // In this overload CHECK_VERSION shows a retry toast, while LOGOUT still exits, opens the
        // login screen and finishes the activity, exactly as in onResultObjectObject.
        baseActivity.dismissLoading();
        switch (actionType) {
            case CHECK_VERSION:
                baseActivity.showToast("检查更新失败，请稍后重试");
                break;
            case LOGOUT:
                appManager.exit();
                startActivity(new Intent(baseActivity, LoginActivity.class));
                baseActivity.finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.side_btn:
                // The handler is looked up by MainActivity's canonical name; if none is
                // registered, the click does nothing.
                Handler handler = (Handler) appManager.getHandlerMap().get(MainActivity.class.getCanonicalName());
                if (handler != null) {
                    handler.sendEmptyMessage(10000);
                }
                break;
            case R.id.tr_settings_blacklist:
                //跳转到黑名单页面
                startActivity(new Intent(baseActivity, BlackListActivity.class));
                break;
            case R.id.tr_settings_message_remind:
                //管理消息提醒
                startActivity(new Intent(baseActivity, MessageRemindActivity.class));
                break;
            case R.id.tr_settings_password:
                //修改密码
                startActivity(new Intent(baseActivity, UpdatePwdActivity.class));
                break;
            case R.id.tr_settings_clear_chatting_history://清空聊天记录
                startActivity(new Intent(baseActivity, ClearChattingHistoryActivity.class));
                break;
            case R.id.tr_settings_clear_cache_history:
                //清空缓存
                startActivity(new Intent(baseActivity, ClearCacheHistoryActivity.class));
                break;
            case R.id.tr_settings_feedback:
                //问题反馈
                startActivity(new Intent(baseActivity, FeedbackActivity.class));
                break;
            case R.id.tr_settings_check_for_updates:
                //检查更新
                baseActivity.showLoading();
                appManager.getServiceManager().getSettingService()
                        .checkVersion(SettingFragment.this);

                break;
            case R.id.tr_settings_about_me:
                // 关于月下
                String aboutMeUrl = "http://op.company.example/about/index/" + getResString(R.string.version);
                WebViewActivity.launch(baseActivity, "关于月下", aboutMeUrl);
                break;
            case R.id.tr_privacy_statement:
                //隐私声明
                String PRIVACY_STATEMENT_URL = "http://app.company.example/agreement";
                WebViewActivity.launch(baseActivity, "隐私声明", PRIVACY_STATEMENT_URL);
                break;
            case R.id.v_settings_logout:
                // 退出
                baseActivity.showLoading();
                // The connection manager exits before the logout request is sent; this fragment is
                // passed as the listener, so the outcome arrives in onResultObjectObject or
                // onResultObjectInt.
                appManager.getConnectionManager().exit();
                appManager.getServiceManager().getUserService()
                        .logout(SettingFragment.this);
                break;
        }
    }

}

/*
 * Drives the login screen: phone-number-and-password login, plus QQ, Sina and Weixin sign-in
 * through ShareManager. Every path ends in the action service's login call, with this activity as
 * the result listener. The static loginType records which path the user took, and the result
 * callbacks read it to decide how to handle a reply that still needs profile data. Successful
 * replies open MainActivity and finish this screen, while error codes become toasts. A Handler
 * bound to this activity toggles the third-party login row and recomputes the top layout's margin.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.OtherLogin;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.KeyboardLayout;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class LoginActivity extends BaseActivity implements  Handler.Callback
        , ShareManager.LoginCallback,ServiceListener
{
    /**
     * Shared across instances: 1 phone, 2 Sina, 3 QQ, 4 Weixin, as set in onClick. The result
     * callbacks branch on whatever value it holds when they arrive.
     */
    public static int loginType = 1;
    /**
     * Points at the live login screen so other code can reach it. onDestroy clears it only if it
     * still points here.
     */
    public static Activity activeInstance;
    private Button loginButton;
    private Button registerButton;
    private EditText accountInput,passwordInput;
    @Override
    public void initViews() {
        activeInstance = this;
        setContentView(R.layout.activity_aas_login_layout);
    }

    @Override
    public void initData() {
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput= (EditText) findViewById(R.id.et_pass);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        topLayout= (RelativeLayout) findViewById(R.id.top_layout);
        bottomLayout= (LinearLayout)findViewById(R.id.bottom_layout);
        findViewById(R.id.tv_find_pass).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        // 400 dip converted to pixels. updateTopLayoutMargin subtracts it, with offsetHeight, from
        // the keyboard layout's height.
        reservedHeight = ImageUtils.dip2px(this,400.0F);
        otherLoginLayout= (LinearLayout) findViewById(R.id.otherLogin_layout);

        keyboardLayout=(KeyboardLayout)findViewById(R.id.main);
        keyboardLayout.setOnKeyboardStateListener(new LoginKeyboardListener(this));
    }
    int reservedHeight,offsetHeight;
    RelativeLayout topLayout;
    LinearLayout bottomLayout;
    private KeyboardLayout keyboardLayout;
    Handler mHandler;
    private LinearLayout otherLoginLayout;
    private ShareManager shareManager;

    @Override
    public boolean handleMessage(Message msg) {
        // -3 hides the third-party row and -2 shows it. Both cases then recompute the top margin,
        // because the row's visibility changes the space left. Returning false lets the Handler's
        // own handleMessage run as well.
        switch (msg.what) {
            case -3:
                otherLoginLayout.setVisibility(View.GONE);
                updateTopLayoutMargin();
                break;
            case -2:
                otherLoginLayout.setVisibility(View.VISIBLE);
                updateTopLayoutMargin();
                break;
        }
        return false;
    }

    // Moves the top layout up when the remaining height is too small
    private void updateTopLayoutMargin() {
        // Example: with a 1000px layout, offsetHeight 100 and reservedHeight 1200, offset is -300,
        // so the top layout is pulled up 300px. With a 1800px layout the result 500 is clamped to
        // 0 and nothing moves.
        int offset = keyboardLayout.getHeight() - offsetHeight - reservedHeight;
        offset =offset>0?0:offset;
        // The cast requires topLayout to sit inside a RelativeLayout. The params are set back so
        // the new margin is applied.
        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        linearParams.setMargins(0, offset, 0, 0);
        topLayout.setLayoutParams(linearParams);
    }

    /**
     * isLogin true shows the account input and selects the login button, which makes the next
     * login tap submit. False hides the input and selects the register button instead. Each call
     * attaches a LoginLayoutListener to bottomLayout's view tree observer after the visibility
     * change.
     */
    private void switchLoginMode(boolean isLogin)
    {
        loginButton.setSelected(isLogin);
        loginButton.setTextColor(getResources().getColor(R.color.m_red));
        registerButton.setSelected(!isLogin);
        registerButton.setTextColor(getResources().getColor(R.color.m_red));
        findViewById(R.id.account_input_layout).setVisibility(isLogin?View.VISIBLE:View.GONE);
        ViewTreeObserver observer = bottomLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LoginLayoutListener(this));
    }
    @Override
    public void initListeners() {
        mHandler = new Handler(this);
        // Reads accountInput, so this must run after initData has found the views. Prefills the
        // stored login user's phone number when it is not empty.
        User user = appManager.accountManager().getLoginUser();
        if(!StringUtils.isNullOrEmpty(user.mobile)){
            accountInput.setText(user.mobile);
        }
        shareManager = ShareManager.getInstance().setupLoginAuth(this, this);
        // Starts with the account input hidden, so the first login tap only reveals it.
        switchLoginMode(false);
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer login screen stored in activeInstance from being
        // cleared when an older one is destroyed.
        if (activeInstance == this)
            activeInstance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_find_pass:
                startActivity(new Intent(this,FindPasswordAcitvity.class));
                break;
            case R.id.btn_register:
                KeyboardUtils.hideKeyboardFromFocus(this);
                startActivity(new Intent(this,RegisterActivity.class));
                break;

            case R.id.btn_login:
                loginType = 1;
                if(loginButton.isSelected())
                {
                    // Accepts exactly 11 digits: a 1, then 3 to 8, then nine more. 13812345678
                    // passes, while 12812345678 and 1381234567 fail.
                    if(StringUtils.matches("^[1][3-8]\\d{9}$",accountInput.getText().toString())) {
                        if (StringUtils.isNullOrEmpty(passwordInput.getText().toString()))
                            showToast("请填写登录密码");
                        else
                        {
                            showLoading();
                            KeyboardUtils.hideKeyboardFromFocus(this);
                            // Type 1 sends account and password with null third-party ids, and
                            // names this activity as the listener for the reply.
                            appManager.getServiceManager().getActionService().login(1,
                                    accountInput.getText().toString(),
                                    passwordInput.getText().toString(),null,null,this);
                        }
                    }else
                    showToast("请输入正确的手机号码");
                }else
                {
                    switchLoginMode(true);
                }
                break;

            case R.id.login_qq:
                loginType = 3;
                // Guarded because shareManager comes from setupLoginAuth in initListeners.
                if(shareManager!=null)
                    shareManager.loginQQ();
                break;
            case R.id.login_sina:
                loginType = 2;
                if(shareManager!=null)
                shareManager.loginSina();
                break;
            case R.id.login_weixin:
                loginType = 4;
                if(shareManager!=null)
                shareManager.loginWeixin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to ShareManager.
        if(shareManager!=null)
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    private OtherLogin otherLogin;

    private void loginWithOpenId()
    {
        // Needs otherLogin, which onLoginSuccess sets. Sends the open id and uid with a null
        // account and password.
        appManager.getServiceManager().getActionService().login(loginType,
                null,
                null,
                otherLogin.openId,otherLogin.uid,this);
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object obj1, Object obj2) {
        switch (type)
        {
            // A FAULTINESS reply that carries a LoginUser opens MainActivity with that user's
            // task. Both cases finish this screen, so back does not return to login.
            case FAULTINESS:
                dismissLoading();
                if(obj2!=null)
                MainActivity.start(this,((LoginUser)obj2).task);
                else
                    startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case LOGIN:
                dismissLoading();
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object obj, int errorCode) {
        switch (type)
        {
            case FAULTINESS:
            case LOGIN:
                // 20302: the account's profile still has to be filled in
                if(errorCode == 20302)
                {
                    // obj holds the user id. It is unboxed from an Integer, so any other type
                    // throws here.
                    int i = (int)obj;
                    if(loginType == 1)
                    {
                        dismissLoading();
                        // Phone login passes the account, an empty string, the password and the id
                        // to WriteDataActivity. This screen stays open.
                        WriteDataActivity.start(this,accountInput.getText().toString(),"",passwordInput.getText().toString().toString(),i);
                    }
                    else
                    {
                        // Third-party login builds the user from the profile ShareManager
                        // returned. It stores the id under the field that matches loginType, then
                        // submits the user. Loading stays visible, because this branch does not
                        // call dismissLoading.
                        LoginUser user = new LoginUser();
                        user.loginType = loginType;
                        user.nick = otherLogin.nickName;
                        user.gender = otherLogin.sex;
                        user.headUrl = otherLogin.headUrl;
                        user.id = i;
                        if(loginType == 3)
                            user.qqOpenId = otherLogin.openId;
                        else if(loginType == 2)
                            user.weiBoUid = otherLogin.uid;
                        else if(loginType == 4)
                            user.wxOpenId = otherLogin.openId;
                        appManager.getServiceManager().getActionService().completeLoginUser(user, this);
                    }

                }
                else
                {
                    dismissLoading();
                    // Other codes end loading and show a fixed message. 20105 shows the text
                    // carried in obj, and nothing at all when obj is null.
                    if(errorCode == 30304)
                        showToast("手机号码或密码错误");
                    else if(errorCode == 30301)
                        showToast("该手机号码未注册");
                    else if(errorCode == 20105)
                    {
                        if(obj!=null)
                            showToast((String)obj);
                    }
                    else
                        showToast("登录失败");
                }
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes type, int errorCode, Object obj) {

    }
    @Override
    public void onLoginSuccess(OtherLogin info) {
        info.type = loginType;
        otherLogin = info;
        // Weixin gets its loading indicator here because onLoginStart skips type 4. The other
        // types already show it by this point.
        if(loginType==4)
            showLoading();
        loginWithOpenId();
    }

    @Override
    public void onLoginFailed() {
        // Ends the indicator shown by onLoginStart or onLoginSuccess.
        dismissLoading();
    }

    @Override
    public void onLoginStart() {
        if(loginType!=4)
            showLoading();
    }
}

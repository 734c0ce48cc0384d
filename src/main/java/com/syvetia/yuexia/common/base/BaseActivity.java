/*
 * Base for plain activities that share one startup sequence, a reusable toast and a single lazily
 * built loading dialog. onCreate attaches the MainLogic singleton and registers with its chat
 * manager, then calls the subclass hooks initViews, initData and initListeners in that order.
 * onDestroy undoes the registration. The loading dialog is created through the framework's
 * showDialog/onCreateDialog path the first time, and after that it is shown or hidden directly
 * through the loadingDialog field.
 */
package com.syvetia.yuexia.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.calligraphy.CalligraphyContext;
import com.syvetia.yuexia.logic.MainLogic;
import com.umeng.analytics.MobclickAgent;

/**
 * 普通Activity
 *
 */
@SuppressLint("ShowToast")
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Both names point to the same MainLogic instance, set together in onCreate. They are null
     * before then, so field initializers and constructors of subclasses must not use them.
     */
    public MainLogic appManager, mainLogic;

    /**
     * 显示文本提示
     */
    public Toast toast;

    /**
     * 页面名称
     */
    protected TextView titleView;

    /**
     * 加载提示框
     */
    private static final int LOADING_DIALOG_ID = 0x000008;
    /**
     * Filled by onCreateDialog on first use and not cleared by dismissLoading, so later
     * showLoading calls re-show this same instance.
     */
    private Dialog loadingDialog;

    /**
     * Tag
     */
    public String TAG = this.getClass().getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getCanonicalName();
        Logger.e(TAG, "TAG:" + TAG);

        // Assigned before the init hooks run, so subclasses can use appManager inside initViews,
        // initData and initListeners.
        appManager = mainLogic = MainLogic.getInstance();
        appManager.chatManager().register(this);

        // Runs on every create and again from reloadViews. Views are built first, then data fills
        // them, then listeners attach.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics and push are told about the pause before super.onPause, the reverse of
        // onResume, where they run after super.onResume.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The chat manager registration from onCreate is released before super.onDestroy. A dialog
        // that is still showing is dismissed so it does not stay attached to the destroyed window.
        appManager.chatManager().unregister(this);
        ImageLoader.getInstance().removeAllViews(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 等待进度框
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Reached through showDialog. On first creation loadingDialog is null, so dismissLoading
        // does nothing. Without a "msg" argument, the tips text keeps whatever the layout or an
        // earlier call set.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.Theme_LargeDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_progress_loading);
        }
        if (args != null && args.getString("msg") != null) {
            final String msg = args.getString("msg");
            ((TextView) loadingDialog.findViewById(R.id.textview_tips)).setText(msg);
        }
        return loadingDialog;
    }

    /**
     * 显示自定义资源Toast
     *
     * @param msgId 字符资源ID
     */
    public void showToastRes(final int msgId) {
        showToast(getString(msgId));
    }

    /**
     * 显示自定义Toast
     *
     * @param msg 字符
     */
    public void showToast(final String msg) {
        // A single Toast is reused, so a second call swaps in the new text instead of queuing
        // another toast.
        if (this.toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        if (!this.isFinishing()) {
            if (loadingDialog == null) {
                // On first use showDialog calls onCreateDialog, which builds loadingDialog and
                // shows it. The check below then only re-shows an existing hidden dialog.
                showDialog(LOADING_DIALOG_ID);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 显示加载框,并提示
     */
    public void showLoadingWithMessage(String msg) {
        if (!this.isFinishing()) {
            // msg is applied when the dialog is built here, and set on a dialog that already
            // exists.
            if (loadingDialog == null) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                showDialog(LOADING_DIALOG_ID, bundle);
            } else if (msg != null) {
                ((TextView) loadingDialog.findViewById(R.id.textview_tips)).setText(msg);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 显示加载框,并提示
     */
    public void showLoadingWithResId(int msgId) {
        showLoadingWithMessage(getString(msgId));
    }

    /**
     * 关闭加载框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            // cancel hides the dialog and removeDialog drops the framework's cached dialog for
            // this id. The field still holds the instance, which showLoading later shows directly.
            removeDialog(LOADING_DIALOG_ID);
        }
    }

    /**
     * 重新加载视图
     */
    public void reloadViews() {
        // Reruns the same three hooks as onCreate, so they must cope with being called more than
        // once.
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化UI组件
     */
    public abstract void initViews();

    /**
     * 初始化页面数据
     */
    public abstract void initData();

    /**
     * 初始化组件点击事件
     */
    public abstract void initListeners();

    public LoginUser getLoginUser() {
        return appManager.accountManager().getLoginUser();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every Context this activity hands out goes through this CalligraphyContext wrapper.
        super.attachBaseContext(new CalligraphyContext(newBase));
    }
}

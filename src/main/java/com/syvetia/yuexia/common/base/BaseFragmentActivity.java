/*
 * Base for fragment-hosting activities. It combines the BaseActivity-style startup (MainLogic,
 * chat registration, then the initViews, initData and initListeners hooks) with one tracked
 * currentFragment. showFragment, addFragment and replaceFragment each make their argument the
 * current fragment, and onActivityResult forwards results only to that fragment. The loading
 * dialog and toast work as in BaseActivity: showDialog builds the dialog once through
 * onCreateDialog, dismissLoading hides it, and later calls re-show the same instance.
 */
package com.syvetia.yuexia.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.calligraphy.CalligraphyContext;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.my.MyFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements DialogInterface.OnKeyListener,
        View.OnClickListener {

    /**
     * Null until onCreate. Subclass hooks called from onCreate can rely on it, but field
     * initializers cannot.
     */
    public MainLogic appManager;

    /**
     * 当前显示的fragment
     */
    private BaseFragment currentFragment;
    /**
     * 加载框ID
     */
    private static final int LOADING_DIALOG_ID = 0x000008;
    /**
     * 加载框
     */
    private Dialog loadingDialog;
    /**
     * 显示信息
     */
    public Toast toast;
    /**
     * 输出格式
     */
    protected String TAG = this.getClass().getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getCanonicalName();
        Logger.e(TAG, "TAG:" + TAG);

        appManager = MainLogic.getInstance();
        appManager.chatManager().register(this);

        // Hooks run after appManager is set, in this order: views, then data, then listeners.
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling.
        return false;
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike BaseActivity, unregistration and dialog cleanup happen after super.onDestroy.
        appManager.chatManager().unregister(this);
        ImageLoader.getInstance().removeAllViews(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 等待进度框
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // On first creation loadingDialog is null, so this dismiss does nothing. A "msg" argument
        // goes into the tips TextView.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.Theme_LargeDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_progress_loading);
        }
        if (args != null && args.getString("msg") != null) {
            String msg = args.getString("msg");
            ((TextView) loadingDialog.findViewById(R.id.textview_tips)).setText(msg);
        }
        return loadingDialog;
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        if (!this.isFinishing()) {
            if (loadingDialog == null) {
                // showDialog triggers onCreateDialog on first use, which sets loadingDialog and
                // shows it. The next check then only re-shows a hidden dialog.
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
            // msg is applied when the dialog is created here, and set directly on an existing
            // dialog.
            if (loadingDialog == null) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                showDialog(LOADING_DIALOG_ID, bundle);
            } else {
                ((TextView) loadingDialog.findViewById(R.id.textview_tips)).setText(msg);
            }
            // Unlike the BaseActivity version, an existing dialog gets the message even when msg
            // is null, which TextView shows as empty text.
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
            // The field keeps the instance after removeDialog, so showLoading re-shows this same
            // dialog.
            removeDialog(LOADING_DIALOG_ID);
        }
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
        if (this.toast == null) {
            // One Toast is reused, so each call replaces the visible text instead of queuing
            // another toast.
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * @param fragmentTag 要找的fragment
     * @return 返回找到的fragment
     */
    public Fragment findFragment(String fragmentTag) {
        // Fragments added by addFragment or replaceFragment are tagged with their class's
        // canonical name, so that is the tag to pass here.
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * 显示fragment
     *
     * @param fragment 要显示的fragment
     */
    public void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The previous current fragment is hidden, not removed, so it keeps its state and view for
        // a later showFragment.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        // Showing a MyFragment refreshes its user info each time it becomes current.
        if (this.currentFragment instanceof MyFragment) {
            MyFragment myFragment = (MyFragment) this.currentFragment;
            myFragment.refreshUserInfo();
        }
    }

    /**
     * 添加fragment并显示
     *
     * @param frameLayoutId 要显示fragment的容器id
     * @param fragment      不为空时添加fragment
     */
    public void addFragment(int frameLayoutId, BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // The tag is the canonical class name, so a second instance of the same class gets a
        // duplicate tag, and findFragment returns only one of them.
        transaction.add(frameLayoutId, fragment, fragment.getClass().getCanonicalName());
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换fragment并显示
     *
     * @param frameLayoutId 要显示fragment的容器id
     * @param newFragment   fragment不为空时替换
     */
    public void replaceFragment(int frameLayoutId, BaseFragment newFragment) {
        // Replace does not hide the old current fragment. Every fragment in that container is
        // removed and newFragment becomes current.
        currentFragment = newFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(frameLayoutId, newFragment, newFragment.getClass().getCanonicalName());
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the current fragment receives the forwarded result. Fragments hidden by
        // showFragment or addFragment do not.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every Context this activity hands out goes through this CalligraphyContext wrapper.
        super.attachBaseContext(new CalligraphyContext(newBase));
    }

}

/*
 * Base for support fragments that build their view from a layout id and share the app-wide
 * MainLogic. onCreate casts the host to BaseFragmentActivity and registers with the chat manager,
 * and onDestroy unregisters. onCreateView only captures the inflater and container. A subclass
 * must call setContentView after it and return contentView itself, and findViewById then searches
 * that view.
 */
package com.syvetia.yuexia.common.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;
import com.umeng.analytics.MobclickAgent;

/**
 * @description Fragment基类
 * @fileName BaseFragment.java
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected LayoutInflater layoutInflater;
    public BaseFragmentActivity baseActivity;
    public MainLogic appManager, logicManager;
    /**
     * 该View
     */
    protected View contentView;
    protected ViewGroup mContainer;
    protected Bundle savedState;

    /**
     * 输出格式
     */
    public String TAG = this.getClass().getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getCanonicalName();
        Logger.e(TAG, "TAG:" + TAG);

        // Throws ClassCastException if the fragment is hosted by anything other than a
        // BaseFragmentActivity.
        baseActivity = (BaseFragmentActivity) getActivity();
        appManager = logicManager = MainLogic.getInstance();
        appManager.chatManager().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.chatManager().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 设置该View中的内容
     */
    public void setContentView(int layoutId) {
        // Depends on layoutInflater and mContainer, which onCreateView sets, so it has to be
        // called after super.onCreateView. attachToRoot is false because the fragment manager adds
        // the returned view itself.
        contentView = layoutInflater.inflate(layoutId, mContainer, false);
    }

    /**
     * @param id 查找页面中widget的ID
     * @return 以View返回该widget
     */
    public View findViewById(int id) {
        // Searches only contentView, so calling it before setContentView throws
        // NullPointerException.
        return contentView.findViewById(id);
    }

    /**
     * @param id 获取字符资源ID
     */
    public String getResString(int id) {
        return getAppResources().getString(id);
    }

    /**
     * @return 获取系统资源
     */
    public Resources getAppResources() {
        // Uses the application's resources rather than the host activity's, so it still works when
        // getActivity() returns null.
        return MoonApplication.getInstance().getResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = getActivity().getLayoutInflater();
        mContainer = container;
        // The support Fragment default returns null, so a visible view has to come from a subclass
        // override.
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    public void replaceFragment(int frameLayoutId, Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Tags with getName(), while BaseFragmentActivity tags with getCanonicalName(). For nested
        // classes these differ, so findFragmentByTag needs the matching form.
        // commitAllowingStateLoss lets this run after state is saved, at the cost of the change
        // possibly not being restored.
        transaction.replace(frameLayoutId, fragment, fragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    public Fragment findFragmentByTag(String tag) {
        return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public LoginUser getLoginUser() {
        return appManager.accountManager().getLoginUser();
    }
}

/*
 * Base for contact-list modules that live in a ContactFragment or an Activity. Either constructor
 * sets activity and logic, then calls initViews and initListeners, so subclasses can use those
 * fields there. Subclass fields are still unset during those calls, because they run before the
 * subclass constructor body. The Activity constructor leaves contactFragment null.
 */
package com.syvetia.yuexia.module.contact;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.logic.MainLogic;

public abstract class BaseContactModule implements View.OnClickListener {

    // 当前fragment
    protected ContactFragment contactFragment;
    // 全局逻辑
    protected MainLogic logic;
    // 当前activity
    protected Activity activity;
    protected boolean ready;

    /**
     * 快速创建模板方法及流程
     */
    public BaseContactModule(ContactFragment fragment) {
        activity = fragment.baseActivity;
        contactFragment = fragment;

        logic = MainLogic.getInstance();
        initViews();
        initListeners();
    }

    /**
     * 快速创建模板方法及流程
     */
    public BaseContactModule(Activity activity) {
        this.activity = activity;

        logic = MainLogic.getInstance();
        initViews();
        initListeners();
    }

    /**
     * 设置可见
     */
    public abstract void setVisibility(int visibility);

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化监听
     */
    public abstract void initListeners();

    /**
     * fragment销毁
     */
    public abstract void onDestroy();

}

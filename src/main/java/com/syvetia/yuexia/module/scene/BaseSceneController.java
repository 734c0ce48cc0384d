/*
 * Base for the scene page controllers. Each controller takes the hosting fragment, its activity
 * and the MainLogic singleton, then runs the subclass's setup. Subclasses supply data setup, view
 * setup and teardown.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.logic.MainLogic;

/**
 * Fragment控制基类
 */
public abstract class BaseSceneController implements View.OnClickListener {

    protected SceneFragment host;

    protected BaseFragmentActivity activity;

    protected MainLogic logic;

    protected boolean cancelled;

    public BaseSceneController(SceneFragment host) {
        this.host = host;
        this.activity = host.baseActivity;
        this.logic = MainLogic.getInstance();
        // initData runs before initViews, and both run inside this constructor. Subclass field
        // initializers have not run yet at this point, so any value they assign overwrites what
        // initData or initViews stored.
        initData();
        initViews();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void onDestroy();

}

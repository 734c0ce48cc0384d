package com.syvetia.yuexia.framework;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.module.scene.SceneFragment;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 10000:
                activity.toggleMenu();
                break;
            case 10001:
                activity.handleMenuAction(10001);
                break;
            case 10002:
                activity.handleMenuAction(10002);
                break;
            case 10003:
                activity.handleMenuAction(10003);

                // a Bar passed along opens that bar in the scene page
                final Object objData = msg.obj;
                if (objData != null && objData instanceof Bar) {
                    final SceneFragment scene = (SceneFragment) activity
                            .findFragment(SceneFragment.class
                                    .getCanonicalName());
                    if (scene != null) {
                        scene.switchToBar(1, (Bar) objData);
                        scene.notifyPageChanged(2);
                    }
                }
                break;
            case 10004:
                activity.handleMenuAction(10004);
                break;
            case 10005:
                activity.handleMenuAction(10005);
                break;
            case 10006:
                activity.handleMenuAction(10006);
                break;
        }
    }

}

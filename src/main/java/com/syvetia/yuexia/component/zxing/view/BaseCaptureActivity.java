package com.syvetia.yuexia.component.zxing.view;

import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.component.zxing.camera.CameraManager;

/**
 * 扫码页面的基类：CaptureActivityHandler通过它取相机、刷新取景框和交回解码结果
 */
public abstract class BaseCaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通用的初始化之后再建扫码界面
        initContentView();
    }

    @Override
    public void initListeners() {
    }

    /**
     * 设置界面
     */
    public abstract void initContentView();

    /**
     * 解码成功（主线程）
     */
    public abstract void handleDecode(Result rawResult);

    public abstract void drawViewfinder();

    public abstract ViewfinderView getViewfinderView();

    /**
     * 扫码流程的handler，预览开始前为null
     */
    public abstract Handler getHandler();

    public abstract CameraManager getCameraManager();
}

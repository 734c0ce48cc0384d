/*
 * Shows the detail page of a live shake activity: the caller passes a serialized BarActive in the
 * intent, and the page sets its title, sizes its banner to the screen width and loads the activity
 * picture; the start button opens the shake screen and the left button closes the page.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.ActiveImageInfo;

public class ShakeDetailActivity extends BaseActivity {

    private BarActive activeBar;
    private ImageView activeImage;

    public static void start(Activity activity, BarActive barActive) {
        Intent intent = new Intent(activity, ShakeDetailActivity.class);
        intent.putExtra("barActive", barActive);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The shake screen is started without extras, and this page is not finished, so it
                // stays beneath it.
                Intent intent = new Intent(this, SceneShakeActivity.class);
                startActivity(intent);
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        // Read before the layout is set; a missing extra leaves activeBar null, and then no
        // picture is loaded.
        activeBar = (BarActive) getIntent().getSerializableExtra("barActive");
        setContentView(R.layout.activity_scene_shake_detail_layout);
    }

    @Override
    public void initData() {

        Button btnLeft = (Button) findViewById(R.id.left_btn);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        TextView titleBar = (TextView) findViewById(R.id.title_txt);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setText("现场摇一摇");

        findViewById(R.id.btn_start).setOnClickListener(this);

        activeImage = (ImageView) findViewById(R.id.active_img);
        // Division runs first in integer math, so the height is the screen width over maxSpan,
        // truncated, times minSpan; with a width of 1080, maxSpan 7 and minSpan 3 that is 154 * 3
        // = 462.
        int activeHeight = ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan * ActiveImageInfo.minSpan;
        activeImage.getLayoutParams().height = activeHeight;
    }

    @Override
    public void initListeners() {
        if (activeBar != null) {
            ActiveImageInfo imageInfo = new ActiveImageInfo(activeBar.picUrl, null);
            ImageLoader.getInstance().displayImage(activeImage, imageInfo);
        }
    }
}

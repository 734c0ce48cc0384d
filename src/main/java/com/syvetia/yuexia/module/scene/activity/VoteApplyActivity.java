/*
 * Runs the upload of a vote-entry photo through the UploadSingleManager singleton. The caller
 * passes the photo path, the draft activity and a background flag; the screen registers as the
 * manager's listener and, when started in background mode, replays the manager's stored status
 * into the same callbacks. Those callbacks switch between the select, uploading and result panels.
 * A success marks the draft as applied, returns an applysuccess result under REQUEST_CODE and
 * closes the screen.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.image.TypedImageInfo;
import com.syvetia.yuexia.module.scene.UploadSingleManager;

public class VoteApplyActivity extends BaseActivity implements UploadSingleManager.UploadListener {

    /**
     * Serves both as the request code for startActivityForResult and as the result code set on
     * success.
     */
    public static final int REQUEST_CODE = 2001;

    private LinearLayout draftLayout;
    LinearLayout selectUploadLayout;
    LinearLayout uploadingLayout;
    LinearLayout uploadResultLayout;
    TextView uploadTxt;
    private Button cancelBtn;
    private Button uploadResultBtn;
    private Button selectUploadBtn;

    private String path = "";

    private DraftActive draftActive;
    private ImageView uploadImage;
    private ImageView uploadImageWhite;
    private boolean isBackground = false;

    public static void start(Activity activity, String filePath, DraftActive draftActive, boolean isBackground) {
        Intent intent = new Intent(activity, VoteApplyActivity.class);
        intent.putExtra("draftActive", draftActive);
        intent.putExtra("path", filePath);
        intent.putExtra("isBackground", isBackground);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Switches to the uploading panel, starts the frame animation and asks the manager to upload
     * path under "PeopleVote" with the draft id, or 0 when there is no draft. The direct
     * onProgress(0) call shows "0.0%" at once, before the manager reports any progress; nothing
     * happens when StringUtils.isNullOrEmpty reports the path empty.
     */
    private void startUpload() {

        if (!StringUtils.isNullOrEmpty(path)) {
            selectUploadLayout.setVisibility(View.GONE);
            uploadingLayout.setVisibility(View.VISIBLE);
            uploadResultLayout.setVisibility(View.GONE);
            startAnimation();

            int activeId = (draftActive != null ? draftActive.id : 0);
            UploadSingleManager.getInstance().startUpload("PeopleVote", path, activeId);

            this.onProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // A positive task id is treated as an upload in progress, so a dialog explains
                // that it continues in the background; VoteApplyCloseListener handles the dialog's
                // button.
                if (UploadSingleManager.getInstance().getTaskId() > 0) {

                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.showSignDialog(this, "温馨提示", "报名照片转为后台上传中！\n上传成功后报名成功！您可在活动页面查看上传进度", new VoteApplyCloseListener(this));
                    dialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.select_upload_btn:
                startUpload();
                break;
            case R.id.cancel_btn: {

                // Here a task id of 0 also opens the prompt, while the back button needs an id
                // above 0; VoteApplyCancelListener acts on the answer.
                if (UploadSingleManager.getInstance().getTaskId() >= 0) {
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.showConfirmDialogWithButtons(this, "温馨提示", "您确定要取消上传本次报名的照片吗？", "是", "否", new VoteApplyCancelListener(this));
                    dialog.show();
                }
            }
            break;
            case R.id.upload_result_btn: {
                // The result button serves both outcomes: once the draft is marked applied it
                // returns the applysuccess result, and otherwise it retries the upload with the
                // same path.
                if (draftActive != null && draftActive.isApplyed) {
                    Intent intent = new Intent(this, VoteActivity.class);
                    intent.putExtra("applysuccess", true);
                    setResult(REQUEST_CODE, intent);
                    finish();
                } else {
                    startUpload();
                }
            }
            break;
        }
    }

    @Override
    public void initViews() {
        // Extras are read before setContentView; a missing path leaves path null, and the image
        // loader receives it as it is.
        draftActive = (DraftActive) getIntent().getSerializableExtra("draftActive");
        path = getIntent().getStringExtra("path");
        isBackground = getIntent().getBooleanExtra("isBackground", false);
        setContentView(R.layout.activity_scene_vote_apply_layout);
    }

    @Override
    public void initData() {

        uploadImage = (ImageView) this.findViewById(R.id.upload_image);
        selectUploadBtn = (Button) this.findViewById(R.id.select_upload_btn);
        selectUploadLayout = (LinearLayout) findViewById(R.id.select_upload_layout);
        uploadingLayout = (LinearLayout) findViewById(R.id.uploading_layout);
        uploadTxt = (TextView) findViewById(R.id.upload_txt);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        draftLayout = (LinearLayout) findViewById(R.id.draft_layout);

        uploadImageWhite = (ImageView) this.findViewById(R.id.upload_image_white);
        uploadResultLayout = (LinearLayout) findViewById(R.id.upload_result_layout);
        uploadResultBtn = (Button) findViewById(R.id.upload_result_btn);
        uploadResultBtn.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils.SCREEN_WIDTH, ImageUtils.SCREEN_HEIGHT);
        draftLayout.setLayoutParams(params);

        this.findViewById(R.id.back_btn).setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        selectUploadBtn.setOnClickListener(this);

    }

    @Override
    public void initListeners() {

        TypedImageInfo imageInfo = new TypedImageInfo(null, path, ".active");
        ImageLoader.getInstance().displayImage(uploadImage, imageInfo);

        final UploadSingleManager manager = UploadSingleManager.getInstance();
        // Paired with removeListener in onDestroy.
        manager.addListener(this);

        // For a background start, the manager's status string picks the state: "onFailure" shows
        // the retry panel, "onSuccess" runs the success path, which finishes the screen, and
        // "onProcess" shows the current progress; any other status changes nothing.
        if (isBackground) {
            if (manager.getStatus().equals("onFailure")) {
                onFinish();
            } else if (manager.getStatus().equals("onSuccess")) {
                onResult(null);
            } else if (manager.getStatus().equals("onProcess")) {
                onProgress(manager.getProgress());
            }
        }
    }

    @Override
    protected void onDestroy() {
        final UploadSingleManager manager = UploadSingleManager.getInstance();
        manager.removeListener(this);
        super.onDestroy();
    }

    private AnimationDrawable uploadAnimation;

    private void startAnimation() {
        if (uploadImageWhite == null) {
            return;
        }

        // The AnimationDrawable is taken from the view's background once and cached; a background
        // of any other type would fail this cast.
        if (uploadAnimation == null) {
            uploadAnimation = (AnimationDrawable) uploadImageWhite.getBackground();
            // 关闭位图过滤
            uploadAnimation.setFilterBitmap(false);
        }

        // Stopping first makes start() begin again from the first frame when the animation is
        // already running.
        if (uploadAnimation.isRunning()) {
            uploadAnimation.stop();
        }
        uploadAnimation.start();
    }

    final void stopAnimation() {
        if (uploadImageWhite == null || uploadAnimation == null) {
            return;
        }

        // Resets to the first frame before stopping, so the idle view and the next start show
        // frame 0; nothing happens if the animation is not running.
        if (uploadAnimation.isRunning()) {
            uploadAnimation.selectDrawable(0);
            uploadAnimation.stop();
            uploadImageWhite.clearAnimation();
        }
    }

    @Override
    public void onProgress(float progress) {
        if (selectUploadLayout.getVisibility() == View.VISIBLE) {
            selectUploadLayout.setVisibility(View.GONE);
        }
        if (uploadingLayout.getVisibility() == View.GONE) {
            uploadingLayout.setVisibility(View.VISIBLE);
        }
        if (uploadResultLayout.getVisibility() == View.VISIBLE) {
            uploadResultLayout.setVisibility(View.GONE);
        }
        // The float is appended as it is, so 42.5 reads as 42.5% and 0 reads as 0.0%.
        uploadTxt.setText("上传照片 " + progress + "%");
    }

    /**
     * Success path: marks the held draft as applied, sets the applysuccess result under
     * REQUEST_CODE and finishes; the result argument is not read.
     */
    @Override
    public void onResult(FileInfo result) {
        selectUploadLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.GONE);
        uploadResultLayout.setVisibility(View.VISIBLE);
        uploadResultBtn.setText("报名照片上传成功，马上查看！");
        stopAnimation();
        if (draftActive != null) {
            draftActive.isApplyed = true;
        }
        Intent intent = new Intent(this, VoteActivity.class);
        intent.putExtra("applysuccess", true);
        setResult(REQUEST_CODE, intent);
        finish();
    }

    /**
     * Failure path: the result panel asks for a retry through upload_result_btn, which restarts
     * the upload unless the draft is already marked applied.
     */
    @Override
    public void onFinish() {
        selectUploadLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.GONE);
        uploadResultLayout.setVisibility(View.VISIBLE);
        uploadResultBtn.setText("报名照片上传失败，请重新上传！");
        stopAnimation();
    }
}

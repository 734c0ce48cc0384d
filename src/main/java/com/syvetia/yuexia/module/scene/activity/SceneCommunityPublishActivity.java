/*
 * Runs a screen for composing a community post from text, picked images or a recorded video, and
 * sends it through an upload task or the bar service. initData binds the views, and initListeners
 * then calls setImageList, which needs those views, so initData must run first. A tap on send
 * calls publishWithVideo, or publish, which trims the text and chooses image upload, a plain text
 * message or a warning. The publishing flag, the video paths and the image adapter are shared by
 * the click handlers, the activity results and the service callbacks. The bar service's outcome
 * arrives in onResultObjectObject or onResultObjectInt, which clear the flag.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.ChatEditText;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.component.emoji.EmojiPanel;
import com.syvetia.yuexia.component.image.VideoImageInfo;
import com.syvetia.yuexia.component.upload.UploadTask;
import com.syvetia.yuexia.component.recorder.VideoPreviewActivity;
import com.syvetia.yuexia.component.recorder.VideoRecorderActivity;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.PublishPhotoAdapter;
import com.syvetia.yuexia.module.scene.barinfo.SceneCommunityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  动态-发布动态Activity
 */
public class SceneCommunityPublishActivity extends BaseActivity implements ServiceListener {

    /**
     * Used as the request code in start and also as the result code passed to setResult on
     * success, so the caller can match both with one constant.
     */
    public static final int publishRequestCode = 11001;
    private Button emoticonButton;
    private Button photosButton;
    private ImageView videoView;
    private LinearLayout emojiLayout;
    private Button videoButton;
    private TextView atNameText;
    ChatEditText contentInput;
    ProgressBar progressBar;
    protected EmojiPanel emojiPanel;
    GalleryDialog photoDialog;

    /**
     * Holds the input after trimContent has removed trailing newlines; publish and
     * publishBarMessage read it only after trimming.
     */
    String publishText="";
    /**
     * 标记是否正在发布，以避免重复点击发布
     */
    boolean publishing=false;
    String placeholderText="";

    private InputMethodManager inputMethodManager;
    private PublishPhotoAdapter imageAdapter;
    private GridView imageGrid;
    /**
     * Set from the recorder result and cleared by the delete result; when it is non-empty, send
     * takes the video path and the photos button is disabled.
     */
    String videoPath;
    private String videoCoverPath;

    /**
     * Starts the screen for a result so the caller receives the publishRequestCode result set on
     * success.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SceneCommunityPublishActivity.class);
        activity.startActivityForResult(intent, publishRequestCode);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_scene_community_publish_layout);
    }

    @Override
    public void initData() {

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_txt).setOnClickListener(this);

        contentInput = (ChatEditText)findViewById(R.id.et_dynamic_publish_keyboard_input);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        emoticonButton = (Button) findViewById(R.id.btn_emoticon);
        photosButton = (Button) findViewById(R.id.btn_photos);
        videoButton = (Button) findViewById(R.id.btn_video);
        atNameText = (TextView)findViewById(R.id.tv_at_name);

        emoticonButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imageGrid = (GridView)findViewById(R.id.gridview);
        videoView = (ImageView) findViewById(R.id.video_view);
        videoView.setOnClickListener(this);
        // Opens the soft keyboard when the screen appears, so the text input is ready at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        emojiPanel = new EmojiPanel(this);
        emojiPanel.switchType("apple_show");
        emojiLayout = (LinearLayout)findViewById(R.id.emoji_layout);
        emojiLayout.addView(emojiPanel.getRootView());

        emojiPanel.setTextView(contentInput);
        emojiPanel.hideExtraTabs();
        // The emoji panel starts hidden and is shown only through toggleEmojiPanel(true).
        emojiPanel.getRootView().setVisibility(View.GONE);
        contentInput.setOnClickListener(this);
        emojiPanel.setChatEditText(contentInput);
        // The panel's delete area is given its own listener, which receives this activity.
        emojiPanel.getRootView().findViewById(R.id.emoji_delete_layout).setOnClickListener(new SceneCommunityBackspaceListener(this));
    }

    /**
     * Showing the panel hides the keyboard only if the panel was not already visible; hiding the
     * panel does not bring the keyboard back.
     */
    private void toggleEmojiPanel(boolean toggleOn) {
        if(toggleOn) {
            if(emojiPanel.getRootView().getVisibility()!=View.VISIBLE) {
                emojiPanel.getRootView().setVisibility(View.VISIBLE);
                toggleKeyboard(false);
            }
        } else {
            if(emojiPanel.getRootView().getVisibility()==View.VISIBLE) {
                emojiPanel.getRootView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListeners() {
        // With no list yet, this creates the adapter, attaches it to the grid and sets the initial
        // button and view state.
        setImageList(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 返回
                onBackPressed();
                break;
            case R.id.right_txt://发送
                // Keyboard and emoji panel are closed before sending so the progress display is
                // not covered.
                toggleKeyboard(false);
                toggleEmojiPanel(false);
                // The publishing flag blocks a second send while one is running; a recorded video
                // takes priority over images and text.
                if(!publishing) {
                    if(!StringUtils.isNullOrEmpty(videoPath)){
                        publishWithVideo();
                    } else{
                        publish(contentInput.getText().toString());
                    }
                } else {
                    showToast("有正在发表的动态，请稍后再试！");
                }
                break;
            case R.id.video_view://预览视频
                VideoPreviewActivity.start(this, videoPath, videoCoverPath);
                break;
            // Tapping the text input hides the emoji panel so the keyboard can take its place.
            case R.id.et_dynamic_publish_keyboard_input:
                toggleEmojiPanel(false);
                break;
            case R.id.btn_emoticon://表情
                if(!publishing) {
                    toggleKeyboard(false);
                    toggleEmojiPanel(true);
                }
                break;
            case R.id.btn_photos://选择照片
                // The dialog is given the adapter's current items; its result comes back through
                // onActivityResult.
                if(!publishing) {
                    photoDialog = new GalleryDialog(this, imageAdapter.getItems(), new SceneCommunityUploadListener(this));
                    photoDialog.show();
                }
                break;
            case R.id.btn_video://视频录制

                if (!publishing) {
                    VideoRecorderActivity.start(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the gallery dialog, whatever its code.
        if(photoDialog!=null) {
            photoDialog.onActivityResult(requestCode, resultCode, data);
        }
        // Cases are chosen by resultCode, not requestCode, so each returning screen is told apart
        // by the code it sets.
        switch(resultCode) {
            case 6000:
                if(data!=null) {

                    Bundle extras = data.getExtras();
                    ArrayList images = (ArrayList)extras.get("image_list");
                    // The list is replaced whenever a selection is returned.
                    if(images!=null) {
                        setImageList(images);
                    }
                }
                break;
            // With no images selected, updateMediaViews takes its last branch: the video preview
            // is shown and the photos button is disabled.
            case VideoRecorderActivity.REQUEST_CODE://录制视频返回
                if (data != null) {

                    videoPath = data.getStringExtra("videoPath");
                    videoCoverPath = data.getStringExtra("videoImg");

                    VideoImageInfo videoImageInfo = new VideoImageInfo(null, videoCoverPath);
                    ImageLoader.getInstance().displayImage(videoView, videoImageInfo);
                    updateMediaViews();
                }
                break;
            // A preview result with delete set to true clears both paths; with no images,
            // updateMediaViews then returns to the empty state with both buttons enabled.
            case 404://删除视频
                if (data != null) {
                    if (data.getBooleanExtra("delete", false)) {

                        videoPath = null;
                        videoCoverPath = null;
                        updateMediaViews();
                    }
                }
                break;
        }
    }

    /**
     * Uploads every selected image; the callback gets this activity and the task to finish the
     * publish.
     */
    private void publishWithImages() {
        progressBar.setVisibility(View.VISIBLE);
        showLoadingWithMessage("发布中…");
        publishing = true;
        UploadTask uploadTask = new UploadTask();
        uploadTask.startUpload("BarDynamic", ".dynamic", imageAdapter.getItems(), new CommunityPublishUploadCallback(this,uploadTask));
    }

    /**
     * Hands the file at videoCoverPath to startSingleUpload; the callback receives this activity
     * and the task.
     */
    private void publishWithVideo() {
        showLoadingWithMessage("发布中…");
        publishing = true;
        UploadTask uploadTask = new UploadTask();
        uploadTask.startSingleUpload("BarDynamic", ".dynamic", videoCoverPath, new VideoUploadCallback(this,uploadTask));
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls replace its
     * items and refresh the grid. Both end in updateMediaViews.
     */
    final void setImageList(List<String> images) {
        if(imageAdapter==null) {
            imageAdapter = new PublishPhotoAdapter(this);
            imageAdapter.setItems(images);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setItems(images);
            imageAdapter.notifyDataSetChanged();
        }
        updateMediaViews();
    }

    /**
     * Picks one of three states: nothing chosen (both hidden, both buttons on), images (grid
     * shown, video button off) or video (preview shown, photos button off). Images win if both
     * exist.
     */
    public void updateMediaViews()
    {
        if(imageAdapter.getCount() == 0 && StringUtils.isNullOrEmpty(videoPath)) {
            videoButton.setEnabled(true);
            photosButton.setEnabled(true);
            imageGrid.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        } else if(imageAdapter.getCount() > 0){
            imageGrid.setVisibility(View.VISIBLE);
            photosButton.setEnabled(true);

            videoView.setVisibility(View.GONE);
            videoButton.setEnabled(false);

        } else{
            videoView.setVisibility(View.VISIBLE);
            videoButton.setEnabled(true);

            imageGrid.setVisibility(View.GONE);
            photosButton.setEnabled(false);
        }
    }

    /**
     * Hiding uses the input's window token; HIDE_NOT_ALWAYS leaves a keyboard opened explicitly by
     * the user.
     */
    public void toggleKeyboard(boolean toggleOn) {
        if(toggleOn) {
            inputMethodManager.showSoftInput(contentInput, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Strips one trailing newline per recursive call until the last character is not a newline,
     * for example "hi\n\n" becomes "hi\n", then "hi". Null, empty or all-newline input leaves
     * publishText empty; spaces are kept.
     */
    final void trimContent(String input) {
        if(!TextUtils.isEmpty(input)) {
            if(input.lastIndexOf("\n")==input.length() - 1) {
                trimContent(input.substring(0,input.length()-1));
            } else {
                publishText = input;
            }
        } else {
            publishText="";
        }
    }

    /**
     *  提交方法
     */
    private void publish(String input)
    {
        // Selected images take priority over text; text alone goes straight to the bar service,
        // and if neither is present the user is asked to write something.
        trimContent(input);
        if(imageAdapter.getItems()!=null && imageAdapter.getCount()>0) {
             publishWithImages();
         } else if(!StringUtils.isNullOrEmpty(publishText)) {
             publishBarMessage();
         } else {
             showToast("请填写发布内容");
         }
    }

    private void publishBarMessage() {
        progressBar.setVisibility(View.VISIBLE);
        showLoadingWithMessage("发布中…");
        publishing = true;
        // Without a current bar nothing is sent and the progress state is reset, so the user may
        // send again.
        Bar bar = appManager.getBarManager().getCurrentBar();
        if(bar!=null) {
            // This activity is the listener, so the outcome arrives in the onResult methods below.
            appManager.getServiceManager().getBarService().publishMessage(bar.id, null, null,publishText, this);
        } else {
            progressBar.setVisibility(View.GONE);
            dismissLoading();
            publishing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes at once only when the text is empty and neither the image grid nor the
        // video preview is visible; otherwise a confirmation dialog asks before leaving.
        if(StringUtils.isNullOrEmpty(contentInput.getText().toString()) && imageGrid.getVisibility()!=View.VISIBLE && videoView.getVisibility()!=View.VISIBLE) {
            toggleKeyboard(false);
            finish();
        } else {
            CommonDialog dialog = new CommonDialog(this);
            dialog.showConfirmDialogWithButtons(this, "放弃发布", "你要放弃发布吗？", "继续编辑", "放弃",
                    new ExitDialogCallback(this));
            dialog.show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and consumes the key; only a second press reaches
        // the normal back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK && emojiPanel.getRootView().getVisibility()!=View.GONE) {
            emojiPanel.getRootView().setVisibility(View.GONE);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object extra, Object object) {
        switch (type){
            case BAR_PUBLISHMSG://动态消息发布
                // The service may return no task, so the extra below is added only when one
                // exists.
                Task publishTask = (object==null) ? null : (Task) object;
                progressBar.setVisibility(View.GONE);
                dismissLoading();
                publishing = false;
                contentInput.clearComposingText();
                contentInput.setText("");
                showToast("发布动态成功");

                // The recorded files are removed once the post has succeeded.
                FileUtils.deleteFile(videoCoverPath);
                FileUtils.deleteFile(videoPath);
                // The result intent carries the returned task, with publishRequestCode as the
                // result code that the caller checks.
                Intent intent = new Intent(SceneCommunityPublishActivity.this, SceneCommunityFragment.class);
                if (publishTask != null) {
                    intent.putExtra("task", publishTask);
                }
                setResult(publishRequestCode, intent);
                finish();
                break;
        }

    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object extra, final int code) {
        switch (type){
            // On failure the flag is cleared so the user can retry; the text and media stay in
            // place.
            case BAR_PUBLISHMSG: //发布消息失败
                progressBar.setVisibility(View.GONE);
                dismissLoading();
                publishing = false;
                showToast("发布动态失败，请检查当前网络状态");
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes type, int code, Object extra) {

    }
}

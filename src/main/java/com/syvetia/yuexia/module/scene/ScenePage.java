/*
 * Drives the scene screen's bottom tab bar and the chat-room input bar. Tab clicks move the
 * fragment's view pager and restyle each tab icon and label. Typed text, gallery picks and camera
 * photos are sent as Messages to the handler registered under ChatRoomFragment's canonical name in
 * logic's handler map. A recorded video is uploaded in two stages, cover first and then the video,
 * and is then published through the VideoUploadCallback, BarVideoCallback and VideoPublishListener
 * chain. The helper listener classes share this page's package-visible fields. initViews reads
 * sceneLayout and chatEditText, so initData must run before it.
 */
package com.syvetia.yuexia.module.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.view.ChatEditText;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.ResizeLinearLayout;
import com.syvetia.yuexia.component.emoji.EmojiPanel;
import com.syvetia.yuexia.component.recorder.VideoRecorderActivity;
import com.syvetia.yuexia.component.upload.UploadTask;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a bar-change listener in initViews and unregistered in onDestroy.
 */
public class ScenePage extends BaseSceneController implements BarUpdateCallback, SceneCallback {

    public ScenePage(SceneFragment fragment) {
        super(fragment);
        // The fragment is kept for its viewPager, which selectTab drives.
        this.fragment = fragment;
    }

    private SceneFragment fragment;
    /**
     * Starts at 0, which equals TAB_USER. Because of that, selectTab(TAB_USER) changes nothing
     * until another tab has been chosen.
     */
    private int currentTab;
    private ImageView userImg, datingImg, sceneImg, chatroomImg, communityImg, activeImg;
    private TextView userText, datingText, sceneText, communityText, activeText;

    private View sceneLayout;
    private View chatroomChatLayout;

    private View sceneBottomLayout;
    private ResizeLinearLayout resizeLayout;

    /**
     * Request code used to start the camera; onActivityResult matches on it.
     */
    private final static int CAMERA = 7001;

    public ChatEditText chatEditText;

    /**
     * Written by ChatTextWatcher so that the send button background only changes when the input
     * goes between empty and non-empty.
     */
    public boolean hasText;
    /**
     * Set by ResizeListener each time the container's height changes from a non-zero old height.
     */
    public boolean keyboardShown;

    /**
     * When the input is empty, this button toggles chatMoreLayout instead of sending.
     */
    Button sendButton;
    /**
     * Hidden after each successful text send, image forward or video publish.
     */
    View chatMoreLayout;

    private InputMethodManager imm;
    /**
     * Set just before the camera starts; cleared on every CAMERA result, successful or not.
     */
    private String cameraImagePath;

    protected LinearLayout emojiLayout;
    protected GridView emojiGrid;
    protected EmojiPanel emojiPanel;

    /**
     * These values go straight to viewPager.setCurrentItem, so they must match the pager's page
     * order.
     */
    public final static int TAB_USER = 0;
    public final static int TAB_DATING = 1;
    public final static int TAB_CHATROOM = 2;
    public final static int TAB_ACTIVE = 3;
    public final static int TAB_COMMUNITY = 4;

    @Override
    public void initData() {
        //获取页面对应组件
        sceneLayout = host.findViewById(R.id.scene_layout);
        chatroomImg = (ImageView) sceneLayout.findViewById(R.id.chatroom_img);
        userImg = (ImageView) sceneLayout.findViewById(R.id.user_img);
        sceneImg = (ImageView) sceneLayout.findViewById(R.id.scene_img);
        communityImg = (ImageView) sceneLayout.findViewById(R.id.community_img);
        datingImg = (ImageView) sceneLayout.findViewById(R.id.dating_img);
        activeImg = (ImageView) sceneLayout.findViewById(R.id.active_img);
        userText = (TextView) sceneLayout.findViewById(R.id.user_text);
        sceneText = (TextView) sceneLayout.findViewById(R.id.scene_text);
        communityText = (TextView) sceneLayout.findViewById(R.id.community_text);
        datingText = (TextView) sceneLayout.findViewById(R.id.dating_text);
        activeText = (TextView) sceneLayout.findViewById(R.id.active_text);

        //设置点击事件
        sceneLayout.findViewById(R.id.user_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.chatroom_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.community_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.dating_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.active_layout).setOnClickListener(this);

        sceneBottomLayout = sceneLayout.findViewById(R.id.scene_bottom_layout);
        chatroomChatLayout = sceneLayout.findViewById(R.id.chatroom_chat_layout);

        chatMoreLayout = sceneLayout.findViewById(R.id.chat_more_layout);
        sceneLayout.findViewById(R.id.chatroom_chat).setOnClickListener(this);

        sceneLayout.findViewById(R.id.emoticon_btn).setOnClickListener(this);
        sendButton = (Button) sceneLayout.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        sceneLayout.findViewById(R.id.pic_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.camera_layout).setOnClickListener(this);
        sceneLayout.findViewById(R.id.video_layout).setOnClickListener(this);

        // The scene_layout root itself must be a ResizeLinearLayout, or this cast throws
        // ClassCastException.
        resizeLayout = (ResizeLinearLayout) sceneLayout;
        resizeLayout.setSizeChangeListener(new ResizeListener(this));

        chatEditText = (ChatEditText) sceneLayout.findViewById(R.id.chat_message_edit);
        imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each of these listeners reads and writes this page's fields directly.
        chatEditText.addTextChangedListener(new ChatTextWatcher(this));
        chatEditText.setOnTouchListener(new ChatTouchListener(this));
        chatEditText.setOnKeyListener(new ChatKeyListener(this));
    }

    @Override
    public void initViews() {
        // Balanced by removeBarChangeListener in onDestroy.
        logic.addBarChangeListener(this);

        emojiPanel = new EmojiPanel(activity);
        emojiPanel.setSceneCallback(this);
        emojiPanel.switchType("apple_show");

        emojiLayout = (LinearLayout) sceneLayout.findViewById(R.id.emoji_layout);
        // A two-column grid is added ahead of the panel view, and both start hidden.
        emojiGrid = createGrid(2);
        emojiLayout.addView(emojiGrid);
        emojiLayout.addView(emojiPanel.getRootView());
        emojiGrid.setVisibility(View.GONE);
        emojiPanel.getRootView().setVisibility(View.GONE);

        // The panel writes chosen emoji into the same input that the send button reads.
        emojiPanel.setChatEditText(chatEditText);
    }

    /**
     * Builds a grid with zero spacing, a transparent selector, full width and wrap-content height.
     */
    protected GridView createGrid(int columns) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(columns);
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(0);
        grid.setSelector(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(layoutParams);
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundResource(R.drawable.none);
        return grid;
    }

    /**
     * Package-visible so that PickerResultListener can dismiss it; a new dialog replaces it each
     * time the picker opens.
     */
    GalleryDialog pickerDialog;

    private void showPicturePicker() {
        pickerDialog = new GalleryDialog(activity, new PickerResultListener(this));
        pickerDialog.show();
    }

    /**
     * Handles results for the gallery picker, the camera and recorded videos. Chat content goes to
     * the chat-room handler, and videos go through the upload chain.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the picker first while it is showing, whatever the request code,
        // and the code below still runs afterwards.
        if (pickerDialog != null && pickerDialog.isShowing()){
            pickerDialog.onActivityResult(requestCode,resultCode,data);
        }
        if (requestCode == CAMERA) {
            // Nothing is sent if the capture was cancelled or no capture path was recorded
            // before the camera started.
            if (resultCode != Activity.RESULT_OK || StringUtil.isNullOrEmpty(cameraImagePath)) {
                // Cleared here so that a later CAMERA result cannot reuse a stale path.
                cameraImagePath = null;
                return;
            }
            // The photo is wrapped in a one-item list so the chat room receives the same 6001
            // "Image" message as a gallery pick.
            List<String> selectedImages = new ArrayList<String>();
            selectedImages.add(cameraImagePath);
            // Cleared before sending, so the photo is dropped if no chat-room handler is
            // registered.
            cameraImagePath = null;
            Handler handler = (Handler) logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
            if (handler != null) {
                Message msg = new Message();
                msg.what = 6001;
                Bundle bd = new Bundle();
                bd.putSerializable("Image", (java.io.Serializable) selectedImages);
                msg.setData(bd);
                handler.sendMessage(msg);
                if (chatMoreLayout.getVisibility() == View.VISIBLE){
                    chatMoreLayout.setVisibility(View.GONE);
                }
            }
        }else if (resultCode == 89 && data != null){
            String videoPath = data.getStringExtra("videoPath");
            String img = data.getStringExtra("videoImg");
            // This progress indicator is dismissed by the publish listener, or when an upload
            // fails or no bar is current.
            activity.showLoading();
            // the cover image is uploaded first, the video follows in the callback
            UploadTask upload = new UploadTask();
            // This upload carries the cover image. The task instance and videoPath are handed to
            // VideoUploadCallback, which reads the task's result and then starts the video upload.
            upload.startSingleUpload("Message", ".message", img,
                    new VideoUploadCallback(this, upload, videoPath));
        }
    }

    public void openVideoRecorder(){
        VideoRecorderActivity.start(activity);
    }

    /**
     * Dispatches clicks on the tab items and the chat input controls by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_layout:
                selectTab(TAB_USER);
                break;
            case R.id.dating_layout:
                selectTab(TAB_DATING);
                break;
            case R.id.chatroom_layout:
                selectTab(TAB_CHATROOM);
                break;
            case R.id.community_layout:
                selectTab(TAB_COMMUNITY);
                break;
            case R.id.active_layout:
                selectTab(TAB_ACTIVE);
                break;
            // When another tab is current, the first press only selects the chat room tab. A press
            // while already on it sends 5000 and swaps the bottom bar for the chat input bar.
            case R.id.chatroom_chat:
                if (currentTab == TAB_CHATROOM) {
                    Handler handler = (Handler) logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
                    if (handler != null) {
                        handler.sendEmptyMessage(5000);
                    }
                    sceneBottomLayout.setVisibility(View.GONE);
                    chatroomChatLayout.setVisibility(View.VISIBLE);
                    chatEditText.requestFocus();
                    if (handler != null) {
                        // The keyboard is shown 100 ms later through ClearInputTask, posted on the
                        // chat-room handler, so it is skipped when no handler is registered.
                        handler.postDelayed(new ClearInputTask(this), 100);
                    }
                } else {
                    selectTab(TAB_CHATROOM);
                }
                break;
            case R.id.emoticon_btn:
                // The keyboard and the more panel are hidden so the emoji panel is the only thing
                // below the input, and the panel itself is then toggled.
                KeyboardUtils.hideSoftInput(chatEditText);
                if (chatMoreLayout.getVisibility() == View.VISIBLE){
                    chatMoreLayout.setVisibility(View.GONE);
                }
                if (emojiPanel.getRootView().getVisibility() != View.VISIBLE){
                    emojiPanel.getRootView().setVisibility(View.VISIBLE);
                }else{
                    emojiPanel.getRootView().setVisibility(View.GONE);
                }

                break;
            case R.id.send_btn:
                String content = chatEditText.getText().toString();
                // With empty input the button works as a toggle. The first press hides the
                // keyboard and opens the more panel, and the next press closes it.
                if (StringUtil.isNullOrEmpty(content)){
                    if (chatMoreLayout.getVisibility() == View.VISIBLE){
                        chatMoreLayout.setVisibility(View.GONE);
                    }else{
                        KeyboardUtils.hideSoftInput(chatEditText);
                        chatMoreLayout.setVisibility(View.VISIBLE);
                    }
                }else{

                    Handler handler = (Handler) logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
                    if (handler != null && !StringUtil.isNullOrEmpty(content)) {
                        Message msg = new Message();
                        msg.what = 6000;
                        Bundle bd = new Bundle();
                        bd.putString("Content", content);
                        msg.setData(bd);
                        handler.sendMessage(msg);
                        if (chatMoreLayout.getVisibility() == View.VISIBLE){
                            chatMoreLayout.setVisibility(View.GONE);
                        }
                    }
                    // Clearing the input fires ChatTextWatcher, which sets hasText to false and
                    // restores the "more" icon. The input is cleared even when no handler was
                    // found to receive the text.
                    chatEditText.setText("");
                }
                // The emoji panel is closed after either branch.
                emojiPanel.getRootView().setVisibility(View.GONE);
                break;
            case R.id.pic_layout:
                showPicturePicker();
                break;
            case R.id.camera_layout:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh file path is recorded before launch. EXTRA_OUTPUT asks the camera app to
                // write the full image there, and the CAMERA branch of onActivityResult then reads
                // it.
                cameraImagePath = FileUtils.createFilePath(".camera");
                Uri imgUri = Uri.fromFile(new File(cameraImagePath));
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                activity.startActivityForResult(intent, CAMERA);
                break;
            case R.id.video_layout:
                openVideoRecorder();
                break;
            default:
                break;

        }
    }

    /**
     * Reverses the chatroom_chat click by restoring the bottom bar and hiding the chat input, the
     * more panel and the emoji panel.
     */
    public void showSceneBottom(){
        sceneBottomLayout.setVisibility(View.VISIBLE);
        chatroomChatLayout.setVisibility(View.GONE);
        chatMoreLayout.setVisibility(View.GONE);
        emojiPanel.getRootView().setVisibility(View.GONE);
    }

    /**
     * Re-selecting the current tab returns at once. For example, selectTab(TAB_DATING) moves the
     * pager to page 1, gives datingImg its press drawable and datingText the m_red colour, and
     * resets every other tab to its normal drawable and black_30.
     */
    public void selectTab(int tab) {
        if (this.currentTab == tab)
            return;
        this.currentTab = tab;
        fragment.viewPager.setCurrentItem(tab);
        userImg.setImageResource(this.currentTab == TAB_USER ? R.drawable.scene_tab_user_press :
                R.drawable.scene_tab_user);
        // The scene slot stands for the chat room tab. When that tab is current, its label is
        // hidden and its icon becomes the edit drawable.
        sceneText.setVisibility(this.currentTab == TAB_CHATROOM ?
                View.GONE : View.VISIBLE);
        sceneImg.setImageResource(this.currentTab == TAB_CHATROOM ?
                R.drawable.scene_tab_edit : R.drawable.scene_tab_scene);
        // The chat room icon changes its background, not its image source.
        chatroomImg.setBackgroundResource(this.currentTab == TAB_CHATROOM ?
                R.drawable.scene_tab_chatroom_press : R.drawable.scene_tab_chatroom);
        communityImg.setImageResource(this.currentTab == TAB_COMMUNITY ?
                R.drawable.scene_tab_community_press : R.drawable.scene_tab_community);
        datingImg.setImageResource(this.currentTab == TAB_DATING ?
                R.drawable.scene_tab_dating_press : R.drawable.scene_tab_dating);
        activeImg.setImageResource(this.currentTab == TAB_ACTIVE ?
                R.drawable.scene_tab_active_press : R.drawable.scene_tab_active);

        userText.setTextColor(activity.getResources().getColor(
                this.currentTab == TAB_USER ? R.color.m_red : R.color.black_30));
        sceneText.setTextColor(activity.getResources().getColor(
                this.currentTab == TAB_CHATROOM ? R.color.m_red : R.color.black_30));
        communityText.setTextColor(activity.getResources().getColor(
                this.currentTab == TAB_COMMUNITY ? R.color.m_red : R.color.black_30));
        datingText.setTextColor(activity.getResources().getColor(
                this.currentTab == TAB_DATING ? R.color.m_red : R.color.black_30));
        activeText.setTextColor(activity.getResources().getColor(
                this.currentTab == TAB_ACTIVE ? R.color.m_red : R.color.black_30));
    }

    @Override
    public void onBarChanged(Bar bar) {

    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initViews.
        logic.removeBarChangeListener(this);
    }

    /**
     * Sends the same 6000 "Content" message as the send button, but leaves the panels alone. The
     * input is cleared even when nothing was sent.
     */
    public void sendText(String text){
        Handler handler = (Handler) logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
        if (handler != null && !StringUtil.isNullOrEmpty(text)) {
            Message msg = new Message();
            msg.what = 6000;
            Bundle bd = new Bundle();
            bd.putString("Content", text);
            msg.setData(bd);
            handler.sendMessage(msg);
        }
        chatEditText.setText("");
    }

}

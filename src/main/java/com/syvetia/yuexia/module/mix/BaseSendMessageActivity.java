/*
 * Base chat screen that builds outgoing messages of many kinds, shows each at once in the message
 * list, stores it and hands it to the UI controller for sending. Voice capture uses MediaRecorder,
 * with a 100 ms display tick and a 60 s auto-stop, both posted on mHandler. A MessageLooperThread
 * does database loads and send-state updates on its own looper, then posts list updates and
 * redraws back through mHandler. Incoming messages arrive through onSessionMessage and delivery
 * results through onResult.
 */
package com.syvetia.yuexia.module.mix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.SessionMessage;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.ChatEditText;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.emoji.EmojiPanel;
import com.syvetia.yuexia.component.im.queue.ConnectionManager;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.RefreshQueue;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;
import com.syvetia.yuexia.module.mix.ui.SayHiActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class BaseSendMessageActivity extends BaseActivity implements ConnectionManager.ResultCallback,MainLogic.SessionMessageListener{
    /**
     * MessageLooperThread sends this once its handler exists. MainActivityHandler matches it as
     * the literal 6000, so both must change together.
     */
    private static final int MSG_LOAD_MESSAGES = 6000;
    protected LinearLayout bottomLayout;
    protected ImageView voiceIcon;
    protected GridView gridView;
    protected RelativeLayout recordPanel;
    protected GalleryDialog imagePickerDialog;

    /**
     * Request codes for the location and card pickers. onActivityResult reads their extras only
     * when resultCode is RESULT_OK.
     */
    public static final int REQUEST_LOCATION = 7000;
    public static final int REQUEST_CARD = 7001;

    /**
     * Created by the first setMessageList call; until then, add and refresh calls do nothing.
     */
    public MessageAdapter messageAdapter;
    public EmojiPanel chatCenter;
    public View bottomPanel;
    public ChatEditText inputEditText;
    public TextView verifyTipText;
    public User currentUser;
    /**
     * Its handler stays null until the thread's run has started, so onResult and
     * MainActivityHandler check both the thread and the handler.
     */
    public MessageLooperThread looperThread;
    private ListViewAddOn imageLoaderAddOn = new ListViewAddOn();
    /**
     * Created while the activity is constructed, so it posts to the main thread. Recording ticks,
     * the auto-stop and worker results all run through it.
     */
    public Handler mHandler = new MainActivityHandler(this);
    /**
     * An id of -1 means the session is not stored yet. saveAndSendMessage then replaces this
     * reference with the created session.
     */
    public Session session;
    public TextView timerText;
    public PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the login user is already set while BaseActivity's
        // onCreate and any subclass code after it run.
        currentUser = MainLogic.getInstance().getAccountManager().getLoginUser();

        super.onCreate(savedInstanceState);
    }

    /**
     * Count of 100 ms ticks in the current recording. startRecording resets it and RecordTimerTask
     * advances it.
     */
    int elapsedTicks = 0;
    /**
     * Kept as single instances so that stopRecording can cancel the pending posts by identity with
     * removeCallbacks.
     */
    Runnable timerRunnable = new RecordTimerTask(this);
    Runnable stopRecordingRunnable = new StopRecordingTask(this);
    private long recordStartTime;
    private long recordStopTime;
    MediaRecorder recorder;
    /**
     * Path of the latest recording. sendVoiceMessage reads it, whether stopRecording or the
     * auto-stop task calls it.
     */
    private String recordFilePath;

    /**
     * Records AMR_NB from the mic into audioDir, named after the current time in ms. It schedules
     * a 100 ms display tick and a 60 s auto-stop. On any exception the recorder is released and
     * a toast is shown.
     */
    @SuppressLint("InlinedApi")
    public void startRecording() {
        try {

            // For a time of 12345 ms, the file is audioDir + "/12345.amr".
            recordFilePath = AppCache.audioDir + "/" + System.currentTimeMillis() + ".amr";
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, all before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(recordFilePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                recorder.prepare();
            } catch (IOException e) {
                Logger.error(TAG, "prepare() failed");
            }

            recorder.start();
            // Taken after start, so the measured duration begins when capture begins.
            recordStartTime = System.currentTimeMillis();
            elapsedTicks = 0;
            // Posted only after start returns, so a failure in setup or start leaves no tick or
            // auto-stop pending.
            mHandler.postDelayed(timerRunnable, 100);
            mHandler.postDelayed(stopRecordingRunnable, 60000L);
            showRecordingAnimation();
        }catch (Exception e){
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            showToast("录音失败");
        }

    }

    /**
     * Stopping a running AnimationDrawable first makes start replay from the first frame, since
     * start does nothing while the animation is running. The voice icon's background must be an
     * AnimationDrawable, or the cast throws.
     */
    private void showRecordingAnimation() {
        recordPanel.setVisibility(View.VISIBLE);
        if(voiceIcon != null) {
            AnimationDrawable animation = (AnimationDrawable) voiceIcon.getBackground();
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.start();
        }
    }

    final void hideRecordingAnimation() {
        recordPanel.setVisibility(View.GONE);
        if(voiceIcon != null) {
            AnimationDrawable animation = (AnimationDrawable) voiceIcon.getBackground();
            if (animation.isRunning()) {
                animation.stop();
            }
        }
    }

    public void stopRecording() {
        // Cancelling the auto-stop first keeps it from sending a second message after a manual
        // stop.
        mHandler.removeCallbacks(stopRecordingRunnable);
        mHandler.removeCallbacks(timerRunnable);

        // The duration comes from wall-clock times, not from the file. Exceptions from stop are
        // swallowed, the recorder is released anyway and the duration rules still apply.
        recordStopTime = System.currentTimeMillis();
        try {
            recorder.stop();
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        hideRecordingAnimation();

        // Recordings of a minute or more were already sent by the auto-stop task
        long fileDuration = recordStopTime - recordStartTime;
        if(fileDuration < 60 * 1000L) {
            if(fileDuration <= 1000){
                showToastRes(R.string.key_time_too_short);
            }else {
                sendVoiceMessage(fileDuration);
            }
        }

    }

    /**
     * Sends the file at recordFilePath as message type 3, with the given duration in ms.
     */
    public void sendVoiceMessage(long duration){
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 3;
        message.filePath = recordFilePath;
        message.duration = duration;
        // The send methods share this order: show the message, then store it (which may replace
        // session), and only then wrap session for sending, so a newly created session is the one
        // that goes out.
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }

    public void sendTextMessage() {
        // Emptiness is checked on the raw text, while the stored content is trimmed.
        String s = inputEditText.getText().toString();
        if(!StringUtil.isNullOrEmpty(s)){
            // When the session is unavailable, the input stays as typed and isSessionUnavailable
            // shows the reason.
            if (!isSessionUnavailable()) {
                inputEditText.setText("");
                Message message = new Message(currentUser);
                message.content = s.trim();
                message.isSend = true;
                message.type = 1;
                addMessageToAdapter(message);
                saveAndSendMessage(message, 1002);
                appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
                bottomPanel.setVisibility(View.GONE);
            }
        }else {
            showToast("请输入聊天内容!");
        }
    }

    /**
     * True only for a group session (chatGroup set) whose sessionState is -1 or -2, each case with
     * its own toast. A null session or any other state gives false. Of the send methods, only
     * sendTextMessage checks it.
     */
    public boolean isSessionUnavailable(){
        if(session != null) {
            if (session.chatGroup != null){
                if(session.sessionState == -1){
                    showToast("讨论组已解散");
                    return true;
                }else if(session.sessionState == -2){
                    showToast("你已被移出讨论组");
                    return true;
                }
            }
        }
        return false;
    }

    final void dismissImagePicker() {
        if (imagePickerDialog != null){
            imagePickerDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An open picker gets every result, whatever the request or result code, before this
        // screen handles its own codes.
        if(imagePickerDialog != null && imagePickerDialog.isShowing()){
            imagePickerDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // The extras must hold path, address, longitude and latitude; longitude is
                        // passed before latitude here.
                        sendLocationMessage(bundle.getString("path"), bundle.getString("address"),
                                bundle.getDouble("longitude"), bundle.getDouble("latitude"));
                    }
                    break;
                case REQUEST_CARD:
                    if(data != null){
                        // The Card extra must hold a User, or the cast throws.
                        sendCardMessage((User) data.getExtras().get("Card"));
                    }
            }
        }
    }

    public void sendCardMessage(User otherUser){
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 11;
        message.otherUser = otherUser;
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
        bottomPanel.setVisibility(View.GONE);
    }

    public void sendImageMessage(String path) {
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 2;
        message.filePath = path;
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }

    /**
     * Fields are reused: userNum goes to otherNum, num to duration, desc to content and imgUrl to
     * fileUrl. The stored state is 1000.
     */
    public void sendShareMessage(String title, int userNum, int num, String desc,String imgUrl) {
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 6;
        message.title = title;
        message.otherNum = userNum;
        message.content = desc;
        message.fileUrl = imgUrl;
        message.duration = num;
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1000);
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * The link is stored in both link and filePath, with state 1000.
     */
    public void sendLinkMessage(String link, String fileUrl) {
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 31;
        message.link = link;
        message.filePath = link;
        message.fileUrl = fileUrl;
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1000);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * Reuses an existing message as new outgoing content: the sender, the sent flag and the
     * unplayed and unread flags are reset.
     */
    public void sendCachedFileMessage(Message message) {
        message.sendUser = currentUser;
        message.isSend = true;
        message.isUnPlay = false;
        message.isUnRead = false;
        // Only jpg, png and gif, matched case-sensitively, map to imageDir/.message, and only amr
        // maps to imageDir/.voice, each under the name FileUtils.getFileName gives. Any other
        // suffix, or an empty fileUrl, leaves filePath as it is.
        if(!StringUtil.isNullOrEmpty(message.fileUrl)) {
            String name = FileUtils.getFileName(message.fileUrl);
            String ext = FileUtils.getFileSuffix(message.fileUrl);
            if ("jpg".equals(ext) || "png".equals(ext) || "gif".equals(ext)) {
                String path = AppCache.imageDir + File.separator + ".message";
                message.filePath = path + File.separator + name;
            }else if("amr".equals(ext)){
                String path = AppCache.imageDir + File.separator + ".voice";
                message.filePath = path + File.separator + name;
            }
        }
        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }

    /**
     * Builds a fresh type 21 message from msg: its title becomes content, and otherNum and
     * filePath are copied over.
     */
    public void sendActivityShareMessage(Message msg) {
        Message message = new Message();
        message.isSend = true;
        message.sendUser = currentUser;
        message.type = 21;
        message.otherUser = currentUser;
        message.content = msg.title;
        message.otherNum = msg.otherNum;
        message.filePath = msg.filePath;

        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));

    }

    /**
     * num is carried in duration, otherNum is kept as given, and the current user is set as
     * otherUser.
     */
    public void sendNoticeMessage(int otherNum, int num, String desc, String imgUrl) {
        Message message = new Message();
        message.isSend = true;
        message.sendUser = currentUser;
        message.type = 32;
        message.otherUser = currentUser;
        message.content = desc;
        message.duration = num;
        message.otherNum = otherNum;
        message.fileUrl = imgUrl;

        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));

    }

    /**
     * The active's brief becomes content, and its id is stored in brief.
     */
    public void sendUserActiveMessage(UserActive active){
        Message message = new Message();
        message.isSend = true;
        message.sendUser = currentUser;
        message.type = 20;
        message.content = active.brief;
        message.brief = active.id;

        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }

    public void sendStoreItemMessage(StoreItem item){
        Message message = new Message();
        message.isSend = true;
        message.sendUser = currentUser;
        message.type = 39;
        message.content = "刚刚免费换了" + item.name + "快来看看哟！";
        message.fileUrl = item.picUrl;
        message.title = "有福利，当然要分享！";

        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }
    /**
     * Sends an existing message again without storing it anew. The state is set to 1002 in memory
     * only, the list is redrawn and the same object goes to the UI controller.
     */
    public void resendMessage(Message message) {
        message.sendUser = currentUser;
        message.isSend = true;
        message.isUnPlay = false;
        message.isUnRead = false;

        message.state = 1002;
        refreshAdapter();
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
    }

    public void sendLocationMessage(String path, String address, double longitude, double latitude) {
        Message message = new Message(currentUser);
        message.isSend = true;
        message.type = 10;

        message.content = address;
        message.filePath = path;
        // LatLng takes latitude first, so the arguments are swapped relative to this method's
        // parameters.
        message.latlng = new LatLng(latitude , longitude);

        addMessageToAdapter(message);
        saveAndSendMessage(message, 1002);
        dismissImagePicker();
        appManager.getUiController().sendSessionMessage(new SessionMessage(session, message));
        bottomPanel.setVisibility(View.GONE);
    }

    public void showImagePicker() {
        // Makes a new dialog each time. The field keeps the latest one, so dismissImagePicker and
        // onActivityResult reach it.
        imagePickerDialog = new GalleryDialog(this, new ImageSendCallback(this));
        imagePickerDialog.show();
    }

    /**
     * Turns a session stored with otherSessionType 1 into a regular stored session once the user
     * sends in it. The old row is removed, the session is added anew and its messages are moved
     * from the old id to the new one.
     */
    private void convertToSessionIfNeeded(Message message) {
        if(session != null && session.otherSessionType == 1) {
            appManager.getRelationManager().getDatabase().getOtherSessionDao().delete(session.id);
            session.otherSessionType = 0;
            session.sessionType = 1;
            session.message = message;
            long newSessionId = appManager.getRelationManager().getDatabase().getSessionDao().add(session);
            appManager.getRelationManager().getDatabase().getMessageDao()
                    .moveToSession(session.id, newSessionId);
            // The id is updated only after moveToSession, which needs both the old and the new id.
            session.id = newSessionId;
            // If a SayHiActivity handler is registered, it gets what 1000; then a refresh is
            // requested.
            Handler handler = (Handler) appManager.getHandlers().get(
                    SayHiActivity.class.getCanonicalName());
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            RefreshQueue.getInstance().requestRefresh();
        }
    }

    /**
     * Requires a non-null session. A session with id -1 is created from the message through the
     * session service and becomes the current session for this screen and for appManager.
     * Otherwise the message is tied to the session, saved and given its stored id, which later
     * onResult reports are matched against.
     */
    protected void saveAndSendMessage(Message message, int state) {
        message.state = state;
        message.otherSessionType = session.otherSessionType;
        if (session.id == -1) {
            session = appManager.getRelationManager().getSessionService()
                    .createSession(message, session, 0);
            appManager.setSession(session);
        } else {
            message.sessionId = session.id;
            message.otherSessionType = session.otherSessionType;
            message.id = appManager.getRelationManager().getMessageStore()
                    .saveMessage(message);
            // Runs after saving, so session.message refers to the message with its stored id.
            convertToSessionIfNeeded(message);
        }
    }

    public void addMessageToAdapter(Message message) {
        if (messageAdapter != null) {
            // Appends directly to the adapter's list, then redraws and scrolls to the end.
            messageAdapter.getMessages().add(message);
            messageAdapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void refreshAdapter() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToBottom() {
        if (listView != null && messageAdapter != null) {
            // Selecting the position equal to the count moves the list to its end.
            listView.getRefreshableView().setSelection(messageAdapter.getCount());
        }
    }


    @Override
    public void onSessionMessage(Session session, Message message) {
        // A message belongs to this screen only when both its id and its otherSessionType match
        // the current session.
        if (this.session != null && session.id == this.session.id && session.otherSessionType == this.session.otherSessionType) {
            // Type 17 messages stay unread, and they show the verification tip instead of a list
            // row.
            if(message.type != 17) {
                message.isUnRead = false;
            }
            if (message.sendUser != null) {
                // The sender is replaced by the stored user when one exists; otherwise it is kept
                // as received.
                User user = appManager.getRelationManager().getUserStore().findUser(message.sendUser.id);
                if(user != null){
                    message.sendUser = user;
                }
            }
            message.id = appManager.getRelationManager().getMessageStore().saveMessage(message);
            // While the device is locked, the message is also kept through
            // appManager.storeMessage.
            if(!appManager.isDeviceUnlocked(MoonApplication.getInstance())){
                appManager.storeMessage(message);
            }
            if(message.type == 17) {
                showVerifyTip();
            }else {
                addMessageToAdapter(message);
            }
        } else {
            // Messages for other sessions are saved and also handed to appManager.storeMessage.
            appManager.getRelationManager().getMessageStore()
                    .saveMessage(message);
            appManager.storeMessage(message);
        }
    }

    protected void showVerifyTip(){
        // Example: a count of 3 shows the tip with 3 in its text and makes it clickable; a count
        // of 0 hides it.
        int count = appManager.getRelationManager().getDatabase().getMessageDao().countUnreadBySession(session.id, session.otherSessionType);
        if(count != 0) {
            verifyTipText.setVisibility(View.VISIBLE);
            verifyTipText.setText("亲，有" + count + "条验证消息哦！");
            verifyTipText.setOnClickListener(new VerifyTipClickListener(this));
        }else {
            verifyTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(final long id,final int state) {
        // Reports go to the worker thread, which updates the matching message. Before the worker's
        // handler exists, a report is only logged.
        if (looperThread != null && looperThread.handler != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = MessageLooperThread.MSG_REPORT_STATE;
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            bundle.putInt("state", state);
            msg.setData(bundle);
            looperThread.handler.sendMessage(msg);
        }

        Logger.error(TAG, "--report--id:" + id);
        Logger.error(TAG, "--report--state:" + state);
    }

    public void setMessageList(List<Message> messages) {
        // The first call builds the adapter with the session's chatUser and the shared
        // image-loader add-on, and wires the scroll listener to the same add-on. Later calls swap
        // in the new list.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, messages, session,session.chatUser,imageLoaderAddOn);
            listView.setOnScrollListener(new ImageOnScrollListener(listView
                    .getRefreshableView(), imageLoaderAddOn));
            listView.setAdapter(messageAdapter);
        }else {
            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    protected GridView createGridView(int columnCount) {
        GridView gv = new GridView(this);
        gv.setNumColumns(columnCount);
        gv.setHorizontalSpacing(0);
        gv.setVerticalSpacing(0);
        gv.setSelector(android.R.color.transparent);

        gv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        gv.setGravity(Gravity.CENTER);
        gv.setBackgroundResource(R.drawable.none);

        return gv;
    }

    /**
     * Background thread with its own Looper for database work. Its handler exists only after run
     * starts; then it signals the main thread with MSG_LOAD_MESSAGES, and MainActivityHandler
     * answers with MSG_STATE_UPDATE to load the list.
     */
    public class MessageLooperThread extends Thread {
        public Looper looper;
        public Handler handler;
        // Outer activity, reachable from the worker handler
        final BaseSendMessageActivity activity = BaseSendMessageActivity.this;

        public static final int MSG_STATE_UPDATE = 7000;
        public static final int MSG_REPORT_STATE = 7001;

        @Override
        public void run() {
            // Looper.prepare must come before the WorkerHandler is built, because a Handler binds
            // to the current thread's looper. Looper.loop then blocks, serving messages until the
            // looper quits.
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new WorkerHandler(this);
            mHandler.sendEmptyMessage(MSG_LOAD_MESSAGES);
            Looper.loop();
        }
    }
}

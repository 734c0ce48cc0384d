/*
 * Contact picker opened with one item to act on, such as a message, user, video, file path, draft,
 * bar activity or store item. Each static start method puts that item in the intent under a fixed
 * key, usually with a TYPE_ value under "Type". initListeners reads "Type", takes out only the
 * matching item, then loads the user list and builds the adapter with every item field. initData
 * sets up the list, the letter side bar and a floating overlay TextView attached to the window;
 * onLetterChanged shows the current letter in it and onDestroy removes it. Results for request
 * code 7001 are passed straight back to this screen's caller.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.view.SideBar;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.mix.adapter.ContactSelectAdapter;
import com.syvetia.yuexia.module.mix.search.SearchContactDialog;

import java.util.List;

public class SelectContactActivity extends BaseActivity implements SideBar.OnLetterChangeListener {

    /**
     * These values are carried under "Type", and initListeners maps each one to the extra it
     * reads. A missing "Type" becomes -1, which selects the chat-user, card-user and chat-group
     * mode.
     */
    public static final int TYPE_MESSAGE = 5000;
    public static final int TYPE_USER = 5001;
    public static final int TYPE_GROUP = 5002;
    public static final int TYPE_MESSAGE_SHARE = 5003;
    public static final int TYPE_USER_ACTIVE = 5004;
    public static final int TYPE_FILE = 5005;
    public static final int TYPE_VIDEO = 5006;
    public static final int TYPE_DRAFT_ACTIVE = 5007;
    public static final int TYPE_BAR_ACTIVE = 5008;
    public static final int TYPE_STORE_ITEM = 5009;

    /**
     * 跳转选择联系人界面
     */
    public static void startForResultWithUser(Activity activity, String activeName, User user) {
        // No "Type" is set, so initListeners takes the -1 branch and reads only "ChatUser",
        // "CardUser" and "ChatGroup". activeName must be one of those keys for the user to be
        // picked up. The screen opens for a result with request code 7001.
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra(activeName, user);
        activity.startActivityForResult(intent, 7001);
    }

    /**
     * 跳转选择联系人界面
     */
    public static void startForResultWithGroup(Activity activity, String activeName, Group group) {
        // Same pattern for a group: with activeName "ChatGroup" it ends up in chatGroup, and under
        // any other key initListeners does not read it.
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra(activeName, group);
        activity.startActivityForResult(intent, 7001);
    }

    /**
     * 跳转选择联系人界面
     */
    public static void startWithMessage(Context context, int type, Message message) {
        // The caller chooses the type, but initListeners reads "Message" only for TYPE_MESSAGE or
        // TYPE_MESSAGE_SHARE; any other type leaves message null.
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("Message", message);
        context.startActivity(intent);
    }

    /**
     * 跳转选择联系人界面
     */
    public static void startWithUserActive(Context context, int type, UserActive userActive) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("UserActive", userActive);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithUser(final Context context, final int type, final User user) {
        // "User" is read only under TYPE_USER and becomes the forward user passed to the adapter.
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("User", user);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithVideo(Context context, int type, Video video) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("Video", video);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithType(Context context, int type) {
        // Only the type is sent, for example TYPE_GROUP, whose branch reads no extra.
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    /**
     * The path is read back with getString only under TYPE_FILE and is handed to the adapter
     * through setMe.
     */
    public static void startWithFilePath(Context context, int type, String filePath) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("FilePath", filePath);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithDraftActive(Context context, int type, DraftActive draftActive) {
        // This launcher and the two below each put an item that is read only when the type equals
        // its matching TYPE_ constant.
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("DraftActive", draftActive);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithBarActive(Context context, int type, BarActive barActive) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("BarActive", barActive);
        context.startActivity(intent);
    }

    /**
     * 跳转通讯录
     */
    public static void startWithStoreItem(Context context, int type, StoreItem storeItem) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("StoreItem", storeItem);
        context.startActivity(intent);
    }

    /**
     * The fields below hold whatever initListeners took from the intent. They are handed to the
     * adapter only when it is first created.
     */
    private ContactSelectAdapter adapter;
    private User chatUser;
    private User cardUser;
    private PullToRefreshListView pullToRefreshList;
    private SideBar sideBar;
    // 显示字母的TextView
    private TextView overlayText;
    /**
     * Kept so that onDestroy can detach the overlay from the same window manager it was added to.
     */
    private WindowManager mWindowManager;

    private Message message;
    private User user;
    private UserActive userActive;
    private Video video;
    private int type;
    private String filePath;
    private DraftActive draftActive;
    private Group chatGroup;
    private List<User> userList;
    private BarActive barActive;
    private StoreItem storeItem;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mix_select_contact_layout);
    }

    @Override
    public void initData() {

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.select_contact);

        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.btn_scene_bar_search_button);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is turned off; the side bar is linked to this list further down.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        sideBar = (SideBar) findViewById(R.id.sb_contact_right);
        // Inflated with no parent and added to the window instead of the layout, so it floats
        // above the screen. It starts hidden until a letter arrives.
        overlayText = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.dialog_contact_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        sideBar.setOnLetterChangeListener(this);
        sideBar.setVisibility(View.VISIBLE);
        pullToRefreshList.setAdapter(adapter);
        sideBar.setListView(pullToRefreshList);

        try {
            // A wrap-content, application-level window that takes no focus, so key input still
            // goes to the activity. If adding it fails, the error is printed and the screen runs
            // without the overlay.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(overlayText, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshList(List<User> userList) {
        // The first call builds the adapter with every field taken from the intent and attaches
        // it. Later calls only swap the user list, so those fields stay as they were at the first
        // build.
        if (adapter == null) {
            adapter = new ContactSelectAdapter(this, userList);
            adapter.setChatUser(chatUser);
            adapter.setTargetUser(cardUser);
            adapter.setType(type);
            adapter.setMessage(message);
            adapter.setUserActive(userActive);
            adapter.setForwardUser(user);
            adapter.setMe(filePath);
            adapter.setVideo(video);
            adapter.setDraftActive(draftActive);
            adapter.setBarActive(barActive);
            adapter.setStoreItem(storeItem);
            adapter.setChatGroup(chatGroup);
            pullToRefreshList.setAdapter(adapter);
        } else {
            adapter.setUserList(userList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListeners() {

        // Only the extra that matches "Type" is read. For example, TYPE_VIDEO reads "Video" and
        // leaves message, user and the rest null. A type outside the known values reads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            type = bundle.getInt("Type", -1);
            if (type == -1) {
                chatUser = (User) bundle.get("ChatUser");
                cardUser = (User) bundle.get("CardUser");
                chatGroup = (Group) bundle.get("ChatGroup");
            } else if (type == TYPE_MESSAGE) {
                message = (Message) bundle.get("Message");
            } else if (type == TYPE_USER) {
                user = (User) bundle.get("User");
            } else if (type == TYPE_GROUP) {

            } else if (type == TYPE_MESSAGE_SHARE) {
                message = (Message) bundle.get("Message");
            } else if (type == TYPE_USER_ACTIVE) {
                userActive = (UserActive) bundle.get("UserActive");
            } else if (type == TYPE_FILE) {
                filePath = bundle.getString("FilePath");
            } else if (type == TYPE_VIDEO) {
                video = (Video) bundle.get("Video");
            } else if (type == TYPE_DRAFT_ACTIVE) {
                draftActive = (DraftActive) bundle.get("DraftActive");
            } else if (type == TYPE_BAR_ACTIVE) {
                barActive = (BarActive) bundle.get("BarActive");
            } else if (type == TYPE_STORE_ITEM) {
                storeItem = (StoreItem) bundle.get("StoreItem");
            }
        }

        // Loaded after the intent fields are set, so the first build in refreshList sees them;
        // that build also needs pullToRefreshList from initData. The list is kept in userList for
        // the search dialog.
        userList = appManager.getDataManager()
                .getUserService()
                .getUserList(2);
        refreshList(userList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 7001 is passed on unchanged to this screen's own caller,
        // and then this screen closes; other results are not acted on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7001:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        switch (viewId) {
            case R.id.left_btn:
                finish();
                break;
            // The search dialog gets the loaded userList together with the chat user, card user,
            // type, message, user activity, user, file path and chat group values.
            case R.id.right_btn:
                // 搜索联系人
                new SearchContactDialog(this, userList, chatUser, cardUser, type,
                        message, userActive, user, filePath, chatGroup).show();
                break;
        }
    }

    @Override
    public void onLetterChanged(String letter, int position) {
        // A null letter hides the overlay; any other value shows that letter. position is not used
        // here.
        if (letter == null) {
            overlayText.setVisibility(View.INVISIBLE);
        } else {
            overlayText.setVisibility(View.VISIBLE);
            overlayText.setText(letter);
        }
    }

    @Override
    protected void onDestroy() {
        // getParent is non-null only if addView succeeded, so no removal is tried after a failed
        // add in initData. A removal error is printed and destruction goes on.
        if (mWindowManager != null && overlayText != null && overlayText.getParent() != null) {
            try {
                mWindowManager.removeViewImmediate(overlayText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

}

/*
 * Shows the contact tabs (mutual fans, following, fans) as an activity, each backed by a list
 * module created in initData. selectTab is the one place that switches tabs: it records
 * currentTab, recolours the labels and underlines, and shows only the chosen module. The filter
 * button passes the current tab's users to a SearchFilterDialog. onDestroy tears down all three
 * modules and clears the contact-page flag that initListeners sets.
 */
package com.syvetia.yuexia.module.contact;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.ContactAddActivity;
import com.syvetia.yuexia.module.contact.search.SearchFilterDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity{

    // 好友列表选项卡
    public final static int TAB_FRIENDS = 1;
    // 关注列表选项卡
    public final static int TAB_ATTENTION = 3;
    // 粉丝列表选项卡
    public final static int TAB_FANS = 4;

    // 好友列表标签
    private TextView eachOtherFansTab;
    // 关注列表标签
    private TextView attentionTab;
    // 粉丝列表标签
    private TextView fansTab;

    // 好友列表选中下划线标签
    private TextView eachOtherFansIndicator;
    // 关注列表选中下划线标签
    private TextView attentionIndicator;
    // 粉丝列表选中下划线标签
    private TextView fansIndicator;

    // 关注Fragment
    private AttentionListFragment attentionFragment;
    // 好友Fragment
    private ContactListFragment eachOtherFansFragment;
    // 粉丝Fragment
    private FansListFragment fansListFragment;

    /**
     * Holds one of the TAB_ constants; only selectTab writes it, and it becomes TAB_FRIENDS once
     * initData runs.
     */
    private int currentTab;

    private Button addFriendButton;

    /**
     * Reassigned by the filter button to the list that the current tab's module returns.
     */
    private List<User> users = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button: hides the keyboard using the button's window token, then closes the
            // screen.
            case R.id.side_btn: {
                hideKeyboard(v);
                finish();
                break;
            }

            // The fans tab uses getFansList, the other two use getUsers.
            case R.id.filter_btn: {
                if (currentTab == TAB_FRIENDS) {
                    users = eachOtherFansFragment.getUsers();
                } else if (currentTab == TAB_ATTENTION) {
                    users = attentionFragment.getUsers();
                } else if (currentTab == TAB_FANS) {
                    users = fansListFragment.getFansList();
                }
                SearchFilterDialog dialog = new SearchFilterDialog(this, users);
                dialog.show();
                break;
            }

            // initData hides the add button, so this runs only if it is shown again.
            case R.id.btn_add_friend: {
                // 跳转到搜索好友页
                Intent intent = new Intent(this, ContactAddActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.tv_eachother_fans: {
                selectTab(TAB_FRIENDS);
                hideKeyboard(v);
                break;
            }

            case R.id.tv_attention: {
                selectTab(TAB_ATTENTION);
                hideKeyboard(v);
                break;
            }

            case R.id.tv_fans: {
                selectTab(TAB_FANS);
                hideKeyboard(v);
                break;
            }
        }
    }

    @Override
    public void initViews() {
        // Uses the same layout as ContactFragment, so both look up the same view ids.
        setContentView(R.layout.fragment_contact_layout);
    }

    @Override
    public void initData() {
        Button sideButton = (Button) findViewById(R.id.side_btn);
        sideButton.setOnClickListener(this);
        sideButton.setBackgroundResource(R.drawable.title_back_selector);
        sideButton.setText(R.string.back);

        addFriendButton = (Button) findViewById(R.id.btn_add_friend);
        addFriendButton.setVisibility(View.GONE);//隐藏右侧的加号
        addFriendButton.setOnClickListener(this);

        findViewById(R.id.filter_btn).setOnClickListener(this);

        eachOtherFansTab = (TextView) findViewById(R.id.tv_eachother_fans);
        attentionTab = (TextView) findViewById(R.id.tv_attention);
        fansTab = (TextView) findViewById(R.id.tv_fans);

        eachOtherFansTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);

        eachOtherFansIndicator = (TextView) findViewById(R.id.friend_btv);
        attentionIndicator = (TextView) findViewById(R.id.attention_btv);
        fansIndicator = (TextView) findViewById(R.id.fans_btv);

        // The modules are built after the tab views are found, and selectTab needs both, so it
        // must stay last.
        eachOtherFansFragment = new ContactListFragment(this);
        attentionFragment = new AttentionListFragment(this);
        fansListFragment = new FansListFragment(this);

        ((TextView)findViewById(R.id.tv_title)).setText("发起聊天");

        selectTab(TAB_FRIENDS);

    }

    @Override
    public void initListeners() {
        // Marks the contact page as shown in appManager; onDestroy resets the flag.
        appManager.setContactPageShown(true);
    }

    /**
     * Each module is destroyed before super.onDestroy; this needs initData to have run, because
     * the modules are created there.
     */
    @Override
    public void onDestroy() {
        eachOtherFansFragment.onDestroy();
        attentionFragment.onDestroy();
        fansListFragment.onDestroy();
        appManager.setContactPageShown(false);
        super.onDestroy();
    }

    /**
     * 选中标签
     */
    private void selectTab(int type) {
        // Example: selectTab(TAB_ATTENTION) makes only the following label m_red, leaves the other
        // two black_40, and shows only its underline and its module.
        currentTab = type;
        eachOtherFansTab.setTextColor(type == TAB_FRIENDS ?
                getResources().getColor(R.color.m_red) :
                getResources().getColor(R.color.black_40));
        attentionTab.setTextColor(type == TAB_ATTENTION ?
                getResources().getColor(R.color.m_red) :
                getResources().getColor(R.color.black_40));
        fansTab.setTextColor(type == TAB_FANS ?
                getResources().getColor(R.color.m_red) :
                getResources().getColor(R.color.black_40));
        // Underlines use INVISIBLE so they keep their space and the tab row does not shift;
        // modules use GONE so hidden lists take no room.
        eachOtherFansIndicator.setVisibility(type == TAB_FRIENDS ? View.VISIBLE : View.INVISIBLE);
        attentionIndicator.setVisibility(type == TAB_ATTENTION ? View.VISIBLE : View.INVISIBLE);
        fansIndicator.setVisibility(type == TAB_FANS ? View.VISIBLE : View.INVISIBLE);
        eachOtherFansFragment.setVisibility(type == TAB_FRIENDS ? View.VISIBLE : View.GONE);
        attentionFragment.setVisibility(type == TAB_ATTENTION ? View.VISIBLE : View.GONE);
        fansListFragment.setVisibility(type == TAB_FANS ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View v) {
        // Hides the soft keyboard for the window holding v; flag 0 adds no extra hide conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}

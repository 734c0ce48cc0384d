/*
 * Shows the same three contact tabs as ContactActivity, but as a sliding fragment. onCreateView
 * sets the shared layout and builds the views and list modules, and selectTab keeps currentTab,
 * the tab colours, the underlines and module visibility in step. The side button posts to
 * MainActivity's registered handler instead of closing anything. The filter button passes the
 * current tab's users to a SearchFilterDialog.
 */
package com.syvetia.yuexia.module.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.contact.activity.ContactAddActivity;
import com.syvetia.yuexia.module.contact.search.SearchFilterDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseSlidingFragment {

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
     * One of the TAB_ constants, written only by selectTab; the filter button reads it to choose a
     * list.
     */
    private int currentTab;

    private Button addFriendButton;

    private List<User> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must follow setContentView, because all its findViewById calls search that
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_contact_layout);
        initViews();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Requires onCreateView to have run, because the modules are only created in initViews.
        eachOtherFansFragment.onDestroy();
        attentionFragment.onDestroy();
        fansListFragment.onDestroy();
        super.onDestroy();
    }

    private void initViews() {
        Button sideButton = (Button) findViewById(R.id.side_btn);
        sideButton.setOnClickListener(this);
        // Hands the side button to the base class through setMenuButton instead of making it a
        // back button as ContactActivity does.
        setMenuButton(sideButton);

        addFriendButton = (Button) findViewById(R.id.btn_add_friend);
        // Unlike in ContactActivity, the add button stays visible here.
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

        // The modules are built after the tab views are found and before selectTab, which uses
        // both.
        eachOtherFansFragment = new ContactListFragment(this);
        attentionFragment = new AttentionListFragment(this);
        fansListFragment = new FansListFragment(this);

        selectTab(TAB_FRIENDS);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.side_btn: {
                // Looks up MainActivity's handler by canonical class name in appManager's handler
                // map. If none is registered, no message is sent, but the keyboard is still
                // hidden.
                Handler handler = (Handler) appManager.getHandlers().get(MainActivity.class.getCanonicalName());
                if (handler != null) {
                    handler.sendEmptyMessage(10000);
                }
                hideKeyboard(v);
                break;
            }

            // Uses the same list choice as ContactActivity: the fans tab uses getFansList, the
            // others getUsers, and users is reassigned before the dialog opens.
            case R.id.filter_btn: {
                if (currentTab == TAB_FRIENDS) {
                    users = eachOtherFansFragment.getUsers();
                } else if (currentTab == TAB_ATTENTION) {
                    users = attentionFragment.getUsers();
                } else if (currentTab == TAB_FANS) {
                    users = fansListFragment.getFansList();
                }
                // A fragment is not a Context, so the dialog and the intent below use
                // baseActivity.
                SearchFilterDialog dialog = new SearchFilterDialog(baseActivity, users);
                dialog.show();
                break;
            }

            case R.id.btn_add_friend: {
                // 跳转到搜索好友页
                Intent intent = new Intent(baseActivity, ContactAddActivity.class);
                startActivity(intent);
                break;
            }

            // Each tab label switches tabs, then hides the keyboard from the tapped view's window.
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

    /**
     * 选中标签
     */
    private void selectTab(int type) {
        // Example: selectTab(TAB_FANS) makes only the fans label m_red and shows only its
        // underline and fansListFragment; the other two modules become GONE.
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
        // INVISIBLE keeps each underline's space so the tab row does not shift, while GONE frees
        // the space of hidden lists.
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
        // The system service comes from baseActivity, because a fragment has no getSystemService
        // of its own.
        InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}

/*
 * Shows the user's blacklist in a pull-to-refresh list, with an empty-state message when there is
 * nothing to show. initData must run before initListeners, because initListeners uses the list
 * view it binds. initListeners registers this activity with appManager and starts a refresh, which
 * reaches onPullDownToRefresh and sends the request through the user service. onResultObjectObject
 * takes the answer and fills the adapter through showBlackList. The user, status and error
 * callbacks then patch the rows already shown, and onDestroy unregisters the activity.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.setting.blacklist.BlacklistAdapter;

import java.util.List;

/**
 * 屏蔽人员列表
 */
public class BlackListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,UserCallback,
        ServiceListener {

    private PullToRefreshListView pullRefreshList;
    /**
     * Stays null until the first list arrives, which is why the user and error callbacks check it
     * before touching rows.
     */
    private BlacklistAdapter blackListAdapter;
    private View noDataLayout;

    @Override
    public void initViews() {

        setContentView(R.layout.activity_setting_black_list_layout);

    }

    @Override
    public void initData() {

        Button leftBtn = (Button)findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView)findViewById(R.id.title_txt);
        titleTxt.setText(getString(R.string.blacklist));

        noDataLayout = findViewById(R.id.no_data_layout);
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(this);
        // Only pulling down from the top reloads, so loading goes through onPullDownToRefresh.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // titleView is pointed at the text inside the no-data layout and later switches between
        // the empty message and the load-failure message.
        titleView = (TextView) findViewById(R.id.no_data_txt);
        titleView.setText("暂未添加用户到黑名单");
    }

    /**
     * The first call creates the adapter and attaches it, and later calls swap its list and
     * redraw; with zero users the no-data layout is shown.
     */
    private void showBlackList(List<User> users) {
        if (blackListAdapter == null) {
            blackListAdapter = new BlacklistAdapter(this,appManager);
            blackListAdapter.setUsers(users);
            pullRefreshList.setAdapter(blackListAdapter);
        } else {
            blackListAdapter.setUsers(users);
            blackListAdapter.notifyDataSetChanged();
        }

        if (blackListAdapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {

        // Registered before the refresh starts, so user updates during the first load still reach
        // this screen.
        appManager.addUserCallback(this);
        // start refreshing right away so the list is loaded
        pullRefreshList.setRefreshing();
    }

    @Override
    protected void onDestroy() {

        // Unregistering keeps appManager from calling back into a destroyed activity.
        appManager.removeUserCallback((UserCallback)this);
        super.onDestroy();
    }

    private void loadBlackList() {

        appManager.getServiceManager().getUserService().requestBlackList(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        loadBlackList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object o, Object o2) {

        // Each result stops the refresh spinner, whatever its action type.
        pullRefreshList.onRefreshComplete();

        switch (actionTypes) {
            case BLACK_LIST:
                // Puts the empty message back in case an earlier failure replaced it.
                titleView.setText("暂未添加用户到黑名单");
                // The list of users comes in the second object argument.
                showBlackList((List<User>)o2);
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object o, int errorCode) {

        pullRefreshList.onRefreshComplete();
        // Only the message changes; the rows already shown stay as they were.
        titleView.setText(getString(R.string.load_data_failed_please_refresh_retry));
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object o) {

        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onUserLoaded(User user) {

        if (blackListAdapter != null) {
            List<User> items = blackListAdapter.getUsers();
            // The adapter is redrawn only when updateUser reports that it changed a shown user.
            if (appManager.updateUser(items, user)) {
                blackListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStatusChanged(int statusType, int status) {

        // Redraws from the local cache without a new server request. The cache holds no time of
        // blacklisting, so each row keeps the one it shows.
        List<User> users = appManager.getDataManager().getUserService().getBlackList();
        // With no cached list or no adapter yet the copy is skipped, and showBlackList still gets
        // the list as it is.
        if (users != null && blackListAdapter != null) {
            for (User user : users) {
                for (User shown : blackListAdapter.getUsers()) {
                    // Matches by id: a cached user with id 42 takes the time of the shown row with
                    // id 42.
                    if (shown.id == user.id) {
                        user.time = shown.time;
                    }
                }
            }
        }
        showBlackList(users);
    }

    @Override
    public void onError(int errorType, String code) {

        if (blackListAdapter != null) {
            List<User> items = blackListAdapter.getUsers();
            // Redraws only when updateRemark reports that it changed one of the shown users.
            if (appManager.updateRemark(items, errorType, code)) {
                blackListAdapter.notifyDataSetChanged();
            }
        }
    }
}

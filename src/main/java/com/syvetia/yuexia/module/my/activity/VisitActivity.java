/*
 * Shows recent visitors as a paged pull-to-refresh list, 20 per page, fetched with getVisitors and
 * reported back to this activity. It also takes user, relation and remark updates through
 * onUserLoaded, onStatusChanged and onError. Each of these asks the app manager to apply the
 * change to the adapter's current rows and redraws only when that call reports a change. onDispose
 * simply redraws the list.
 */
package com.syvetia.yuexia.module.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.VisitListAdapter;

import java.util.List;

public class VisitActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        UserCallback, MainLogic.DisposeListener, ServiceListener {

    public PullToRefreshListView listView;
    private VisitListAdapter adapter;
    private LinearLayout emptyLayout;
    private int pageIndex = 1;
    private boolean hasMore = false;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_visit_layout);
    }

    @Override
    public void initData() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // No mode is set here, so the list keeps its starting mode until the first result sets
        // one.
        listView.setOnRefreshListener(this);

        Button btn = (Button) findViewById(R.id.left_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setVisibility(View.VISIBLE);
        title.setText("最近访客");

        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {
        refreshVisitors(null);
        // The empty adapter comes first so results always have one to fill; setRefreshing then
        // enters the refresh state from which the requests are sent.
        listView.setRefreshing();
    }

    private void refreshVisitors(List<User> users) {
        if (adapter == null) {
            adapter = new VisitListAdapter(this);
            adapter.setData(users);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestVisitors() {
        // The first two arguments are fixed at 0 and 1; only pageIndex changes between calls.
        appManager.getServices().getMyService().getVisitors(0, 1, pageIndex, 20, this);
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
    public void onResultObjectObject(ActionTypes type, Object request, Object data) {
        listView.onRefreshComplete();
        List<User> users = data == null ? null : (List<User>) data;
        // An empty first page clears the rows, while an empty later page keeps them. In both cases
        // pull-up is turned off and pageIndex is not advanced.
        if (users == null || users.isEmpty()) {
            if (pageIndex == 1) {
                refreshVisitors(users);
            }
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            if (pageIndex == 1) {
                adapter.setData(users);
            } else {
                adapter.addData(users);
            }
            adapter.notifyDataSetChanged();
            // For example, a page of 20 users gives remainder 0 and enables pull-up, while 9 users
            // leave only pull-down.
            hasMore = users.size() % 20 == 0;
            if (hasMore) {
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
            // Advancing only on non-empty pages keeps the next pull up pointed at the page after
            // the last one received.
            pageIndex++;
        }
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (adapter != null && adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object data, int status) {
        listView.onRefreshComplete();
        // A status-only result ends the refresh and updates the empty view; the rows stay as they
        // were.
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int rc, Object data) {
        // 5000 only ends the refresh, and other codes are ignored.
        switch (rc) {
            case 5000:
                listView.onRefreshComplete();
                break;

            case 5001:
                List<User> users = data == null ? null : (List<User>) data;
                // pageIndex is 1 only until a non-empty page has been applied since the last pull
                // down, so 5001 rows never replace pages that have already been loaded.
                if (users != null && !users.isEmpty() && pageIndex == 1) {
                    refreshVisitors(users);
                }
                updateEmptyView();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        requestVisitors();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestVisitors();
    }

    @Override
    public void onDispose() {
        // Redraws the current rows without changing them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // With no rows there is nothing to update. updateUser reports whether it changed an entry,
        // and only then is the same list passed back to the adapter and redrawn.
        if (adapter == null || adapter.getData().isEmpty()) return;

        if (appManager.updateUser(adapter.getData(), user)) {
            refreshVisitors(adapter.getData());
        }
    }

    @Override
    public void onStatusChanged(int gid, int uid) {
        if (adapter == null || adapter.getData().isEmpty()) return;

        // Same pattern as onUserLoaded: the list is redrawn only when updateRelation reports a
        // change for the given gid and uid.
        if (appManager.updateRelation(adapter.getData(), gid, uid)) {
            refreshVisitors(adapter.getData());
        }
    }

    @Override
    public void onError(int gid, String guid) {
        if (adapter == null || adapter.getData().isEmpty()) return;

        // Passes gid and guid to updateRemark and redraws only when it reports that a row changed.
        if (appManager.updateRemark(adapter.getData(), gid, guid)) {
            refreshVisitors(adapter.getData());
        }
    }
}

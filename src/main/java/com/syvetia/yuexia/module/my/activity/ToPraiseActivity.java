/*
 * Lists the users returned by getPraiseUsers for the id passed to start, 20 per page, in a
 * pull-to-refresh list. Every request passes that id, the current pageIndex, 20 and 0, and reports
 * back to this activity. A pull down resets pageIndex to 1, a pull up reuses it, and each
 * non-empty page advances it. The empty-state view follows the adapter's row count.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.PraiseListAdapter;

import java.util.List;

public class ToPraiseActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private int id;
    private PullToRefreshListView listView;
    private PraiseListAdapter adapter;
    private View noDataLayout;
    private boolean hasMore = false;
    private int pageIndex = 1;

    public static void start(Context from, int id) {
        Intent intent = new Intent(from, ToPraiseActivity.class);
        intent.putExtra("id", id);
        from.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_to_praise_layout);
    }

    @Override
    public void initData() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        // Only pull-down is enabled at first; pull-up is turned on once a full page arrives.
        listView.setMode(Mode.PULL_FROM_START);

        Button btn = (Button) findViewById(R.id.left_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText("赞过我");
        title.setVisibility(View.VISIBLE);

        noDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {
        // Reads the id that start stored in the intent; getInt returns 0 when the key is absent.
        id = getIntent().getExtras().getInt("id");

        // An empty adapter is installed before the first refresh, so result handling always has
        // one to update.
        refreshPraises(null);
        listView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    private void refreshPraises(List<User> users) {
        if (adapter == null) {
            adapter = new PraiseListAdapter(this);
            adapter.setData(users);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object request, Object data) {
        listView.onRefreshComplete();
        List<User> users = data == null ? null : (List<User>) data;
        // An empty first page clears the list, while an empty later page keeps the current rows.
        // Either way pull-up is switched off and pageIndex stays put.
        if (users == null || users.isEmpty()) {
            if (pageIndex == 1) {
                refreshPraises(users);
            }
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            if (pageIndex == 1) {
                adapter.setData(users);
            } else {
                adapter.addData(users);
            }
            adapter.notifyDataSetChanged();
            // A page size divisible by 20 counts as full. For example, 20 users leave remainder 0
            // and give Mode.BOTH, while 7 users leave only pull-down.
            hasMore = users.size() % 20 == 0;
            if (hasMore) {
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
            // Moves forward only after rows were received, so the next pull up fetches the
            // following page.
            pageIndex++;
        }
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (adapter != null && adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object data, int status) {
        // A status-only result ends the refresh and updates the empty view without changing the
        // rows.
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int rc, Object data) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets to page 1, so the result replaces the list instead of appending to it.
        pageIndex = 1;
        appManager.getServices().getMyService().getPraiseUsers(id, pageIndex, 20, 0, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        appManager.getServices().getMyService().getPraiseUsers(id, pageIndex, 20, 0, this);
    }
}

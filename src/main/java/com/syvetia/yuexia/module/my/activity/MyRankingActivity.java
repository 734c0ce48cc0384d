/*
 * Shows a ranking list of users for one city in a pull-to-refresh list. initListeners loads the
 * city from the local database and starts a refresh. Both pull directions send the same request,
 * so every load replaces the whole list. Results come through ServiceListener: object results and
 * code 5001 show the response's userList, while code 5000 only stops the refresh animation. A null
 * payload or the object-int callback falls back to the empty-state check.
 */
package com.syvetia.yuexia.module.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.GoddessRankingAdapter;

import java.util.List;

public class MyRankingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ServiceListener {
    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private GoddessRankingAdapter adapter;
    /**
     * Looked up once in initListeners; while it is null, loadRankingList sends no request.
     */
    private City city;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_ranking_goddess_layout);
    }

    @Override
    public void initData() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("我的排名");
    }

    @Override
    public void initListeners() {
        // The city is fetched by the fixed key 3 before refreshing, so the first request can use
        // its id.
        city = appManager.getDataManager().getDatabase().getCityDao().queryCity(3);
        listView.setRefreshing();
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object paramObject1, Object paramObject2) {
        listView.onRefreshComplete();
        ResponseRankingList response = null;
        if (paramObject2 != null) {
            response = (ResponseRankingList) paramObject2;
        }

        // With no response, the empty state is computed from whatever the adapter already holds,
        // so earlier rows stay visible.
        if (response != null) {
            showUsers(response.userList);
        } else {
            updateEmptyState();
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int code, Object paramObject) {
        // Only codes 5000 and 5001 are handled; any other code leaves the list and its refresh
        // state as they are.
        if (code == 5000) {
            listView.onRefreshComplete();
        } else if (code == 5001) {
            if (paramObject != null) {
                ResponseRankingList response = (ResponseRankingList) paramObject;

                // The no-data layout is hidden up front, and showUsers then recomputes it from the
                // new item count.
                noDataLayout.setVisibility(View.GONE);
                showUsers(response.userList);

            } else {
                updateEmptyState();
            }
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object paramObject, int code) {
        listView.onRefreshComplete();
        updateEmptyState();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRankingList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no paging: pulling up repeats the same request and replaces the list.
        loadRankingList();
    }

    private void loadRankingList() {
        if (city != null) {
            // Hides the no-data layout while the request is pending.
            noDataLayout.setVisibility(View.GONE);
            appManager.getServiceManager().getRankingService().getRankingList(false, city.id, this);
        }
    }
    /**
     * On the first call it creates and attaches the adapter; after that it replaces the items.
     * Either way it finishes by recomputing the empty state.
     */
    private void showUsers(List<User> items) {
        if (adapter == null) {

            adapter = new GoddessRankingAdapter(this);
            adapter.setItems(items);
            listView.setAdapter(adapter);

        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        updateEmptyState();
    }

    /**
     * Shows the no-data layout when there is no adapter or it has zero items, and hides it
     * otherwise.
     */
    public void updateEmptyState() {
        boolean empty = true;
        if (adapter != null && adapter.getCount() > 0) {
            empty = false;
        }

        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }
}

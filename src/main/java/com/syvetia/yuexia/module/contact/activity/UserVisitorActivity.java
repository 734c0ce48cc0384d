/*
 * Lists a user's recent visitors in a pull-to-refresh list, twenty per page. initListeners reads
 * the User extra and starts a refresh. Pulling down loads page 1 and pulling up loads the next
 * page; both go through loadPage to the visitor service, with this activity as listener. showList
 * replaces or appends adapter items depending on listView.isLoadingMore(). After results arrive,
 * the empty view and the pull mode are updated from the item count.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.adapter.WantGoAdapter;

import java.util.List;

/**
 * 最近访客
 */
public class UserVisitorActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private User mUser;

    private PullToRefreshListView listView;
    private WantGoAdapter adapter;
    private LinearLayout noDataLayout;

    private ListViewAddOn listViewAddOn = new ListViewAddOn();

    public static void start(Context from, User user) {
        Intent intent = new Intent(from, UserVisitorActivity.class);
        intent.putExtra("User", user);
        from.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_user_visitor_layout);
    }

    @Override
    public void initData() {
        // 返回按钮
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 标题
        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("最近访客");

        // 刷新列表
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);

        // 无数据布局
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {

        // 获取传递过来的对象
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() is used directly, so the Intent must carry extras; start() always
            // supplies "User". If mUser stays null, loadPage sends nothing.
            mUser = (User) intent.getExtras().get("User");
        }

        // 自动刷新
        listView.setRefreshing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    public void updateEmptyView() {
        // A null adapter means no result has been shown yet, which also counts as empty.
        if (adapter == null || adapter.getCount() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result) {
        listView.onRefreshComplete();
        if (result != null) {
            List<User> list = (List<User>) result;
            showList(list, listView.isLoadingMore());
        }
        listView.onRefreshComplete();
        updateEmptyView();
        // Pulling up is enabled only while hasMoreData() holds; a short last page leaves pull-down
        // only.
        listView.setMode(hasMoreData() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result) {
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int resultCode, Object result) {

        // 5000 only ends the refresh animation. 5001 shows the list and updates the empty view,
        // but does not end the refresh or change the pull mode.
        if (resultCode == 5000) {
            listView.onRefreshComplete();
        } else if (resultCode == 5001) {
            showList(result == null ? null : (List<User>) result, listView.isLoadingMore());
            updateEmptyView();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) {
            int count = adapter.getCount();
            if (hasMoreData()) {
                // Page numbers start at 1, so with 40 items the next page is 40 / 20 + 1 = 3.
                loadPage((count / 20) + 1);
            }
        }
    }

    private boolean hasMoreData() {
        if (adapter == null) {
            return false;
        }
        int count = adapter.getCount();
        // Only a full last page allows another load. 40 items gives true and 35 gives false; 0
        // gives false, so an empty list never enables pull-up.
        return (count != 0 && count % 20 == 0);
    }

    private void loadPage(int page) {
        if (mUser != null) {
            // The page size 20 must match the 20 used in hasMoreData and onPullUpToRefresh;
            // otherwise page numbers and the more-data test go out of step.
            appManager.getLogic().getVisitorService().loadVisitors(mUser.id, 1, page, 20, this);
        }
    }

    private void showList(List<User> result, boolean isLoadingMore) {

        // The first call builds the adapter with the items and attaches listViewAddOn, even when
        // isLoadingMore is true.
        if (adapter == null) {
            adapter = new WantGoAdapter(this);
            adapter.setItems(result);
            adapter.setAddOn(listViewAddOn);
            listView.setAdapter(adapter);
        } else {

            if (isLoadingMore) {
                adapter.addItems(result);
            } else {
                adapter.setItems(result);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

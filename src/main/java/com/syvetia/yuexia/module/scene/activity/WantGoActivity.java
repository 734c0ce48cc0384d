/*
 * Lists the users who want to go to a bar, loaded page by page through the want-go service with
 * pull-to-refresh. The bar id comes from the intent, and a refresh starts once the views are
 * ready. Pulling down reloads page 1, and pulling up requests the next page when the item count is
 * a non-zero multiple of 20. isLoadingMore records which gesture made the request, so the shared
 * result callback knows whether to append or replace items before it updates the empty view and
 * the list's pull mode.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.WantGoAdapter;

import java.util.List;

public class WantGoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView listView;
    private WantGoAdapter adapter;
    private LinearLayout noDataLayout;

    /**
     * The same add-on instance is given to both the scroll listener and the adapter.
     */
    private ListViewAddOn scrollAddOn = new ListViewAddOn();
    private int barId;
    /**
     * Set by each pull gesture before its request and read back in onResultObjectObject.
     */
    private boolean isLoadingMore;

    public static void start(Context context, int barId) {
        Intent intent = new Intent(context, WantGoActivity.class);
        intent.putExtra("BarId", barId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_scene_want_go_layout);
    }

    @Override
    public void initData() {
        Button button = (Button) findViewById(R.id.left_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.title_txt);
        textView.setText("谁想去");

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new ImageOnScrollListener(listView.getRefreshableView(), scrollAddOn));

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // Without extras, barId stays 0 and that id is sent with every request.
                barId = getIntent().getExtras().getInt("BarId");
            }
        }
        listView.setRefreshing();
    }

    private void updateList(List<User> appointmentGroups, boolean isRefresh) {

        // The first result creates the adapter with setItems, whatever isRefresh is.
        if (adapter == null) {
            adapter = new WantGoAdapter(this);
            adapter.setItems(appointmentGroups);
            adapter.setScrollAddOn(scrollAddOn);

            listView.setAdapter(adapter);
        } else {
            // isRefresh is true for a pull-up load: true appends items, false replaces them.
            if (isRefresh) {
                adapter.addItems(appointmentGroups);
            } else {
                adapter.setItems(appointmentGroups);
            }
            adapter.notifyDataSetChanged();
        }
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

        // The empty view is hidden while loading and checked again by onResultObjectObject and
        // onResultObjectInt.
        noDataLayout.setVisibility(View.GONE);
        isLoadingMore = false;
        appManager.getServiceManager().getWantGoService().loadWantGoUsers(barId, 1, 20, "", this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (this.adapter != null) {
            int index = this.adapter.getCount();
            // 判断是否还有更多记录可以查询
            if (hasMorePages()) {
                // With 40 users loaded, page is 2, so page 3 is requested.
                int page = index / 20;
                noDataLayout.setVisibility(View.GONE);
                isLoadingMore = true;
                appManager.getServiceManager().getWantGoService().loadWantGoUsers(barId, page + 1, 20, "", this);
            }
        }
    }

    private void updateEmptyView() {

        // The no-data layout shows when there is no adapter or it has no items, for example after
        // an error before any load succeeded.
        if (this.adapter != null && 0 < adapter.getCount()) {
            this.noDataLayout.setVisibility(View.GONE);
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasMorePages() {
        boolean morePages = false;
        if (this.adapter != null) {
            int count = this.adapter.getCount();
            // 20 or 40 items give true; 0 or 35 give false.
            if (count != 0 && count % 20 == 0) {
                morePages = true;
            }
        }
        return morePages;
    }

    @Override
    public void onResultObjectObject(ActionTypes action, Object arg1, Object arg2) {
        // A null result leaves the items as they are but still updates the empty view and the pull
        // mode.
        if (arg2 != null) {
            updateList((List<User>) arg2, isLoadingMore);
        }
        updateEmptyView();
        listView.onRefreshComplete();
        // Pull-up stays enabled only while the count is a non-zero multiple of 20.
        listView.setMode(hasMorePages() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object arg0, int errorCode) {
        // 回调失败
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes action, int errorCode, Object arg2) {
        // This error callback ends the refresh but leaves the empty view unchanged.
        listView.onRefreshComplete();
    }
}

/*
 * Shows a pull-to-refresh list of nearby dating posts for the device's last known location. The
 * title bar's left button closes the screen and the right button opens ReleaseDatingActivity.
 * initListeners installs an empty adapter and puts the list into its refreshing state. Pull-down
 * requests page 1 through requestNearbyDating, and pull-up requests the next page of 20. Both
 * replies arrive in onResultObjectObject, which replaces or appends items, updates the empty view
 * and picks the list mode. onActivityResult applies changes made on other screens: it reloads
 * after a release, patches a comment count or removes a deleted item.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;
import com.syvetia.yuexia.module.scene.adapter.DatingAdapter;

import java.util.List;

/**
 * 约会Controller类
 */
public class DatingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
    /* data */
    private DatingAdapter adapter;
    /**
     * Captured on each pull-down request and reused by pull-up paging, so later pages use the
     * coordinates of the first page; pull-up relies on a pull-down having set it.
     */
    private LocationInfo userLocation;

    /* controls */
    public PullToRefreshListView listView;
    /**
     * Made visible whenever the adapter is missing or empty, and hidden otherwise.
     */
    private LinearLayout noDataLayout;
    private ImageView noDataImage;


    /* life cycle */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                ReleaseDatingActivity.start(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_dating_layout);
    }

    @Override
    public void initData() {
        // 初始化数据列表
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Routes pull-down gestures to onPullDownToRefresh and pull-up gestures to
        // onPullUpToRefresh.
        listView.setOnRefreshListener(this);

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("附近约会");

        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.icon_scene_dating_release);
        rightBtn.setText("发布");

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataImage = (ImageView) findViewById(R.id.no_data_img);
        noDataImage.setBackgroundResource(R.drawable.bg_diacovery_no_dating);
        ((TextView) findViewById(R.id.no_data_txt)).setVisibility(View.GONE);
    }

    /**
     * Runs updateAdapter with null first, so the adapter exists and is attached to the list before
     * any reply arrives.
     */
    @Override
    public void initListeners() {
        // 更新列表
        updateAdapter(null, false);
        // 请求数据
        listView.setRefreshing();
    }


    /**
     * Methods
     */
    // 更新数据源
    private void updateAdapter(List<UserActive> srcDatas, boolean hasMoreData) {
        // The first call creates and attaches the adapter and ignores hasMoreData; later calls
        // append or replace, then notify the list.
        if (adapter == null) {
            adapter = new DatingAdapter(this, false, appManager);
            adapter.setItems(srcDatas);
            listView.setAdapter(adapter);
        } else {
            // Here the flag means the reply belongs to a pull-up load, so page 2 is appended after
            // page 1 instead of replacing it.
            if (hasMoreData) {
                adapter.addItems(srcDatas);
            } else {
                adapter.setItems(srcDatas);
            }

            adapter.notifyDataSetChanged();
        }

    }

    // 请求附近约会
    private void requestNearbyDating() {
        // get last location info
        userLocation = appManager.getLocationManager().getLocation();

        // Always asks for page 1 with 20 items, passing "0" as the last argument, where pull-up
        // passes "".
        appManager.getServiceManager().
                getDatingService().
                requestNearbyDatings(userLocation.latitude, userLocation.longitude, 1, 20, "0",
                        this);
    }

    /* event handlers */
    @Override
    public void onResultObjectObject(ActionTypes action, Object tag1, Object tag2) {
        // tag2 carries the result list; when it is null, the current items stay but the refresh
        // still completes below.
        if (tag2 != null) {
            // isLoadingMore tells a pull-up reply apart from a pull-down one, which selects append
            // versus replace in updateAdapter.
            updateAdapter((List<UserActive>) tag2, listView.isLoadingMore());
        }

        updateNoDataView();

        listView.onRefreshComplete();

        // Pull-up is enabled only when the item count is a non-zero multiple of 20. For example,
        // 40 items gives BOTH and 37 gives PULL_FROM_START.
        listView.setMode(hasMoreData() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object tag, int statusCode) {
        // On a failed request, this stops the spinner and shows the empty view if there are no
        // items; the list mode is left as it was.
        listView.onRefreshComplete();
        updateNoDataView();
    }

    @Override
    public void onResultIntObject(ActionTypes action, int id, Object arg1) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新数据
        requestNearbyDating();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉更多
        if (adapter != null) {
            // hasMoreData only passes when count is a multiple of 20, so the division is exact.
            // For example, 40 items gives page 2, and page 3 is requested.
            int count = adapter.getCount();
            if (hasMoreData()) {
                // 有数据
                int page = count / 20;
                appManager.getServiceManager().getDatingService().
                        requestNearbyDatings(userLocation.latitude, userLocation.longitude, page + 1, 20, "", this);
            } else {
                // Nothing more to load, so the spinner is stopped at once instead of waiting for a
                // reply that never comes.
                listView.onRefreshComplete();
            }
        }
    }

    private void updateNoDataView() {
        if (adapter != null && adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            // 没有数据
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasMoreData() {
        // 是否有更多数据
        boolean hasMoreData = false;
        if (adapter != null) {
            int count = adapter.getCount();
            // Zero is excluded even though 0 % 20 == 0. A full last page of exactly 20 still
            // reports true, so one more page is requested.
            if (count != 0 && count % 20 == 0) {
                // 有数据
                hasMoreData = true;
            }
        }

        return hasMoreData;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode, so the codes below identify which screen
        // returned.
        switch (resultCode) {
            case 60001:
                // 有发布成功的动态
                if (data != null && data.getExtras().getBoolean("releaseDating", false)) {
                    listView.setRefreshing();
                }
                break;

            case 6005:
                // 从评论页面返回
                if (data != null) {
                    // A missing extra defaults to position 0. The item at that position gets the
                    // new comment count in place, without a reload.
                    int mPosition = data.getIntExtra("mPosition", 0);
                    int mCommentNum = data.getIntExtra("mCommentNum", 0);
                    UserActive userActive = (UserActive) adapter.getItems().get(mPosition);
                    if (userActive != null) {
                        userActive.commentNum = mCommentNum;
                        adapter.notifyDataSetChanged();
                    }

                }
                break;

            case 6006:
                // 有删除的动态
                if (data != null) {
                    int mPosition = data.getIntExtra("mPosition", 0);
                    // Removes the deleted item locally, then rechecks the empty view, since the
                    // list may now be empty.
                    adapter.getItems().remove(mPosition);
                    adapter.notifyDataSetChanged();
                    updateNoDataView();
                }
                break;
        }
    }
}

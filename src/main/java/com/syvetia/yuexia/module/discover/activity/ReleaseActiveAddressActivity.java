/*
 * Shows a paged list of nearby bars in an address-picker screen with pull-to-refresh.
 * initListeners reads the cached city and the BarId extra, creates the adapter and starts
 * refreshing. It relies on listView having been set by initData. Pulling down reloads from page 1
 * and pulling up fetches the page in pageIndex, both through loadBars. Service callbacks then
 * clear or extend the shared bars list, reset the pull modes and push the list to the adapter.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.adapter.BarAdapter;
import com.syvetia.yuexia.module.discover.dialog.SearchDialog;

import java.util.ArrayList;
import java.util.List;

public class ReleaseActiveAddressActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private LinearLayout noDataLayout;

    private PullToRefreshListView listView;

    private BarAdapter barAdapter;

    private City selectedCity;

    /**
     * All pages loaded so far. A result that arrives while pageIndex is 1 replaces it; later
     * results are appended.
     */
    private List<Bar> bars = new ArrayList<>();

    /**
     * Page number sent with the next request. It is reset to 1 on pull-down and incremented after
     * each NEAR_BARS object result.
     */
    private int pageIndex = 1;

    private boolean hasMore = true;

    /**
     * Keyword passed to every request. It is never reassigned in this class.
     */
    private String key = "";

    private int barId;


    private String pendingKeyword;

    /**
     * Sent with each request. It starts true, becomes false on the first pull-up and is never set
     * back to true here.
     */
    private boolean firstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_dating_layout);
    }

    /**
     * 初始化界面控件
     */
    @SuppressLint("NewApi")
    @Override
    public void initData() {
        //左按钮
        Button leftButton = findViewById(R.id.left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        //右按钮
        Button rightButton = findViewById(R.id.right_btn);
        rightButton.setBackgroundResource(R.drawable.btn_scene_bar_search_button);
        rightButton.setText(R.string.search);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        //标题
        TextView titleTV = findViewById(R.id.title_txt);
        titleTV.setText("选择地址");


        noDataLayout = findViewById(R.id.no_data_layout);
        listView = findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(new ActiveAddressItemClickListener(ReleaseActiveAddressActivity.this));
    }

    /**
     * 读取城市和传入的参数，并开始加载
     */
    @Override
    public void initListeners() {

        // The query may return null, in which case loadBars sends no city id.
        selectedCity = appManager.getDataManager().getDatabase().getCityDao().queryCity(3);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // BarId falls back to 0 when the extra is absent.
            barId = getIntent().getIntExtra("BarId", 0);
        }

        // Creates the adapter with no list before any result arrives, because the result callbacks
        // call barAdapter.getCount().
        showBars(null);
        listView.setRefreshing();

    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                //打开搜索对话框
                SearchDialog searchDialog = new SearchDialog(this, selectedCity);
                searchDialog.show();
                break;
        }

    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object value1, Object value2) {
        // The refresh and loading indicators stop before the result is checked, so they also stop
        // when value2 is null.
        listView.onRefreshComplete();
        dismissLoading();

        switch (actionType) {

            case NEAR_BARS: {
                if (value2 != null) {
                    noDataLayout.setVisibility(View.GONE);
                    List<Bar> local = ((ResponseHomeData) value2).barList;
                    // On page 1 (after a pull-down) the old bars are dropped; on later pages the
                    // new ones are added to the end.
                    if (pageIndex == 1) {
                        bars.clear();
                    }

                    if (local != null) {
                        bars.addAll(local);
                    }
                    updateRefreshMode();
                    showBars(bars);
                    // The page advances only when a response object arrived, so a pull-up then
                    // requests the following page.
                    pageIndex++;
                }

                // The empty view is shown whenever the adapter holds nothing, even if value2 was
                // null.
                if (barAdapter.getCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);

                }

            }
            break;
        }

    }


    /**
     * The first call creates and attaches the adapter, possibly with a null list; later calls hand
     * the list to updateBars.
     */
    private void showBars(List<Bar> sitebars) {
        if (barAdapter == null) {
            barAdapter = new BarAdapter(this, sitebars);
            listView.setAdapter(barAdapter);
        } else {
            barAdapter.updateBars(sitebars);
        }

    }

    /**
     * 下拉刷新，从第一页重新加载
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadBars(key);
    }

    /**
     * 加载更多内容
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is left as it is, since it already points past the last page loaded.
        firstPage = false;
        loadBars(key);
    }

    /**
     * 加载bars
     */
    private void loadBars(String barsBykey) {
        LocationInfo location = appManager.getLocationManager().getLocation();
        // A zero latitude or longitude counts as no position fix. Cached bars are then shown
        // directly, leaving bars and pageIndex unchanged. With no cached city no city is sent.
        if (location.latitude != 0 && location.longitude != 0) {
            // The page size of 20 matches the modulo 20 test in updateRefreshMode.
            appManager.getServiceManager().getBarService().requestNearBars(firstPage,barsBykey, 0, selectedCity == null ? null : selectedCity.id, 1, location.latitude, location.longitude, pageIndex, 20, ReleaseActiveAddressActivity.this);
        } else {
            List<Bar> sitesbars = appManager.getLocationManager().getBarList();
            if (sitesbars != null && !sitesbars.isEmpty()) {
                showBars(sitesbars);
            }
            // No request is made on this path and no callback follows, so the refresh indicator is
            // stopped here.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object value1, int value2) {
        dismissLoading();
        switch (actionType) {

            case NEAR_BARS: {
                listView.onRefreshComplete();
                break;
            }
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int value1, Object value2) {

        // Code 5000 only ends the refresh. Code 5001 builds the list the same way as NEAR_BARS,
        // but it calls neither dismissLoading nor onRefreshComplete, and it does not advance
        // pageIndex.
        if (value1 == 5000) {
            listView.onRefreshComplete();
        } else if (value1 == 5001) {
            if (value2 != null) {
                noDataLayout.setVisibility(View.GONE);
                List<Bar> local = ((ResponseHomeData) value2).barList;
                if (pageIndex == 1) {
                    bars.clear();
                }

                if (local != null) {
                    bars.addAll(local);
                }
                updateRefreshMode();
                showBars(bars);
            }

            if (barAdapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * update bars refresh mode
     */
    private void updateRefreshMode() {
        if (bars.size() > 0) {//数量大于零
            // A total that is a multiple of 20 means the last page was full and more may exist.
            // For example, 40 bars gives BOTH, so pull-up is allowed, while 35 bars gives
            // PULL_FROM_START only. An empty list also gives PULL_FROM_START.
            hasMore = bars.size() % 20 == 0;
            if (hasMore) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

}

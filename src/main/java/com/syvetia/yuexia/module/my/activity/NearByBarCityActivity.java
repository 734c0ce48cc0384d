/*
 * Shows a city picker. A list of all cities sits under a header holding the hot-city row and the
 * current located city. A letter side bar shows its current letter in a floating overlay window,
 * and a search box filters the list. City data comes from the account manager, with a fallback to
 * the city table when that has no cities. initListeners fills the views that initData looks up, so
 * it must run after initData; filterCities then swaps the adapter's data as the search text
 * changes.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.SideBar;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.my.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearByBarCityActivity extends BaseActivity implements SideBar.OnLetterChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final int ACTIVITY_REQUEST_CODE = 8001;

    // 头部布局
    private LinearLayout locationLayout;// 当前定位城市布局
    private LinearLayout hotCityLayout;// 热门城市布局
    private LinearLayout hotCityContainer;// 热门城市容器
    private TextView locationText;// 当前定位城市名称TV
    private PullToRefreshListView cityListView;// 城市列表
    private SideBar sideBar;// 字母导航栏
    private TextView overlayText;// 字母Tips
    private WindowManager windowManager;// 弹出Tips窗体
    private CityAdapter cityAdapter;// 列表适配器
    /**
     * Loaded in initListeners; allCities is the list that filterCities searches and restores.
     */
    private City currentCity;
    private List<City> hotCities;
    private List<City> allCities;
    EditText searchEdit;
    private List<City> searchResults = new ArrayList<City>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 返回
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_nearby_bar_city_layout);
    }

    @Override
    public void initData() {
        // 获取ListView HEADER实例
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_nearby_bar_city_header_layout, null);
        // 当前位置布局
        locationLayout = (LinearLayout) headView.findViewById(R.id.location_view_layout);
        // 当前城市名称
        locationText = (TextView) headView.findViewById(R.id.location_txt);
        // 热门城市布局
        hotCityLayout = (LinearLayout) headView.findViewById(R.id.hot_view_layout);
        // 热门城市容器
        hotCityContainer = (LinearLayout) headView.findViewById(R.id.hot_layout);
        // 返回
        findViewById(R.id.left_btn).setOnClickListener(this);
        // 城市列表
        sideBar = (SideBar) findViewById(R.id.sidebar);
        cityListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        cityListView.setOnRefreshListener(this);
        // DISABLED turns off both pull gestures, so the list only scrolls and the refresh
        // callbacks below have nothing to do.
        cityListView.setMode(Mode.DISABLED);
        // 设置头部布局
        cityListView.getRefreshableView().addHeaderView(headView);
        // 弹出视图初始化
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_contact_overlay, null);
        // Starts hidden; onLetterChanged shows it with the current letter and hides it again when
        // the letter is null.
        overlayText.setVisibility(View.INVISIBLE);
        // 绑定导航栏字母变化回调事件
        sideBar.setOnLetterChangeListener(this);
        sideBar.setVisibility(View.VISIBLE);
        // The overlay is added straight to the window manager as a non-focusable, translucent
        // application window, so it floats above the list. Any exception here is swallowed and
        // leaves the overlay unattached, which onDestroy checks for through getParent.
        try {
            // 系统弹框
            LayoutParams wl = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_APPLICATION,
                    LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // A view that is already attached must be removed first, because the window manager
            // rejects adding a view twice.
            if (overlayText.getParent() != null) {
                windowManager.removeView(overlayText);
            }
            windowManager.addView(overlayText, wl);
        } catch (Exception e) {
        }
        // 返回
        findViewById(R.id.left_btn).setOnClickListener(this);
        // 搜索
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new CityFilterTextWatcher(NearByBarCityActivity.this));
    }

    @Override
    public void initListeners() {
        allCities = appManager.accountManager().getAllCities();
        hotCities = appManager.accountManager().getHotCities();
        currentCity = appManager.accountManager().getCurrentCity();
        allCities = appManager.accountManager().getAllCities();
        hotCities = appManager.accountManager().getHotCities();
        currentCity = appManager.accountManager().getCurrentCity();
        // When the account manager has no cities, all three values are read again from the city
        // DAO instead.
        if (allCities == null || allCities.isEmpty()) {
            allCities = appManager.getStorage().getDatabase().getCityDao().queryCities(1);
            hotCities = appManager.getStorage().getDatabase().getCityDao().queryCityList(2);
            currentCity = appManager.getStorage().getDatabase().getCityDao().queryCity(3);
            if (allCities != null && !allCities.isEmpty()) {
                // Only the list read from the database is sorted here; a list from the account
                // manager is used in the order it arrives.
                City.sortCityList(allCities);
            }
        }

        // *将所有城市列表展示出来
        if (allCities != null) {
            // cityAdapter is created only in refreshCityList, so it stays null when allCities is
            // null.
            refreshCityList(allCities);
        }
        // *展示热门城市
        if (hotCities != null && hotCities.size() != 0) {
            // One item view is inflated per hot city and appended to the header container in list
            // order; the container is not cleared first.
            final int count = hotCities.size();
            hotCityLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                View hotView = LayoutInflater.from(this).inflate(R.layout.adapter_nearby_bar_city_item, null);
                // 热门城市名
                TextView cityView = (TextView) hotView.findViewById(R.id.bar_city_txt);
                cityView.setText(hotCities.get(i).cityName);
                // 热门城市点击事件
                bindHotCityClick(hotCities, i, hotView);
                // 添加到容器
                hotCityContainer.addView(hotView);
            }
        } else {
            hotCityLayout.setVisibility(View.GONE);
        }
        // *展示当前定位城市
        if (currentCity != null) {
            // The located-city row appears only when a current city is known, and a tap on it is
            // handled by a CityBlankClickListener.
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(currentCity.cityName);
            // 当前城市位置点击事件
            locationLayout.setOnClickListener(new CityBlankClickListener(this));
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new CityAdapter over the given cities, installs it on the list and hands the list
     * view to the side bar.
     */
    private void refreshCityList(List<City> users) {
        cityAdapter = new CityAdapter(NearByBarCityActivity.this);
        cityAdapter.setData(users);
        cityListView.setAdapter(cityAdapter);
        sideBar.setListView(cityListView);
    }

    // 热门城市点击事件
    private void bindHotCityClick(final List<City> hotCities, final int index, View cityView) {
        // Every hot city view gets a CityNoopClickListener that is built from this activity alone.
        cityView.setOnClickListener(new CityNoopClickListener(this));
    }

    /**
     * A null or empty keyword restores the full list and the sections with data. Otherwise the
     * sections are hidden and only matches are listed. The keyword and pinyin are lower-cased, but
     * the city name is compared as stored, so "BEI" matches pinyin "beijing".
     */
    public void filterCities(String keyword) {
        if (!StringUtils.isNullOrEmpty(keyword)) {
            keyword = keyword.toLowerCase();
            searchResults.clear();
            // The list is rebuilt from allCities on every call, never narrowed from earlier
            // results. A null name or pinyin becomes an empty string, so the city is still checked
            // on its other field.
            for (City city : allCities) {
                String name = city.cityName == null ? "" : city.cityName;
                String pinyin = city.pinyin == null ? "" : city.pinyin.toLowerCase();
                // Matching is a substring test anywhere in the text: keyword "jing" matches pinyin
                // "beijing" because indexOf returns 4.
                if (name.indexOf(keyword) != -1 || pinyin.indexOf(keyword) != -1) {
                    searchResults.add(city);
                }
            }
            // Both header sections are hidden while a search is active, so only the matching
            // cities show.
            hotCityLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            cityAdapter.setData(searchResults);
            cityAdapter.notifyDataSetChanged();
        } else {
            // Clearing the search applies the same visibility rules that initListeners used when
            // the data was loaded.
            hotCityLayout.setVisibility(hotCities != null && hotCities.size() != 0 ? View.VISIBLE : View.GONE);
            locationLayout.setVisibility(currentCity != null ? View.VISIBLE : View.GONE);
            cityAdapter.setData(allCities);
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onLetterChanged(String letter, int index) {
        // A null letter hides the overlay and any other letter is shown in it; the index argument
        // is not read.
        if (letter == null) {
            overlayText.setVisibility(View.INVISIBLE);
        } else {
            overlayText.setVisibility(View.VISIBLE);
            overlayText.setText(letter);
        }
    }

    @Override
    protected void onDestroy() {
        // The overlay belongs to the window manager, not to the activity layout, so it is removed
        // here before the activity goes away. The parent check skips this when adding it failed.
        if (windowManager != null && overlayText != null && overlayText.getParent() != null) {
            windowManager.removeViewImmediate(overlayText);
        }
        super.onDestroy();
    }
}

/*
 * Lets the user pick a city and returns it to the caller. initData builds the list header (current
 * location, hot cities, a nearby entry), the letter side bar and a floating overlay window that
 * shows the touched letter. initListeners then loads the cities, preferring the bar manager's
 * lists and falling back to the local database, and fills the adapter and the hot-city row. A pick
 * is returned with setResult under BAR_CITY_REQUEST, and onDestroy detaches the overlay window.
 * cityCache is created in initListeners and is needed by setupAdapter and by the nearby click.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.module.scene.SceneFragment;
import com.syvetia.yuexia.module.scene.adapter.CityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneBarCityActivity extends BaseActivity implements SideBar.OnLetterChangeListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Request code used by start and also as the result code for a nearby pick.
	 */
	public final static int BAR_CITY_REQUEST = 8001;
	
    private SideBar sideBar;
    EditText searchEdt;

    private TextView nearCityTxt;
    private PullToRefreshListView cityListView;
    private LinearLayout hotViewLayout;
    private LinearLayout hotLayout;
    private LinearLayout locationViewLayout;
    private TextView locationTxt;

    private CityListAdapter cityAdapter;

    /**
     * A single list that filterCities reuses and hands to the adapter during a search.
     */
    private List<City> filteredCities = new ArrayList<City>();

    private List<City> allCities;
    private List<City> hotCities;
    /**
     * City shown in the location row; it may be null, which hides that row.
     */
    City selectedCity;

    private TextView overlayTextView;
    PreferenceStore cityCache;
    private WindowManager mWindowManager;
    
    /**
     * Read from the "isRanking" extra; ranking mode hides the nearby entry.
     */
    private boolean isRanking = false;

    
    /**
     * The context must be a BaseActivity, since it is cast in order to start this screen for a
     * result.
     */
    public static void start(Context context, boolean isRanking) {
    	Intent intent = new Intent(context, SceneBarCityActivity.class);
        intent.putExtra("isRanking", isRanking);
        ((BaseActivity) context).startActivityForResult(intent, BAR_CITY_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            case R.id.near_city:
            	// Uses the bar manager's current city, then the database city from queryCity(3);
            	// if both are null the click does nothing and the screen stays open.
            	selectedCity = appManager.getBarManager().getCurrentCity();
            	if (selectedCity == null) {
            		selectedCity = appManager.getDataManager().getDatabase().getCityDao().queryCity(3);
            		
            	}
            	if (selectedCity == null) {
            		break;
            	}
            	// Records in preferences that the nearby option was chosen.
            	cityCache.put("isLocation", true);
            	// The returned city is a new object carrying only the label 附近 and the selected
            	// city's id, not the original city.
            	City city = new City();
            	city.cityName = "附近";
            	city.id = selectedCity.id;
                // The intent only carries the city extra back through setResult; its SceneFragment
                // target is never started here.
                Intent intent = new Intent(this, SceneFragment.class);
                intent.putExtra("city", city);
                setResult(BAR_CITY_REQUEST, intent);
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
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_nearby_bar_city_header_layout, null);
        locationViewLayout = (LinearLayout) headerView.findViewById(R.id.location_view_layout);
        locationTxt = (TextView) headerView.findViewById(R.id.location_txt);
        hotViewLayout = (LinearLayout) headerView.findViewById(R.id.hot_view_layout);
        hotLayout = (LinearLayout) headerView.findViewById(R.id.hot_layout);
        nearCityTxt = (TextView) headerView.findViewById(R.id.near_city);
        nearCityTxt.setOnClickListener(this);

        findViewById(R.id.left_btn).setOnClickListener(this);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        cityListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        cityListView.setOnRefreshListener(this);
        // Pull to refresh is turned off, which is why both refresh callbacks are empty.
        cityListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header goes in before initListeners sets the adapter, as older ListView versions
        // reject headers added after setAdapter.
        cityListView.getRefreshableView().addHeaderView(headerView);

        // Inflated without a parent and kept invisible until a letter is touched.
        overlayTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_contact_overlay, null);
        overlayTextView.setVisibility(View.INVISIBLE);
        sideBar.setOnLetterChangeListener(this);
        sideBar.setVisibility(View.VISIBLE);
        
        try {
            // A wrap-content application window that is not focusable, so key input stays with the
            // activity, drawn with a translucent pixel format.
            WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,

                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // addView fails on a view that is already attached, so any existing parent link is
            // removed first.
            if (overlayTextView.getParent() != null) {
                mWindowManager.removeView(overlayTextView);
            }
            // If adding fails, the exception is ignored and the overlay keeps no parent, which
            // makes onDestroy skip its removal.
            mWindowManager.addView(overlayTextView, windowManagerParams);

        } catch (Exception e) {

        }
        
        findViewById(R.id.left_btn).setOnClickListener(this);

        searchEdt = (EditText) findViewById(R.id.et_search);
        if (this.getIntent().getExtras() != null) {
        	isRanking = this.getIntent().getExtras().getBoolean("isRanking", false);
        }
        
        // Both modes keep the search field hidden; only the nearby entry's visibility depends on
        // isRanking.
        if (isRanking) {
        	searchEdt.setVisibility(View.GONE);
        	nearCityTxt.setVisibility(View.GONE);
        } else {
        	nearCityTxt.setVisibility(View.VISIBLE);
        	searchEdt.setVisibility(View.GONE);
        }
        
        // The watcher is attached even while the field is hidden.
        searchEdt.addTextChangedListener(new SceneBarCitySearchWatcher(this));
    }

    @Override
    public void initListeners() {
        
    	allCities = this.appManager.getBarManager().getAllCities();
        hotCities = this.appManager.getBarManager().getHotCities();
        selectedCity = this.appManager.getBarManager().getCurrentCity();
        cityCache = new PreferenceStore(this.appManager);
 
        // The database fallback runs only when the bar manager has no cities. It replaces all
        // three values, and only this path sorts the list.
        if (allCities == null || allCities.isEmpty()) {

            allCities = appManager.getDataManager().getDatabase().getCityDao().queryCityList(1);
            hotCities = appManager.getDataManager().getDatabase().getCityDao().queryCities(2);
            selectedCity = appManager.getDataManager().getDatabase().getCityDao().queryCity(3);
            if (allCities != null && !allCities.isEmpty()) {
                City.sortCityList(allCities);
            }

        }

        // With no city list at all the adapter is never created.
        if (allCities != null) {
            setupAdapter(allCities);
        }

        if (hotCities != null && hotCities.size() != 0) {
            final int size = hotCities.size();
            hotViewLayout.setVisibility(View.VISIBLE);

            // One inflated item per hot city, each bound to its index for the click handler.
            for (int i = 0; i < size; ++i) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.adapter_nearby_bar_city_item, null);
                TextView barCityTxt = (TextView) itemView.findViewById(R.id.bar_city_txt);
                barCityTxt.setText(hotCities.get(i).cityName);
                bindHotCityClick(hotCities, i, itemView);
                hotLayout.addView(itemView);
            }

        } else {
            hotViewLayout.setVisibility(View.GONE);
        }

        if (selectedCity != null) {
            locationViewLayout.setVisibility(View.VISIBLE);
            locationTxt.setText(selectedCity.cityName);
            locationViewLayout.setOnClickListener(new SceneBarCityLocationClickListener(this));
        } else {
            locationViewLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the adapter with cityCache, so cityCache must already exist, then links the side bar
     * to the list.
     */
    private void setupAdapter(List<City> cities) {
        cityAdapter = new CityListAdapter(this, cityCache);
        cityAdapter.setItems(cities);
        cityListView.setAdapter(cityAdapter);
        sideBar.setListView(cityListView);
    }

    /**
     * The list and index are handed to SceneBarCityItemClickListener rather than the City object
     * itself.
     */
    private void bindHotCityClick(final List<City> hotCityList, final int position, View itemView) {
    	itemView.setOnClickListener(new SceneBarCityItemClickListener(this, hotCityList, position));
    }
    
    /**
     * A non-empty query is lowercased and matched as a substring of the city name or the
     * lowercased pinyin. For example, "JING" becomes "jing" and matches the pinyin "Beijing". The
     * name itself is not lowercased. The filtered list is reused and cleared on every query. An
     * empty or null query restores the full list and shows the header rows that have data.
     */
    public void filterCities(String filterCont) {
    	
        if (!StringUtils.isNullOrEmpty(filterCont)) {
        	filterCont = filterCont.toLowerCase();
            filteredCities.clear();
            // Null names or pinyin count as empty strings, so such cities match no non-empty
            // query.
            for (City city : allCities) {
                String cityName = city.cityName == null ? "" : city.cityName;
                String pinyin = city.pinyin == null ? "" : city.pinyin;
                pinyin = pinyin.toLowerCase();
                if (cityName.indexOf(filterCont) != -1 || pinyin.indexOf(filterCont) != -1) {
                    filteredCities.add(city);
                }
            }
            // Header rows are hidden while a query is active.
            hotViewLayout.setVisibility(View.GONE);
            locationViewLayout.setVisibility(View.GONE);
            // The adapter holds the same filteredCities instance on every query, so the next clear
            // also empties what it shows until the list is refilled.
            cityAdapter.setItems(filteredCities);
            cityAdapter.notifyDataSetChanged();
            
        } else {

            // Header rows come back only when they have data, matching the checks in
            // initListeners.
            hotViewLayout.setVisibility(hotCities != null && hotCities.size() != 0 ? View.VISIBLE : View.GONE);
            locationViewLayout.setVisibility(selectedCity != null ? View.VISIBLE : View.GONE);
            cityAdapter.setItems(allCities);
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
    public void onLetterChanged(String letter, int position) {
        // A null letter hides the overlay, and any other letter is shown in it; the position
        // argument is not used here.
        if (letter == null) {
            overlayTextView.setVisibility(View.INVISIBLE);
        } else {
            overlayTextView.setVisibility(View.VISIBLE);
            overlayTextView.setText(letter);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the overlay window synchronously, and only when it was actually attached, before
        // the activity is torn down.
        if (mWindowManager != null && overlayTextView != null && overlayTextView.getParent() != null) {
            mWindowManager.removeViewImmediate(overlayTextView);
        }
        super.onDestroy();
    }
}

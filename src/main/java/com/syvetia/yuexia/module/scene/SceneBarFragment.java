/*
 * Drives the bar tab of a scene screen: a pull-to-refresh list of bars under a header that holds a
 * banner pager and an empty-state view, plus a floating dialog for choosing bar type, sort order
 * and city. initData must run first to bind the views and build the dialog; initViews then
 * restores the saved filters from PreferenceStore, registers listeners with logic and starts the
 * first refresh. A pull-down picks a usable city id and calls loadBars, which either shows the
 * cached list when there is no location fix or asks the bar service for a page of 20. The results
 * come back through the onResult callbacks, which save the filters, replace or extend the list and
 * switch the paging mode. The city, page, type, sortType and nearbyFlag fields carry state between
 * all of these paths.
 */
package com.syvetia.yuexia.module.scene;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.ActivityLink;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.d.LocationCallback;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.BarImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.image.ViewPagerImageInfo;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.callback.FollowCallback;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.callback.VideoListCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.mix.ui.MixActivity;
import com.syvetia.yuexia.module.scene.activity.SceneBarCityActivity;
import com.syvetia.yuexia.module.scene.adapter.BarAdapter;
import com.syvetia.yuexia.module.scene.barsearch.BarSearchDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneBarFragment extends BaseSceneController implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener<ListView>, LocationCallback, FollowCallback, VideoListCallback, RefreshCallback, ServiceListener {
	/**
	 * Static, so the chosen city is shared by every instance of this class; initData resets it
	 * from the city DAO, confirm may replace it with pendingCity, and the NEAR_BARS and BAR_CITY
	 * results may replace it with the response's primary city.
	 */
	static City city;
	PullToRefreshListView refreshList;
	private View headerView;
	private TextView titleText;
	private View barLayout;
	private FloatingDialog filterDialog;
	static final int AREA_CITY = 3;
	/**
	 * Passed as the first argument of requestBarList; it is set to false before each pull-up and
	 * whenever a result arrives.
	 */
	private boolean reloading = false;
	private String key = "";
	/**
	 * 1-based page number sent to requestBarList; reset to 1 by refresh and by confirm, and
	 * advanced only when a returned page is full.
	 */
	private int page = 1;
	/**
	 * Sort choice from the dialog: 0 for bar_total, 1 for bar_distance, 2 for bar_popularity.
	 */
	int sortType = 0;
	/**
	 * Type filter from the dialog: 0 for bar_all, 1 for bar_rock, 2 for bar_clear, 3 for
	 * bar_showtime.
	 */
	int type = 0;
	/**
	 * 0 while the title reads "附近", 1 for a named city; loadBars recomputes it from the title text
	 * before each request.
	 */
	private int nearbyFlag = 1;
	private boolean hasMore = false;
	private ViewPager viewPager;
	private BarAdapter listAdapter;
	private BannerAdapter bannerAdapter;
	private LinearLayout headLayout;
	private ViewGroup dotContainer;
	private ImageView[] dots;
	private LinearLayout noDataLayout;
	private ImageView titleImage;
	private TextView allFilter;
	private TextView clearFilter;
	private TextView rockFilter;
	private TextView showtimeFilter;
	private TextView totalSort;
	private TextView distanceSort;
	private TextView popularitySort;
	private TextView locationCityText;
	private TextView unreadCountText;
	private LocationInfo location;
	boolean initialized = false;
	/**
	 * Set on confirm and cleared on cancel and whenever a bar-list result arrives.
	 */
	boolean filterConfirmed = false;
	PreferenceStore preferences;
	/**
	 * City picked through setCity and held until the dialog is confirmed; confirm copies it into
	 * city, cancel drops it.
	 */
	private City pendingCity;

	public SceneBarFragment(SceneFragment sceneHost) {
		super(sceneHost);
	}

	/**
	 * One handler for the title, the toolbar buttons and every control in the filter dialog. Type
	 * and sort taps only change the fields and the highlight; nothing is loaded until confirm.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout:
			if (filterDialog != null)
				filterDialog.show();
			break;
		case R.id.mix_btn:
			MixActivity.start(activity);
			break;
		case R.id.filter_btn:
			new BarSearchDialog(activity, host, city).show();
			break;
		case R.id.cancel:
			if (filterDialog != null)
				filterDialog.dismiss();

			// Cancel clears "isLocation" so a later NEAR_BARS result will not replace the city,
			// and showCity(city) restores the title that setCity may have changed.
			filterConfirmed = false;
			pendingCity = null;
			preferences.putBoolean("isLocation", false);
			showCity(city);
			break;
		case R.id.confirm:
			filterConfirmed = true;
			host.baseActivity.showLoading();
			// A pending city is applied only when its name is non-empty; for example a pending
			// "附近" sets nearbyFlag to 0, while any other name sets it to 1.
			if (pendingCity != null && !pendingCity.cityName.isEmpty()) {
				if (pendingCity.cityName.equals("附近")) {
					nearbyFlag = 0;
				} else {
					nearbyFlag = 1;
				}
				city = pendingCity;
			}
			showCity(city);

			// Starting again at page 1 makes the NEAR_BARS result replace the list instead of
			// appending to it.
			page = 1;
			loadBars();

			if (filterDialog != null)
				filterDialog.dismiss();
			break;
		case R.id.city_switch:
			Intent intent = new Intent(activity, SceneBarCityActivity.class);
			activity.startActivityForResult(intent, 8001);
			break;
		case R.id.bar_all:
			updateTypeSelection(0);
			break;
		case R.id.bar_clear:
			updateTypeSelection(2);
			break;
		case R.id.bar_rock:
			updateTypeSelection(1);
			break;
		case R.id.bar_showtime:
			updateTypeSelection(3);
			break;
		case R.id.bar_total:
			updateSortSelection(0);
			break;
		case R.id.bar_distance:
			updateSortSelection(1);
			break;
		case R.id.bar_popularity:
			updateSortSelection(2);
			break;
		default:
			if (v.getId() == R.id.side_btn) {
				// The side button posts message 10000 to the handler registered under
				// MainActivity's canonical name; if none is registered the tap does nothing.
				Handler handler = (Handler) logic.getHandlers().get(MainActivity.class.getCanonicalName());
				if (handler != null) {
					handler.sendEmptyMessage(10000);
				}
			}

		}
	}

	/**
	 * Binds the views of the host's bar layout, seeds city from the city DAO, builds the list
	 * header and the filter dialog and wires every click listener. It must run before initViews,
	 * which uses refreshList, and before any method that touches the dialog's filter TextViews.
	 */
	@Override
	public void initData() {
		barLayout = host.findViewById(R.id.bar_layout);

		titleText = (TextView) barLayout.findViewById(R.id.title_txt);
		titleImage = (ImageView) barLayout.findViewById(R.id.title_img);
		city = logic.getRelationManager().getStore().getCityDao().queryCity(AREA_CITY);
		if (city == null) {
			city = new City();
		}
		// The title always starts as "附近" whatever name the cached city had; restorePreferences
		// may replace the name later.
		city.cityName = "附近";
		showCity(city);

		refreshList = (PullToRefreshListView) barLayout.findViewById(R.id.pull_refresh_list);

		refreshList.setOnRefreshListener(this);
		// Below, the header's top area is sized to SCREEN_WIDTH / maxSpan * minSpan in integer
		// arithmetic, so the division truncates before the multiply.
		headerView = LayoutInflater.from(activity).inflate(R.layout.activity_scene_bar_header2_layout, null);
		((RelativeLayout) headerView.findViewById(R.id.top_layout)).getLayoutParams().height = ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan * ActiveImageInfo.minSpan;

		headLayout = (LinearLayout) headerView.findViewById(R.id.head_layout);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);

		dotContainer = (ViewGroup) headerView.findViewById(R.id.ll_star_dot);
		noDataLayout = (LinearLayout) headerView.findViewById(R.id.no_data_layout);
		((TextView) headerView.findViewById(R.id.no_data_txt)).setText("附近未搜索到酒吧");

		// The header is added here, before initViews attaches the adapter, since older ListView
		// versions reject headers added after setAdapter.
		refreshList.getRefreshableView().addHeaderView(headerView);

		barLayout.findViewById(R.id.filter_btn).setOnClickListener(this);
		barLayout.findViewById(R.id.title_layout).setOnClickListener(this);
		barLayout.findViewById(R.id.mix_btn).setOnClickListener(this);

		Button sideBtn = (Button) barLayout.findViewById(R.id.side_btn);
		sideBtn.setOnClickListener(this);
		host.setMenuButton(sideBtn);

		View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_scene_bar_filter_layout, null);

		filterDialog = new FloatingDialog(activity, dialogContentView, R.style.Theme_SearchDialog);
		filterDialog.setOnDismissListener(new BarDialogDismissListener(this));
		locationCityText = (TextView) dialogContentView.findViewById(R.id.location_city);
		allFilter = (TextView) dialogContentView.findViewById(R.id.bar_all);
		clearFilter = (TextView) dialogContentView.findViewById(R.id.bar_clear);
		rockFilter = (TextView) dialogContentView.findViewById(R.id.bar_rock);
		showtimeFilter = (TextView) dialogContentView.findViewById(R.id.bar_showtime);
		totalSort = (TextView) dialogContentView.findViewById(R.id.bar_total);
		distanceSort = (TextView) dialogContentView.findViewById(R.id.bar_distance);
		popularitySort = (TextView) dialogContentView.findViewById(R.id.bar_popularity);

		allFilter.setOnClickListener(this);
		clearFilter.setOnClickListener(this);
		rockFilter.setOnClickListener(this);
		showtimeFilter.setOnClickListener(this);
		distanceSort.setOnClickListener(this);
		popularitySort.setOnClickListener(this);
		totalSort.setOnClickListener(this);

		dialogContentView.findViewById(R.id.cancel).setOnClickListener(this);
		dialogContentView.findViewById(R.id.confirm).setOnClickListener(this);
		dialogContentView.findViewById(R.id.city_switch).setOnClickListener(this);
		// Unread badge lives in the host layout, not in the bar layout; updateUnreadCount drives
		// it.
		unreadCountText = (TextView) host.findViewById(R.id.unread_count_txt);
	}

	@Override
	public void initViews() {
		updateUnreadCount();
		refreshBarList(null);

		preferences = new PreferenceStore(logic);
		restorePreferences();

		location = logic.getAccountManager().getLocationInfo();

		logic.addToggleListener(this);
		logic.addSessionListener(this);
		logic.addVideoListListener(this);
		refreshList.setRefreshing();
		logic.addLocationCallback(this);
	}

	/**
	 * Defaults are type 0, sort 0 and near 1, while the city name and id keep their current values
	 * when nothing is stored. Because refresh calls this every time, a type or sort picked in the
	 * dialog but never confirmed is overwritten by the last saved values on the next pull-down.
	 */
	private void restorePreferences() {
		type = preferences.getInt("bar_type", 0);
		sortType = preferences.getInt("bar_sort", 0);
		nearbyFlag = preferences.getInt("bar_near", 1);
		city.cityName = preferences.getString("bar_city_name", city.cityName);
		city.id = preferences.getString("bar_city_id", city.id);

		showCity(city);
		updateTypeSelection(type);
		updateSortSelection(sortType);
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls only swap the
	 * items. Either way the empty view is updated to match the new count.
	 */
	private void refreshBarList(List<Bar> bars) {
		if (listAdapter == null) {
			listAdapter = new BarAdapter(activity, host, logic);
			listAdapter.setItems(bars);
			refreshList.setAdapter(listAdapter);
		} else {
			listAdapter.setItems(bars);
			listAdapter.notifyDataSetChanged();
		}
		updateEmptyView();
	}

	private void showCity(City city) {
		// A null city is ignored. locationCityText is checked because initData calls this before
		// the dialog views are bound.
		if (city != null) {
			titleText.setText(city.cityName);
			titleImage.setVisibility(View.VISIBLE);
			if (locationCityText != null) {
				if (city.cityName.equals("附近")) {
					locationCityText.setText("我附近的酒吧");
				} else {
					locationCityText.setText(city.cityName);
				}
			}
		}
	}

	/**
	 * The chosen type is drawn in m_red and the rest in black_40; a value outside 0 to 3 leaves
	 * every option grey.
	 */
	final void updateTypeSelection(int type) {
		this.type = type;
		allFilter.setTextColor(type == 0 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
		clearFilter.setTextColor(type == 2 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
		rockFilter.setTextColor(type == 1 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
		showtimeFilter.setTextColor(type == 3 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
	}

	/**
	 * Same highlighting as updateTypeSelection for the three sort options; a value outside 0 to 2
	 * leaves all of them grey.
	 */
	final void updateSortSelection(int sortType) {
		this.sortType = sortType;
		totalSort.setTextColor(sortType == 0 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
		distanceSort.setTextColor(sortType == 1 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
		popularitySort.setTextColor(sortType == 2 ? activity.getResources().getColor(R.color.m_red) : activity.getResources().getColor(R.color.black_40));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The empty view is hidden at the start of every pull-down, even one that does not start a
		// new refresh.
		if (noDataLayout.getVisibility() == View.VISIBLE) {
			noDataLayout.setVisibility(View.GONE);
		}
		// The initialized flag lets only one refresh start. The result callbacks and the no-fix
		// runnables set it back to false; until then further pull-downs only hide the empty view.
		if (!initialized) {
			refresh();
			initialized = true;
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// Resets to page 1 and reloads the saved filters before choosing a city id. The
		// location-city and cached-city fallbacks copy only the id into city, so the shown name
		// stays as it was.
		page = 1;
		restorePreferences();
		// 首先判断之前选择城市是否可用 可用访问酒吧列表接口
		if (city != null && city.id != null && !city.id.isEmpty()) {
			loadBars();
		} else {
			// 之前选择无法忽略不计 判断定位城市是否可用 可用获取酒吧列表
			City locationCity = logic.getAccountManager().getCurrentCity();
			if (locationCity != null && locationCity.id != null && !locationCity.id.isEmpty()) {
				city.id = locationCity.id;
				loadBars();
			} else {
				// 定位城市不可用 获取缓存城市 可用访问接口
				City cacheCity = logic.getRelationManager().getStore().getCityDao().queryCity(AREA_CITY);
				if (cacheCity != null && cacheCity.id != null && !cacheCity.id.isEmpty()) {
					city.id = cacheCity.id;
					loadBars();
				} else {
					// 缓存城市也不可用 后台重新访问城市接口
					requestLocation();
				}
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the page that the last full result already advanced to; unlike a pull-down it does
		// not touch the initialized flag.
		reloading = false;
		loadBars();
	}

	private void requestLocation() {
		// Only exactly (0, 0) counts as no fix here, and then BarReloadRunnable is posted on the
		// main handler after 500 ms; any other position requests the city for those coordinates,
		// answered as BAR_CITY. loadBars is stricter, so (0, 116.4) goes to the city request here
		// but to the cached list there.
		location = logic.getAccountManager().getLocationInfo();

		if (location.latitude == 0 && location.longitude == 0) {
			MainLogic.mMainHandler.postDelayed(new BarReloadRunnable(this), 500);
		} else {
			logic.getServiceController().getBarService().requestCityByLocation(location.latitude, location.longitude, this);
		}
	}

	private void loadBars() {
		// With a zero in either coordinate, a non-empty cached list is shown and
		// BarReloadTaskRunnable is posted after 500 ms; otherwise a page of 20 is requested with
		// the current key, type, city id, sort and position.
		location = logic.getAccountManager().getLocationInfo();

		if (location.latitude == 0 || location.longitude == 0) {
			// 定位失败 本地获取酒吧列表
			List<Bar> bars = logic.getAccountManager().getBarList();
			if (bars != null && !bars.isEmpty()) {
				refreshBarList(bars);
			}
			MainLogic.mMainHandler.postDelayed(new BarReloadTaskRunnable(this), 500);
		} else {
			if (city != null) {
				// The flag follows the visible title, not city.cityName, so a title changed by
				// setCity but not yet confirmed is what decides it.
				if (titleText.getText().toString().trim().equals("附近")) {
					nearbyFlag = 0;
				} else {
					nearbyFlag = 1;
				}
				logic.getServiceController().getBarService().requestBarList(reloading, key, type, city.id, sortType, nearbyFlag, location.latitude, location.longitude, page, 20, this);
			}
		}
	}

	@Override
	public void onResultObjectObject(ActionTypes action, Object obj1, Object obj2) {
		switch (action) {
		case NEAR_BARS:
			refreshList.onRefreshComplete();
			initialized = false;
			filterConfirmed = false;
			// 缓存最新刷新条件
			preferences.putInt("bar_type", type);
			preferences.putInt("bar_sort", sortType);
			preferences.putInt("bar_near", nearbyFlag);
			preferences.putString("bar_city_name", city.cityName);
			preferences.putString("bar_city_id", city.id);
			host.baseActivity.dismissLoading();
			if (obj2 == null || !(obj2 instanceof ResponseHomeData))
				break;
			ResponseHomeData responseData = (ResponseHomeData) obj2;
			reloading = false;
			// With "isLocation" set, a "附近" title takes only the id of the response's primary
			// city, while a named city is replaced by it and shown.
			if (preferences.getBoolean("isLocation", false)) {
				if (titleText.getText().toString().trim().equals("附近")) {
					// 只刷新城市ID
					city.id = responseData.primaryCity.id;
				} else {
					// 刷新主城市
					city = responseData.primaryCity;
					showCity(city);
				}
				Logger.info("remind", "isLocation====>" + city.cityName);
			}

			// Page 1 refills the cache, rebuilds the banner adapter before showBanner attaches it,
			// and replaces the list; later pages are appended.
			if (page == 1) {
				cacheBars(responseData.barList);
				bannerAdapter = new BannerAdapter(responseData.activityItemList);
				showBanner(responseData.activityItemList);
				refreshBarList(responseData.barList);
			} else {
				listAdapter.addItems(responseData.barList);
				listAdapter.notifyDataSetChanged();
			}
			if (responseData.barList != null && !responseData.barList.isEmpty()) {
				// A full page means more may follow: 20 or 40 items give a remainder of 0, switch
				// to BOTH and advance page, while 13 items give 13 and allow only pull-down. An
				// empty or missing list also disables pull-up.
				hasMore = responseData.barList.size() % 20 == 0;
				if (!hasMore) {
					refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					refreshList.setMode(PullToRefreshBase.Mode.BOTH);
					page++;
				}
			} else {
				refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			updateEmptyView();
			break;
		case BAR_CITY:
			// If city is "附近", its id is filled from the primary city and page 1 is loaded, or the
			// refresh ends when there is none. A named city is replaced by the primary city and
			// the refresh ends without loading. With a null city neither branch runs.
			if (obj2 == null)
				break;
			ResponseHomeData data = (ResponseHomeData) obj2;
			if (city != null && city.cityName.equals("附近")) {
				// 刷新城市ID
				if (data.primaryCity != null) {
					city.id = data.primaryCity.id;
				} else {
					refreshList.onRefreshComplete();
					initialized = false;
					return;
				}
				page = 1;
				loadBars();
			} else if (city != null && !city.cityName.equals("附近")) {
				if (data.primaryCity != null) {
					city = data.primaryCity;
				}
				refreshList.onRefreshComplete();
				initialized = false;
			}
			break;
		}
	}

	/**
	 * The empty view shows when there is no adapter or it has no items; it lives in the list
	 * header, so it appears above the list area.
	 */
	final void updateEmptyView() {
		if (listAdapter != null && listAdapter.getCount() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The account manager's list is refilled in place; a null or empty result leaves the previous
	 * cache intact.
	 */
	private void cacheBars(List<Bar> bars) {
		if (bars != null && !bars.isEmpty()) {
			List<Bar> cacheBars = logic.getAccountManager().getBarList();
			cacheBars.clear();
			cacheBars.addAll(bars);
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes action, Object obj1, int obj2) {
		Logger.error("TAG", "Action:" + listAdapter + action + (listAdapter == null ? "0" : listAdapter.getCount() + ""));
		switch (action) {
		case BAR_CITY:
		case NEAR_BARS:
			refreshList.onRefreshComplete();
			host.baseActivity.dismissLoading();
			reloading = false;
			filterConfirmed = false;
			initialized = false;
			updateEmptyView();
			break;
		}
	}

	@Override
	public void onResultIntObject(ActionTypes action, int obj1, Object obj2) {
		// The action is not checked: code 5000 only ends the refresh, and code 5001 replaces the
		// list only when it brings a non-empty bar list, then updates the empty view.
		if (obj1 == 5000) {
			refreshList.onRefreshComplete();
		} else if (obj1 == 5001) {
			ResponseHomeData responseData = null;
			if (obj2 != null) {
				responseData = (ResponseHomeData) obj2;
			}
			if (responseData != null && responseData.barList != null && !responseData.barList.isEmpty()) {
				refreshBarList(responseData.barList);
			}
			updateEmptyView();
		}
	}

	@Override
	public void onDestroy() {
		logic.removeToggleListener(this);
		logic.removeSessionListener(this);
		logic.removeVideoListListener(this);
		logic.removeLocationCallback(this);
	}

	@Override
	public void onBarWantChanged(int barId, boolean isWant) {
		if (listAdapter != null) {
			listAdapter.setFavoriteState(barId, isWant);
		}
	}

	/**
	 * The title changes at once, but city stays as it was until confirm applies pendingCity.
	 */
	public void setCity(City city) {
		pendingCity = city;
		showCity(pendingCity);
	}

	@Override
	public void onRefresh() {
		updateUnreadCount();
	}

	private void updateUnreadCount() {
		// Zero hides the badge, 1 to 99 show the number, and anything above shows "99+", for
		// example 150 shows "99+".
		int unread = logic.getRelationManager().getMessageManager().getUnreadCount();
		if (unread == 0) {
			unreadCountText.setVisibility(View.GONE);
		} else {
			unreadCountText.setVisibility(View.VISIBLE);
			unreadCountText.setText(unread > 99 ? "99+" : unread + "");
		}
	}

	@Override
	public void onVideosLoaded(int barId, List<Video> videoList) {
		if (listAdapter != null) {
			boolean isUpdate = false;
			List<Bar> bars = listAdapter.getItems();
			if (bars != null) {
				for (int i = 0, len = bars.size(); i < len; i++) {
					Bar bar = bars.get(i);
					if (barId == bar.id) {
						bars.get(i).videoList = videoList;
						isUpdate = true;
						break;
					}
				}
				if (isUpdate) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onLocationChanged(double latitude, double longitude) {
		// The refresh indicator is shown only while the empty view is hidden and no refresh is
		// running; requestLocation runs for every position update either way.
		if (noDataLayout.getVisibility() != View.VISIBLE && !initialized) {
			refreshList.setRefreshing();
		}
		requestLocation();
	}

	public void onTabSelected(int index) {
	}

	// ////////////////////////////////////////////////轮播start//////////////////////////////////////////////////
	/** 顶部广告页数据适配 */
	public class BannerAdapter extends PagerAdapter {
		/**
		 * Reference to the enclosing fragment, reachable from the banner adapter and its click
		 * listeners.
		 */
		final SceneBarFragment owner = SceneBarFragment.this;

		List<ActivityLink> banners;

		/**
		 * The adapter keeps its own ArrayList, so the caller's list object is not held.
		 */
		public BannerAdapter(List<ActivityLink> banners) {
			this.banners = new ArrayList<ActivityLink>();
			setBanners(banners);
		}

		/**
		 * A null list simply leaves the adapter empty.
		 */
		public void setBanners(List<ActivityLink> banners) {
			this.banners.clear();
			if (banners != null) {
				this.banners.addAll(banners);
			}
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, its image loaded and a click listener bound to its
			// position; the view itself is the key that isViewFromObject compares and destroyItem
			// removes.
			View view = LayoutInflater.from(activity).inflate(R.layout.adapter_scene_bar_banner_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_top_icon);
			ViewPagerImageInfo info = new ViewPagerImageInfo(banners.get(position).image);
			ImageLoader.getInstance().displayImage(iv, info);
			iv.setOnClickListener(new BarItemClickListener(this, position));
			((ViewPager) container).addView(view, 0);
			return view;
		}

	}

	/**
	 * Builds one 8 dp dot per banner with the first selected and a 6 dp spacer before each later
	 * dot, so 3 banners give 5 children. bannerAdapter must already be built, as the NEAR_BARS
	 * branch does. A null list hides the header block, an empty list shows it with no dots, and
	 * any exception is printed and swallowed.
	 */
	private void showBanner(List<ActivityLink> banners) {
		if (banners != null && dotContainer != null) {
			try {
				headLayout.setVisibility(View.VISIBLE);
				dotContainer.removeAllViews();
				dots = new ImageView[banners.size()];
				for (int i = 0; i < dots.length; i++) {
					ImageView ivDot = new ImageView(activity);
					int size = ImageUtils.dip2px(activity, 8);
					ivDot.setLayoutParams(new ViewGroup.LayoutParams(size, size));
					dots[i] = ivDot;
					dots[i].setBackgroundResource(i == 0 ? R.drawable.icon_bar_dot_select : R.drawable.icon_bar_dot);
					int dot = ImageUtils.dip2px(activity, 6);
					if (i != 0) {
						TextView textView = new TextView(activity);
						textView.setLayoutParams(new ViewGroup.LayoutParams(dot, dot));
						dotContainer.addView(textView);
					}
					dotContainer.addView(ivDot);
				}
				viewPager.setAdapter(bannerAdapter);
				viewPager.setOnPageChangeListener(this);
				if (banners.size() == 1) {
					updateDotSelection(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			headLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs the dots array built by showBanner; exactly one dot, at position, gets the selected
	 * drawable.
	 */
	private void updateDotSelection(int position) {
		for (int j = 0; j < dots.length; j++) {
			if (j == position) {
				dots[j].setBackgroundResource(R.drawable.icon_bar_dot_select);
			} else {
				dots[j].setBackgroundResource(R.drawable.icon_bar_dot);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		updateDotSelection(index);
	}

	// ////////////////////////////////////////////////轮播end//////////////////////////////////////////////////

	class BarListAdapter extends PagerAdapter {
		/**
		 * Pager adapter that builds every bar page up front in setBars; instantiateItem only adds
		 * the prebuilt view for that position.
		 */
		final SceneBarFragment owner = SceneBarFragment.this;
		private List<Bar> bars = new ArrayList<Bar>();
		private List<View> views = new ArrayList<View>();

		/**
		 * Each bar gets a view with its logo, name, meeting count, want count, favorite button
		 * state, type badge and either the heads of users who want to go or a placeholder text.
		 */
		public void setBars(List<Bar> bars) {
			this.bars.clear();
			if (bars != null) {
				this.bars.addAll(bars);
				for (int i = 0; i < bars.size(); i++) {
					View view = LayoutInflater.from(activity).inflate(R.layout.adapter_scene_bar_header2_item, null);
					ImageView bar_img = (ImageView) view.findViewById(R.id.head_img);
					TextView name = (TextView) view.findViewById(R.id.name_txt);
					TextView barType = (TextView) view.findViewById(R.id.bar_type);
					TextView active = (TextView) view.findViewById(R.id.dating_num);
					TextView bar_active = (TextView) view.findViewById(R.id.bar_active);
					TextView want_go = (TextView) view.findViewById(R.id.bar_want_go);
					LinearLayout headLayout = (LinearLayout) view.findViewById(R.id.active_people_num);
					Button wantBarButton = (Button) view.findViewById(R.id.want_btn);
					LinearLayout active_txt = (LinearLayout) view.findViewById(R.id.active_txt_layout);
					TextView txt = (TextView) view.findViewById(R.id.active_people_txt);

					final Bar bar = bars.get(i);
					BarImageInfo info = new BarImageInfo(bar.logoUrl, null);
					ImageLoader.getInstance().displayImage(bar_img, info);
					name.setText(bar.name + "");
					// The activity row is hidden when the bar has no active items; otherwise only
					// the activity count is filled in.
					if (bar.barActiveList == null || bar.barActiveList.isEmpty()) {
						active_txt.setVisibility(View.GONE);
					} else {
						bar_active.setText(bar.activityNum + "");
					}
					active.setText(bar.meetingNum + "");
					if (bar.isMyFavorite) {
						wantBarButton.setBackgroundResource(R.drawable.icon_scene_bar_want_pressed);
					} else {
						wantBarButton.setBackgroundResource(R.drawable.icon_scene_bar_want_normal);
					}
					wantBarButton.setOnClickListener(new BarFavoriteClickListener(this, bar));
					want_go.setText(bar.wantNum + "");
					// Types 1, 2 and 3 get rock, clear and showtime badges; any other value keeps
					// the layout's default background.
					if (bar.type == 1) {
						barType.setBackgroundResource(R.drawable.icon_bar_type_rock);
					} else if (bar.type == 2) {
						barType.setBackgroundResource(R.drawable.icon_bar_type_clear);
					} else if (bar.type == 3) {
						barType.setBackgroundResource(R.drawable.icon_bar_type_showtime);
					}
					// A positive want count shows the head row from favoriteList and hides the
					// placeholder text; zero does the reverse.
					if (bar.wantNum > 0) {
						fillUserHeads(bar, bar.favoriteList, headLayout);
						headLayout.setVisibility(View.VISIBLE);
						txt.setVisibility(View.GONE);
					} else {
						headLayout.setVisibility(View.GONE);
						txt.setVisibility(View.VISIBLE);
					}
					views.add(view);
				}
			}
		}

		private void fillUserHeads(Bar bar, List<User> users, LinearLayout headLayout) {
			// A null user list leaves headLayout untouched. Each head is a sixth of the screen
			// width minus 130 dp; for example 1080 px wide with 130 dp at 390 px gives 690 / 6 =
			// 115 px.
			if (users != null) {
				// 每一个头像占得宽度
				int size = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(activity, 130)) / 6;
				int mepty = ImageUtils.dip2px(activity, 5);
				headLayout.removeAllViews();
				if (users != null) {
					int len = users.size();
					for (int i = 0; i < len; i++) {
						// At most six heads are shown: the first five open their user, the sixth
						// shows the more layout linked to the bar, and 5 dp spacers sit between
						// heads.
						if (i >= 6)
							break;// 最多显示 6个头像 后面显示更多
						User user = users.get(i);
						View heads = LayoutInflater.from(activity).inflate(R.layout.user_head_layout, null);
						if (i < 5) {
							heads.setOnClickListener(new BarUserClickListener(this, user));
						}
						ImageView headImage = (ImageView) heads.findViewById(R.id.head_img);
						headImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
						// Any gender other than "M", including null, gets the female background.
						if ("M".equals(user.gender)) {
							headImage.setBackgroundResource(R.drawable.bg_head_male);
						} else {
							headImage.setBackgroundResource(R.drawable.bg_head_female);
						}
						heads.findViewById(R.id.layer_layout).setLayoutParams(new RelativeLayout.LayoutParams(size, size));
						if (i != 0) {// 不是第一个头像之间相间一定间距
							TextView textView = new TextView(activity);
							textView.setLayoutParams(new RelativeLayout.LayoutParams(mepty, mepty));
							headLayout.addView(textView);
						}
						if (user != null) {
							ImageLoader.getInstance().displayImage(headImage, new HeadImageInfo(user.headUrl, null));
						}
						if (i == 5) {
							heads.findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
							heads.findViewById(R.id.more_layout).setOnClickListener(new BarWantGoClickListener(this, bar));
						}
						headLayout.addView(heads);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return bars.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}
	}

}

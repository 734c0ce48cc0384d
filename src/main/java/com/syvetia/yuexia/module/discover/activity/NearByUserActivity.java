/*
 * Shows a pull-to-refresh list of nearby users, filtered by a gender and a photo setting chosen in
 * a floating dialog and kept in preferences. loadUsers asks the discover service for a page when
 * the account has a location, and otherwise shows the account's cached user results. The service
 * answers through the ServiceListener callbacks, which replace or extend users, advance
 * currentPage after a full batch of 20 and copy the list back into the cache. UserCallback events
 * patch matching entries in place and redraw the adapter, which refreshAdapter builds once and
 * then only feeds new lists.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.MainLogic.DisposeListener;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearByUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, UserCallback, DisposeListener, ServiceListener {
	/**
	 * Static, so the page position outlives a single instance. Confirm and pull-down reset it to
	 * 1, and a result with a full batch of 20 advances it.
	 */
	private static int currentPage = 1;
	public PullToRefreshListView listView;
	private List<User> users;
	private UserListAdapter userAdapter;
	private ListViewAddOn scrollAddOn = new ListViewAddOn();
	/**
	 * Passed straight to requestNearbyUsers. Result handling sets it true, and confirm or pull-up
	 * sets it false.
	 */
	private boolean append = false;
	private boolean hasMore = true;
	private RelativeLayout titleLayout;
	private LinearLayout noDataLayout;

	private PreferenceStore prefs;
	private int photoType;
	private String genderType;
	private FloatingDialog filterDialog;
	private View filterView;
	private TextView userAllText;
	private TextView seenFemaleText;
	private TextView seenMaleText;
	private TextView sceneAllPhotoText;
	private TextView seenHasPhotoText;
	
	private LocationInfo locationInfo;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			if(filterDialog!=null){
				filterDialog.show();
			}
			break;
		// Tapping a filter option only changes the stored choice and its highlight; no request is
		// made until confirm.
		case R.id.user_all:
			updateGenderFilter("");
			break;
		case R.id.seen_female:
			updateGenderFilter("F");
			break;
		case R.id.seen_male:
			updateGenderFilter("M");
			break;
		case R.id.scene_all_photo:
			updatePhotoFilter(0);
			break;
		case R.id.seen_has_photo:
			updatePhotoFilter(1);
			break;
		case R.id.cancel:
			if(filterDialog!=null){
				filterDialog.dismiss();
			}
			break;
		// Applying the filter restarts from page 1, so the first result replaces the list instead
		// of adding to it.
		case R.id.confirm:
			if(filterDialog!=null){
				filterDialog.dismiss();
			}
			
			showLoading();
			append = false;
			currentPage = 1;		
			loadUsers();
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
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setOnRefreshListener(this);

		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText("附近的人");

		Button rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.btn_scene_user_filter_selector);

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		TextView noDataText = (TextView) findViewById(R.id.no_data_txt);
		noDataText.setText("暂无数据，请刷新重试");

		// The dialog's options use this activity as their click listener, so onClick handles their
		// ids next to the title buttons.
		filterView = LayoutInflater.from(this).inflate(R.layout.dialog_discovery_user_filter_layout, null);
		filterDialog = new FloatingDialog(this, filterView, R.style.Theme_SearchDialog);
		userAllText = (TextView) filterView.findViewById(R.id.user_all);
		seenFemaleText = (TextView) filterView.findViewById(R.id.seen_female);
		seenMaleText = (TextView) filterView.findViewById(R.id.seen_male);
		sceneAllPhotoText = (TextView) filterView.findViewById(R.id.scene_all_photo);
		seenHasPhotoText = (TextView) filterView.findViewById(R.id.seen_has_photo);

		userAllText.setOnClickListener(this);
		seenFemaleText.setOnClickListener(this);
		seenMaleText.setOnClickListener(this);
		sceneAllPhotoText.setOnClickListener(this);
		seenHasPhotoText.setOnClickListener(this);
		filterView.findViewById(R.id.cancel).setOnClickListener(this);
		filterView.findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		// Needs the list view and filter text views from initData to exist already. The saved
		// filters default to all genders (empty string) and photo type 0.
		prefs = new PreferenceStore(appManager);
		genderType = prefs.getString("gender_type", "");
		photoType = prefs.getInt("photo_type", 0);

		updateGenderFilter(genderType);
		updatePhotoFilter(photoType);
		// The first call with no list builds the adapter and installs the scroll listener once;
		// later calls only swap the list.
		refreshAdapter(null);
		// users must exist before any load or result callback runs, because they all clear and
		// fill this list.
		users = new ArrayList<User>();
		listView.setRefreshing();
		// Registered so that onUserLoaded and onStatusChanged reach this screen; onDestroy removes
		// it again.
		appManager.addUserCallback(this);
	}

	@Override
	protected void onDestroy() {
		appManager.removeUserCallback(this);
		super.onDestroy();
	}

	private void loadUsers() {
		LocationInfo location = appManager.accountManager().getLocationInfo();
		// Both coordinates must be nonzero. If either one is 0, no request is sent and the list
		// saved by syncUsersToCache is shown instead. That cache is copied only when it has
		// entries, so an empty cache leaves the current list as it was.
		if (location.latitude != 0 && location.longitude != 0) {
			appManager.getServiceController().getDiscoverService()
					.requestNearbyUsers(append, currentPage, 20, genderType, photoType, this);
		} else {
			// Without a location, fall back to the cached user list
			List<User> users = appManager.accountManager().getUserResults();
			if (users != null && !users.isEmpty()) {
				this.users.clear();
				this.users.addAll(users);
				refreshAdapter(this.users);
			}
			
			// The refresh has to be ended here, because no service callback will arrive for this
			// path.
			listView.onRefreshComplete();
		}
	}

	private void updateGenderFilter(String genderType) {
		this.genderType = genderType;

		Resources res = getResources();
		// Only the option that matches the value is drawn in m_red, and the others in black_40.
		// For "F", only the female option turns red.
		userAllText.setTextColor(genderType.equals("") ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
		seenFemaleText.setTextColor(genderType.equals("F") ? res.getColor(R.color.m_red) : res
				.getColor(R.color.black_40));
		seenMaleText.setTextColor(genderType.equals("M") ? res.getColor(R.color.m_red) : res
				.getColor(R.color.black_40));
	}

	private void updatePhotoFilter(int photoType) {
		this.photoType = photoType;

		Resources res = getResources();
		sceneAllPhotoText.setTextColor(photoType == 0 ? res.getColor(R.color.m_red) : res
				.getColor(R.color.black_40));
		seenHasPhotoText.setTextColor(photoType == 1 ? res.getColor(R.color.m_red) : res
				.getColor(R.color.black_40));
	}

	/**
	 * Replaces the contents of the account's cached list with the current users. loadUsers falls
	 * back to this list when there is no location.
	 */
	private void syncUsersToCache() {
		List<User> list = appManager.accountManager().getUserResults();
		list.clear();
		list.addAll(users);
	}

	private void refreshAdapter(List<User> users) {
		if (userAdapter == null) {
			userAdapter = new UserListAdapter(this, users, scrollAddOn, appManager);

			listView.setOnScrollListener(new ImageOnScrollListener(listView.getRefreshableView(), scrollAddOn));
			listView.setAdapter(userAdapter);
		} else {
			userAdapter.setUsers(users);
			userAdapter.notifyDataSetChanged();
		}
	}

	public void updateEmptyView() {
		// The no-data layout shows when the adapter is not built yet or has no rows.
		if (userAdapter != null && userAdapter.getCount() != 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateLoadMode() {
		if (!users.isEmpty()) {
			// A size that is a multiple of 20 is taken to mean more pages may exist. With 40
			// users, pull-up is enabled (BOTH); with 35, only pull-down remains.
			hasMore = users.size() % 20 == 0;
			listView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onResultObjectObject(ActionTypes actionType, Object params, Object result) {
		listView.onRefreshComplete();
		dismissLoading();

		// The filters are saved as soon as the server answers, whether or not it returned users.
		prefs.putString("gender_type", genderType);
		prefs.putInt("photo_type", photoType);
		if (result != null) {
			List<User> items = (List<User>) result;
			append = true;
			// Page 1 replaces the list, and later pages add to it.
			if (currentPage == 1) {
				users.clear();
			}
			users.addAll(items);

			append = true;
			// Only a full, nonempty batch moves to the next page. With 20 items, page 1 becomes
			// page 2; with 13 items, currentPage stays as it was.
			if (items != null && !items.isEmpty() && items.size() % 20 == 0) {
				++currentPage;
			}
			
			refreshAdapter(users);
			syncUsersToCache();
			updateLoadMode();
		} else {
			// An empty answer for page 1 clears the list; for later pages the list on screen is
			// kept.
			if (currentPage == 1) {
				users.clear();
				refreshAdapter(users);
			}
		}
		
		updateEmptyView();
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object params, int code) {
		// This result only ends the refresh and the loading state; the list stays as it was.
		listView.onRefreshComplete();
		dismissLoading();
		
		updateEmptyView();
	}

	@Override
	public void onResultIntObject(ActionTypes actionType, int code, Object result) {
		 // Code 5000 only ends the refresh. Code 5001 merges the result the way
		 // onResultObjectObject does, but it does not advance the page, save the filters or update
		 // the cache.
		 if (code == 5000) {
			listView.onRefreshComplete();
		 }else if (code == 5001) {
			if (result != null) {
				List<User> items = (List<User>) result;
				if (currentPage == 1) {
					users.clear();
				}
				users.addAll(items);
				
				refreshAdapter(users);
			}
			
			updateEmptyView();
		 }
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always starts over from page 1.
		currentPage = 1;
		loadUsers();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage stays where the last result left it, so a pull-up after a full batch asks
		// for the next page.
		append = false;
		loadUsers();
	}

	@Override
	public void onUserLoaded(User user) {
		// Finds the user by id and copies the profile fields into the existing object, so the
		// adapter's list sees the change. Only the first match is updated.
		if (users != null) {
			int size = users.size();
			for (int i = 0; i < size; i++) {
				User old = users.get(i);
				if (old.id == user.id) {
					old.nick = user.nick;
					old.headUrl = user.headUrl;
					old.sign = user.sign;
					old.remark = user.remark;
					old.remarked = user.remarked;
					old.age = user.age;
					old.relation = user.relation;
					old.isKissed = user.isKissed;
					refreshAdapter(users);
					break;
				}
			}
		}
	}

	@Override
	public void onStatusChanged(int userId, int relation) {
		if (users != null) {
			int size = users.size();
			for (int i = 0; i < size; i++) {
				User user = users.get(i);
				// Only the relation of the first user with this id changes.
				if (user.id == userId) {
					user.relation = relation;
					refreshAdapter(users);
					break;
				}
			}
		}
	}

	@Override
	public void onError(int code, String message) {
		// The list is redrawn only when updateRemark reports that it changed something.
		if (appManager.updateRemark(users, code, message)) {
			refreshAdapter(users);
		}
	}

	@Override
	public void onDispose() {
		// Redraws the rows without replacing the list.
		if (userAdapter != null) {
			userAdapter.notifyDataSetChanged();
		}
	}
}

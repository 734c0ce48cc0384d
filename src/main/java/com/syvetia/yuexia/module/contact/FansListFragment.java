/*
 * Shows the user's fans in a pull-to-refresh list inside the contact screen and filters them by
 * display name. initViews binds the list, and a pull from the top asks the contact service to load
 * fans. Results come back in onResultObjectObject, which stops the refresh indicator and, for
 * FANS_LIST, sets ready and shows the returned users. Until ready is set, each time the module
 * becomes visible it shows the user list held by the data manager. The user callbacks registered
 * in initListeners reload that same held list.
 */
package com.syvetia.yuexia.module.contact;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人模块
 * 
 *        [功能说明]
 *        1.[查看粉丝列表]
 */

public class FansListFragment extends BaseContactModule implements
		PullToRefreshBase.OnRefreshListener2<ListView>, UserCallback, ServiceListener {
	
	private View fansView;
	/*
	 * 下拉刷新的列表view
	 */
	private PullToRefreshListView listView;
	private ContactAdapter fansAdapter;
	
	/**
	 * Last full list given to showUsers; filterByName always filters from this, not from what the
	 * adapter currently shows.
	 */
	private List<User> allUsers = new ArrayList<User>();
	/**
	 * Reused for each filter pass and cleared first, so the adapter holds this same list object
	 * while a filter is active.
	 */
	private List<User> matchedUsers = new ArrayList<User>();
	
	public FansListFragment(Activity activity) {
		super(activity);
	}
	
	public FansListFragment(ContactFragment fragment) {
		super(fragment);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void initViews() {
		// The layout is looked up through the contact fragment first, falling back to the
		// activity.
		if (contactFragment != null) {
			fansView = contactFragment.findViewById(R.id.fans_layout);
		} else if (activity != null) {
			fansView = activity.findViewById(R.id.fans_layout);
		}
		if (fansView != null) {
			//[1]获取联系人列表组件
			listView = (PullToRefreshListView) fansView
					.findViewById(R.id.listview);
			//[2]设置为向下刷新模式
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			//[3]刷新事件的回调
			listView.setOnRefreshListener(this);
		}
	}
	
	@Override
	public void initListeners() {
		logic.addUserCallback(this);
	}
	
	@Override
	public void onDestroy() {
		logic.removeUserCallback(this);
	}
	
	/**
	 * 请求刷新粉丝列表
	 */
	private void requestRefresh() {
		logic.getServiceManager().getContactService().loadFansList(this);
	}
	
	private void showUsers(List<User> users) {
		// The first call creates the adapter and attaches it to the list; later calls swap its
		// items and notify.
		if (fansAdapter == null) {
			fansAdapter = new ContactAdapter(activity);
			fansAdapter.setItems(users);
			listView.setAdapter(fansAdapter);
		}
		else {
			fansAdapter.setItems(users);
			fansAdapter.notifyDataSetChanged();
		}
		this.allUsers = users;
	}
	/**
	 * 根据设置的名字对联系人列表进行过滤
	 * @param filterName 过滤名字
	 *
	 */
	public void filterByName(String filterName) {
		if (fansAdapter == null || this.allUsers == null)
			return;
		if (allUsers == null || StringUtils.isNullOrEmpty(filterName))
			fansAdapter.setItems(allUsers);
		else {
			matchedUsers.clear();
			for (User user : allUsers) {
				// Case-sensitive substring match: filter "an" matches "Hannah" but not "Anna".
				if (user.getShowName().indexOf(filterName) != -1) {
					matchedUsers.add(user);
				}
			}
			fansAdapter.setItems(matchedUsers);
		}
		fansAdapter.notifyDataSetChanged();
	}
	
	private void onLoadFinished() {
	}
	
	@Override
	public void setVisibility(int visibility) {
		fansView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// ready only becomes true after a FANS_LIST result, so until then every show reloads
			// the held list.
			if (!ready) {
				loadFans();
				if (allUsers == null) {
					//显示刷新标记
					listView.setRefreshing();
				}
			}
		}
	}
	
	private void loadFans() {
		showUsers(logic.getDataManager().getUserService().getUserList(-1));
	}
	
	@Override
	public void onResultObjectObject(final ActionTypes actionType,
			Object result, final Object data) {
		//处理粉丝列表的刷新结果
		listView.onRefreshComplete();
		switch (actionType) {
		case FANS_LIST:
			ready = true;
			// A null payload leaves the current list on screen.
			if (data != null)
				showUsers((List<User>) data);
			break;
		default:
			break;
		}
		onLoadFinished();
	}
	
	@Override
	public void onResultObjectInt(ActionTypes actionType, Object result,
			int errorCode) {
		//结束刷新
		listView.onRefreshComplete();
		// On an error code the list is left unchanged; only the refresh indicator stops.
		onLoadFinished();
	}
	
	@Override
	public void onResultIntObject(ActionTypes actionType, int status,
			Object result) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onUserLoaded(User loaded) {

		// Any user change reloads the list held by the data manager rather than requesting it from
		// the service.
		loadFans();
	}

	@Override
	public void onStatusChanged(int oldStatus, int newStatus) {

		loadFans();
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		loadFans();
	}
	
	public List<User> getFansList() {
		// Needs the adapter, which exists only after a list has been shown; an empty list is
		// returned as null.
		List<User> list = fansAdapter.getItems();
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list;
	}
}

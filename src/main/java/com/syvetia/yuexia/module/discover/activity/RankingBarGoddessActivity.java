/*
 * Shows a ranking list of users for one city. The list reloads on each pull and again when a
 * different city is picked. Tapping the title opens SceneBarCityActivity, and a result with code
 * 8001 and a city extra replaces selectedCity and starts a refresh. The right button asks the
 * discover service for an introduction URL, which onResultObjectObject opens in WebViewActivity;
 * any other successful result is read as a ResponseRankingList and fills the adapter.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.my.adapter.TreasureRankingAdapter;
import com.syvetia.yuexia.module.scene.activity.SceneBarCityActivity;

import java.util.List;

public class RankingBarGoddessActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, ServiceListener {
	private ImageView titleImage;
	private TextView titleText;
	private PullToRefreshListView listView;
	private LinearLayout noDataLayout;
	private TreasureRankingAdapter rankingAdapter;
	
	/**
	 * Static, so it is shared across instances. initData resets it from the city cache every time
	 * the activity is created.
	 */
	private static City selectedCity;
	
	/**
	 * The rank extra is added only when data is not null, while the bar extra is always set, even
	 * when bar is null.
	 */
	public static void start(Context context, Bar bar, ResponseRankingList data) {
		Intent intent = new Intent(context, RankingBarGoddessActivity.class);
		intent.putExtra("bar", bar);
		
		if (data != null) {
			intent.putExtra("rank", data);
		}
		
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.title_layout:
				SceneBarCityActivity.start(this, true);
				break;
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				// Nothing is requested when no user is logged in.
				LoginUser user = appManager.accountManager().getLoginUser();
				if (user != null) {
					showLoading();
					appManager.getServiceController().getDiscoverService()
							.requestRankIntroduction(user.id, 1, this);
				}
				break;
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_discovery_ranking_layout);
	}

	@Override
	public void initData() {
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setBackgroundResource(R.drawable.title_back_selector);
		leftBtn.setOnClickListener(this);
		
		// Each creation resets the city from the city cache. If the lookup returns null, the title
		// keeps its layout text and loadRanking sends no request.
		selectedCity = appManager.getRelationManager().getStore().getCityDao().queryCity(3);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleImage = (ImageView) findViewById(R.id.title_img);
		if (selectedCity != null) {
			titleText.setText(selectedCity.cityName);
		}
		
		Button rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		
		View layout = findViewById(R.id.title_layout);
		layout.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setOnRefreshListener(this);
		
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		ImageView noDataImage = (ImageView) findViewById(R.id.no_data_img);
		noDataImage.setBackgroundResource(R.drawable.bg_diacovery_no_ranking);
		
		TextView noDataText = (TextView) findViewById(R.id.no_data_txt);
		// The empty state shows only the no-ranking image; its text is hidden.
		noDataText.setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		listView.setRefreshing();
	}

	/**
	 * The first call creates the adapter and attaches it, and later calls replace its items and
	 * notify it. Both paths end by updating the empty view.
	 */
	private void updateAdapter(List<User> users) {
		if (rankingAdapter == null) {
			rankingAdapter = new TreasureRankingAdapter(this, 1);
			rankingAdapter.setItems(users);
			listView.setAdapter(rankingAdapter);
		} else {
			rankingAdapter.setItems(users);
			rankingAdapter.notifyDataSetChanged();
		}
		
		updateEmptyView();
	}
	
	public void updateEmptyView() {
		if (rankingAdapter != null && rankingAdapter.getCount() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResultObjectObject(ActionTypes actionType, Object params, Object result) {
		listView.onRefreshComplete();
		
		// The introduction result is a URL string opened in a web view. Loading is dismissed for
		// this request, because only this request shows it.
		if (actionType == ActionTypes.RANK_INTRODUCTION) {
			dismissLoading();
			
			if (result != null) {
				WebViewActivity.launch(this, "如何成为女神", (String) result);
			}
		} else {
			// Any result that is not the introduction is cast to ResponseRankingList. A null
			// result keeps the current rows and only updates the empty view.
			if (result != null) {
				ResponseRankingList response = (ResponseRankingList) result;
				updateAdapter(response.userList);
			} else {
				updateEmptyView();
			}
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object params, int code) {
		// The empty view then reflects whatever rows were loaded before this result.
		listView.onRefreshComplete();
		if (actionType == ActionTypes.RANK_INTRODUCTION) {
			dismissLoading();
		}
		
		updateEmptyView();
	}

	@Override
	public void onResultIntObject(ActionTypes actionType, int code, Object result) {
		listView.onRefreshComplete();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull directions reload the whole list for the selected city with the same request;
		// there is no paging.
		loadRanking();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRanking();
	}
	
	private void loadRanking() {
		// With no city selected, nothing is requested. The empty view is hidden while a request is
		// in flight, and the result callbacks restore it.
		if (selectedCity != null) {
			noDataLayout.setVisibility(View.GONE);
			
			appManager.getServiceController().getDiscoverService()
					.requestRankingList(false, selectedCity.id, this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8001 with a city extra switches the city. The title is updated before
		// setRefreshing starts the reload.
		if (resultCode == 8001 && data != null && data.hasExtra("city")) {
			selectedCity = (City) data.getExtras().get("city");
			titleText.setText(selectedCity.cityName);
			listView.setRefreshing();
		}
	}
	
}

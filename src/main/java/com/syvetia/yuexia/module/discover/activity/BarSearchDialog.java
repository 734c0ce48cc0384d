/*
 * Full-screen dialog that searches bars in the given city and pages the results into a
 * pull-to-refresh list. A search button tap stores the query and calls requestSearch, which asks
 * the search service for page 1 with 20 bars and passes this dialog as the listener. The replies
 * arrive in the onResult callbacks, which fill or extend the adapter, choose the pull modes and
 * switch between the list and the not-found text. Pulling up asks for the page after those already
 * loaded. The context must be a BaseActivity, because the callbacks cast it to show and dismiss
 * loading.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.adapter.BarAdapter;

import java.util.List;

public class BarSearchDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

	private PullToRefreshListView pullRefreshList;

	private BarAdapter adapter;

	private Context mContext;

	private EditText searchEdit;

	/**
	 * Passed as the first argument of every searchBars call. It is cleared before a user search or
	 * a load-more and set again once a result arrives.
	 */
	private boolean refreshing = false;

	private TextView noDataText;

	/**
	 * Static, so every dialog instance shares this value. Both search calls pass it along
	 * unchanged.
	 */
	private static int pageIndex = 1;

	private City city;

	private LocationInfo location;

	private MainLogic logic;

	/**
	 * Static like pageIndex; it is sent as the search type on every request.
	 */
	private static int type = 0;

	/**
	 * The trimmed query from the last search tap; pull-down and pull-up reuse it, so edits not yet
	 * submitted do not change paging.
	 */
	private String key = "";

	/**
	 * Any message posted here dismisses this dialog, through DismissHandler.
	 */
	private Handler mHandler = new DismissHandler(this);


	/**
	 * city may be null; the search button then does nothing, because city.id is needed by every
	 * request.
	 */
	public BarSearchDialog(Context context, City city) {
		super(context, R.style.Theme_SearchDialog);
		this.mContext = context;
		this.city = city;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_bar_search_layout);
		logic = MainLogic.getInstance();
		findViews();
		initData();
	}

	public void findViews() {
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.setOnRefreshListener(this);
		// The list stays hidden until updateEmptyView finds at least one bar.
		pullRefreshList.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.search_clear_btn).setOnClickListener(this);
		noDataText = (TextView) findViewById(R.id.no_data_txt);
	}

	public void initData() {

	}

	/**
	 * The first call creates and attaches the adapter and ignores loadMore. Later calls append the
	 * bars when loading more and replace them otherwise, then notify the list.
	 */
	private void updateList(List<Bar> barList, boolean loadMore) {
		if (adapter == null) {
			adapter = new BarAdapter(mContext, barList);
			pullRefreshList.setAdapter(adapter);
		} else {
			if (loadMore) {
				adapter.addBars(barList);
			} else {
				adapter.setBars(barList);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void requestSearch() {
		location = logic.accountManager().getLocation();
		// A zero latitude or longitude counts as no location. The dialog then shows the bar list
		// cached by the account manager without asking the service, and ends the refresh at once.
		if (location.latitude == 0 || location.longitude == 0) {
			updateList(logic.accountManager().getBarList(), false);
			updateEmptyView();
			pullRefreshList.onRefreshComplete();
			return;
		}
		// Fetches page 1 with 20 bars. onPullUpToRefresh relies on this same page size when it
		// works out the next page.
		logic.getServiceController().getSearchService().searchBars(refreshing, key, type, city.id, pageIndex, location.latitude, location.longitude, 1, 20, this);
	}

	/**
	 * 更新列表为空的情况
	 */
	private void updateEmptyView() {
		// The prefix "未找到 “" and the span offsets below are tied together: the colour span starts
		// at the prefix length and ends at the current end, so only the trimmed query is red.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the closing text appended after it uncoloured.
		if (adapter == null || adapter.getCount() <= 0) {
			pullRefreshList.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
			SpannableStringBuilder textBuilder = new SpannableStringBuilder();
			textBuilder.append("未找到 “");
			textBuilder.append(searchEdit.getText().toString().trim());
			textBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.m_red)), "未找到 “".length(), textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textBuilder.append("” 的相关酒吧");
			noDataText.setText(textBuilder);
		} else {
			pullRefreshList.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断数据是否已经全部加完  true为可以加载
	 */
	private boolean canLoadMore() {
		// A full last page suggests that more may exist. For example, 20 or 40 items give true,
		// while 35 or 0 give false.
		boolean canUse = false;
		if (adapter != null) {
			int dataSize = adapter.getCount();
			if (dataSize != 0 && dataSize % 20 == 0) {
				canUse = true;
			}
		}
		return canUse;
	}

	/**
	 * Success path: it always ends the loading and refresh indicators, even when payload is null.
	 * In that case the list keeps its old content.
	 */
	@Override
	public void onResultObjectObject(ActionTypes actionType, Object responseId, Object payload) {
		((BaseActivity) mContext).dismissLoading();
		pullRefreshList.onRefreshComplete();
		refreshing = true;
		if (payload != null) {
			ResponseHomeData data = (ResponseHomeData) payload;
			// Whether the pull-up footer is loading decides between appending and replacing.
			updateList(data.barList, pullRefreshList.isLoadingMore());
		}
		// BOTH allows pulling up for the next page only after a full page of 20; otherwise only
		// pulling down to refresh is allowed.
		pullRefreshList.setMode(canLoadMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		updateEmptyView();

	}

	/**
	 * On this callback the list is not changed; only the indicators are cleared and the empty view
	 * is re-evaluated.
	 */
	@Override
	public void onResultObjectInt(ActionTypes actionType, Object responseId, int reqesutId) {
		((BaseActivity) mContext).dismissLoading();
		pullRefreshList.onRefreshComplete();
		updateEmptyView();
	}

	/**
	 * Replies of this shape are ignored.
	 */
	@Override
	public void onResultIntObject(ActionTypes actionType, int reqesutId, Object payload) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestSearch();
	}

	/**
	 * location was set by requestSearch before any adapter could exist, so it is not null here.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapter != null) {
			int dataSize = adapter.getCount();
			if (canLoadMore()) {
				int pageSize = 20;
				// Next page number is the count of full pages plus one; for example, 40 loaded
				// bars give loadedPages 2, so page 3 is requested.
				int loadedPages = dataSize / pageSize;
				refreshing = false;
				logic.getServiceController().getSearchService().searchBars(refreshing, key, type, city.id, pageIndex, location.latitude, location.longitude, loadedPages + 1, pageSize, this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_clear_btn:
				searchEdit.setText("");
				break;
			case R.id.back_btn:
				dismiss();
				break;
			case R.id.search_btn:
				// Without a city id no request is sent and the loading indicator is not shown.
				if (city == null || city.id == null) {
					return;
				}
				((BaseActivity) mContext).showLoading();
				key = searchEdit.getText().toString().trim();
				refreshing = false;
				requestSearch();
				break;
		}
	}

	@Override
	public void show() {
		// The window is sized after super.show() so that it fills ImageUtils.SCREEN_WIDTH by
		// SCREEN_HEIGHT.
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ImageUtils.SCREEN_WIDTH;
		lp.height = ImageUtils.SCREEN_HEIGHT;
		getWindow().setAttributes(lp);
	}
}

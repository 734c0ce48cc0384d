/*
 * Full-screen dialog for searching bars by name within a city, showing results in a
 * pull-to-refresh list. The search button stores the trimmed text as key and calls requestBars,
 * which shows the account's cached bars when no location is known, or else asks the bar service
 * for page 1. Pulling down repeats that request, and pulling up asks for the next page. The
 * service callbacks replace or append adapter content, set the pull mode from hasMorePages, and
 * let refreshEmptyState switch between the list and a "not found" message. Pages hold 20 bars, and
 * a full last page is taken to mean more may follow.
 */
package com.syvetia.yuexia.module.discover.dialog;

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

public class SearchDialog extends Dialog implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
	/**
	 * Static, so shared by every SearchDialog; it is passed to searchBars unchanged, apart from
	 * the page number argument.
	 */
	private static int pageIndex = 1;
	
	private Context mContext;
	private PullToRefreshListView resultList;
	private BarAdapter adapter;
	
	private EditText searchEdit;
	private TextView noDataText;

	private MainLogic appLogic;
	/**
	 * Static and shared like pageIndex; it is passed to searchBars as the type argument.
	 */
	private static int type = 0;

	private LocationInfo location;
	/**
	 * Passed as the first searchBars argument. It is false for a new search or load-more, and set
	 * true by the success callback.
	 */
	private boolean refreshing = false;
	/**
	 * The trimmed search text, captured only when the search button is tapped, so later edits
	 * don't change paging requests.
	 */
	private String key = "";

	private City city;

	/**
	 * Any message sent to this handler dismisses the dialog.
	 */
	private Handler mHandler = new DismissHandler(this);

	
	public SearchDialog(Context context, City city) {
		super(context, R.style.Theme_SearchDialog);
		mContext = context;
		this.city = city;
	}

	/**
	 * Views are found only here, so the callbacks and click handling rely on onCreate having run,
	 * which the first show() triggers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scene_bar_search_layout);

		appLogic = MainLogic.getInstance();

		initViews();
		initData();
	}

	/**
	 * initialize view;
	 */
	public void initViews() {
		resultList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		resultList.setOnRefreshListener(this);
		// The list stays hidden until refreshEmptyState finds results.
		resultList.setVisibility(View.GONE);

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint("请输入酒吧名称");
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.search_clear_btn).setOnClickListener(this);

		noDataText = (TextView) findViewById(R.id.no_data_txt);

	}

	public void initData() {
	}


	/**
	 * bar list;
	 * @param list
	 * @param more
	 */
	private void updateBarList(List<Bar> list, boolean more) {
		// The first result creates the adapter and binds it. Later results are appended when
		// loading more, or replace the list otherwise.
		if (adapter == null) {
			adapter = new BarAdapter(mContext, list);
			resultList.setAdapter(adapter);
		} else {
			if (more) {
				adapter.addBars(list);
			} else {
				adapter.setBars(list);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * requests the bar list;
	 */
	private void requestBars() {
		location = appLogic.accountManager().getLocation();
		// Either coordinate being exactly 0 counts as no location. The cached bars are shown, the
		// pull spinner is stopped, and no request is made.
		if (location.latitude == 0 || location.longitude == 0) {
			// no location: show cached bars;
			List<Bar> bars = appLogic.accountManager().getBarList();
			updateBarList(bars, false);

			refreshEmptyState();
			resultList.onRefreshComplete();
			return;
		}
		// Always asks for page 1 with 20 bars; the result arrives in onResultObjectObject or
		// onResultObjectInt.
		appLogic.getServiceController().getBarService().searchBars(refreshing, key, type,
				city.id, pageIndex, location.latitude, location.longitude, 1,
				20, this);
	}

	private void refreshEmptyState() {

		// With no results, it builds "未找到 “text” 的相关酒吧" with the user's text in red. The span ends
		// at the current length before the suffix is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
		// the suffix uncoloured.
		if (adapter != null && adapter.getCount() > 0) {
			resultList.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} else {
			resultList.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);

			SpannableStringBuilder str = new SpannableStringBuilder();
			str.append("未找到 \u201C");
			str.append(searchEdit.getText().toString().trim());

			ForegroundColorSpan span = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.m_red));
			str.setSpan(span, "未找到 \u201C".length(), str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.append("\u201D 的相关酒吧");
			noDataText.setText(str);

		}

	}

	/**
	 * Casts the context to BaseActivity, so the dialog needs a BaseActivity as its context.
	 */
	@Override
	public void onResultObjectObject(ActionTypes actionTypes,
			Object responseData, Object msg) {
		((BaseActivity) mContext).dismissLoading();
		resultList.onRefreshComplete();
		// This first mode uses the count before the update. The block below sets the mode again
		// from the new data.
		resultList.setMode(hasMorePages() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

		refreshing = true;
		if (msg != null) {
			ResponseHomeData data = (ResponseHomeData) msg;
			// isLoadingMore picks append or replace, so pulling up adds a page and any other
			// result replaces the list.
			updateBarList(data.barList, resultList.isLoadingMore());

			// An empty page allows only pulling down, even if the adapter count is a multiple of
			// 20.
			if (data.barList == null || data.barList.isEmpty()) {
				resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (!hasMorePages()) {
					resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					resultList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}

		refreshEmptyState();
	}

	/**
	 * On failure, the existing list or empty message is kept and only the loading state is
	 * cleared.
	 */
	@Override
	public void onResultObjectInt(ActionTypes actionTypes, Object responseData,
			int status) {
		((BaseActivity) mContext).dismissLoading();
		resultList.onRefreshComplete();
		refreshEmptyState();
	}

	@Override
	public void onResultIntObject(ActionTypes actionTypes, int status,
			Object showMsg) {
	}

	// -------------------------------------------------------------------------------------------------
	// PULL TO REFRESH START.
	// -------------------------------------------------------------------------------------------------

	// pull-to-refresh data;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestBars();
	}

	// auto-load data;
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No adapter means no first page has loaded, so there is nothing to extend.
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (hasMorePages()) {
			// The next page follows from the count: 40 bars give page 2, so page 3 is requested.
			// It reuses key and the location from the last requestBars call.
			int page = count / 20;
			refreshing = false;
			appLogic.getServiceController().getBarService()
					.searchBars(refreshing, key, type, city.id, pageIndex,
							location.latitude, location.longitude, page + 1, 20, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			dismiss();
			break;
		case R.id.search_btn:
			// Without a city id, no search runs and no loading is shown.
			if (city == null || city.id == null) {
				return;
			}
			
			((BaseActivity)mContext).showLoading();

			key = searchEdit.getText().toString().trim();
			refreshing = false;
			requestBars();

			break;
		// Clearing only empties the text field; the current results stay on screen.
		case R.id.search_clear_btn:
			searchEdit.setText("");
			
		default:
			break;
		}
	}
	
	/**
	 * Stretches the window to the full screen size from ImageUtils after super.show().
	 */
	@Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams para=window.getAttributes();
        para.width=ImageUtils.SCREEN_WIDTH;
        para.height=ImageUtils.SCREEN_HEIGHT;
        window.setAttributes(para);
    }

	/**
	 * True only for a non-empty adapter whose count is a multiple of 20, so 40 gives true while 35
	 * or 0 give false.
	 */
	private boolean hasMorePages() {
		if (adapter == null) {
			return false;
		}
		int count = adapter.getCount();
		if (count == 0 || count % 20 != 0) {
			return false;
		}
		return true;
	}

}

/*
 * Shows a store screen: a header with the signed-in user's name, avatar and balance sits above a
 * pull-to-refresh list of store items loaded page by page. initData builds the title bar and
 * header and wires the list, and initListeners fills the header, attaches an empty adapter and
 * starts refreshing. Each pull calls the store service, and its callback updates the balance,
 * replaces or appends rows and decides whether pull-up paging stays on. pageIndex is the shared
 * cursor: pull-down resets it to 1 and a full page advances it.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.response.ResponseStoreItems;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceManager;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.discover.adapter.StoreExchangeAdapter;

import java.util.List;

/**
 * 积分兑换商城
 */
public class StoreActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, ServiceListener {

    private ImageView avatarView;
    private TextView nameText;
    private TextView integralText;
    private PullToRefreshListView listView;
    private StoreExchangeAdapter adapter;
    private View emptyView;
    /**
     * One-based page requested next; a value of 1 makes updateList replace the rows instead of
     * appending them.
     */
    private int pageIndex = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoreActivity.class));
    }

    /**
     * Set once in initListeners; the REDEMPTION callback assigns its money field directly, so that
     * callback relies on it being set.
     */
    LoginUser user;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discover_store_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(getString(R.string.shop));

        ((TextView) findViewById(R.id.right_txt)).setVisibility(View.GONE);

        // Added as a list header, so it scrolls with the items instead of sitting above the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_discover_store_header_layout, null);
        headerView.findViewById(R.id.guizhe_txt).setOnClickListener(this);

        avatarView = (ImageView) headerView.findViewById(R.id.head_img);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        integralText = (TextView) headerView.findViewById(R.id.tv_integral_value);
        // The empty-state layout lives inside the header, so showing it never hides the user info
        // above it.
        emptyView = headerView.findViewById(R.id.no_data_layout);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down is allowed at first; pull-up is enabled later, and only after a full page
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    @Override
    public void initListeners() {

        user = getLoginUser();
        updateHeader();
        // Passing null creates and attaches the adapter before any data exists, so every later
        // response takes the update branch.
        updateList(null);
        listView.setRefreshing();

    }

    private void loadData() {
        // Page size 20 must match the full-page test in onResultObjectObject; the result comes
        // back through this activity as the listener.
        ServiceManager.getInstance().getStoreService().getRedemptionList(pageIndex, 20, this);
    }

    private void updateHeader() {
        if (user != null) {
            nameText.setText(user.getShowName());
            ImageLoader.getInstance().displayImage(avatarView, new HeadImageInfo(user.headUrl, null));
            // Only the exact value "M" picks the male background; anything else, including null,
            // gets the female one.
            if ("M".equals(user.gender)) {
                avatarView.setBackgroundResource(R.drawable.bg_head_male);
            } else {
                avatarView.setBackgroundResource(R.drawable.bg_head_female);
            }
            avatarView.setOnClickListener(new StoreUserInfoClickListener(this));
            updateIntegral();
        }
    }

    private void updateIntegral() {
        // Shown when there is no user.
        String integral = "0";
        if (user != null) {
            integral = user.money + "";
        }

        SpannableString spannableStr = new SpannableString(String.format(getString(R.string.presents_the_total_integral_format), integral));
        // Colours the last integral.length() characters, which relies on the format ending with
        // the value; for a balance of 150 the final 3 characters turn red.
        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_red)), spannableStr.length() - integral.length(), spannableStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralText.setText(spannableStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached user.money without reloading, so it shows whatever value the
        // last callback stored.
        updateIntegral();
    }

    private void updateList(List<StoreItem> items) {
        if (adapter == null) {
            adapter = new StoreExchangeAdapter(this);
            adapter.setItems2(items);
            adapter.setItems(adapter.toRows(items));
            listView.setAdapter(adapter);
        } else {
            // Page 1 replaces both the raw items and the derived rows; later pages append to both,
            // keeping the two lists aligned.
            if (pageIndex == 1) {
                adapter.setItems2(items);
                adapter.setItems(adapter.toRows(items));
            } else {
                adapter.appendItems(items);
                adapter.addItems(adapter.toRows(items));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (adapter == null || adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.guizhe_txt:
                WebViewActivity.launch(this, "", "http://share.store.example/jifen/rule");
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset so the response replaces the list rather than appending to it.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the pageIndex already advanced by the previous full page.
        loadData();
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object arg1, Object result) {
        // Stops the refresh indicator for every action type before looking at the result.
        listView.onRefreshComplete();
        switch (actionTypes) {
            case REDEMPTION:
                ResponseStoreItems response = result == null ? null : (ResponseStoreItems) result;
                if (response != null) {
                    user.money = response.redemption;
                    updateHeader();
                    List<StoreItem> items = response.storeItemList;
                    updateList(items);
                    // a full page means more items may follow
                    if (items != null && items.size() > 0 && items.size() % 20 == 0) {
                        // For example, 20 items on page 1 enables pull-up and moves to page 2,
                        // while 13 items keeps pull-down only and leaves pageIndex unchanged.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        pageIndex++;
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // A missing result on page 1 clears the list; on a later page the loaded rows
                    // and the current mode are kept.
                    if (pageIndex == 1) {
                        updateList(null);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
        }
        // Runs after every result; the header is not counted by adapter.getCount, so only store
        // rows decide visibility.
        updateEmptyView();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object arg1, int result) {
        // Ends the refresh and re-checks the empty state without touching the data.
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int arg1, Object result) {
    }
}

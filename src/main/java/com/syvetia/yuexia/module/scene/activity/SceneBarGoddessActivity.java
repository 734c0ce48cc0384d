/*
 * Shows a bar's user ranking, titled with the bar name plus "女神榜", filled either from a ranking
 * passed in by start or from a request to the ranking service. Every ranking, whether from the
 * intent or from a service callback, goes through showRanking, which puts the first three users in
 * a header row and binds the rest to the pull-to-refresh list through RankingAdapter.
 * initListeners uses titleView2 and the list set up in initData, so it relies on initData having
 * run first. The right button asks for the ranking rule, and that result opens a web page.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.scene.adapter.RankingAdapter;

import java.util.List;

public class SceneBarGoddessActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, ServiceListener {

    private String sourceTag = "";

    private LinearLayout goddessLayout;
    private TextView goddessLine;
    //列表
    private PullToRefreshListView pullRefreshList;
    private RankingAdapter adapter;
    /**
     * Rank count the current adapter was built with; bindAdapter compares it to decide whether to
     * rebuild.
     */
    private int adapterRankCount;
    private Bar bar;
    private ResponseRankingList rankingData;

    private TextView titleView2;
    int width = ImageUtils.SCREEN_WIDTH / 3;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // The rule request is sent only for a logged-in user; the loading shown here is
                // dismissed in the result callbacks.
                LoginUser loginUser = appManager.accountManager().getLoginUser();
                if(loginUser != null) {
                    showLoading();
                    appManager.getServiceManager().getRankingService().requestRankingRule(loginUser.id, bar.id, this);
                }
                break;
        }
    }

    /**
     * The bar is always put in the intent, but "rank" only when data is non-null, so initListeners
     * falls back to a request.
     */
    public static void start(Context context, Bar bar, ResponseRankingList data) {
        Intent intent = new Intent(context, SceneBarGoddessActivity.class);
        intent.putExtra("bar", bar);
        if(data != null)
            intent.putExtra("rank", data);

        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_ranking_goddess_bar_layout);
    }

    @Override
    public void initData() {

        // Inflated with no parent and attached to the list as a header further down.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ranking_goddess_bar_header_layout, null);
        goddessLayout = (LinearLayout) view.findViewById(R.id.goddess_layout);
        goddessLine = (TextView) view.findViewById(R.id.goddess_line);

        Button leftBtn = (Button) this.findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        titleView2 = (TextView) this.findViewById(R.id.title_txt);
        titleView2.setVisibility(View.VISIBLE);
        Button rightBtn = (Button) this.findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.btn_ranking_rule_normal);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(this);

        // The header is added here, before bindAdapter ever sets an adapter; on older Android
        // versions ListView accepts header views only before an adapter is set.
        pullRefreshList.getRefreshableView().addHeaderView(view);

    }

    @Override
    public void initListeners() {

        if(this.getIntent() != null){
            // bar must be set here, since the rule request and requestRanking both read bar.id.
            bar = (Bar) this.getIntent().getExtras().get("bar");
            titleView2.setText(bar.name +"女神榜");

            rankingData = (ResponseRankingList) this.getIntent().getExtras().get("rank");
        }

        // Without a "rank" extra, the bar's ranking is loaded.
        if(rankingData != null){
            showRanking(rankingData);
        }else{
            requestRanking();
        }
    }

    /**
     * The adapter is created again only when rankCount changes; otherwise later calls
     * only swap the users.
     */
    private void bindAdapter(List<User> users,int rankCount){
        // Example: a first ranking of 5 users gives rankCount 2 and a new adapter over the last 2;
        // a refresh returning 3 users gives rankCount 1, so the adapter is built again instead of
        // reused.
        if (adapter == null || adapterRankCount != rankCount){
            adapterRankCount = rankCount;
            adapter = new RankingAdapter(this, users,rankCount);
            pullRefreshList.setAdapter(adapter);
        }else{
            adapter.replaceUsers(users);
        }
    }

    private void showRanking(ResponseRankingList data){
        List<User> users =  data.userList;
        // A null or empty list returns early and leaves whatever was shown before unchanged.
        if (users == null || users.size() == 0)return;
        int userCount = users.size();
        // With 10 users the header shows indexes 0 to 2 as ranks 1 to 3 and the list gets indexes
        // 3 to 9 with rankCount 2; with 3 or fewer the header is hidden and every user goes to the
        // list with rankCount 1.
        if (userCount > 3) {
            goddessLine.setVisibility(View.VISIBLE);
            goddessLayout.setVisibility(View.VISIBLE);
            // Cleared first so a refresh replaces the three cells instead of appending more.
            goddessLayout.removeAllViews();
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.activity_ranking_goddess_bar_item, null);
                //头像
                ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
                //名字
                TextView ranking_name = (TextView) view.findViewById(R.id.ranking_name);
                //魅力
                TextView ranking_charm = (TextView) view.findViewById(R.id.ranking_charm);
                //排名
                TextView no_txt = (TextView) view.findViewById(R.id.no_txt);

                // Only "M" gets the male background; any other value, null included, gets the
                // female one.
                if("M".equals(users.get(i).gender)){
                    headImg.setBackgroundResource(R.drawable.bg_head_male);
                }else{
                    headImg.setBackgroundResource(R.drawable.bg_head_female);
                }
                HeadImageInfo headImageInfo = new HeadImageInfo(users.get(i).headUrl, null);
                ImageLoader.getInstance().displayImage(headImg,headImageInfo);

                ranking_name.setText(users.get(i).nick);
                ranking_charm.setText(users.get(i).charm + "");
                no_txt.setText((i + 1) + "");


                // Weight 1.0 for each cell lets the three cells share the row width equally.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f); //创建布局管理
                goddessLayout.addView(view,linearParams);

                // The listener gets the whole list plus the index, not just the one user.
                headImg.setOnClickListener(new SceneBarGoddessClickListener(this,users,i));

            }
            // subList is a view backed by users, so the adapter sees the same list from index 3
            // on.
            bindAdapter(users.subList(3, userCount),2);
        }else{
            goddessLine.setVisibility(View.GONE);
            goddessLayout.setVisibility(View.GONE);
            bindAdapter(users, 1);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object result, Object tag) {
        // Every result of this kind ends the refresh and the loading state, whatever its action
        // type.
        pullRefreshList.onRefreshComplete();
        dismissLoading();
        switch (actionTypes) {
            case BAR_CHARM:
                if (tag != null) {
                    // For this action the ranking arrives in tag, not in result.
                    showRanking((ResponseRankingList)tag);
                }
                break;
            case RANK_INTRODUCTION:
                if(tag != null) {
                    // The tag string is passed to WebViewActivity.launch together with the page
                    // title.
                    WebViewActivity.launch(this,"如何成为女神", (String) tag);
                }
                break;

        }
    }

    /**
     * 绑定监听
     *
     * @param list
     * @param view
     */
    private void bindItemClick(List<User> list, int i, View view) {
        view.setOnClickListener(new SceneBarGoddessCheckClickListener(this, list, i));
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object result, int tag) {
        pullRefreshList.onRefreshComplete();
        dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int arg1, Object result) {
        // Code 5000 only ends the refresh; 5001 treats result as a ranking and shows it, without
        // dismissing the loading state.
        switch (arg1){
            case 5000:
                pullRefreshList.onRefreshComplete();
                break;
            case 5001:
                if (result != null){
                    ResponseRankingList data = (ResponseRankingList) result;
                    List<User> users = data.userList;
                    showRanking(data);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling in either direction reloads the whole ranking; no page or offset is sent.
        requestRanking();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestRanking();
    }

    private void requestRanking(){
        // Needs bar from the intent; the reply comes back through the ServiceListener callbacks
        // above.
        appManager.getServiceManager().getRankingService().requestRanking(bar.id, this);
    }
}

/*
 * Shows a swipeable card per user for a draft activity, in voting mode or vote-results mode, and
 * loads further users from the server when the last card is reached. The start method packs the
 * activity, user list, selected index, mode and page number into the intent, and initViews unpacks
 * them. initListeners builds the adapter over the users list, so it needs initViews and initData
 * to have run first. onPageSelected asks for another page of 20, onResultObjectObject appends it
 * and advances pageNum, and back returns the grown list and page number to the caller.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.VoteCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteBusinessCardActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ServiceListener {
    private ViewPager viewPager;
    private LinearLayout viewPagerLayout;
    private LinearLayout bottomLayout;
    private List<User> users = new ArrayList<>();
    private int position;
    private VoteCardAdapter voteCardAdapter;
    private DraftActive draftActive;
    private boolean isVote = true;
    private int pageNum = 1;
    private boolean hasMoreData = false;
    public static final int REQUEST_CODE = 20001;

    /**
     * The extra keys here must match those read in initViews. users is cast to ArrayList so it can
     * travel as a Serializable extra, so any other List type throws ClassCastException.
     */
    public static void start(Activity activity, DraftActive draftActive, List<User> users, int position, boolean isVote, int pageNum) {
        Intent intent = new Intent(activity, VoteBusinessCardActivity.class);
        intent.putExtra("draftActive", draftActive);
        intent.putExtra("mUsersList", (ArrayList<User>) users);
        intent.putExtra("position", position);
        intent.putExtra("isVote", isVote);
        intent.putExtra("pageNum", pageNum);
        activity.startActivityForResult(intent, VoteBusinessCardActivity.REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                back();
                break;
        }
    }

    @Override
    public void initViews() {
        draftActive = (DraftActive) getIntent().getSerializableExtra("draftActive");
        // This list object is handed to the adapter in initListeners, and later pages are appended
        // to it before notifyDataSetChanged.
        users = (ArrayList) getIntent().getSerializableExtra("mUsersList");
        position = getIntent().getIntExtra("position",0);
        isVote = getIntent().getBooleanExtra("isVote",true);
        pageNum=getIntent().getIntExtra("pageNum",1);
        setContentView(R.layout.activity_scene_vote_business_card_layout);
    }

    @Override
    public void initData() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewpage_layout);
        //投票 关闭布局点击事件
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        //投票 viewpage布局
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ImageUtils.SCREEN_WIDTH, ImageUtils.SCREEN_HEIGHT);
        viewPagerLayout.setLayoutParams(viewPagerParams);
    }

    @Override
    public void initListeners() {
        voteCardAdapter = new VoteCardAdapter(this, draftActive, users,isVote);
        viewPager.setAdapter(voteCardAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // A full page of 20 users means the server may have more
        if (users.size() > 0 && users.size() % 20 == 0) {
            hasMoreData = true;
        } else {
            hasMoreData = false;
        }
    }

    private void back() {
        if (isVote) {
            Intent intent = new Intent(this, VoteActivity.class);
            intent.putExtra("mUsersList", (ArrayList) users);
            intent.putExtra("pageNum", pageNum);
            // The result code is REQUEST_CODE, not RESULT_OK, so the caller must compare
            // resultCode against 20001. The two branches differ only in the class named in the
            // result intent.
            setResult(REQUEST_CODE, intent);
        } else {
            Intent intent = new Intent(this, VoteResultActivity.class);
            intent.putExtra("mUsersList", (ArrayList) users);
            intent.putExtra("pageNum", pageNum);
            setResult(REQUEST_CODE, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (users != null && !users.isEmpty()) {
            // Loading is triggered only when the last card is selected and the previous page was
            // full. It uses the current pageNum, which starts at the caller's value.
            if (position == users.size() - 1) {
                if (hasMoreData) {
                    showLoading();
                    if (isVote) {
                        appManager.getServiceManager().getActiveManager().getVoteList(draftActive.id, pageNum, 20, this);
                    } else {
                        appManager.getServiceManager().getActiveManager().getVoteResultList(draftActive.id, pageNum, 20, this);
                    }

                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResultObjectObject(ActionTypes action, Object msg, Object exData) {
        dismissLoading();
        switch (action) {
            case ACTIVITY_GETSHOWRESULT:
            case ACTIVITY_GETSHOWLIST:
                // A null payload leaves users, pageNum and hasMoreData unchanged; only the loading
                // indicator is dismissed.
                if (exData == null);
                else {
                    // The response replaces draftActive, so later requests use its id.
                    draftActive= (DraftActive) exData;
                    // pageNum advances only after a full page. For example, 20 returned users move
                    // pageNum from 2 to 3 and allow another load, while 7 users stop further
                    // loading.
                    if(draftActive!=null&&draftActive.userList!=null&&draftActive.userList.size()>0&&draftActive.userList.size()%20==0){
                        hasMoreData=true;
                        pageNum++;
                    }else {
                        hasMoreData=false;
                    }
                    if (draftActive!=null&&draftActive.userList!=null){
                        users.addAll(draftActive.userList);
                        voteCardAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object msg, int exData) {
        // Other result callbacks only hide the loading indicator and leave the list as it was.
        dismissLoading();

    }

    @Override
    public void onResultIntObject(ActionTypes action, int exData, Object msg) {
        dismissLoading();
    }
}

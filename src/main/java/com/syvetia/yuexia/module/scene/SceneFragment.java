/*
 * Runs the scene screen: a ViewFlipper switches between a home child and a bar child, and a
 * non-swipeable ViewPager holds five tab fragments. onCreateView registers this fragment's handler
 * in the app manager's handler map, then binds views, then builds the city helper, the navigator
 * and the pager, and finally shows the home child. switchToBar stores the chosen bar, enters its
 * room and asks the server for its scene state with this fragment as listener. The reply arrives
 * in onResultObjectObject, which syncs the on-site flag and may ask the user whether they are on
 * site. The left button and back() leave the bar view again, and onDestroy undoes the registration
 * and clears the current bar.
 */
package com.syvetia.yuexia.module.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.NoSlideViewPager;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.SceneTabPagerAdapter;
import com.syvetia.yuexia.module.scene.barinfo.BarInfoFragment;
import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;
import com.syvetia.yuexia.module.scene.barinfo.DatingFragment;
import com.syvetia.yuexia.module.scene.barinfo.SceneCommunityFragment;
import com.syvetia.yuexia.module.scene.barinfo.SceneUsersPage;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseSlidingFragment implements ServiceListener {
    /**
     * Put into the app manager's handler map under TAG in onCreateView and removed in onDestroy,
     * so other components can look it up only while this fragment is alive.
     */
    private Handler mHandler = new SceneHandler(this);

    private ViewFlipper flipper;

    private SceneTabPagerAdapter pagerAdapter;

    /**
     * 首页
     */
    public static final int FLIPPER_CHILD_HOME = 0;

    /**
     * 酒吧
     */
    public static final int FLIPPER_CHILD_BAR = 1;


    protected NoSlideViewPager viewPager;

    /**
     * scene导航
     */
    public ScenePage sceneNavigator;

    /**
     * 城市首页
     */
    private SceneBarFragment cityHelper;

    /**
     * Refreshed from the pager's current item on every onActivityResult, so it always names the
     * tab that last received a forwarded result.
     */
    private BaseFragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.e(TAG, "SceneFragment-onCreateView");
        // The content view must be set before initViews, because findViewById works on it;
        // initViews in turn must run before initControllers, which uses viewPager and flipper.
        setContentView(R.layout.fragment_scene_layout);
        appManager.getHandlers().put(TAG, mHandler);
        initViews();
        initControllers();
        return contentView;
    }

    private void initViews() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        viewPager = (NoSlideViewPager) findViewById(R.id.viewpager);
    }

    private void initControllers() {
        cityHelper = new SceneBarFragment(this);
        // Must exist before setupViewPager runs, because the chat room tab is constructed with
        // this navigator.
        sceneNavigator = new ScenePage(this);
        setupViewPager();
        switchToBar(FLIPPER_CHILD_HOME, null);
    }

    private void setupViewPager() {
        Logger.e(TAG, "SceneFragment-setViewPagerAdapter");

        //实例化viewPage的view
        BaseFragment sceneUserfragment = new SceneUsersPage();
        BaseFragment dataingFragment = new DatingFragment();
        BaseFragment chatFragment = new ChatRoomFragment(sceneNavigator);
        BaseFragment barInfoFragment = new BarInfoFragment();
        BaseFragment sceneCommunityFragment = new SceneCommunityFragment();
        List<BaseFragment> baseFragmentList = new ArrayList<>();
        baseFragmentList.add(sceneUserfragment);
        baseFragmentList.add(dataingFragment);
        baseFragmentList.add(chatFragment);
        baseFragmentList.add(barInfoFragment);
        baseFragmentList.add(sceneCommunityFragment);

        Logger.e(TAG, "SceneFragment-vpAdapter:" + viewPager.getAdapter());

        // The list order fixes the tab indices: 0 users, 1 dating, 2 chat room, 3 bar info, 4
        // community; back() relies on index 2 being the chat room.
        pagerAdapter = new SceneTabPagerAdapter(getFragmentManager(), baseFragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count (5) keeps every tab fragment alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(baseFragmentList.size());
        // The pager opens on index 2, the chat room tab.
        viewPager.setCurrentItem(2);
        viewPager.setOnPageChangeListener(new ScenePageChangeListener(this));
    }

    // 切换显示页面，传入酒吧时进入该酒吧房间
    public void switchToBar(int type, Bar bar) {
        // Runs even when bar is null, so a call with null clears the stored current bar, as
        // initControllers and onLeftButtonClick do.
        appManager.accountManager().setCurrentBar(bar);
        if (bar != null) {
            appManager.getConnectionManager().enterRoom(bar.id);
            appManager.notifyBarChanged(bar);
            // The reply comes back as BAR_SCENE in onResultObjectObject because this fragment is
            // passed as the listener.
            appManager.getServiceManager().getRequestSender().requestBarScene(bar.id, 2, 0, this);
        }
        // Any type other than FLIPPER_CHILD_HOME shows the bar child; for example, a type of 5
        // displays child 1.
        if (type == FLIPPER_CHILD_HOME) {
            flipper.setDisplayedChild(FLIPPER_CHILD_HOME);
        } else {
            flipper.setDisplayedChild(FLIPPER_CHILD_BAR);
        }
    }

    /**
     * 通知页面切换
     *
     * @param position 当前页面位置
     */
    public void notifyPageChanged(int position) {
        //导航切换
        sceneNavigator.selectTab(position);
    }

    @Override
    public void onDestroy() {
        if (sceneNavigator != null) {
            sceneNavigator.onDestroy();
        }
        if (cityHelper != null) {
            cityHelper.onDestroy();
        }
        // Clearing the bar and removing the handler keeps other code from finding a stale bar or a
        // handler that belongs to a destroyed fragment.
        appManager.accountManager().setCurrentBar(null);
        appManager.getHandlers().remove(TAG);
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sceneNavigator != null) {
            sceneNavigator.onActivityResult(requestCode, resultCode, data);
        }
        if (null != pagerAdapter) {
            // The tab is looked up again on each call, so the result reaches whichever tab is
            // showing now.
            currentFragment = pagerAdapter.getTabItem(viewPager.getCurrentItem());
        }
        if (null != currentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // The city helper is updated only when the result code is 8001 and the intent carries a
        // "city" extra; otherwise the result is just forwarded.
        if (resultCode == 8001) {
            if (data != null && data.hasExtra("city")) {
                City city = (City) data.getExtras().get("city");
                cityHelper.setCity(city);

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onLeftButtonClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Also reachable from onClick; view may be null when called without a click, in which case the
     * keyboard step is skipped.
     */
    final void onLeftButtonClick(View view) {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null) {
            // 离开房间
            appManager.getConnectionManager().leaveRoom(bar.id);
            appManager.accountManager().setCurrentBar(null);
        }
        // 跳转到首页
        switchToBar(FLIPPER_CHILD_HOME, null);
        // 通知聊天室页面
        Handler handler = (Handler) appManager.getHandlers().get(ChatRoomFragment.class.getCanonicalName());
        if (handler != null) {
            handler.sendEmptyMessage(5002);
        }
        if (view != null) {
            KeyboardUtils.hideKeyboard(view);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object arg1, Object arg2) {
        switch (type) {
            case BAR_SCENE:
                Bar bar = arg2 == null ? null : (Bar) arg2;
                //同步是否在现场的状态
                if (bar != null && appManager.accountManager().getCurrentBar() != null) {
                    appManager.accountManager().getCurrentBar().isEnterScene = bar.isEnterScene;
                }
                if (bar != null && bar.isShowAlert) {
                    LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View content = inflater.inflate(R.layout.dialog_scene_alert_layout, null);

                    //设置提示
                    TextView message = (TextView) content.findViewById(R.id.message);
                    CommonDialog dlg = new CommonDialog(baseActivity, content);
                    String barName = bar.name+"酒吧";
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append("检测到你的位置在");
                    span.append(barName);
                    // The range is taken after appending the name, so it covers exactly the name.
                    // For example, the 8-character prefix plus a 3-character name gives a length
                    // of 11 and colors 8 to 11. EXCLUSIVE_EXCLUSIVE keeps the text appended next
                    // uncolored.
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_red)),
                            span.length()-barName.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append("附近\n 您是在现场还是访客？");
                    message.setText(span);


                    //设置取消
                    content.findViewById(R.id.left_btn).setOnClickListener(new PopupDismissClickListener(this, dlg));

                    content.findViewById(R.id.right_btn).setOnClickListener(new PopupBarClickListener(this, dlg, bar));
                    dlg.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object arg1, int arg2) {

    }

    @Override
    public void onResultIntObject(ActionTypes type, int arg1, Object arg2) {

    }

    /**
     * On the bar child, back returns to home and also forwards back to the chat room tab. On the
     * home child, it starts the launcher's home screen, which sends the app to the background
     * without finishing this activity.
     */
    @Override
    public void back() {
        Logger.e(TAG, "backvideoZoomIn11");
        if (flipper != null) {
            if (flipper.getDisplayedChild() == FLIPPER_CHILD_BAR) {
                if (sceneNavigator != null) {
                    flipper.setDisplayedChild(FLIPPER_CHILD_HOME);
                    // The count check makes sure index 2 exists before getTabItem is called.
                    if (pagerAdapter != null && pagerAdapter.getCount() > 2) {
                        BaseFragment fragment = pagerAdapter.getTabItem(2);
                        if (fragment != null && fragment instanceof ChatRoomFragment) {
                            ((ChatRoomFragment) fragment).back();
                        }
                    }
                }
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                // NEW_TASK together with the HOME category brings up the device home screen as a
                // separate task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        }
    }

    public static final int MSG_REQUEST_TIMEOUT = 6001;
    public static final int MSG_ROOM_UPDATE = 10001;
    public static final int MSG_ROOM_CLOSE = 10002;
    public static final int MSG_ROOM_ENTER = 10003;
}

/*
 * Shows the details of the current bar: logo, name, address, type icon, brief, phone button, the
 * heads of users who want to go, an activity carousel and an unread-message badge. onCreateView
 * looks up the views, then initData fills the page from the bar the bar manager already holds and
 * asks the bar service for full details. Results come back through the ServiceListener callbacks,
 * which replace the bar and rebind the page. Clicks open a call dialog, enter or leave the scene,
 * show the map or mark the bar as wanted. Bar-change and session listeners registered in initData
 * are removed again in onDestroy.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.BarImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.BarEnterDialog;
import com.syvetia.yuexia.module.mix.ui.MapShowLocationActivity;
import com.syvetia.yuexia.module.mix.ui.MixActivity;
import com.syvetia.yuexia.module.scene.SceneFragment;

import java.util.ArrayList;
import java.util.List;

public class BarInfoFragment extends BaseFragment implements BarUpdateCallback, RefreshCallback,
        ServiceListener {

    private TextView titleText;
    private TextView briefText;
    private TextView noWantGoText;
    private ViewPager activeViewPager;
    private BarActivePagerAdapter activePagerAdapter;
    private LinearLayout shufflingLayout;// 轮播点
    private LinearLayout wantGoLayout;// 想去用户头像
    /**
     * One dot image per activity, rebuilt on every setupActives call; the first dot starts as the
     * selected one.
     */
    List<ImageView> dotImages = new ArrayList<ImageView>();// 轮播点列表

    private ImageView barImage;
    private ImageView barTypeImage;
    private Button barPhoneButton;
    private Button wantGoButton;
    private Button inSceneButton;
    private TextView barNameText;
    private TextView barAddressText;
    private TextView unreadCountText;
    private TextView wantNumText;

    /**
     * The bar now shown; onBarChanged and a BAR_INFO result replace it, and while it is null most
     * click cases do nothing.
     */
    Bar bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.scene_fragment_active_layout);
        // findViews must run before initData, because initData writes into the view fields through
        // updateUnreadCount and bindBarInfo.
        findViews();
        initData();
        return contentView;
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title_txt);

        barImage = (ImageView) findViewById(R.id.bar_img);
        barTypeImage = (ImageView) findViewById(R.id.bar_type_img);
        barPhoneButton = (Button) findViewById(R.id.bar_phone_btn);
        barPhoneButton.setOnClickListener(this);
        wantGoButton = (Button) findViewById(R.id.want_go_btn);
        wantGoButton.setOnClickListener(this);
        barNameText = (TextView) findViewById(R.id.bar_name_txt);
        barAddressText = (TextView) findViewById(R.id.bar_address_txt);
        wantNumText = (TextView) findViewById(R.id.want_num_txt);
        briefText = (TextView) findViewById(R.id.brief_txt);
        wantGoLayout = (LinearLayout) findViewById(R.id.want_go_layout);
        findViewById(R.id.address_layout).setOnClickListener(this);

        inSceneButton = (Button) findViewById(R.id.in_scene_btn);
        inSceneButton.setOnClickListener(this);

        activeViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Integer division runs before the multiplication, so any remainder is dropped; if
        // SCREEN_WIDTH were 1080 with maxSpan 7 and minSpan 3, this gives 1080 / 7 = 154, then 154
        // * 3 = 462 px. instantiateItem uses the same formula, so each page matches the pager
        // height.
        activeViewPager.getLayoutParams().height = ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan
                * ActiveImageInfo.minSpan;

        shufflingLayout = (LinearLayout) findViewById(R.id.shuffling_layout);
        noWantGoText = (TextView) findViewById(R.id.no_want_go_txt);
        unreadCountText = (TextView) findViewById(R.id.unread_count_txt);
        findViewById(R.id.mix_btn).setOnClickListener(this);
    }

    private void initData() {
        updateUnreadCount();

        // Binding the cached bar first fills the page at once; requestBarInfo then brings full
        // details, which rebind it when the BAR_INFO result arrives.
        bar = appManager.getBarManager().getCurrentBar();
        appManager.addBarChangeListener(this);
        appManager.addSessionListener(this);

        // show in page
        bindBarInfo();
        // 酒吧详情请求接口
        requestBarInfo();
    }

    private void requestBarInfo() {
        if (bar != null) {
            // This fragment is the listener, so the reply lands in onResultObjectObject as
            // BAR_INFO.
            appManager.getServiceManager().getBarService().getBarInfo(bar.id, this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps appManager from calling back into a destroyed fragment.
        appManager.removeBarChangeListener(this);
        appManager.removeSessionListener(this);
        super.onDestroy();
    }

    /**
     * A null bar leaves every view as it was. Calling this again is allowed, because
     * setupWantGoHeads and setupActives clear their old children before adding new ones.
     */
    private void bindBarInfo() {
        if (bar != null) {
            titleText.setText(bar.name == null ? "" : bar.name);
            BarImageInfo imageInfo = new BarImageInfo(bar.logoUrl, null);
            ImageLoader.getInstance().displayImage(barImage, imageInfo);
            briefText.setText(StringUtils.isNullOrEmpty(bar.brief) ? "暂无酒吧简介" : bar.brief);
            barNameText.setText(bar.name == null ? "" : bar.name);
            barAddressText.setText(bar.address == null ? "" : bar.address);
            // Concatenating with an empty string turns the count into text before it is set.
            wantNumText.setText("" + bar.wantNum);
            inSceneButton.setBackgroundResource(bar.isScene ? R.drawable.icon_in_scene
                    : R.drawable.icon_my_in_scene);
            barPhoneButton.setVisibility(StringUtils.isNullOrEmpty(bar.phone) ? View.GONE
                    : View.VISIBLE);
            wantGoButton
                    .setBackgroundResource(bar.isMyFavorite ? R.drawable.icon_scene_bar_want_pressed
                            : R.drawable.icon_scene_bar_want_normal);
            setupWantGoHeads(bar.favoriteList);

            // 酒吧类型
            if (bar.type == 1) {
                barTypeImage.setImageResource(R.drawable.icon_bar_type_rock);
            } else if (bar.type == 2) {
                barTypeImage.setImageResource(R.drawable.icon_bar_type_clear);
            } else {
                barTypeImage.setImageResource(R.drawable.icon_bar_type_showtime);
            }

            setupActives(bar.barActiveList);
        }
    }

    private void setupActives(List<BarActive> actives) {
        // With no activities, the background changes and dots and pages from an earlier binding
        // are cleared.
        if (actives == null || actives.isEmpty()) {
            findViewById(R.id.head_layout).setBackgroundResource(R.drawable.bg_active_default);
            dotImages.clear();
            shufflingLayout.removeAllViews();
            activeViewPager.setAdapter(null);
            return;
        } else {
            findViewById(R.id.head_layout).setBackground(null);
        }

        // 轮播图
        int count = actives.size();
        dotImages.clear();
        shufflingLayout.removeAllViews();
        ImageView imageView;
        TextView textView;
        RelativeLayout.LayoutParams layoutParams;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(baseActivity);
            imageView.setImageResource(i == 0 ? R.drawable.icon_shuffling_select
                    : R.drawable.icon_shuffling);
            dotImages.add(imageView);

            if (i != 0) {
                textView = new TextView(baseActivity);
                layoutParams = new RelativeLayout.LayoutParams(ImageUtils.dip2px(baseActivity, 5f),
                        ImageUtils.dip2px(baseActivity, 5f));
                textView.setLayoutParams(layoutParams);
                shufflingLayout.addView(textView);
            }
            shufflingLayout.addView(imageView);
        }

        // A fresh adapter and page listener are made on every binding, so pages from an earlier
        // bar are not reused.
        activePagerAdapter = new BarActivePagerAdapter();
        activePagerAdapter.setActives(actives);
        activeViewPager.setOnPageChangeListener(new BannerPageListener(this));
        activeViewPager.setAdapter(activePagerAdapter);
    }

    private void setupWantGoHeads(List<User> wantGoList) {
        if (wantGoList == null || wantGoList.isEmpty()) {
            noWantGoText.setVisibility(View.VISIBLE);
            wantGoLayout.removeAllViews();
            wantGoLayout.setVisibility(View.GONE);
            return;
        }

        // Room is sized for six heads after reserving 130dp; if SCREEN_WIDTH were 1080 and 130dp
        // came to 390 px, each head is (1080 - 390) / 6 = 115 px square.
        int headWidth = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(baseActivity, 130f)) / 6;
        int span = ImageUtils.dip2px(baseActivity, 5f);

        /**
         * 别人想去
         */
        wantGoLayout.removeAllViews();
        noWantGoText.setVisibility(View.GONE);
        wantGoLayout.setVisibility(View.VISIBLE);
        if (wantGoList != null) {
            View headLayout;
            TextView textView;
            RelativeLayout.LayoutParams layoutParams;
            ImageView headImg;
            User user;
            int count = wantGoList.size();
            // At most six heads are shown; extra users in the list are not drawn.
            for (int i = 0; i < count && i < 6; i++) {
                user = wantGoList.get(i);
                headLayout = LayoutInflater.from(baseActivity).inflate(R.layout.user_head_layout,
                        null);
                // The first five heads open that user; the sixth gets no click of its own and
                // instead shows more_layout, which leads to the full want-go list.
                if (i < 5) {
                    headLayout.setOnClickListener(new UserClickListener(this, user));
                }
                headImg = (ImageView) headLayout.findViewById(R.id.head_img);
                headImg.setLayoutParams(new RelativeLayout.LayoutParams(headWidth, headWidth));

                // Calling equals on the literal means a null gender does not throw; any value but
                // "M", null included, gets the female background.
                if ("M".equals(user.gender)) {
                    headImg.setBackgroundResource(R.drawable.bg_head_male);
                } else {
                    headImg.setBackgroundResource(R.drawable.bg_head_female);
                }
                layoutParams = new RelativeLayout.LayoutParams(headWidth, headWidth);
                headLayout.findViewById(R.id.layer_layout).setLayoutParams(layoutParams);

                if (i != 0) {
                    textView = new TextView(baseActivity);
                    layoutParams = new RelativeLayout.LayoutParams(span, span);
                    textView.setLayoutParams(layoutParams);
                    wantGoLayout.addView(textView);
                }
                if (user != null) {
                    ImageLoader.getInstance().displayImage(headImg,
                            new HeadImageInfo(user.headUrl, null));
                }
                if (i == 5) {
                    headLayout.findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
                    headLayout.findViewById(R.id.more_layout).setOnClickListener(
                            new WantGoClickListener(this));
                }
                wantGoLayout.addView(headLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mix_btn:
                MixActivity.start(baseActivity);
                break;
            case R.id.bar_phone_btn:
                if (bar != null) {
                    final String phone = bar.phone;
                    // An empty or null phone does nothing, though bindBarInfo already hides the
                    // button in that case.
                    if (StringUtils.isNullOrEmpty(phone)) {
                        return;
                    }

                    CommonDialog callDialog = new CommonDialog(baseActivity);
                    callDialog.showConfirmDialog(baseActivity, "拨打电话", phone,
                            new CallConfirmListener(this, phone));
                    callDialog.show();
                }
                break;
            case R.id.in_scene_btn:
                if (bar != null) {
                    // changeScene is sent 1 to enter and 2 to leave. Entering is only tried when
                    // bar.isEnterScene allows it; otherwise a "too far to enter" toast is shown.
                    // The loading view stays until a BAR_SCENE result dismisses it, on success or
                    // failure.
                    if (!bar.isScene) {
                        if (bar.isEnterScene) {
                            baseActivity.showLoading();
                            appManager.getServiceManager().getBarService()
                                    .changeScene(bar.id, 1, 1, this);
                        } else {
                            baseActivity.showToast("距离太远不能进场!");
                        }
                    } else {
                        baseActivity.showLoading();
                        appManager.getServiceManager().getBarService().changeScene(bar.id, 2, 1, this);
                    }
                }
                break;
            case R.id.address_layout:
                if (bar != null && bar.latLng != null) {
                    // MapShowLocationActivity.start takes longitude before latitude.
                    MapShowLocationActivity.start(baseActivity, bar.latLng.longitude, bar.latLng.latitude);
                }
                break;
            case R.id.want_go_btn:
                // Because of this early return, isMyFavorite is false below, so the pressed icon
                // and addMeToFavorite are the branches that run.
                if (bar == null || bar.isMyFavorite) {
                    return;
                }
                // The icon, the count and the heads are updated locally before the service call is
                // made, so the page changes without waiting for a reply.
                wantGoButton
                        .setBackgroundResource(bar.isMyFavorite ? R.drawable.icon_scene_bar_want_normal
                                : R.drawable.icon_scene_bar_want_pressed);
                if (bar.isMyFavorite) {
                    bar.removeMeFromFavorite();
                } else {
                    bar.addMeToFavorite();
                }
                wantNumText.setText("" + bar.wantNum);
                setupWantGoHeads(bar.favoriteList);
                // updateBarFavorite gets the new state, worked out before the flag is flipped on
                // the next line; putting the flip first would pass the old state.
                appManager.updateBarFavorite(bar.id, !bar.isMyFavorite);
                bar.isMyFavorite = !bar.isMyFavorite;

                appManager.getServiceManager().getBarFavoriteService().setWantGo(bar.id, this);
                break;
        }
    }

    /**
     * Success callbacks from the bar services. A BAR_INFO reply with a null param2 keeps the
     * current bar and views.
     */
    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object param1, Object param2) {
        switch (actionTypes) {
            case BAR_INFO:
                if (param2 != null) {
                    bar = (Bar) param2;
                    bindBarInfo();
                }
                break;
            case BAR_SCENE:
                baseActivity.dismissLoading();
                if (bar != null) {
                    // The scene state is flipped locally rather than read from the reply, so it
                    // relies on the request having asked for the opposite of the current state.
                    bar.isScene = !bar.isScene;
                    inSceneButton.setBackgroundResource(bar.isScene ? R.drawable.icon_in_scene
                            : R.drawable.icon_my_in_scene);

                    if (!bar.isScene) {// 离开
                        // The handler is looked up under SceneFragment's canonical name; if none
                        // is registered, no refresh message is sent.
                        Handler handler = (Handler) appManager.getHandlers().get(
                                SceneFragment.class.getCanonicalName());
                        if (handler != null) {
                            // 通知现场页刷新
                            handler.sendEmptyMessage(10003);
                        }
                    } else {
                        // On entering, a welcome dialog is shown instead of the refresh message.
                        BarEnterDialog barEnterDialog = new BarEnterDialog(baseActivity);
                        barEnterDialog.showEnterBar(baseActivity);
                        barEnterDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object param, int msg) {
        switch (actionTypes) {
            case BAR_SCENE:
                baseActivity.dismissLoading();
                baseActivity.showToast("操作失败");
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int msg, Object param) {
    }

    @Override
    public void onBarChanged(Bar bar) {
        this.bar = bar;
        requestBarInfo();
    }

    /**
     * 轮播
     */
    class BarActivePagerAdapter extends PagerAdapter {
        final BarInfoFragment fragment = BarInfoFragment.this;

        private List<BarActive> actives = new ArrayList<BarActive>();

        /**
         * The given items are copied into the adapter's own list, so later changes to the caller's
         * list do not change getCount; null is treated as empty.
         */
        public void setActives(List<BarActive> actives) {
            this.actives.clear();
            if (actives != null) {
                this.actives.addAll(actives);
            }
        }

        @Override
        public int getCount() {
            return actives.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns as the key
            // object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Every page is inflated fresh and sized to full screen width and the pager's height,
            // so the image fills the page.
            View view = LayoutInflater.from(baseActivity).inflate(
                    R.layout.bar_info_head_active_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.active_img);
            int height = ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan
                    * ActiveImageInfo.minSpan;
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ImageUtils.SCREEN_WIDTH,
                    height));
            view.setLayoutParams(new RelativeLayout.LayoutParams(ImageUtils.SCREEN_WIDTH, height));

            BarActive active = actives.get(position);

            ActiveImageInfo imageInfo = new ActiveImageInfo(active.picUrl, null);
            ImageLoader.getInstance().displayImage(imageView, imageInfo);

            TextView nameText = (TextView) view.findViewById(R.id.active_name_txt);
            TextView timeText = (TextView) view.findViewById(R.id.active_time_txt);

            nameText.setText(active.name);
            timeText.setText(TimeUtil.formatDate(active.startDate));
            // The click listener gets the adapter and the activity shown on this page.
            view.setOnClickListener(new BarActiveClickListener(this, active));
            container.addView(view, 0);
            return view;
        }
    }

    @Override
    public void onRefresh() {
        updateUnreadCount();
    }

    /**
     * Zero hides the badge and anything over 99 is capped, so 7 shows "7" and 150 shows "99+".
     */
    private void updateUnreadCount() {
        int count = appManager.getRelationManager().getMessageManager().getUnreadCount();
        if (count != 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(count > 99 ? "99+" : "" + count);
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one bar's details: logo, name, address, want-to-go count and avatars, a paged strip of its
 * activities, and buttons to call, open the map, mark "want to go" and enter or leave the scene.
 * The Bar passed through start() is drawn at once, and then a BAR_INFO request fetches a fresh
 * copy. Requests go to the service manager with this activity as the ServiceListener, and replies
 * arrive in the onResult callbacks. Those callbacks replace or change the shared bar field and
 * redraw from it. The inner pager adapter builds one page per activity in the bar's list.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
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
import com.syvetia.yuexia.common.base.BaseActivity;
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
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.BarEnterDialog;
import com.syvetia.yuexia.module.mix.ui.MapShowLocationActivity;
import com.syvetia.yuexia.module.scene.SceneFragment;

import java.util.ArrayList;
import java.util.List;

public class BarInfoActivity extends BaseActivity implements ServiceListener {
	/**
	 * The Bar goes in as an extra under the key "Bar", and initListeners reads it back under that
	 * same key, so both must change together.
	 */
	public static void start(Context context, Bar bar) {
		Intent intent = new Intent(context, BarInfoActivity.class);

		intent.putExtra("Bar", bar);

		context.startActivity(intent);
	}

	private ImageView barImg;
	private TextView barNameTxt;
	private TextView addressTxt;
	private TextView wantNumTxt;
	private TextView briefTxt;

	private ImageView barTypeImg;
	private Button inSceneBtn;
	private Button phoneBtn;
	private Button wantGoBtn;

	private ViewPager viewPager;
	List<ImageView> activeDots = new ArrayList<ImageView>();
	private BarActivePagerAdapter activePagerAdapter;
	private LinearLayout shufflingLayout;

	private LinearLayout wantGoLayout;
	private TextView noWantGoTxt;

	/**
	 * Holds the bar being shown. It is set from the intent, replaced by the BAR_INFO reply and
	 * changed in place by the want-go and scene actions, and every redraw reads from it.
	 */
	Bar bar;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_bar_info_layout);
	}

	@Override
	public void initData() {
		// Finds the views that refreshBarInfo and onClick use, so it has to run before
		// initListeners draws the bar.
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText("酒吧详情");

		barImg = (ImageView) findViewById(R.id.bar_img);
		barTypeImg = (ImageView) findViewById(R.id.bar_type_img);
		phoneBtn = (Button) findViewById(R.id.bar_phone_btn);
		phoneBtn.setOnClickListener(this);

		wantGoBtn = (Button) findViewById(R.id.want_go_btn);
		wantGoBtn.setOnClickListener(this);
		barNameTxt = (TextView) findViewById(R.id.bar_name_txt);
		addressTxt = (TextView) findViewById(R.id.bar_address_txt);
		wantNumTxt = (TextView) findViewById(R.id.want_num_txt);
		briefTxt = (TextView) findViewById(R.id.brief_txt);

		wantGoLayout = (LinearLayout) findViewById(R.id.want_go_layout);
		
		findViewById(R.id.address_layout).setOnClickListener(this);

		inSceneBtn = (Button) findViewById(R.id.in_scene_btn);
		inSceneBtn.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Integer division truncates before the multiply. With a width of 1080 and spans of 16 and
		// 9, this gives 1080/16 = 67, then 67*9 = 603 px.
		viewPager.getLayoutParams().height = (ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan)
				* ActiveImageInfo.minSpan;

		shufflingLayout = (LinearLayout) findViewById(R.id.shuffling_layout);

		noWantGoTxt = (TextView) findViewById(R.id.no_want_go_txt);

	}

	@Override
	public void initListeners() {
		// Draws the cached bar right away so the screen is not blank, then asks for fresh info.
		// The BAR_INFO reply redraws the screen through onResultObjectObject.
		if (getIntent() != null && getIntent().getExtras() != null) {
			bar = (Bar) getIntent().getExtras().get("Bar");

			if (bar != null) {
				refreshBarInfo();

				/**
				 * 更新酒吧信息
				 */
				appManager.getServiceManager().getBarService().requestBarInfo(bar.id, this);
			}
		}
	}

	/**
	 * Rebuilds every bar-dependent view from the current bar field. It runs once on open and again
	 * after each BAR_INFO reply, and it does nothing if bar is null.
	 */
	private void refreshBarInfo() {
		if (bar != null) {
			BarImageInfo barImageInfo = new BarImageInfo(bar.logoUrl, null);
			ImageLoader.getInstance().displayImage(barImg, barImageInfo);
			barNameTxt.setText(bar.name == null ? "" : bar.name);
			addressTxt.setText(bar.address == null ? "" : bar.address);
			wantNumTxt.setText(bar.wantNum + "");
			briefTxt.setText(StringUtils.isNullOrEmpty(bar.brief) ? "暂无酒吧简介"
					: bar.brief);
			inSceneBtn
					.setBackgroundResource(bar.isScene ? R.drawable.icon_in_scene
							: R.drawable.icon_my_in_scene);

			phoneBtn.setVisibility(StringUtils.isNullOrEmpty(bar.phone) ? View.GONE
					: View.VISIBLE);

			wantGoBtn
					.setBackgroundResource(!bar.isMyFavorite ? R.drawable.icon_scene_bar_want_normal
							: R.drawable.icon_scene_bar_want_pressed);

			showWantGoUsers(bar.favoriteList);

			// Type 1 shows the rock icon and type 2 the clear icon. Any other value, including 0,
			// falls through to the showtime icon.
			if (bar.type == 1) {
				barTypeImg.setImageResource(R.drawable.icon_bar_type_rock);
			} else if (bar.type == 2) {
				barTypeImg.setImageResource(R.drawable.icon_bar_type_clear);
			} else {

				barTypeImg.setImageResource(R.drawable.icon_bar_type_showtime);
			}

			showActives(bar.barActiveList);
		}
	}

	/**
	 * 显示酒吧活动
	 */
	private void showActives(List<BarActive> actives) {
		// Builds one indicator dot per activity, with only the first marked selected, and a fresh
		// adapter. With no activities the pager is left as it was and the header gets a default
		// background instead.
		if (actives != null && !actives.isEmpty()) {
			findViewById(R.id.head_layout).setBackground(null);
			int size = actives.size();
			activeDots.clear();

			shufflingLayout.removeAllViews();

			for (int i = 0; i < size; i++) {
				ImageView dot = new ImageView(this);
				dot.setImageResource(i == 0 ? R.drawable.icon_shuffling_select
						: R.drawable.icon_shuffling);

				activeDots.add(dot);

				// A 5 dp spacer goes before every dot except the first, so three activities give
				// dot, space, dot, space, dot.
				if (i != 0) {
					TextView space = new TextView(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ImageUtils.dip2px(this, 5),
							ImageUtils.dip2px(this, 5));
					space.setLayoutParams(params);
					shufflingLayout.addView(space);
				}

				shufflingLayout.addView(dot);
			}

			// A new adapter is built on each call rather than reused, so the pager starts again
			// from page 0 after a refresh.
			activePagerAdapter = new BarActivePagerAdapter();
			activePagerAdapter.setActives(actives);
			viewPager
					.setOnPageChangeListener(new BarInfoPageListener(this));
			viewPager.setAdapter(activePagerAdapter);
		}else {
			
			findViewById(R.id.head_layout).setBackgroundResource(R.drawable.bg_active_default);
			
		}
	}

	/**
	 * 酒吧活动的切换适配器
	 * 
	 */
	class BarActivePagerAdapter extends PagerAdapter {
		final BarInfoActivity activity = BarInfoActivity.this;
		private List<BarActive> actives;

		public BarActivePagerAdapter() {
			actives = new ArrayList<BarActive>();
		}

		/**
		 * Copies the entries into the adapter's own list, so later changes to the caller's list do
		 * not change getCount until this is called again.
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
			// Each page object is the inflated view itself, as returned by instantiateItem, so
			// comparing the view with the object is enough.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without a parent, so the layout params set below are the only
			// size it gets. Both the image and the page are set to full screen width and the same
			// height as the pager.
			View view = LayoutInflater.from(
					BarInfoActivity.this).inflate(
					R.layout.bar_info_head_active_layout, null);

			ImageView activeImg = (ImageView) view
					.findViewById(R.id.active_img);

			int height = (ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan)
					* ActiveImageInfo.minSpan;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ImageUtils.SCREEN_WIDTH, height);
			activeImg.setLayoutParams(params);
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					ImageUtils.SCREEN_WIDTH, height));

			BarActive active = actives.get(position);
			ActiveImageInfo imageInfo = new ActiveImageInfo(active.picUrl, null);
			ImageLoader.getInstance().displayImage(activeImg, imageInfo);

			TextView nameTxt = (TextView) view
					.findViewById(R.id.active_name_txt);
			TextView timeTxt = (TextView) view
					.findViewById(R.id.active_time_txt);

			nameTxt.setText(active.name);
			timeTxt.setText(TimeUtil.formatDate(active.startDate));
			view.setOnClickListener(new BarActiveClickListener(this, active));

			// Whatever index a page is added at, the ViewPager lays it out by position, and
			// destroyItem removes the same view object.
			container.addView(view, 0);
			return view;
		}

	}

	/**
	 * 想去的人列表
	 */
	private void showWantGoUsers(List<User> wantGoUsers) {
		if (wantGoUsers != null && !wantGoUsers.isEmpty()) {
			// The strip leaves 130 dp for other content and splits the rest into six squares. For
			// example, a width of 1080 with 130 dp = 390 px gives (1080 - 390) / 6 = 115 px per
			// avatar.
			int headSize = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(
					this, 130)) / 6;
			int spaceSize = ImageUtils.dip2px(this, 5);
			wantGoLayout.removeAllViews();
			noWantGoTxt.setVisibility(View.GONE);
			wantGoLayout.setVisibility(View.VISIBLE);
			
			if (wantGoUsers != null) {
				int size = wantGoUsers.size();

				// No more than six avatars are shown, however long the list is.
				for (int i = 0; i < size && i < 6; i++) {
					final User user = wantGoUsers.get(i);

					View userView = LayoutInflater.from(
							BarInfoActivity.this).inflate(
							R.layout.user_head_layout, null);

					// Only the first five avatars open a user. The sixth has its "more" overlay
					// and listener set below.
					if (i < 5) {
						userView.setOnClickListener(new BarInfoUserClickListener(
								this, user));
					}

					ImageView headImg = (ImageView) userView
							.findViewById(R.id.head_img);

					headImg.setLayoutParams(new RelativeLayout.LayoutParams(headSize, headSize));

					if ("M".equals(user.gender)) {
						headImg.setBackgroundResource(R.drawable.bg_head_male);
					} else {
						headImg.setBackgroundResource(R.drawable.bg_head_female);
					}

					userView.findViewById(R.id.layer_layout)
							.setLayoutParams(new RelativeLayout.LayoutParams(headSize, headSize));

					if (i != 0) {
						TextView space = new TextView(this);
						space.setLayoutParams(new RelativeLayout.LayoutParams(spaceSize,
								spaceSize));
						wantGoLayout.addView(space);
					}

					if (user != null) {
						ImageLoader.getInstance().displayImage(headImg,
								new HeadImageInfo(user.headUrl, null));
					}

					if (i == 5) {
						userView.findViewById(R.id.more_layout).setVisibility(
								View.VISIBLE);

						userView.findViewById(R.id.more_layout)
								.setOnClickListener(
										new BarInfoWantGoClickListener(this));
					}

					wantGoLayout.addView(userView);
				}
			}

		} else {
			noWantGoTxt.setVisibility(View.VISIBLE);
			// With no users, the empty-state text replaces the strip, and old avatars are cleared
			// so they don't come back when the strip is shown again.
			wantGoLayout.removeAllViews();
			wantGoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Each click is routed by view id. The ids handled here are the ones given this listener
		// in initData.
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.want_go_btn:
			if (bar != null) {
				// The branch only runs while the bar is not yet a favourite. The button, the count
				// and the avatars are updated locally before the server request is sent.
				if (!bar.isMyFavorite) {
					wantGoBtn
							.setBackgroundResource(bar.isMyFavorite ? R.drawable.icon_scene_bar_want_normal
									: R.drawable.icon_scene_bar_want_pressed);

					if (bar.isMyFavorite) {
						bar.removeMeFromFavorite();
					} else {
						bar.addMeToFavorite();
					}

					wantNumTxt.setText(bar.wantNum + "");

					showWantGoUsers(bar.favoriteList);

					// This call reads the flag before it flips on the next line, so it receives
					// true whenever this branch runs.
					appManager.updateBarFavorite(bar.id,
							!bar.isMyFavorite);

					bar.isMyFavorite = !bar.isMyFavorite ? true : false;

					appManager.getServiceManager().getFavoriteService().requestFavoriteBar(bar.id, this);
				}
			}
			break;
		case R.id.address_layout:
			/**
			 * 地图
			 */
			if (bar != null) {
				
				// A bar without coordinates does nothing when tapped. Longitude is passed before
				// latitude.
				if (bar.latLng != null) {
					MapShowLocationActivity.start(this, bar.latLng.longitude, bar.latLng.latitude);
				}
			}
			break;
		case R.id.in_scene_btn:
			/**
			 * 进场
			 */
			if (bar != null) {
				// When not in the scene, entering is only requested if isEnterScene allows it, and
				// otherwise a "too far" toast is shown. When already in the scene, the request for
				// leaving is sent instead.
				if (!bar.isScene) {
					if (bar.isEnterScene) {
						showLoading();
						appManager.getServiceManager().getBarService()
								.requestBarScene(bar.id, 1, 1, this);
					} else {
						showToast("距离太远不能进场!");
					}
				} else {
					// 退场
					showLoading();
					appManager.getServiceManager().getBarService()
							.requestBarScene(bar.id, 2, 1, this);
				}
			}
			break;
		case R.id.bar_phone_btn:
			/**
			 * 打电话
			 */
			if (bar != null) {
				String phone = bar.phone;

				// The call confirmation dialog only opens when there is a number. refreshBarInfo
				// also hides this button when there is none.
				if (!StringUtils.isNullOrEmpty(phone)) {
					CommonDialog dialog = new CommonDialog(this);

					dialog.showConfirmDialog(this, "拨打电话", phone,
									new BarInfoCallListener(this, phone));
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object input,
			int errorCode) {
		// A failed BAR_SCENE request clears the spinner shown in onClick and leaves isScene as it
		// was.
		switch (actionType) {
		case BAR_SCENE:
			dismissLoading();
			showToast("操作失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultObjectObject(ActionTypes actionType, Object input,
			Object output) {
		switch (actionType) {
		case BAR_INFO:
			if (output != null) {
				// The server copy replaces the whole bar field, so local changes such as the
				// want-go toggle are overwritten with what the server returned.
				bar = (Bar) output;
				refreshBarInfo();
				syncSceneState();
			}
			break;
		case BAR_SCENE:
			dismissLoading();
			/**
			 * 进场或退场成功
			 */
			if (bar != null) {
				// A successful scene request flips isScene, because only one of enter or leave can
				// have been requested from the current state.
				bar.isScene = !bar.isScene;
				inSceneBtn
						.setBackgroundResource(bar.isScene ? R.drawable.icon_in_scene
								: R.drawable.icon_my_in_scene);

				if (!bar.isScene) {
					// 退场
					finish();

					// After leaving, the scene screen's handler is found under SceneFragment's
					// canonical name and sent a message. If no handler is registered, nothing is
					// sent.
					Handler handler = (Handler) appManager.getHandlers().get(
							SceneFragment.class.getCanonicalName());

					if (handler != null) {
						handler.sendEmptyMessage(10003);
					}
				} else {
					// 进场
					BarEnterDialog dialog = new BarEnterDialog(this);
					dialog.showEnterBar(this);
					dialog.show();
				}

				// Runs after both enter and leave, so the account's current bar matches this
				// screen.
				syncSceneState();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResultIntObject(ActionTypes actionType, int code, Object output) {

	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity from the chat manager before the base class tears down.
		appManager.chatManager().unregister(this);
		super.onDestroy();
	}

	/**
	 * 同步场景状态
	 */
	private void syncSceneState() {
		// Only isEnterScene is copied to the account's current bar, and only when its id matches
		// this bar's id. Any other bar, or a null on either side, is left alone.
		Bar scene = appManager.accountManager()
				.getCurrentBar();
		if (scene != null && bar != null) {
			if (scene.id == bar.id) {
				scene.isEnterScene = bar.isEnterScene;
			}
		}
	}

}

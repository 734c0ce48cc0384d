/*
 * Main screen that shows one of six content fragments behind a sliding side menu, switching
 * between them within a single activity. onCreate registers the handler, builds the sliding menu
 * (restoring saved fragments or creating the scene fragment), and sets the push alias and
 * notification icon. Menu choices go through handleMenuAction: it swaps the content fragment when
 * the tab changes, highlights the menu entry, and posts a delayed refresh. Service results can
 * open the version update flow or the daily login dialog. onDestroy resets the stored bar-list
 * filters.
 */
package com.syvetia.yuexia.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.ContactFragment;
import com.syvetia.yuexia.module.discover.DiscoverFragment;
import com.syvetia.yuexia.module.discover.dialog.DailyLoginDialog;
import com.syvetia.yuexia.module.mix.ui.MessageFragment;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.module.scene.SceneFragment;
import com.syvetia.yuexia.module.setting.SettingFragment;

/**
 * 功能：程序主界面
 * 
 * 程序分成六个版块，放在同一个Activity中，通过侧滑菜单切换Fragment的方式显示不同的内容。
 */
public class MainActivity extends BaseFragmentActivity implements
		ServiceListener {

	/**
	 * Puts the task under the "task" extra; initListeners reads it back with getSerializableExtra
	 * and shows the newbie reward dialog when it is non-null.
	 */
	public static void start(Activity activity, Task dailylogin) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("task", dailylogin);
		activity.startActivity(intent);
	}

	public static final String TAG_MENU = "mMenu"; // 菜单的 TAG
	public static final String TAG_CONTENT = "mContent"; // 内容部分的 TAG
	/**
	 * Bundle key for the current tab id; it is written in onSaveInstanceState and read back in
	 * initSlidingMenu on recreation.
	 */
	private static final String TAG_TAB = "mTab";
	/**
	 * Tab ids are matched in switchFragment and handleMenuAction; an id with no case there, such
	 * as TAB_NONE, only changes tag and leaves the shown fragment as it is.
	 */
	public static final int TAB_NONE = 10000;
	public static final int TAB_SETTING = 10001; // 设置
	public static final int TAB_MY = 10002;
	public static final int TAB_SCENE = 10003; // 场景
	public static final int TAB_MIX = 10004;
	public static final int TAB_DISCOVER = 10005;
	public static final int TAB_CONTACT = 10006;

	/**
	 * The fragment in the content frame; the back key, the saved state and tab switching all read
	 * or replace it.
	 */
	BaseSlidingFragment contentFragment; // 内容部分
	private SideMenuFragment menuFragment; // 菜单内容
	public SlidingMenu slidingMenu;
	/**
	 * Starts at the scene tab because initSlidingMenu puts a SceneFragment in the content frame on
	 * a fresh start.
	 */
	private int tag = TAB_SCENE;
	/**
	 * Makes resumePush run only on the first onResume of this instance.
	 */
	private boolean initialized = false;
	/**
	 * Registered under TAG in the app manager's handler map in onCreate and removed in onDestroy;
	 * it also carries the delayed menu refresh.
	 */
	private Handler mHandler = new MainHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.e(TAG, "onKeyUp");
		boolean flag;
		// With the menu open, back only closes it; otherwise the scene tab handles back itself,
		// and every other tab sends the user to the home screen instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!slidingMenu.isMenuShowing()) {
				if (contentFragment instanceof SceneFragment) {
					contentFragment.back();
				} else {
					Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
					mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mHomeIntent.addCategory(Intent.CATEGORY_HOME);
					startActivity(mHomeIntent);
				}
			} else {
				slidingMenu.showContent();
			}
			// Returning true consumes the back key, so the base class never finishes the activity
			// from here.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登记本界面的 Handler
		appManager.getHandlerMap().put(TAG, mHandler);
		setContentView(R.layout.library_slidingmenu_main_layout);

		// 初始化侧滑菜单
		initSlidingMenu(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.color.white);

		// 设置推送标识
		JPushInterface.setAlias(this,
				String.valueOf(appManager.accountManager().getLoginUser().id),
				new TagAliasResultCallback(this));

		// 设置极光推送默认icon
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		// Icon shown in the status bar for notifications built by the default push notification
		// builder.
		builder.statusBarDrawable = R.drawable.icon_mix_more_chat;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch carrying toMix=true opens the message tab and also highlights its menu entry.
		if (intent != null && intent.hasExtra("toMix")
				&& intent.getBooleanExtra("toMix", false)) {
			handleMenuAction(TAB_MIX);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MoonApplication.getInstance().handleForeground(this);
		if (!initialized) {
			// The flag is set first, so push is resumed once per activity instance, not on every
			// return to the foreground.
			initialized = true;
			JPushInterface.resumePush(getApplicationContext());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MoonApplication.getInstance().handleForeground(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the handler means other code no longer finds this destroyed activity's handler
		// in the map.
		appManager.getHandlerMap().remove(TAG);
		
		PreferenceStore perferenceStore = new PreferenceStore(appManager);
		// Clears these three stored values to 0 each time the main screen is destroyed.
		perferenceStore.putLong("nearBarFriendsall", 0);
		perferenceStore.putLong("nearBarActive", 0);
		perferenceStore.putLong("nearBarBar0", 0);
		// 恢复酒吧列表的默认筛选条件
		City city = appManager.getRelationManager().getStore().getCityDao()
				.queryCity(3);
		// Bar list filters go back to type 0, sort 0 and near 1.
		perferenceStore.putInt("bar_type", 0);
		perferenceStore.putInt("bar_sort", 0);
		perferenceStore.putInt("bar_near", 1);
		if (city != null) {
			perferenceStore.putString("bar_city_name", "附近");
			perferenceStore.putString("bar_city_id", city.id);
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs a fragment that is currently in the fragment manager, hence the
		// isAdded checks before each save.
		if (contentFragment != null && contentFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, TAG_CONTENT,
					contentFragment);
		}
		if (menuFragment != null && menuFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, TAG_MENU,
					menuFragment);
		}
		// Saving the tab keeps tag matched with the restored content fragment, so handleMenuAction
		// does not treat the current tab as a new one.
		outState.putInt(TAG_TAB, tag);
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setContent(R.layout.library_slidingmenu_content_frame);
		slidingMenu.setMenu(R.layout.library_slidingmenu_menu_frame);
		slidingMenu.setShadowDrawable(null);
		// On recreation, both fragments come back from the bundle under their keys; either one may
		// be null if it was not saved.
		if (savedInstanceState != null) {
			contentFragment = (BaseSlidingFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, TAG_CONTENT);
			menuFragment = (SideMenuFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, TAG_MENU);
		}

		// A restored fragment is still in its container: replacing it with itself would take it
		// out, so it is only shown again, with the tab it belongs to.
		if (menuFragment == null) {
			menuFragment = new SideMenuFragment();
			replaceFragment(R.id.menu_frame, menuFragment);
		}
		// A new content fragment is always the scene fragment, which matches the initial tag
		// value.
		if (contentFragment == null) {
			contentFragment = new SceneFragment();
			replaceFragment(R.id.content_frame, contentFragment);
		} else {
			// Only reached after a restore, because contentFragment is null until then, so
			// savedInstanceState is non-null here.
			tag = savedInstanceState.getInt(TAG_TAB, TAB_SCENE);
			showFragment(contentFragment);
		}

		// configure the SlidingMenu
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setBehindScrollScale(0.08f);
		slidingMenu.setBackgroundResource(R.drawable.bg_slidingmenu);
		// The transformers and the open and close listeners each get this activity.
		slidingMenu.setBehindCanvasTransformer(new MenuZoomTransformer(this));
		slidingMenu.setAboveCanvasTransformer(new MenuShrinkTransformer(this));
		slidingMenu.setOnOpenListener(new MenuOpenListener(this));
		slidingMenu.setOnCloseListener(new MenuCloseListener(this));
	}

	/**
	 * 开关菜单
	 */
	final void toggleMenu() {
		// Guards calls made before initSlidingMenu has created the menu.
		if (slidingMenu != null) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
		}
	}

	/**
	 * 切换不同的 Fragment
	 */
	private void switchFragment(int id) {
		// Tag is updated first, even for ids that have no case below.
		tag = id;
		switch (id) {
		case TAB_SCENE:
			// Each tab looks up its fragment by the class's canonical name and reuses and shows it
			// if found; otherwise it creates a new one and adds it to the content frame.
			BaseFragment sceneFragment = (BaseFragment) findFragment(SceneFragment.class
					.getCanonicalName());
			if (sceneFragment != null) {
				contentFragment = (BaseSlidingFragment) sceneFragment;
				showFragment(sceneFragment);
			} else {
				contentFragment = new SceneFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		case TAB_MIX:
			BaseFragment messageFragment = (BaseFragment) findFragment(MessageFragment.class
					.getCanonicalName());
			if (messageFragment != null) {
				contentFragment = (BaseSlidingFragment) messageFragment;
				showFragment(messageFragment);
			} else {
				contentFragment = new MessageFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		case TAB_DISCOVER:
			BaseFragment discoverFragment = (BaseFragment) findFragment(DiscoverFragment.class
					.getCanonicalName());
			if (discoverFragment != null) {
				contentFragment = (BaseSlidingFragment) discoverFragment;
				showFragment(discoverFragment);
			} else {
				contentFragment = new DiscoverFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		case TAB_CONTACT:
			BaseFragment contactFragment = (BaseFragment) findFragment(ContactFragment.class
					.getCanonicalName());
			if (contactFragment != null) {
				contentFragment = (BaseSlidingFragment) contactFragment;
				showFragment(contactFragment);
			} else {
				contentFragment = new ContactFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		case TAB_SETTING:
			BaseFragment settingFragment = (BaseFragment) findFragment(SettingFragment.class
					.getCanonicalName());
			if (settingFragment != null) {
				contentFragment = (BaseSlidingFragment) settingFragment;
				showFragment(settingFragment);
			} else {
				contentFragment = new SettingFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		case TAB_MY:
			BaseFragment myFragment = (BaseFragment) findFragment(MyFragment.class
					.getCanonicalName());
			if (myFragment != null) {
				contentFragment = (BaseSlidingFragment) myFragment;
				showFragment(myFragment);
			} else {
				contentFragment = new MyFragment();
				addFragment(R.id.content_frame, contentFragment);
			}
			break;
		}
	}

	/**
	 * 根据点击的按钮来切换页面
	 */
	final void handleMenuAction(int id) {
		// Only a changed tab swaps fragments, but the menu highlight and refresh still run, so
		// choosing the current tab again re-highlights its entry.
		if (tag != id) {
			switchFragment(id);
		}
		switch (id) {
		case TAB_SCENE:
			// Menu positions: scene 0, message 1, discover 2 and contact 3, while setting uses -2
			// and my uses -1.
			menuFragment.selectMenu(0);
			break;
		case TAB_MIX:
			menuFragment.selectMenu(1);
			break;
		case TAB_DISCOVER:
			menuFragment.selectMenu(2);
			break;
		case TAB_CONTACT:
			menuFragment.selectMenu(3);
			break;
		case TAB_SETTING:
			menuFragment.selectMenu(-2);
			break;
		case TAB_MY:
			menuFragment.selectMenu(-1);
			break;
		}
		// The refresh runs 50 ms later on this activity's handler, after the fragment change has
		// been issued.
		mHandler.postDelayed(new MenuRefreshRunnable(this), 50);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
		// Reads the task passed by start(); the dialog appears only when the extra is present and
		// non-null.
		if (getIntent() != null
				&& getIntent().hasExtra("task")) {
			Task dailyLogin = (Task) getIntent().getSerializableExtra("task");
			if (dailyLogin != null) {
				DailyLoginDialog d = new DailyLoginDialog(this);
				d.showNewbieReward(dailyLogin);
			}
		}
	}

	@Override
	public void onResultObjectObject(ActionTypes action, Object key,
			Object result) {
		switch (action) {
		case CHECK_VERSION:
			// A null result skips the version check; a non-null result is cast to VersionInfo.
			VersionInfo version = result == null ? null : (VersionInfo) result;
			if (version != null) {
				MoonApplication.getInstance().checkVersionUpdate(version, this,
						true);
			}
			break;
		case TASK_DAILYLOGININFO:
			// The sign-in dialog opens only when the task has a non-empty daily login list.
			Task dlog = result == null ? null : (Task) result;
			if (dlog != null && dlog.mDaliyLogins != null
					&& !dlog.mDaliyLogins.isEmpty()) { // 签到
				DailyLoginDialog d = new DailyLoginDialog(this);
				d.showDailyLogin(dlog);
			}
			break;
		}
	}

	/**
	 * Results that carry an int are ignored by this screen.
	 */
	@Override
	public void onResultObjectInt(ActionTypes action, Object key,
			int result) {
	}

	@Override
	public void onResultIntObject(ActionTypes action, int key,
			Object result) {
	}
}

/*
 * Builds the discover screen: it inflates the layout, wires each entry row to open its own
 * activity, and shows a new-comment badge and avatar read from the account cache map. The badge
 * refresh runs once on creation and again on every resume. Each refresh also starts a background
 * task that seeds the local question bank tables with three banks and their questions from
 * string-array resources, but only while the bank table reads as empty. All row clicks go through
 * the single onClick switch, with this fragment as the listener for every row.
 */
package com.syvetia.yuexia.module.discover;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.activity.DatingActivity;
import com.syvetia.yuexia.module.discover.activity.GameActivity;
import com.syvetia.yuexia.module.discover.activity.NearByUserActivity;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;
import com.syvetia.yuexia.module.discover.activity.StoreActivity;
import com.syvetia.yuexia.module.discover.activity.TaskActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 发现
 */
public class DiscoverFragment extends BaseSlidingFragment {

	/**
	 * Badge with the new-comment count; hidden when the cached count is missing, zero or not a
	 * number.
	 */
	private TextView remindText;
	private ImageView avatarImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before refreshRemind, because refreshRemind writes to remindText and
		// avatarImage, which initViews assigns.
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_discover_layout);
		initViews();
		refreshRemind();
		return contentView;
	}

	private void initViews() {
		Button sideButton = (Button) findViewById(R.id.side_btn);
		// The side button gets this fragment as its click listener and is also handed to
		// setMenuButton.
		sideButton.setOnClickListener(this);
		// 侧边菜单按钮
		setMenuButton(sideButton);

		// Every entry row shares this fragment as listener; onClick tells them apart by view id.
		findViewById(R.id.nearby_user_layout).setOnClickListener(this);
		findViewById(R.id.leave_message_layout).setOnClickListener(this);
		findViewById(R.id.game_layout).setOnClickListener(this);
		findViewById(R.id.task_layout).setOnClickListener(this);
		findViewById(R.id.ranking_layout).setOnClickListener(this);
		findViewById(R.id.shop_layout).setOnClickListener(this);
		remindText = (TextView) findViewById(R.id.tv_num_remind);
		avatarImage = (ImageView) findViewById(R.id.iv_head);
	}

	private void refreshRemind() {
		Map<String, String> map = appManager.accountManager().getCacheMap();
		// Starts as an empty string, so a missing key yields count 0 and a hidden badge.
		String numStr = "";
		if (map.containsKey("X-NEW-COMMENTS-NUM")) {
			numStr = map.get("X-NEW-COMMENTS-NUM");
		}
		int num = 0;
		if (numStr != null && numStr.length() > 0) {
			// A value that fails to parse is swallowed and leaves num at 0, which hides the badge,
			// e.g. "abc" → hidden.
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
			}
		}
		// Counts above 99 are capped in the text only, e.g. "150" shows "99+"; otherwise the raw
		// cached string is shown, e.g. "7" shows "7".
		if (num > 99) {
			numStr = "99+";
		}
		if (num > 0) {
			remindText.setVisibility(View.VISIBLE);
			remindText.setText(numStr);
		} else {
			remindText.setVisibility(View.GONE);
		}
		String commentAvatar = null;
		if (map.containsKey("X-NEW-COMMENTS-AVATAR")) {
			commentAvatar = map.get("X-NEW-COMMENTS-AVATAR");
		}
		// The avatar is shown only when the cache holds a non-empty value for the avatar key.
		if (!StringUtils.isNullOrEmpty(commentAvatar)) {
			ImageLoader.getInstance().displayImage(avatarImage, new HeadImageInfo(commentAvatar, null));
			avatarImage.setVisibility(View.VISIBLE);
		} else {
			avatarImage.setVisibility(View.GONE);
		}
		// A fresh task instance is needed on each call because an AsyncTask can be executed only
		// once; the argument 0 is never read by doInBackground.
		new CrazyAdventureTask().execute(0);
	}

	@Override
	public void onResume() {
		// Refreshing here keeps the badge current after returning from any of the activities this
		// screen opens.
		refreshRemind();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.side_btn:
			// The handler is looked up by MainActivity's canonical name; if none is registered,
			// the click does nothing.
			Handler handler = (Handler) appManager.getHandlers().get(MainActivity.class.getCanonicalName());
			if (handler != null) {
				handler.sendEmptyMessage(10000);
			}
			break;
		case R.id.nearby_user_layout:// 附近的人
			Intent intentNearUser = new Intent(baseActivity, NearByUserActivity.class);
			startActivity(intentNearUser);
			break;
		case R.id.leave_message_layout:// 交友约会
			Intent intentDating;
			intentDating = new Intent(baseActivity, DatingActivity.class);
			startActivity(intentDating);
			break;
		case R.id.ranking_layout:// 排行榜
			Intent intent = new Intent(baseActivity, RankingBarGoddessActivity.class);
			startActivity(intent);
			break;
		case R.id.task_layout:// 疯狂任务
			Intent intentTask = new Intent(baseActivity, TaskActivity.class);
			startActivity(intentTask);
			break;
		case R.id.game_layout:// 小游戏
			Intent intentGame = new Intent(baseActivity, GameActivity.class);
			startActivity(intentGame);
			break;
		case R.id.shop_layout:
			Intent intentStore = new Intent(baseActivity, StoreActivity.class);
			startActivity(intentStore);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化疯狂任务数据
	 */
	private void initCrazyDareData() {
		// Runs on the background thread of CrazyAdventureTask. Each string array is copied into
		// this list, the list is cleared between arrays, and one addQuestion call is made per
		// element.
		List<String> crazyDareData = new ArrayList<String>();
		DaoProvider daoProvider = new DaoProvider(appManager);
		List<BankInfo> bankInfos = daoProvider.getDao().getAllBanks();
		// Seeding happens only when getAllBanks returns null or an empty list, so once banks
		// exist, later refreshes insert nothing.
		if (bankInfos == null || bankInfos.size() == 0) {// 只有在表为空的时候才会插入数据
			daoProvider.getDao().addBank("普通");
			daoProvider.getDao().addBank("刺激");
			daoProvider.getDao().addBank("疯狂");
			String[] ff = getResources().getStringArray(R.array.crazy_dare_normal);
			crazyDareData.clear();
			crazyDareData.addAll(Arrays.asList(ff));
			for (int i = 0; i < crazyDareData.size(); i++) {
				// Banks are added in the order 普通, 刺激, 疯狂, and questions are tagged 1, 2 and 3 for
				// the normal, unchastity and hardcore arrays, in that order.
				daoProvider.getDao().addQuestion(crazyDareData.get(i), 1);
			}
			ff = getResources().getStringArray(R.array.crazy_dare_unchastity);
			crazyDareData.clear();
			crazyDareData.addAll(Arrays.asList(ff));
			for (int i = 0; i < crazyDareData.size(); i++) {
				daoProvider.getDao().addQuestion(crazyDareData.get(i), 2);
			}
			ff = getResources().getStringArray(R.array.crazy_dare_hardcore);
			crazyDareData.clear();
			crazyDareData.addAll(Arrays.asList(ff));
			for (int i = 0; i < crazyDareData.size(); i++) {
				daoProvider.getDao().addQuestion(crazyDareData.get(i), 3);
			}
		}
	}

	/**
	 * Returns null and has no onPostExecute, so it never touches the UI; it only moves the seeding
	 * off the main thread.
	 */
	class CrazyAdventureTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			Logger.i("remind", "CrazyAdventureTask");
			initCrazyDareData();
			return null;
		}
	}
}

/*
 * Shows a task reward dialog and claims the reward when its button is tapped. showDailyLogin
 * builds a grid of day tiles, or a single reward panel when the list holds one entry;
 * showNewbieTask and showNewbieReward fill that single panel from the task itself. Each show
 * method stores the task and a type flag before displaying. The claim button shows loading on the
 * host activity, if it is one of the two base activity types, and asks the task service for the
 * stored task's reward with this dialog as listener. The success callback toasts, records today's
 * claim in preferences for the daily type only, and closes; the failure callback toasts and
 * closes.
 */
package com.syvetia.yuexia.module.discover.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.bean.TaskDaliyLogin;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;

/**
 * 签到Dialog
 */
public class DailyLoginDialog extends Dialog implements View.OnClickListener,ServiceListener{
	/**
	 * Values for taskType; only TYPE_DAILY_LOGIN changes what the success callback does.
	 */
	private static final int TYPE_DAILY_LOGIN = 1;
	private static final int TYPE_NEWBIE = 2;
	private int taskType;
	private Context context;
	private TextView titleText;
	/** 签到容器 */
	private LinearLayout dailyLayout;
	private LinearLayout row1Layout, row2Layout;
	
	/** 奖励容器 */
	private LinearLayout rewardLayout;
	/**
	 * Set by each show method; its id is what the claim button requests, with 0 sent when it is
	 * null.
	 */
	private Task task;
	public DailyLoginDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		this.context = context;
		// Touching outside the window leaves the dialog open.
		setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_login_layout, null);
		titleText = (TextView) view.findViewById(R.id.title);
		
		dailyLayout = (LinearLayout) view.findViewById(R.id.daily_layout);
		row1Layout = (LinearLayout) view.findViewById(R.id.row1_layout);
		row2Layout = (LinearLayout) view.findViewById(R.id.row2_layout);
		
		rewardLayout = (LinearLayout) view.findViewById(R.id.reward_layout);
		
		view.findViewById(R.id.btn_get_reward).setOnClickListener(this);
		setContentView(view);
	}
	
	/**
	 * Stores the task and sets the title first, but returns without calling show() when the task
	 * is null or its day list is null or empty.
	 */
	public void showDailyLogin(Task task) {
		taskType = TYPE_DAILY_LOGIN;
		this.task = task;
		titleText.setText("每日登录奖励");
		
		int margin = ImageUtils.dip2px(context, 10.0F);
		// Four tiles per row share the screen width minus 120dp, with a 4:3 height. If 120dp comes
		// to 360px on a 1080px screen, each tile is (1080-360)/4 = 180px wide and 180*4/3 = 240px
		// tall.
		int width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context, 120.0F))/4;
		int height = width*4/3;
		
		List<TaskDaliyLogin> mDaliyLogins = task == null ? null : task.mDaliyLogins;
		if (task == null || mDaliyLogins == null || mDaliyLogins.isEmpty()) return;
		int len = mDaliyLogins.size();
		// A single entry goes to the reward panel, with a plus sign before the amount, instead of
		// a one-tile grid.
		if (len == 1) {
			dailyLayout.setVisibility(View.GONE);
			rewardLayout.setVisibility(View.VISIBLE);
			
			TaskDaliyLogin daliyLogin = mDaliyLogins.get(0);
			TextView titleText = (TextView) rewardLayout.findViewById(R.id.tv_reward_title);
			TextView contentText = (TextView) rewardLayout.findViewById(R.id.tv_reward_num);
			if (daliyLogin != null) {
				titleText.setText("第"+daliyLogin.date+"天");
				contentText.setText("+"+daliyLogin.cron+"K钻");
			}
		} else {
			dailyLayout.setVisibility(View.VISIBLE);
			rewardLayout.setVisibility(View.GONE);
			
			// Clearing both rows keeps repeated calls from stacking old tiles beside new ones.
			row1Layout.removeAllViews();
			row2Layout.removeAllViews();
			for (int i=0; i<len; i++) {
				TaskDaliyLogin daliyLogin = mDaliyLogins.get(i);
				// A null entry is skipped but still uses up its index, so later tiles keep their
				// list position when rows are chosen.
				if (daliyLogin == null) continue;
				
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_login_item, null);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
				layout.getLayoutParams().width = width;
				layout.getLayoutParams().height = height;
				
				TextView titleText = (TextView) view.findViewById(R.id.tv_title);
				TextView contentText = (TextView) view.findViewById(R.id.tv_num);
				ImageView okImageView = (ImageView) view.findViewById(R.id.iv_ok);
				View lineView = view.findViewById(R.id.line);
				titleText.setText("第"+daliyLogin.date+"天");
				contentText.setText(daliyLogin.cron+"K钻");
				
				// States 1 and 2 look the same; only state 3 shows the tick. Any other value
				// leaves the item layout's own styling.
				if (daliyLogin.isComplete == 0) {//当日未完成的
					layout.setBackgroundResource(R.drawable.bg_daily_login_uncheck);
					titleText.setTextColor(context.getResources().getColor(R.color.black_60));
					lineView.setBackgroundColor(context.getResources().getColor(R.color.black_30));
					contentText.setTextColor(context.getResources().getColor(R.color.black_60));
					okImageView.setVisibility(View.GONE);
				} else if (daliyLogin.isComplete == 1 || daliyLogin.isComplete == 2) {//已完成未领奖的
					layout.setBackgroundResource(R.drawable.bg_daily_login_check);
					titleText.setTextColor(context.getResources().getColor(R.color.white));
					lineView.setBackgroundColor(context.getResources().getColor(R.color.white_60));
					contentText.setTextColor(context.getResources().getColor(R.color.white));
					okImageView.setVisibility(View.GONE);
				} else if (daliyLogin.isComplete == 3) {//已完成 已领奖的
					layout.setBackgroundResource(R.drawable.bg_daily_login_check);
					titleText.setTextColor(context.getResources().getColor(R.color.white));
					lineView.setBackgroundColor(context.getResources().getColor(R.color.white_60));
					contentText.setTextColor(context.getResources().getColor(R.color.white));
					okImageView.setVisibility(View.VISIBLE);
				}
				
				// Indexes 0 to 3 fill the first row, and every later index goes to the second row,
				// which has no limit. A spacer goes before each tile except the first of each row,
				// so 7 entries give row one 4 tiles and 3 spacers, and row two 3 tiles and 2
				// spacers.
				if (i < 4) {
					if (i > 0) {
						TextView spaceView = new TextView(context);
						spaceView.setLayoutParams(new LinearLayout.LayoutParams(margin, margin));
						row1Layout.addView(spaceView);
					}
					
					row1Layout.addView(view);
				} else {
					if (i > 4) {
						TextView spaceView = new TextView(context);
						spaceView.setLayoutParams(new LinearLayout.LayoutParams(margin, margin));
						row2Layout.addView(spaceView);
					}
					
					row2Layout.addView(view);
				}
				
			}
		}
		
		show();
	}
	
	/**
	 * Shows the reward panel with the tv_first label visible. It returns without showing when the
	 * task is null or its id is 0.
	 */
	public void showNewbieTask(Task task) {
		taskType = TYPE_NEWBIE;
		this.task = task;
		titleText.setText("新手任务");
		if (task == null || task.id == 0) return;
		
		dailyLayout.setVisibility(View.GONE);
		rewardLayout.setVisibility(View.VISIBLE);
		
		TextView titleText = (TextView) rewardLayout.findViewById(R.id.tv_reward_title);
		TextView contentText = (TextView) rewardLayout.findViewById(R.id.tv_reward_num);
		TextView firstText = (TextView) rewardLayout.findViewById(R.id.tv_first);
		firstText.setVisibility(View.VISIBLE);
		
		titleText.setText(task.name + "");
		contentText.setText("+"+task.cron+"K钻");
		
		show();
	}
	
	/**
	 * Same as showNewbieTask except that tv_first is hidden.
	 */
	public void showNewbieReward(Task task) {
		taskType = TYPE_NEWBIE;
		this.task = task;
		titleText.setText("新手奖励");
		if (task == null || task.id == 0) return;
		
		dailyLayout.setVisibility(View.GONE);
		rewardLayout.setVisibility(View.VISIBLE);
		
		TextView titleText = (TextView) rewardLayout.findViewById(R.id.tv_reward_title);
		TextView contentText = (TextView) rewardLayout.findViewById(R.id.tv_reward_num);
		TextView firstText = (TextView) rewardLayout.findViewById(R.id.tv_first);
		firstText.setVisibility(View.GONE);
		
		titleText.setText(task.name + "");
		contentText.setText("+"+task.cron+"K钻");
		
		show();
	}

	/**
	 * The width is set after super.show(), so the window takes the screen width from ImageUtils
	 * rather than the theme's size.
	 */
	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams para=window.getAttributes();
		para.width=ImageUtils.SCREEN_WIDTH;
		window.setAttributes(para);
	}

	/**
	 * Both instanceof checks run on their own, so a context of either base type gets the loading
	 * dismissed and the toast.
	 */
	@Override
	public void onResultObjectObject(ServiceListener.ActionTypes actionType, Object obj, Object msg) {
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).dismissLoading();
			((BaseFragmentActivity) context).showToast("领取成功");
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) context).dismissLoading();
			((BaseActivity) context).showToast("领取成功");
		}
		// Only a daily login claim stores today's date and the claimed flag in preferences.
		if (taskType == TYPE_DAILY_LOGIN) {
			PreferenceStore preferenceStore = new PreferenceStore(MainLogic.getInstance());
			preferenceStore.putString("daily_date", TimeUtil.getCurrentDate());
			preferenceStore.putBoolean("daily_get_coins", true);
		}
		dismiss();
	}

	/**
	 * On failure nothing is written to preferences, and the dialog still closes.
	 */
	@Override
	public void onResultObjectInt(ServiceListener.ActionTypes actionType, Object data, int code) {
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).dismissLoading();
			((BaseFragmentActivity) context).showToast("领取失败");
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) context).dismissLoading();
			((BaseActivity) context).showToast("领取失败");
		}
		dismiss();
	}

	@Override
	public void onResultIntObject(ActionTypes actionType, int code, Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_reward:
			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).showLoading();
			}
			if (context instanceof BaseActivity) {
				((BaseActivity) context).showLoading();
			}
			// The result comes back through the callbacks above, which close the dialog.
			MainLogic.getInstance().getServiceController().getTaskService().getTaskReward(task==null?0:task.id, this);
			break;

		default:
			break;
		}
	}

}

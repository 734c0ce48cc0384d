/*
 * Shows the details of one BarActive that the caller passes in the launching Intent, together with
 * a share button. The static starters set a tag extra, and the nearby starter also adds a Bar. The
 * views are bound from that intent copy at once. A detail request to the bar service then re-binds
 * the views when its reply reaches the ServiceListener callbacks. The share button first asks the
 * activity service for share info, and its String reply opens a ShareDialog.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;

public class SceneActiveDetailActivity extends BaseActivity implements ServiceListener{
	private BarActive activeInfo;
	private ImageView activeIcon;
	private TextView nameText, timeText, briefText,noCommentText;
	ScrollView scrollView;
	private  String tag = TAG_SCENE;
	public final static String TAG_SCENE = "tag_scene";
	public final static String TAG_NEARBY ="tag_nearby";
	private Bar bar;
	public final static String BAR_EXTRA = "bar";

	/**
	 * No Bar extra is added, so a scene launch reads bar back as null.
	 */
	public static void startFromScene(Activity activity, BarActive barActive) {
		Intent intent = new Intent(activity, SceneActiveDetailActivity.class);
		intent.putExtra("active", barActive);
		intent.putExtra("tag", TAG_SCENE);
		activity.startActivity(intent);
	}

	public static void startFromNearby(Activity activity, BarActive barActive, Bar bar) {
		Intent intent = new Intent(activity, SceneActiveDetailActivity.class);
		intent.putExtra("active", barActive);
		intent.putExtra("tag", TAG_NEARBY);
		intent.putExtra(BAR_EXTRA,bar);

		activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break ;
		case R.id.right_btn:
			if(activeInfo!=null){
				showLoading();
                // The numeric id is turned into a String by appending it to an empty string, and
                // the loading state is ended by whichever callback answers.
                appManager.getServices().getActivityService().requestShareInfo(activeInfo.id + "", this);
			}

			break;
		}
	}

	@Override
	public void initViews() {
		// The extras are read before setContentView, and tag is overwritten here, so it becomes
		// null when the Intent has no tag extra.
		activeInfo = (BarActive) getIntent().getSerializableExtra("active");
		tag = getIntent().getStringExtra("tag");
		bar = (Bar)getIntent().getSerializableExtra(BAR_EXTRA);
		setContentView(R.layout.activity_scene_active_deatils_layout);
	}

	@Override
	public void initData() {
		Button backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText("活动详情");

		// The 40dp value is converted to pixels once and used for both the width and the height of
		// the share button.
		int solaBtnSize = ImageUtils.dip2px(this, 40.0f);
		Button solaBtn = (Button) findViewById(R.id.right_btn);
		solaBtn.getLayoutParams().width  = solaBtnSize;
		solaBtn.getLayoutParams().height = solaBtnSize;
		solaBtn.setBackgroundResource(R.drawable.icon_share);
		solaBtn.setVisibility(View.VISIBLE);
		solaBtn.setOnClickListener(this);

		activeIcon = (ImageView) findViewById(R.id.iv_active_icon);
		// The integer division runs before the multiplication, so any remainder of the screen
		// width is dropped before scaling.
		activeIcon.getLayoutParams().height = ImageUtils.SCREEN_WIDTH
				/ ActiveImageInfo.maxSpan * ActiveImageInfo.minSpan;

		nameText = (TextView) findViewById(R.id.active_name);
		timeText = (TextView) findViewById(R.id.active_time);
		briefText = (TextView) findViewById(R.id.active_comment);
		noCommentText = (TextView) findViewById(R.id.no_comment);
		scrollView=(ScrollView)findViewById(R.id.msv_store_detail);

	}

	@Override
	public void initListeners() {
		// The loading state starts first, then the intent copy is bound at once so the screen is
		// filled while the reply is pending.
		requestActiveDetail();
		bindActive();

	}

	private void bindActive() {
		if (activeInfo != null) {
			ImageLoader.getInstance().displayImage(activeIcon, new ActiveImageInfo(activeInfo.picUrl,null));
			nameText.setText(activeInfo.name == null ? "" : activeInfo.name);
			// A time of zero or below hides the time row.
			if(activeInfo.time>0){
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(TimeUtil.formatTime(activeInfo.time,this));
			}else{
				timeText.setVisibility(View.GONE);
			}
			// Only a null brief counts as missing, so an empty string shows an empty brief view
			// instead of the placeholder.
			if(activeInfo.brief==null){
				noCommentText.setVisibility(View.VISIBLE);
				briefText.setVisibility(View.GONE);
			}
			else{
				noCommentText.setVisibility(View.GONE);
				briefText.setVisibility(View.VISIBLE);
				briefText.setText(activeInfo.brief);
			}
			// The runnable is posted so it runs after the scroll view has finished its layout
			// pass.
			scrollView.post(new SceneActiveScrollRunnable(this));
		}
	}

	private void requestActiveDetail() {
		showLoading();
		// This needs activeInfo to be non-null, which means the active extra must be present in
		// the Intent.
		appManager.getServices().getBarService().getBarActiveDetail(activeInfo.id, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwards the result so ShareManager receives the results of the activities that its
		// share flows launch.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResultObjectObject(ActionTypes actionType, Object arg1, Object arg2) {
		// Every reply ends the loading state, whatever its action type.
		dismissLoading();

		switch (actionType) {
		case BAR_ACTIVITY_DETAIL:
			// A null reply keeps the intent copy on screen.
			if (arg2 != null) {
				activeInfo = (BarActive) arg2;
				bindActive();
			}
			break;
		case SHARE_ACTIVE:
			// This needs both a bound active and a String reply, and that String becomes the
			// dialog's third content argument.
			if(activeInfo!=null&&arg2!=null&&arg2 instanceof String){
				ShareDialog dialog=new ShareDialog(this,ShareDialog.getShareTitle(), ShareDialog.getActivityRecommendText(activeInfo.name),(String)arg2,activeInfo.picUrl,null);
				dialog.setBarActive(activeInfo);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object arg1, int arg2) {
		dismissLoading();
	}

	@Override
	public void onResultIntObject(ActionTypes actionType, int arg1, Object arg2) {
		// 5000 only ends the loading state; 5001 delivers the active to show
		if (arg1 == 5000) {
			dismissLoading();
		}
		else if (arg1 == 5001) {
			// A null arg2 clears activeInfo, so bindActive then does nothing and the earlier views
			// stay on screen. This branch does not end the loading state.
			activeInfo = (arg2 == null) ? null : (BarActive) arg2;
			bindActive();
		}

	}


}

/*
 * Shows a detail screen for one task type, filling the title, icon, description and button from
 * the type passed in the launching intent, and lets the user claim a reward when the task's
 * completion status allows it. The two launch helpers put the type, an optional Task and a flag
 * into extras. initViews reads them, initData binds the views, and initListeners calls setData to
 * render. A claim goes through the task service with this activity as listener. Its success
 * callback moves the status to 3 and sets rewardReceived, which onBackPressed hands back to the
 * caller as "isUpdate".
 */
package com.syvetia.yuexia.module.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class TaskCommonItemActivity extends BaseActivity implements ServiceListener {

    private static final String TASK_EXTRA = "task";

    private static final String TASK_TAG_EXTRA = "task_tag";

    private static final String IS_TASK_EXTRA = "isTask";

    private boolean fromTask = true;

    /**
     * Becomes true only after a successful claim and is returned to the caller so it knows the
     * task list changed.
     */
    private boolean rewardReceived = false;

    /**
     * 任务类型 start
     */
    public static final int TASK_TYPE_EVERYDAY_LOGIN = 0x01;

    public static final int TASK_TYPE_3 = 0x03;

    public static final int TASK_TYPE_4 = 0x04;

    public static final int TASK_TYPE_5 = 0x05;

    /**
     * 完善个人资料
     */
    public static final int TASK_TYPE_IMPROVE_PERSONAL_DATA = 0x06;

    /**
     * 上传照片
     */
    public static final int TASK_TYPE_UPLOAD_PHOTO = 0x07;

    /**
     * 首次送礼
     */
    public static final int TASK_TYPE_FIRST_GIFT = 0x08;

    /**
     * 发布动态
     */
    public static final int TASK_TYPE_PUBLISH_DYNAMIC = 0x09;

    public static final int TASK_TYPE_10 = 0x0a;
    /**
     * 任务类型 end
     */

    private Task task;

    /**
     * Status code from the task: 0 hides the button and the completed icon, 1 or 2 means the
     * reward can be claimed, and 3 means it was already claimed.
     */
    private int isComplete;

    /**
     * Picks the branch in setData. Only types 1, 6, 7, 8 and 9 have a branch; any other type
     * leaves the layout's own texts and icon.
     */
    private int taskType;

    private Button submitButton;

    private ImageView completedIcon;

    private ImageView topIcon;

    private TextView titleText;

    private TextView contentText;

    private TextView dailyLoginText;

    private ImageView bindOkIcon;

    private Handler mHandler;

    /**
     * Starts the screen for result with request code 1001, carrying the task so its status,
     * description and reward amount can be shown.
     */
    public static void launchWithTask(Activity activity, int taskType, Task task) {
        Intent intent = new Intent(activity, TaskCommonItemActivity.class);
        intent.putExtra(TASK_TAG_EXTRA, taskType);
        intent.putExtra(TASK_EXTRA, task);
        intent.putExtra(IS_TASK_EXTRA, true);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Starts the screen without a task, so isComplete becomes 0, the claim button stays hidden and
     * each branch shows its default tip text.
     */
    public static void launch(Activity activity, int taskType) {
        Intent intent = new Intent(activity, TaskCommonItemActivity.class);
        intent.putExtra(TASK_TAG_EXTRA, taskType);
        intent.putExtra(IS_TASK_EXTRA, false);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void initViews() {

        // A missing type extra falls back to the everyday-login layout.
        taskType = getIntent().getIntExtra(TASK_TAG_EXTRA, TASK_TYPE_EVERYDAY_LOGIN);
        task = (Task) getIntent().getSerializableExtra(TASK_EXTRA);
        fromTask = getIntent().getBooleanExtra(IS_TASK_EXTRA, true);
        // launch() starts this screen without a task
        isComplete = task == null ? 0 : task.isComplete;
        setContentView(R.layout.activity_discover_task_common_layout);
        // The entry under TAG stays in the shared handler map until onDestroy removes it.
        appManager.getHandlers().put(TAG, mHandler);
    }

    @Override
    public void initData() {
        Button btnLeft = (Button) findViewById(R.id.left_btn);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);


        titleText = (TextView) findViewById(R.id.title_txt);
        topIcon = (ImageView) findViewById(R.id.iv_top_icon);
        contentText = (TextView) findViewById(R.id.tv_text);
        completedIcon = (ImageView) findViewById(R.id.iv_completed);
        completedIcon.setImageBitmap(ImageUtils.decodeResource(this, R.drawable.icon_discovery_task_complete));
        submitButton = (Button) findViewById(R.id.btn_sumbit);
        submitButton.setOnClickListener(this);

        bindOkIcon = (ImageView) findViewById(R.id.iv_bindOk);
        dailyLoginText = (TextView) findViewById(R.id.tv_daily_login);

    }

    @Override
    public void initListeners() {

        // Runs after initData, so every view setData touches is already bound. An empty
        // description makes each branch fall back to its string resource.
        setData(task == null ? "" : task.desc);
    }

    private void setData(String desc) {
        switch (taskType) {
            case TASK_TYPE_EVERYDAY_LOGIN:
                titleText.setText(getString(R.string.everyday_login));
                topIcon.setImageResource(R.drawable.icon_everyday_login_big);
                contentText.setText(TextUtils.isEmpty(desc) ? getString(R.string.task_everyday_login_tips)
                        : desc);
                submitButton.setText(R.string.everyday_login);

                // With no task the count is "0". For loginNum 5 the text reads "已经连续登录5天".
                String dayNum = task == null ? "0" : task.loginNum + "";
                SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                strBuilder.append("已经连续登录");
                strBuilder.append(dayNum);
                // The span runs from length minus digit count to length, so it covers only the
                // digits just appended. For "已经连续登录5" that is 6 to 7.
                strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_red)),
                        strBuilder.length() - dayNum.length(), strBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The true flag makes the 30 a size in dp. Because both spans are exclusive at
                // their end, the "天" appended next is not red or enlarged.
                strBuilder.setSpan(
                        new AbsoluteSizeSpan(30, true),
                        strBuilder.length() - dayNum.length(),
                        strBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.append("天");
                dailyLoginText.setText(strBuilder);
                dailyLoginText.setVisibility(View.VISIBLE);
                break;
            case TASK_TYPE_IMPROVE_PERSONAL_DATA:
                titleText.setText(getString(R.string.improve_the_personal_data));
                topIcon.setImageResource(R.drawable.icon_personal_data_big);
                contentText.setText(TextUtils.isEmpty(desc) ? getString(R.string.task_improve_the_personal_data_tips)
                        : desc);
                submitButton.setText(R.string.improve_the_personal_data);
                // setData can run again after a GETTASKINFO result, so each non-login branch hides
                // the login line explicitly.
                dailyLoginText.setVisibility(View.GONE);
                break;
            case TASK_TYPE_UPLOAD_PHOTO:
                titleText.setText(getString(R.string.upload_photo));
                topIcon.setImageResource(R.drawable.icon_upload_photo_big);
                contentText.setText(TextUtils.isEmpty(desc) ? getString(R.string.task_upload_photo_tips)
                        : desc);
                submitButton.setText(R.string.upload_photo);
                dailyLoginText.setVisibility(View.GONE);
                break;
            case TASK_TYPE_FIRST_GIFT:
                titleText.setText(getString(R.string.gifts_for_the_first_time));
                topIcon.setImageResource(R.drawable.icon_gift_big);
                contentText.setText(TextUtils.isEmpty(desc) ? getString(R.string.task_give_gifts_tips)
                        : desc);
                submitButton.setText(R.string.gifts_for_the_first_time);
                dailyLoginText.setVisibility(View.GONE);
                break;
            case TASK_TYPE_PUBLISH_DYNAMIC:
                titleText.setText(getString(R.string.publish_dynamic));
                topIcon.setImageResource(R.drawable.icon_publish_dynamic_big);
                contentText.setText(TextUtils.isEmpty(desc) ? getString(R.string.task_publish_dynamic_tips)
                        : desc);
                submitButton.setText(R.string.publish_dynamic);
                dailyLoginText.setVisibility(View.GONE);
                break;
        }

        // 0 时不显示领取按钮和完成图标
        if (isComplete == 0) {
            submitButton.setVisibility(View.GONE);
            completedIcon.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            completedIcon.setVisibility(View.VISIBLE);
            // 1、2 可以领取，3 表示已经领取过
            if (isComplete == 1 || isComplete == 2) {
                // The button shows the reward taken from the field task. For cron 10 it reads
                // "领取10K钻".
                submitButton.setText("领取" + task.cron + "K钻");
                submitButton.setBackgroundResource(R.drawable.bg_discovery_task_receive_no);
            } else if (isComplete == 3) {
                submitButton.setText("已领取");
                submitButton.setBackgroundResource(R.drawable.bg_discovery_task_receive);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sumbit:
                // 只有 1、2 时可以领取
                if (isComplete == 1 || isComplete == 2) {
                    showLoading();
                    appManager.getServiceManager().getTaskService().requestTaskReward(task.id, this);
                }
                break;
            case R.id.left_btn:
                // onBackPressed stores the result before finish closes the screen.
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes action, Object status, Object body) {
        dismissLoading();
        switch (action) {
            case GETTASKINFO:
                // This local task shadows the field, so the field keeps its old cron and id. Only
                // the status and description are taken from the reply.
                Task task = body == null ? null : (Task) body;
                if (task != null) {
                    isComplete = task.isComplete;
                    setData(task.desc);
                }
                break;
            case TASK_GETCRON:
                rewardReceived = true;
                showToast("领取成功");
                // Setting the status to 3 makes later taps on the button send nothing.
                isComplete = 3;
                submitButton.setText("已领取");
                submitButton.setBackgroundResource(R.drawable.bg_discovery_task_receive);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object body, int status) {
        dismissLoading();
        switch (action) {
            case TASK_GETCRON:
                showToast("领取失败，请检查当前网络状态");
                break;

            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes action, int status, Object body) {

    }

    @Override
    protected void onDestroy() {

        // Removes the handler registered in initViews before the base class tears down.
        appManager.getHandlers().remove(TAG);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("isUpdate", rewardReceived);
        // Uses TaskActivity.REQUEST_CODE_TASK as the result code and sends it back through
        // setResult. The base onBackPressed then closes the screen, so the caller receives
        // "isUpdate" in its result.
        setResult(TaskActivity.REQUEST_CODE_TASK, intent);
        super.onBackPressed();
    }
}

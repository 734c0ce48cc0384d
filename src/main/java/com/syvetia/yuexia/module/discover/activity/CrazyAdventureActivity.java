/*
 * Runs a shake-or-tap question draw over three text rows. The questions for the chosen bank are
 * loaded into questions through the DAO. The start button toggles between startScroll, which
 * launches a ScrollTask thread and schedules a STOP message on mHandler, and stopScroll, which
 * ends that thread. The worker thread never touches views itself: it posts every step to mHandler
 * as a task object. Picking a level in CrazyDialogActivity returns a bank id and a label, which
 * reload the questions and restyle the rows through applyLevelStyle.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.ShakeDetector;
import com.syvetia.yuexia.logic.dao.DaoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CrazyAdventureActivity extends BaseActivity implements
        ShakeDetector.ShakeListener {
    /**
     * Used as the "what" code of the message that startScroll sends to mHandler, not as a
     * duration.
     */
    public static final int STOP = 8000;
    private TextView levelText;
    private Button startButton;
    private FrameLayout cardLayout;
    private LinearLayout logoLayout;
    TextView scrollOneText;
    TextView scrollTwoText;
    TextView scrollThreeText;
    private DaoProvider questionLogic;
    private ShakeDetector shakeDetector;
    Handler mHandler = new CrazyAdventureHandler(this);
    /**
     * Bank whose questions are drawn. It starts at 2, matching the bank that initListeners loads,
     * and is replaced by the id that CrazyDialogActivity returns.
     */
    private int categoryId = 2;
    private List<String> labels;
    /**
     * Captured once, on the first start, from the rows' positions; scrollDistance is always
     * negative.
     */
    float initialY1, initialY2, initialY3, scrollDistance;
    View scrollOneView, scrollTwoView, scrollThreeView;
    private ScrollTask scrollTask;
    List<BankInfo> questions = new ArrayList<BankInfo>();
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Guards the one-time capture of row positions in startScroll.
     */
    private boolean firstStart = true;
    /**
     * ScrollTask.run sets this to true on the worker thread; while it is true, startScroll only
     * relabels the button.
     */
    boolean scrolling = false;


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:// 题库设置
                intent = new Intent(this, CrazyQuestionBankActivity.class);
                startActivity(intent);
                break;
            case R.id.crazy_level:// 切换难度
                intent = new Intent(this, CrazyDialogActivity.class);
                // Request code 1001; onActivityResult does not check it and acts on any non-null
                // result data.
                startActivityForResult(intent, 1001);
                break;
            case R.id.crazy_start:// 开始抽奖
                // The button label holds the toggle state. "Go" means idle, so a press starts a
                // draw; any other label stops it.
                if (startButton.getText().toString().trim().equals("Go")) {
                    if (questions == null || questions.size() == 0) {
                        showToast("题目为空，请加入题目");
                    } else {
                        startScroll();
                    }
                } else {
                    stopScroll();
                }
                break;
        }
    }

    private void startScroll() {
        startButton.setText("Stop");
        if (!scrolling) {
            logoLayout.setVisibility(View.GONE);
            // The rows' Y positions are read only once, so later starts reuse the first saved
            // resting positions even after the rows have moved.
            if (firstStart) {
                initialY1 = scrollOneText.getY();
                initialY2 = scrollTwoText.getY();
                initialY3 = scrollThreeText.getY();
                // 45 × 3 = 135 dp, converted by ImageUtils.dip2px and negated.
                scrollDistance = -ImageUtils.dip2px(this, 45 * 3f);
                scrollOneView = scrollOneText;
                scrollTwoView = scrollTwoText;
                scrollThreeView = scrollThreeText;

                firstStart = false;
            }
            // Stops any earlier task before the reference is replaced, so the old loop ends
            // instead of running alongside the new one.
            if (scrollTask != null) {
                scrollTask.stop();
            }
            scrollTask = new ScrollTask();
            new Thread(scrollTask).start();
            // Removing pending STOP messages first leaves exactly one scheduled, 3000 ms after
            // this start.
            mHandler.removeMessages(STOP);
            mHandler.sendEmptyMessageDelayed(STOP, 3000);
        }

    }

    /**
     * Can run when nothing is scrolling, as from onPause; with no task it only relabels the button
     * and posts the clear.
     */
    final void stopScroll() {
        startButton.setText("Go");
        mHandler.post(new ClearTextTask(this));
        if (scrollTask != null) {
            scrollTask.stop();
        }
    }

    /**
     * Worker loop that runs on its own thread. About every 2 ms it posts a new TextScrollTask to
     * mHandler, so each step runs where mHandler delivers, not on this thread.
     */
    class ScrollTask implements Runnable {
        final CrazyAdventureActivity activity = CrazyAdventureActivity.this;
        /**
         * Declared volatile so the loop sees running = false when stop() writes it from another
         * thread.
         */
        protected volatile boolean running = true;
        final float speed = 3f;

        @Override
        public void run() {
            scrolling = true;
            while (running) {
                mHandler.post(new TextScrollTask(this));
                sleep(2);
            }
            // After the loop ends, it posts a ResetScrollTask that wraps one more TextScrollTask.
            mHandler.post(new ResetScrollTask(new TextScrollTask(this)));
            // Frames posted before the stop was seen may run after stopScroll's clearing, so the
            // outer rows are cleared again after the last one.
            mHandler.post(new ClearTextTask(activity));
        }

        /**
         * An interrupt is only logged; the loop keeps going until stop() clears running.
         */
        private void sleep(long time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        protected void stop() {
            running = false;
        }
    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_crazy_adventure_layout);
    }

    @Override
    public void initData() {
        cardLayout = (FrameLayout) findViewById(R.id.rl_card);
        cardLayout.setOnClickListener(this);
        startButton = (Button) findViewById(R.id.crazy_start);
        startButton.setOnClickListener(this);

        scrollOneText = (TextView) findViewById(R.id.mll_scroll_one);
        scrollTwoText = (TextView) findViewById(R.id.mll_scroll_two);
        scrollThreeText = (TextView) findViewById(R.id.mll_scroll_three);

        findViewById(R.id.right_btn).setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.crazy_level);
        levelText.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        logoLayout = (LinearLayout) findViewById(R.id.crazy_logo_linear);

        // The activity registers itself as the listener, so shakes arrive in onShake.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setShakeListener(this);
    }

    @Override
    public void initListeners() {
        // questionLogic is created here, so loadQuestions must not run before this method.
        questionLogic = new DaoProvider(appManager);
        loadQuestions(2);

    }

    /**
     * Clears and refills the same list object rather than replacing it. The DAO must return a
     * non-null list because addAll is called on it.
     */
    private void loadQuestions(int id) {
        questions.clear();
        List<BankInfo> items = questionLogic.getDao().getQuestionsByBankId(id);
        questions.addAll(items);
    }

    @Override
    public void onShake(long hitCount, double force) {
        // A shake with no questions does nothing, unlike the start button, which shows a toast.
        if (questions != null && questions.size() != 0) {
            startScroll();
        }

    }

    @Override
    protected void onDestroy() {
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the worker loop when the activity leaves the foreground, so it does not keep
        // posting tasks while hidden.
        stopScroll();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked; resultCode and requestCode are ignored. The extras
        // must hold "mItemValues" and "id".
        if (data != null) {
            String itemValue = data.getExtras().getString("mItemValues");// 得到新Activity关闭后返回的数据
            categoryId = data.getExtras().getInt("id");
            loadQuestions(categoryId);
            applyLevelStyle(itemValue);
            // Shows the logo again and blanks the middle row, so the screen returns to its idle
            // look before the next draw.
            logoLayout.setVisibility(View.VISIBLE);

            scrollTwoText.setText("");
        }
    }

    /**
     * Sets the label text and picks one color and one pair of drawables per label; all three rows
     * always get the same background. Any label other than the four listed falls through to the
     * custom style. level must not be null, because equals is called on it. Example: "疯狂" gives
     * deep_red with the insane drawables.
     */
    private void applyLevelStyle(String level) {
        levelText.setText("级别：" + level);
        if (level.equals("普通")) {
            levelText.setTextColor(getResources().getColor(R.color.blueness));
            levelText.setBackgroundResource(R.drawable.icon_common);
            scrollOneText.setBackgroundResource(R.drawable.icon_common_scroll);
            scrollTwoText.setBackgroundResource(R.drawable.icon_common_scroll);
            scrollThreeText.setBackgroundResource(R.drawable.icon_common_scroll);
        } else if (level.equals("刺激")) {
            levelText.setTextColor(getResources().getColor(R.color.purple));
            levelText.setBackgroundResource(R.drawable.icon_excite);
            scrollOneText.setBackgroundResource(R.drawable.icon_excite_scroll);
            scrollTwoText.setBackgroundResource(R.drawable.icon_excite_scroll);
            scrollThreeText.setBackgroundResource(R.drawable.icon_excite_scroll);
        } else if (level.equals("疯狂")) {
            levelText.setTextColor(getResources().getColor(R.color.deep_red));
            levelText.setBackgroundResource(R.drawable.icon_insane);
            scrollOneText.setBackgroundResource(R.drawable.icon_insane_scroll);
            scrollTwoText.setBackgroundResource(R.drawable.icon_insane_scroll);
            scrollThreeText.setBackgroundResource(R.drawable.icon_insane_scroll);
        } else if (level.equals("推荐")) {
            levelText.setTextColor(getResources().getColor(R.color.pink));
            levelText.setBackgroundResource(R.drawable.icon_recommend);
            scrollOneText.setBackgroundResource(R.drawable.icon_recommend_scroll);
            scrollTwoText.setBackgroundResource(R.drawable.icon_recommend_scroll);
            scrollThreeText.setBackgroundResource(R.drawable.icon_recommend_scroll);
        } else {
            levelText.setTextColor(getResources().getColor(R.color.deep_green));
            levelText.setBackgroundResource(R.drawable.icon_custom);
            scrollOneText.setBackgroundResource(R.drawable.icon_custom_scroll);
            scrollTwoText.setBackgroundResource(R.drawable.icon_custom_scroll);
            scrollThreeText.setBackgroundResource(R.drawable.icon_custom_scroll);
        }
    }
}

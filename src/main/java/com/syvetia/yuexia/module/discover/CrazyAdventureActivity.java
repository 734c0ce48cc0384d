/*
 * Dare game screen. Three text views scroll while a worker thread keeps posting animation steps to
 * mHandler; the Go/Stop button, a shake and pausing the screen start or stop that loop. Dares come
 * from a DaoProvider store, which is seeded on first run with three levels filled from string
 * arrays. questionList holds the dares for the chosen level and must be non-empty before scrolling
 * can start. Choosing a level opens CrazyDialogActivity for a result, which reloads questionList
 * and restyles the level label and the scroll views.
 */
package com.syvetia.yuexia.module.discover;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.ShakeDetector;
import com.syvetia.yuexia.logic.dao.DaoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CrazyAdventureActivity extends BaseActivity implements ShakeDetector.ShakeListener {

    /**
     * On the first start these are assigned to scrollOne, scrollTwo and scrollThree, in that
     * order. Like the Y and offset fields, they are package-visible.
     */
    View activeOne;
    View activeTwo;
    View activeThree;
    private TextView levelText;
    TextView scrollOne;
    TextView scrollTwo;
    TextView scrollThree;
    /**
     * Resting Y positions, captured on the first start before any scrolling moves the views.
     */
    float scrollOneY;
    float scrollTwoY;
    float scrollThreeY;
    /**
     * Minus 135 dp converted to pixels for this display, computed once on the first start.
     */
    float scrollOffset;

    List<BankInfo> questionList = new ArrayList<>();
    private DaoProvider questionManager;
    private FrameLayout cardLayout;
    private Button startButton;
    private ShakeDetector shakeDetector;
    private LinearLayout logoLayout;
    /**
     * Picks which string array loadQuestions appends to dareList. It is 2 by default and is
     * replaced by the id returned from the level picker.
     */
    private int levelId = 2;

    /**
     * Message code for mHandler; startScroll queues it 3000 ms after each real start.
     */
    public static final int STOP = 8000;
    Handler mHandler = new AdventureHandler(this);
    private Timer timer = new Timer();
    /**
     * Cleared by the first startScroll and never set back, so the view positions are recorded only
     * once.
     */
    private boolean firstStart = true;
    /**
     * The worker thread sets this to true when it starts looping; while it is true, startScroll
     * only relabels the button.
     */
    boolean scrolling = false;
    private ScrollRunnable scrollRunnable;
    private TimerTask scrollTask;
    private List<String> dareList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.crazy_start:
                // The button label holds the state: "Go" means idle, so a click starts the loop,
                // and any other label stops it.
                if (startButton.getText().toString().trim().equals("Go")) {
                    if (questionList == null || questionList.size() == 0) {
                        showToast("题目为空，请加入题目");
                        return;
                    }
                    startScroll();
                } else {
                    stopScroll();
                }
                break;
            case R.id.crazy_level:
                Intent intent = new Intent(CrazyAdventureActivity.this, CrazyDialogActivity.class);
                // Request code 1001. onActivityResult does not check it and acts on any non-null
                // result data.
                startActivityForResult(intent, 1001);
                break;
            case R.id.right_btn:
                startActivity(new Intent(CrazyAdventureActivity.this, CrazyQuestionBankActivity.class));
                break;
            default:
                break;
        }
    }

    private void startScroll() {
        startButton.setText("Stop");
        if (!scrolling) {
            logoLayout.setVisibility(View.GONE);
            if (firstStart) {
                scrollOneY = scrollOne.getY();
                scrollTwoY = scrollTwo.getY();
                scrollThreeY = scrollThree.getY();
                scrollOffset = -ImageUtils.dip2px(this, 135.0F);
                activeOne = scrollOne;
                activeTwo = scrollTwo;
                activeThree = scrollThree;
                firstStart = false;
            }
            // The previous worker is stopped first, so its loop exits and two threads never keep
            // posting ticks at once.
            if (scrollRunnable != null) {
                scrollRunnable.stop();
            }
            scrollRunnable = new ScrollRunnable();
            new Thread(scrollRunnable).start();
            // Removing any pending STOP first makes the 3000 ms delay count from the latest start.
            mHandler.removeMessages(STOP);
            mHandler.sendEmptyMessageDelayed(STOP, 3000);
        }
    }

    final void stopScroll() {
        startButton.setText("Go");
        // Clearing the texts is posted through mHandler, so it is queued behind any tick steps
        // already posted there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollOne.setText("");
                scrollTwo.setText("");
                scrollThree.setText("");
            }
        });
        // This only sets the worker's flag; the worker leaves its loop after its current 2 ms
        // sleep and then posts the reset step.
        if (scrollRunnable != null) {
            scrollRunnable.stop();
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

        scrollOne = (TextView) findViewById(R.id.mll_scroll_one);
        scrollTwo = (TextView) findViewById(R.id.mll_scroll_two);
        scrollThree = (TextView) findViewById(R.id.mll_scroll_three);

        findViewById(R.id.right_btn).setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.crazy_level);
        levelText.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        logoLayout = (LinearLayout) findViewById(R.id.crazy_logo_linear);
        // Shake events arrive at onShake on this activity.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setShakeListener(this);
    }

    @Override
    public void initListeners() {
        dareList = new ArrayList<>();
        questionManager = new DaoProvider(appManager);
        // An empty store counts as first run; otherwise the stored levels and dares are left
        // untouched.
        List<BankInfo> list = questionManager.getDareDao().findAllDares();
        // seed the default levels and their dares when the store is empty
        if (list == null || list.size() == 0) {
            questionManager.getDareDao().insertLevel("普通");
            questionManager.getDareDao().insertLevel("刺激");
            questionManager.getDareDao().insertLevel("疯狂");
            // dareList is reused as a buffer and cleared before each array, so level ids 1, 2 and
            // 3 each receive only their own array's dares.
            dareList.clear();
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_normal)));
            for (int i = 0; i < dareList.size(); i++) {
                questionManager.getDareDao().insertDare(dareList.get(i), 1);
            }
            dareList.clear();
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_unchastity)));
            for (int i = 0; i < dareList.size(); i++) {
                questionManager.getDareDao().insertDare(dareList.get(i), 2);
            }
            dareList.clear();
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_hardcore)));
            for (int i = 0; i < dareList.size(); i++) {
                questionManager.getDareDao().insertDare(dareList.get(i), 3);
            }
        }
        // Starts on level 2, which matches the default levelId.
        loadQuestions(2);
    }

    /**
     * The string array appended to dareList is chosen by the levelId field, while questionList is
     * refilled from the store with the dares for the level argument. A levelId outside 1 to 4
     * appends nothing.
     */
    private void loadQuestions(int level) {
        if (levelId == 1) {
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_normal)));
        } else if (levelId == 2) {
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_unchastity)));
        } else if (levelId == 3) {
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_hardcore)));
        } else if (levelId == 4) {
            dareList.addAll(Arrays.asList(getResources().getStringArray(R.array.crazy_dare_high_frequency)));
        }
        questionList.clear();
        List<BankInfo> list = questionManager.getDareDao().findDaresByLevel(level);
        questionList.addAll(list);
    }

    @Override
    public void onShake(long MIN_INTERVAL_SENSOR, double moveTime) {
        // The sensor values are ignored. With no dares loaded, a shake is dropped without the
        // toast the button shows.
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        startScroll();
    }

    @Override
    protected void onDestroy() {
        // shakeDetector is null only if initData never ran.
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing stops the worker, so it no longer posts steps to mHandler while the screen is in
        // the background.
        stopScroll();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras must hold a non-null "mItemValues", because applyLevelStyle calls equals on
        // it.
        if (data != null) {
            String mItemValues = data.getExtras().getString("mItemValues");
            levelId = data.getExtras().getInt("id");
            loadQuestions(levelId);
            applyLevelStyle(mItemValues);
            // Shows the logo again and blanks the middle view, so the new level starts from the
            // idle look.
            logoLayout.setVisibility(View.VISIBLE);
            scrollTwo.setText("");
        }
    }

    /**
     * Sets the label to the level name and picks a colour plus the three scroll backgrounds by
     * exact name. Any other name, such as "自定义3", gets the deep green custom style.
     */
    private void applyLevelStyle(String mItemValues) {
        levelText.setText("级别：" + mItemValues);
        if (mItemValues.equals("普通")) {
            levelText.setTextColor(getResources().getColor(R.color.blueness));
            levelText.setBackgroundResource(R.drawable.icon_common);
            scrollOne.setBackgroundResource(R.drawable.icon_common_scroll);
            scrollTwo.setBackgroundResource(R.drawable.icon_common_scroll);
            scrollThree.setBackgroundResource(R.drawable.icon_common_scroll);
        } else if (mItemValues.equals("刺激")) {
            levelText.setTextColor(getResources().getColor(R.color.purple));
            levelText.setBackgroundResource(R.drawable.icon_excite);
            scrollOne.setBackgroundResource(R.drawable.icon_excite_scroll);
            scrollTwo.setBackgroundResource(R.drawable.icon_excite_scroll);
            scrollThree.setBackgroundResource(R.drawable.icon_excite_scroll);
        } else if (mItemValues.equals("疯狂")) {
            levelText.setTextColor(getResources().getColor(R.color.deep_red));
            levelText.setBackgroundResource(R.drawable.icon_insane);
            scrollOne.setBackgroundResource(R.drawable.icon_insane_scroll);
            scrollTwo.setBackgroundResource(R.drawable.icon_insane_scroll);
            scrollThree.setBackgroundResource(R.drawable.icon_insane_scroll);
        } else if (mItemValues.equals("推荐")) {
            levelText.setTextColor(getResources().getColor(R.color.pink));
            levelText.setBackgroundResource(R.drawable.icon_recommend);
            scrollOne.setBackgroundResource(R.drawable.icon_recommend_scroll);
            scrollTwo.setBackgroundResource(R.drawable.icon_recommend_scroll);
            scrollThree.setBackgroundResource(R.drawable.icon_recommend_scroll);
        } else {
            levelText.setTextColor(getResources().getColor(R.color.deep_green));
            levelText.setBackgroundResource(R.drawable.icon_custom);
            scrollOne.setBackgroundResource(R.drawable.icon_custom_scroll);
            scrollTwo.setBackgroundResource(R.drawable.icon_custom_scroll);
            scrollThree.setBackgroundResource(R.drawable.icon_custom_scroll);
        }
    }

    /**
     * Worker loop that runs on its own thread. It never touches views itself; it only posts steps
     * to mHandler.
     */
    class ScrollRunnable implements Runnable {
        /**
         * Volatile because stop() writes it from another thread while run() reads it in its loop.
         */
        protected volatile boolean running = true;
        final float speed = 3f;

        @Override
        public void run() {
            scrolling = true;
            while (running) {
                // A new tick object is queued each iteration, about every 2 ms.
                mHandler.post(new ScrollTickRunnable(this));
                sleep(2);
            }
            // After the loop ends, one final reset step is posted, wrapping a tick for this
            // runnable.
            mHandler.post(new ScrollResetRunnable(new ScrollTickRunnable(this)));
        }

        private void sleep(long interval) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        protected void stop() {
            running = false;
        }
    }

}

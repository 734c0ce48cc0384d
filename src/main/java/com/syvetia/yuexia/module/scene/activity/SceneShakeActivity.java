/*
 * Shows two stacked colour views, where bgView2 slides over bgView1 according to a progress value,
 * and the palette advances one step when progress reaches 1. setProgress picks one of four quarter
 * phases and starts a translate animation. When that animation ends below full progress, a second
 * slide runs back down while a timer ticking every phaseDuration counts down on the main thread.
 * Once the count goes negative, shakeProgress is reset to 0. A detected shake vibrates, holds back
 * new slides for 600 ms and then advances the colours. A wake lock is held while the screen is
 * resumed.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Service;
import android.graphics.Color;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.ShakeDetector;
import com.syvetia.yuexia.component.shake.ShakeManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SceneShakeActivity extends BaseActivity{
	
	private View bgView1;
	private TextView testText;
	View bgView2;
	private TranslateAnimation moveAnimation;
	private TranslateAnimation secondAnimation;
	private ScrollView scrollView;
	private ExecutorService threadPool;
	Timer timer;
	TimerTask timerTask;
	
	ShakeDetector shakeDetector = null;
	/**
	 * Fraction of a full shake; a slide ending below 1 starts the timed slide back, and nextColor
	 * and the countdown reset it to 0.
	 */
	float shakeProgress = .001f;

	private long animDuration;
	long animUnit = 1;
	float mOffset = .4f;//偏移
	long totalDuration = 1;//总时间
	long shakeTime;

	/**
	 * 每个动画的时间
	 */
	private long phaseDuration = 1000;
	/**
	 * 动画阶段（0~3）
	 */
	private int animPhase = 0;

	/**
	 * 36 colours; colorIndex never passes 34, so colorIndex + 1 stays in range.
	 */
	private String[] colorHexes = new String[] {
			"#fe7c2e",//1
			"#feb42f",//2
			"#fde42f",//3
			"#fdf02f",//4
			"#fdfa2f",//5
			"#effb2d",//6
			"#d4fd33",//7
			"#acfc37",//8
			"#76fd3f",//9
			"#4dfd54",//10
			"#38fb6f",//11
			"#2efd87",//12
			"#2efd87",//13
			"#2efeaa",//14
			"#2efdd1",//15
			"#2ffdf3",//16
			"#2ff1fd",//17
			"#2edcfe",//18
			"#2fbffe",//19
			"#2e9cfd",//20
			"#2f7efd",//21
			"#2f62fc",//22
			"#2f62fc",//23
			"#554cf7",//24
			"#633efe",//25
			"#7937fd",//26
			"#8f30fe",//27
			"#a42efc",//28
			"#be2df4",//29
			"#d52eed",//30
			"#e82ed7",//31
			"#f92ec6",//32
			"#fd2ea2",//33
			"#fe2e68",//34
			"#f83440",//35
			"#fd472f",//36
	};
	/**
	 * bgView1 shows colorHexes[colorIndex] and bgView2 the next entry.
	 */
	private int colorIndex = 0;
	private int shakeCount;
	boolean running = true;

	int tickCount = 0;

	/**
	 * 计时器倒数用，小于0时进度归零
	 */
	int count = 0;

	/**
	 * Set for 600 ms after a shake; startAnimation builds animations but does not start them
	 * meanwhile.
	 */
	boolean shaking;

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
	}

	@Override
	public void initViews() {
		// Bound to the thread that calls initViews; the countdown and the shake callback post to
		// it.
		mHandler = new Handler();
		setContentView(R.layout.activity_scene_shake_layout);

	}

	@Override
	public void initData() {
	       findViewById(R.id.left_btn).setOnClickListener(this);

	        bgView1 = findViewById(R.id.view_bg_1);
	        bgView2 = findViewById(R.id.view_bg_2);

	        bgView1.setBackgroundColor(Color.parseColor(colorHexes[colorIndex]));
	        bgView2.setBackgroundColor(Color.parseColor(colorHexes[colorIndex + 1]));
	        
	        testText = (TextView) findViewById(R.id.test_text);
	        scrollView = (ScrollView) findViewById(R.id.test_scrollview);
	}
	


	Handler mHandler;
	
	
	@Override
	protected void onResume() {
	    // wakeLock is created in initListeners, which must run before the first onResume; onPause
	    // releases it again, keeping one acquire per resume.
	    wakeLock.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
	    wakeLock.release();
		super.onPause();
	}
	
	Vibrator vibrator;
	
	private ShakeDetector.ShakeListener shakeListener = new ShakeSensorListener(this);
	Runnable refreshRunnable = new ShakeRefreshRunnable(this);
	Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			tickCount = 0;
	    }
	};

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down each background source created in initListeners, plus ShakeManager.
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (threadPool != null) {
			threadPool.shutdownNow();
		}
		ShakeManager.getInstance().stop();
	}
	
	private PowerManager.WakeLock wakeLock;

	@Override
	public void initListeners() {

		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		
		timer = new Timer();
		// One worker thread, so countdown ticks are handed on in order.
		threadPool = Executors.newFixedThreadPool(1);
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setShakeListener(shakeListener);

        PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held.
        wakeLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        
        ShakeManager.getInstance().requestReconnect();
	}

	
	/**
	 * 根据进度选择动画阶段并开始动画
	 */
	final void setProgress(float progress) {
		// The duration is truncated to whole milliseconds before the ×4. For example, progress 0.6
		// gives phase 2 and animDuration = (long)(0.1 × 1000) × 4 = 400, with the slide ending at
		// 0.5 and totalDuration = 2 × 1000 + 400 = 2400.
		bgView2.clearAnimation();
		count = 0;

		if (progress <= .25) {
			animPhase = 0;
			animDuration = (long) (phaseDuration * progress) * 4;
			startAnimation(progress, 1f);

		} else if (progress <= .5) {
			animDuration = (long) ((progress - .25) * phaseDuration) * 4;
			animPhase = 1;
			startAnimation(progress, .75f);

		} else if (progress <= .75) {
			animDuration = (long) ((progress - .5) * phaseDuration) * 4;
			animPhase = 2;
			startAnimation(progress, .5f);

		} else {
			animDuration = (long) ((progress - .75) * phaseDuration) * 4;
			animPhase = 3;
			startAnimation(progress, .25f);

		}

		totalDuration = animPhase * phaseDuration + animDuration;
	}

	private void startAnimation(float from, float to) {
		// Any countdown left from a previous startTimerAnimation is cancelled before a new slide
		// begins.
		if( timer != null){
			timer.cancel();
			timer = null;
		}
		if( timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		
		// The start offset is 1 − progress, clamped at 0 for progress above 1; with progress 0.6
		// the view slides from 0.4 to 0.5 of its height.
		float from1 = 1 - from < 0 ? 0 : 1 - from;
		moveAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, from1,
				TranslateAnimation.RELATIVE_TO_SELF, to);
				
		// abs keeps the duration non-negative for negative progress, since setDuration rejects
		// negative values.
		moveAnimation.setDuration(Math.abs(animDuration));
		moveAnimation.setFillAfter(true);
		bgView2.setVisibility(View.VISIBLE);
		moveAnimation.setInterpolator(new LinearInterpolator());
		moveAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Below full progress the view slides back with a countdown; at 1 or more the top
				// view is hidden and the colours advance.
				if (shakeProgress < 1) {
					startTimerAnimation(from, to);

				} else {
					bgView2.setVisibility(View.INVISIBLE);
					bgView2.clearAnimation();

					nextColor();

				}
			}

		});

		// During a shake the animation is not started, so its end listener does not run for this
		// call.
		if(!shaking){
			bgView2.startAnimation(moveAnimation);
		}
	}

	final void startTimerAnimation(float from, float to) {
		// Slides from the phase end offset to 1 over animPhase × 1000 ms, so phase 0 finishes at
		// once. count starts at animPhase and the timer ticks immediately and then every second;
		// with phase 2 the ticks leave count at 1, 0 and −1, so shakeProgress drops to 0 on the
		// third tick, at about 2000 ms. The timer keeps ticking until startAnimation or onDestroy
		// cancels it.
		secondAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, to,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		moveAnimation.setFillAfter(true);
		secondAnimation.setInterpolator(new LinearInterpolator());
		secondAnimation.setDuration(phaseDuration * animPhase);
		secondAnimation.setFillAfter(true);

		bgView2.startAnimation(secondAnimation);
		count = animPhase;

		timer = new Timer();
		timerTask = new PollTimerTask();
		timer.schedule(timerTask, 0, phaseDuration);
	}

	/**
	 * Runs on the Timer thread and passes each tick to the single worker, which posts to mHandler,
	 * so count and shakeProgress change only on the handler's thread.
	 */
	class PollTimerTask extends TimerTask {
		@Override
		public void run() {
			threadPool.execute(new CountdownRunnable());
		}
	}

	class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					count--;
					if (count < 0) {
						shakeProgress = 0;
					}
				}
			});
		}
	}

	final void nextColor() {
		// Resets progress and moves one colour along, wrapping from 35 back to 0, so indexes run 0
		// to 34 and the pair is at most (34, 35).
		shakeProgress = 0;
		colorIndex++;
		if (colorIndex >= 35) {
			colorIndex = 0;
		}
		bgView2.setBackgroundColor(Color.parseColor(colorHexes[colorIndex + 1]));
		bgView1.setBackgroundColor(Color.parseColor(colorHexes[colorIndex]));
	}

	public void onShakeDetected() {
		shaking = true;
		// Pattern: 500 ms off, 200 on, 500 off, 200 on; −1 means no repeat.
		vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
		
		// After 600 ms, shaking clears and the colours advance on mHandler's thread.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				shaking = false;
				nextColor();
			}
		}, 600);
	}


}

/*
 * A RelativeLayout that inflates a layout holding a round progress bar, a second ProgressBar and a
 * failure image, and shows at most one of them at a time. start hides all three. showProgress
 * shows only the round bar, with its value kept within 0 to 100. showFailure shows only the image
 * and can attach a click handler to it.
 */
package com.syvetia.yuexia.component.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.view.RoundProgressBar;

/**
 * 
 * VideoLoadingProgress
 * 视频加载进度
 *
 */
public class VideoLoadingProgress extends RelativeLayout {
	
    private RoundProgressBar progressBar; 
	private ProgressBar loadingProgress;
    private Context mContext;
    private ImageView failureView;
    
    public VideoLoadingProgress(Context context) {
        this(context, null);
        // mContext is set only after delegation returns, so the three-argument constructor on its
        // own leaves it null.
        this.mContext = context;
    }

    public VideoLoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }
    
    public VideoLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is accepted but not passed on; RelativeLayout receives only the context and
        // attrs.
        super(context, attrs);
        
        // The children are looked up right after inflating into this view; if an id is missing
        // from the layout, that field is null and later calls on it fail.
        inflate(context, R.layout.common_round_progressbar_layout, this);
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);
        failureView = (ImageView)findViewById(R.id.loading_failure);
    }
  
    public void start() {
    	progressBar.setVisibility(View.GONE);
    	failureView.setVisibility(View.GONE);
    	loadingProgress.setVisibility(View.GONE);
    }

    public void showProgress(int progress) {
    	progressBar.setVisibility(View.VISIBLE);
    	failureView.setVisibility(View.GONE);
    	loadingProgress.setVisibility(View.GONE);
    	
		// Out-of-range values are clamped: -5 displays as 0, and 130 displays as 100.
		if(progress < 0) progress = 0;
		if(progress > 100) progress = 100;
		progressBar.setProgress(progress);
    }
    
    public void showFailure(OnClickListener listener) {
    	progressBar.setVisibility(View.GONE);
    	failureView.setVisibility(View.VISIBLE);
    	loadingProgress.setVisibility(View.GONE);
		// A null listener keeps any listener that an earlier call attached to the failure image.
		if(null != listener) {
	    	failureView.setOnClickListener(listener);
		}
    }
}

/*
 * Activity presented as a dialog that plays a single video full screen over a transparent
 * background. launch puts the video URL and the cover URL into the extras "url" and "pic".
 * initViews sets the layout, and initData reads those extras, sets up the VideoPlayView, and makes
 * a tap on the main layout close the screen. Playback is stopped in both onStop and onDestroy.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.component.recorder.VideoPlayView;

public class VideoDialog extends BaseActivity{
	private VideoPlayView videoPlayView;
	
	/**
	 * The cover URL is the first string argument and the video URL the second.
	 */
	public static void launch(Context context,String picurl,String url){
		Intent intent = new Intent(context, VideoDialog.class);
		intent.putExtra("url", url);
		intent.putExtra("pic", picurl);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent pixel format lets the transparent parts of this window show what is behind
		// it.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.dialog_show_big_video_dialog);
	}

	@Override
	public void initData() {
		videoPlayView = (VideoPlayView) findViewById(R.id.video_play_view);
		videoPlayView.setupPlayer();
		videoPlayView.setFullScreen(true);
		// Reads the extras that launch put into the intent.
		String url = getIntent().getExtras().getString("url");
		String picurl = getIntent().getExtras().getString("pic");
		videoPlayView.setVideoPath(url);
		videoPlayView.setCoverUrl(picurl);
		videoPlayView.inDialog = true;
		findViewById(R.id.main_layout).setBackgroundResource(R.color.transparent);
		findViewById(R.id.main_layout).setOnClickListener(new VideoDialogClickListener(this));
		
	}

	@Override
	public void initListeners() {
		
	}
	
	@Override
	protected void onStop() {
		// Guarded because videoPlayView is only assigned in initData.
		if(videoPlayView!=null) videoPlayView.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if(videoPlayView!=null) videoPlayView.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
	}

}

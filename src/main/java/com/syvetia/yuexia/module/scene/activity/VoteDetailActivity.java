/*
 * Shows the brief of a vote activity passed in the intent as a serialized DraftActive, on a detail
 * panel stretched to the screen width, with a back button that closes the page.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.util.ImageUtils;

public class VoteDetailActivity extends BaseActivity {

    private LinearLayout detailLayout;
    private TextView briefTxt;

    private DraftActive draftActive;

    public static void start(Activity activity, DraftActive draftActive) {
        Intent intent = new Intent(activity, VoteDetailActivity.class);
        intent.putExtra("draftActive", draftActive);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        // Read before the layout is set; without the extra, draftActive stays null and the brief
        // text keeps its layout default.
        draftActive = (DraftActive) getIntent().getSerializableExtra("draftActive");
        setContentView(R.layout.activity_scene_vote_details);
    }

    @Override
    public void initData() {

        this.findViewById(R.id.back_btn).setOnClickListener(this);
        briefTxt = (TextView) this.findViewById(R.id.brief_tv);

        detailLayout = (LinearLayout) findViewById(R.id.vote_detail_layout);
        // Sets the width on the panel's existing layout params rather than replacing them.
        detailLayout.getLayoutParams().width = ImageUtils.SCREEN_WIDTH;
    }

    @Override
    public void initListeners() {
        if (draftActive != null) {
            // A null brief is shown as empty text.
            briefTxt.setText(draftActive.brief == null ? "" : draftActive.brief);
        }
    }
}

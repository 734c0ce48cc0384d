/*
 * Shows the text and code format of a scan result that arrive as intent extras, on a screen built
 * entirely in code with no layout file. initViews creates the back button and the two text views
 * and keeps them in fields, so it has to run before initData fills the texts and initListeners
 * wires the button.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 扫码结果：显示扫到的内容（extra "zxing_result"）和码的格式（extra "zxing_format"）
 */
public class ZXingCaptureResultActivity extends BaseActivity {

    private Button backButton;
    private TextView formatText;
    private TextView resultText;

    @Override
    public void initViews() {
        // Converts 16 dp to pixels for every margin; for example, a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(this);
        backButton.setText("返回");
        titleRow.addView(backButton);
        TextView titleText = new TextView(this);
        titleText.setText("扫描结果");
        titleText.setTextSize(18);
        titleText.setPadding(padding, 0, 0, 0);
        titleRow.addView(titleText);
        root.addView(titleRow);

        resultText = new TextView(this);
        resultText.setTextSize(16);
        // Selectable text lets the user copy the scanned content.
        resultText.setTextIsSelectable(true);
        resultText.setPadding(0, padding, 0, padding);
        root.addView(resultText);

        formatText = new TextView(this);
        root.addView(formatText);
        setContentView(root);
    }

    @Override
    public void initData() {
        resultText.setText(getIntent().getStringExtra("zxing_result"));
        // String concatenation turns a missing format extra into the literal text "null" after the
        // label.
        formatText.setText("格式：" + getIntent().getStringExtra("zxing_format"));
    }

    @Override
    public void initListeners() {
        // The activity itself is the listener, and onClick finishes only when the source is the
        // back button.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}

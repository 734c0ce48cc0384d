/*
 * Collects free-text feedback and sends it through the user service, with this activity as the
 * result listener. The submit text starts disabled, and FeedbackTextWatcher toggles it as the
 * input becomes empty or non-empty, which is why submitText and feedbackInput are package-visible.
 * A submit shows the loading indicator. The success callback hides it, thanks the user, clears the
 * input and finishes. The failure callback hides it and asks the user to check the network,
 * leaving the text in place for a retry.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * 意见反馈
 */
public class FeedbackActivity extends
        BaseActivity implements ServiceListener {

    private Button leftButton;
    TextView submitText;

    EditText feedbackInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Hides the soft keyboard through the feedback input before the screen closes.
                KeyboardUtils.hideKeyboard(feedbackInput);
                finish();
                break;
            case R.id.right_txt:
                showLoading();
                // The text is sent as typed, without trimming; the watcher only enables this
                // control while the field is non-empty.
                String feedback = feedbackInput.getText().toString();
                appManager.getServiceManager().getUserService().submitFeedback(feedback, this);
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_feedback_layout);
    }

    @Override
    public void initData() {
        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);

        submitText = (TextView) findViewById(R.id.right_txt);
        submitText.setVisibility(View.VISIBLE);
        submitText.setText("提交");
        submitText.setOnClickListener(this);
        // Stays disabled until FeedbackTextWatcher sees non-empty text.
        submitText.setEnabled(false);

        TextView tv = (TextView) findViewById(R.id.title_txt);
        tv.setText("意见反馈");

        feedbackInput = (EditText) findViewById(R.id.et_feedback_input);
        bindTextWatcher();
    }

    private void bindTextWatcher() {
        feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int code, Object obj) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object obj1, Object obj2) {
        dismissLoading();
        showToast("已收录，感谢你的反馈");
        feedbackInput.setText("");
        finish();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object obj, int code) {
        dismissLoading();
        showToast("提交失败，请检查当前网络状态");
    }
}

/*
 * Builds a chat input bar from the common_emoticon_edittext layout: a ChatEditText, a left button,
 * an emoticon toggle, a send button, and an EmojiPanel placed in emoji_layout and hidden at start.
 * A TextWatcherDelegate keeps the send button enabled only while the field has text, then forwards
 * each callback to one watcher supplied by the caller. setEmoticonVisible and toggleKeyboard
 * switch between the panel and the soft keyboard, and showing the panel also hides the keyboard.
 * Clicks and touches go to listener objects constructed with this view.
 */
package com.syvetia.yuexia.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.component.emoji.EmojiPanel;

public class EmoticonEditText extends LinearLayout {


    /**
     * Package-private, so other classes in this package, such as the listeners built in the
     * constructor, can reach the submit listener and the input field.
     */
    OnEmoticonSubmitListener listener;
    ChatEditText inputEditText;
    public EmojiPanel emoticonPanel;
    private ImageButton leftButton;
    private ImageButton emoticonButton;
    private Button sendButton;
    private LinearLayout emojiLayout;
    private final TextWatcherDelegate textWatcher;
    private final InputMethodManager inputMethodManager;
    private Context mContext;

    public EmoticonEditText(Context context) {
        this(context, null);
        mContext = context;
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        // Both shorter constructors end in the three-argument one, which already sets mContext;
        // defStyle is not passed on to LinearLayout.
        this(context, attrs, 0);
        mContext = context;
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate(context, R.layout.common_emoticon_edittext, this);

        leftButton = (ImageButton) findViewById(R.id.ib_left);
        emoticonButton = (ImageButton) findViewById(R.id.ib_emoticon);
        inputEditText = (ChatEditText) findViewById(R.id.ed_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        textWatcher = new TextWatcherDelegate();
        inputEditText.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(new EmoticonClearClickListener(this));

        // The context must be an Activity because it is cast for EmojiPanel; building this view
        // from any other context throws ClassCastException here.
        emoticonPanel = new EmojiPanel((Activity) mContext);
        emoticonPanel.switchType("apple_show");
        emojiLayout = (LinearLayout) findViewById(R.id.emoji_layout);
        emojiLayout.addView(emoticonPanel.getRootView());
        emoticonPanel.setTextView(inputEditText);
        emoticonPanel.hideExtraTabs();
        // The panel starts GONE and takes no space until setEmoticonVisible(true) shows it.
        emoticonPanel.getRootView().setVisibility(GONE);

        emoticonButton.setOnClickListener(new EmoticonToggleClickListener(this));
        inputEditText.setOnTouchListener(new EmoticonTouchListener(this));
        emoticonPanel.setChatEditText(inputEditText);
        emoticonPanel.getRootView().findViewById(R.id.emoji_delete_layout).setOnClickListener(new EmoticonBackspaceClickListener(this));
    }

    public Button getSendButton() {
        return sendButton;
    }

    final void setEmoticonVisible(boolean visible) {
        if (visible) {
            emoticonPanel.getRootView().setVisibility(VISIBLE);
            // Showing the panel also hides the soft keyboard; hiding the panel leaves the keyboard
            // as it is.
            toggleKeyboard(false);
        } else {
            emoticonPanel.getRootView().setVisibility(GONE);
        }
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        // Setting a listener also makes the left button visible.
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonBackground(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public void setSendButtonBackground(int resId) {
        sendButton.setBackgroundResource(resId);
    }

    public String getText() {
        return inputEditText.getText().toString();
    }

    /**
     * Set max length for this edit text
     *
     * @param maxLength max length
     */
    public void setMaxLength(int maxLength) {
        // Replaces every filter on the field with a single LengthFilter, so input past maxLength
        // characters is dropped and any earlier filters are lost.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputEditText.setFilters(FilterArray);
    }

    public void setText(final String text) {
        inputEditText.setText(text);
        // Moves the cursor to the end of the new text, so typing continues after it.
        inputEditText.setSelection(inputEditText.getText().length());
    }

    public void setHint(final String hint) {
        inputEditText.setHint(hint);
    }

    public void toggleKeyboard(boolean show) {
        if (show) {
            inputEditText.setFocusable(true);
            inputEditText.requestFocus();
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
            // toggleKeyboard(false) or hideAll.
            inputMethodManager.showSoftInput(inputEditText,
                    InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(
                    inputEditText.getWindowToken(), 0);
        }
    }

    public void hideAll() {
        toggleKeyboard(false);
        setEmoticonVisible(false);
    }

    public final void addTextWatcher(TextWatcher textWatcher) {
        // Holds one caller watcher at a time: a second call replaces the first, and null stops
        // forwarding.
        this.textWatcher.setDelegate(textWatcher);
    }

    private void updateSendButtonState() {
        // TextUtils.isEmpty treats null and zero length as empty, so the button is disabled
        // whenever the field is cleared.
        sendButton.setEnabled(!TextUtils.isEmpty(inputEditText.getText()));
    }

    public void setListener(OnEmoticonSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnEmoticonSubmitListener {
        public boolean onSubmit(String text);
    }

    private class TextWatcherDelegate implements TextWatcher {
        private TextWatcher delegate;

        public void setDelegate(final TextWatcher delegate) {
            this.delegate = delegate;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Runs before the caller's watcher, so that watcher already sees the updated send
            // button state.
            updateSendButtonState();

            if (this.delegate != null) {
                this.delegate.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
            if (this.delegate != null) {
                this.delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            if (this.delegate != null) {
                this.delegate.onTextChanged(s, start, before, count);
            }
        }
    }

}

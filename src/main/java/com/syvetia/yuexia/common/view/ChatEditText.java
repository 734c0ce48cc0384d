/*
 * An edit text that keeps the InputConnection it creates for the input method so other code can
 * reach it through getInputConnection; the field stays null until the framework first asks for a
 * connection.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ChatEditText extends EditText {
	
    private InputConnection inputConnection;
	
	public ChatEditText(Context context, AttributeSet attrset) {
		super(context, attrset);
	}
	
	@Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        inputConnection = super.onCreateInputConnection(outAttrs);
        return inputConnection;
    }
	
	public InputConnection getInputConnection() {
		return inputConnection;
	}
	
}

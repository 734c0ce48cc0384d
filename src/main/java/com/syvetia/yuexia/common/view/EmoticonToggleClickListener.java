/*
 * Toggles the emoticon panel: it first calls toggleKeyboard(false) on the owning EmoticonEditText,
 * then switches the panel view between VISIBLE and GONE. A panel that is INVISIBLE counts as
 * hidden and is made VISIBLE.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class EmoticonToggleClickListener implements View.OnClickListener {

    final EmoticonEditText editText;

    EmoticonToggleClickListener(EmoticonEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.toggleKeyboard(false);
        if (editText.emoticonPanel.getPanelView().getVisibility() != View.VISIBLE) {
            editText.emoticonPanel.getPanelView().setVisibility(View.VISIBLE);
        } else {
            editText.emoticonPanel.getPanelView().setVisibility(View.GONE);
        }
    }
}

/*
 * Toggles a group member's checkbox when its row is tapped and mirrors the new state into
 * GroupMemberAdapter.selectedUsers. It then tells a DiscussGroupUserActivity host whether any user
 * is still selected, so the host can switch its right button.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.mix.ui.DiscussGroupUserActivity;

class CheckBoxClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    private final CheckBox checkBox;
    private final User user;

    CheckBoxClickListener(GroupMemberAdapter groupMemberAdapter, CheckBox checkBox, User user) {
        adapter = groupMemberAdapter;
        this.checkBox = checkBox;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // The toggle runs first so the checks below read the new state. The contains guards keep a
        // user from being listed twice or removed when absent.
        checkBox.setChecked(!checkBox.isChecked());
        if (user != null) {
            if (checkBox.isChecked()) {
                if (!adapter.selectedUsers.contains(user)) {
                    adapter.selectedUsers.add(user);
                }
            } else {
                if (adapter.selectedUsers.contains(user)) {
                    adapter.selectedUsers.remove(user);
                }
            }
            // The flag passed is true while at least one user stays selected and false once the
            // list empties.
            if (adapter.mContext instanceof DiscussGroupUserActivity) {
                if (adapter.selectedUsers.isEmpty()) {
                    ((DiscussGroupUserActivity) adapter.mContext).setRightButtonText(false);
                } else {
                    ((DiscussGroupUserActivity) adapter.mContext).setRightButtonText(true);
                }
            }
        }
    }
}

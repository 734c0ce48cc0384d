/*
 * Click handler for a UserInfoActivity dialog button. It only dismisses the CommonDialog passed to
 * its constructor and leaves the activity as it was.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class DismissDialogListener implements android.view.View.OnClickListener
{
    final UserInfoActivity activity;
    private final CommonDialog dialog;

    DismissDialogListener(UserInfoActivity activity, CommonDialog createActionDialog)
    {
        this.activity = activity;
        dialog = createActionDialog;
    }

	@Override
	public void onClick(View v)
	{
        dialog.dismiss();
	}
}

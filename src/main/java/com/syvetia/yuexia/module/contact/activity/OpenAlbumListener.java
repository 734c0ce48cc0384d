/*
 * Click handler for a UserInfoActivity dialog option. It closes the CommonDialog first, then opens
 * MyPhotoAlbumActivity from that activity with false as the flag.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.my.activity.MyPhotoAlbumActivity;

class OpenAlbumListener implements android.view.View.OnClickListener
{
    final UserInfoActivity activity;
    private final CommonDialog dialog;

    OpenAlbumListener(UserInfoActivity activity, CommonDialog createActionDialog)
    {
        this.activity = activity;
        dialog = createActionDialog;
    }

	@Override
	public void onClick(View v)
	{
        dialog.dismiss();
        MyPhotoAlbumActivity.start(activity, false);
	}
}

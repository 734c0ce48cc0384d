/*
 * Opens a link message's detail page in the in-app web view, titled "详情" (details), identifying
 * the logged-in user through the URL.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.WebViewActivity;

class LinkDetailClickListener implements View.OnClickListener {
    final LinkItem owner;
    private final Message message;
    private final User user;

    LinkDetailClickListener(LinkItem owner, Message message, User user) {
        this.owner = owner;
        this.message = message;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Appends the user's id as a uid parameter: with filePath "…?a=1" and id 42 the result is
        // "…?a=1&uid=42".
        String url = message.filePath + "&uid=" + user.id;

        // Logs the final URL at error level under the tag "tag".
        Logger.e("tag", "url:" + url);

        WebViewActivity.launch(owner.context, "详情", url);
    }
}

/*
 * Holds and binds an incoming charm-share bubble. It gets its context from the constructor, not
 * from createView. bindView shows message.content and wires three listeners: the view-more area
 * opens a share dialog, a tap on the left area opens the bar ranking, and a long press opens the
 * action menu.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class CharmShareItem extends MessageHolder implements View.OnClickListener {

    private TextView descText;
    private View leftLayout;
    private View viewMoreLayout;
    Context context;

    private User user;

    /**
     * Every listener uses this context; createView's context argument is not stored.
     */
    public CharmShareItem(int msgType, Context context) {
        this.msgType = msgType;
        this.context = context;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.adapter_message_item_left_user_charm_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        descText = (TextView) view.findViewById(R.id.desc_txt);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        leftLayout = view.findViewById(R.id.left_layout);
        viewMoreLayout = view.findViewById(R.id.view_more_layout);

        // bindView later replaces this with CharmShareMoreClickListener, since a View holds only
        // one click listener.
        view.findViewById(R.id.view_more_layout).setOnClickListener(this);
    }

    @Override
    public void bindView(MessageAdapter item, Message message, boolean isLast) {
        descText.setText(message.content);
        viewMoreLayout.setOnClickListener(new CharmShareMoreClickListener(this, message));
        leftLayout.setOnClickListener(new CharmShareBarClickListener(this, message));
        leftLayout.setOnLongClickListener(new CharmShareLongClickListener(this, item, message));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more_layout:
                if(user != null){
                    UserInfoActivity.start(context,user);
                }
                break;
        }
    }
}

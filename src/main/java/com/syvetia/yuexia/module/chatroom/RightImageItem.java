/*
 * Row holder for outgoing image messages. createView inflates the layout, caches its views
 * (including the progress bar and state icon) and stores the Context. bindView reads those fields,
 * so it must run after createView. It sets the sender's name, a head background by gender, the
 * picture through ImageLoader and the send-state indicators, then attaches tap and long-press
 * listeners.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

public class RightImageItem extends BaseMessageItem{
    ImageView messageImage;
    /**
     * Kept package-visible so the long-press listeners can hand it to showOperationMenu.
     */
    Context context;
    private ProgressBar progressBar;
    private View clickLayout;

    public RightImageItem(int viewType){
        this.viewType = viewType;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.context = context;
        View convertView = layoutInflater.inflate(R.layout.chat_room_adapter_message_item_right_image, null);
        initViews(convertView);
        return convertView;
    }

    private void initViews(View convertView) {
        headImage = ((ImageView) convertView.findViewById(R.id.head_img));
        messageImage = ((ImageView) convertView.findViewById(R.id.msg_img));
        timeText = ((TextView)convertView.findViewById(R.id.time_txt));
        progressBar = (ProgressBar) convertView
                .findViewById(R.id.message_state_bar);
        stateImage = (ImageView) convertView
                .findViewById(R.id.message_state_img);
        clickLayout = convertView.findViewById(R.id.click_layout);
        nameText = (TextView) convertView.findViewById(R.id.name_txt);
    }

    @Override
    public void bindView(final MessageAdapter adapter, final Message message, boolean hasHeader) {
        // sendUser must be non-null here, since its name and gender are read directly.
        nameText.setText(message.sendUser.getShowName());
        // Only the exact string "M" picks the male background; any other value, including null,
        // falls to the female one.
        if("M".equals(message.sendUser.gender)){
            headImage.setBackgroundResource(R.drawable.bg_head_male);
        }else{
            headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        MessageImageInfo imageInfo = new MessageImageInfo(message.fileUrl, message.filePath,message.type);
        ImageLoader.getInstance().displayImage(messageImage, imageInfo,hasHeader);
        // 1002: sending, 1001: send failed
        if (message.state == 1002) {
            progressBar.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.GONE);
        } else if (message.state == 1001) {
            progressBar.setVisibility(View.GONE);
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setBackgroundResource(R.drawable.icon_message_failure);
        }  else {
            progressBar.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);
        }
        messageImage.setOnClickListener(new RightImageClickListener(this,adapter,message));
        messageImage.setOnLongClickListener(new RightImageLongClickListener(this,adapter,message));
        // The enclosing layout also opens the menu on a long press, but reports the press as not
        // consumed.
        clickLayout.setOnLongClickListener(new RightLayoutLongClickListener(this,adapter,message));
    }


}

/*
 * Row holder for incoming image messages. createView inflates the layout, caches its views and
 * stores the Context. bindView reads those cached fields, so it must run after createView: it
 * loads the picture through ImageLoader, shows the sender's name and wires a tap listener to the
 * pager plus two long-press listeners to the shared operation menu.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

public class LeftImageItem extends BaseMessageItem {
     ImageView messageImage;
     /**
      * Kept package-visible so the long-press listeners can pass it to showOperationMenu.
      */
     Context context;
    private View clickLayout;


    public LeftImageItem(int viewType){
        this.viewType = viewType;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.context = context;
        View convertView = layoutInflater.inflate(R.layout.chat_room_adapter_message_item_left_image, null);
        initViews(convertView);
        return convertView;
    }

    private void initViews(View convertView) {
        headImage = ((ImageView) convertView.findViewById(R.id.head_img));
        messageImage = ((ImageView) convertView.findViewById(R.id.msg_img));
        timeText = ((TextView) convertView.findViewById(R.id.time_txt));
        clickLayout = convertView.findViewById(R.id.click_layout);
        nameText = (TextView) convertView.findViewById(R.id.name_txt);
    }

    @Override
    public void bindView(final MessageAdapter adapter, final Message message, boolean hasHeader) {
        MessageImageInfo imageInfo = new MessageImageInfo(message.fileUrl, message.filePath,message.type);
        ImageLoader.getInstance().displayImage(messageImage, imageInfo,hasHeader);
        // A message with no sendUser shows an empty name.
        nameText.setText(message.sendUser == null ? "" : message.sendUser.getShowName());
        messageImage.setOnClickListener(new LeftImageClickListener(this,adapter,message));
        messageImage.setOnLongClickListener(new LeftImageLongClickListener(this, adapter, message));
        // The surrounding layout gets its own long-press handler, so pressing outside the picture
        // also opens the menu.
        clickLayout.setOnLongClickListener(new LeftLayoutLongClickListener(this, adapter, message));
    }


}

/*
 * Maps a view type code to a new row holder of the matching side and content kind, passing the
 * same code into its constructor so the holder's viewType matches the code it was created for.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;

import com.syvetia.yuexia.common.bean.User;

public class MessageItemFactory {

    public static final int TYPE_RIGHT_TEXT = 100;

    public static final int TYPE_RIGHT_IMAGE = 1001;

    public static final int TYPE_LEFT_TEXT = 200;

    public static final int TYPE_LEFT_IMAGE = 2001;

    public static BaseMessageItem createItem(int viewType, User user, Context context){
        BaseMessageItem item = null;
        switch(viewType){
            case TYPE_RIGHT_TEXT:
                item = new RightTextItem(TYPE_RIGHT_TEXT);
                break;
            case TYPE_LEFT_TEXT:
                item = new LeftTextItem(TYPE_LEFT_TEXT);
                break;
            case TYPE_RIGHT_IMAGE:
                item = new RightImageItem(TYPE_RIGHT_IMAGE);
                break;
            case TYPE_LEFT_IMAGE:
                item = new LeftImageItem(TYPE_LEFT_IMAGE);
                break;
        }
        return item;
    }
}

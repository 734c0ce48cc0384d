/*
 * Watches the SMS content provider and, on each change, reads the newest message from the last ten
 * minutes. If that message carries the app's marker text, the observer takes out the code and
 * posts it to the handler given to the constructor, with what set to WHAT_SMS_CODE and obj holding
 * the code string. Only the first row is read, and any message that does not match is ignored.
 */
package com.syvetia.yuexia.common.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class SmsObserver extends ContentObserver {

    public static final int WHAT_SMS_CODE = 9999;
    private Handler mHandler;
    private Context mContext;
    public Uri smsUri = Uri.parse("content://sms/");

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Reading the SMS provider requires the app to hold SMS read permission.
        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{"body"};
        // 只查最近十分钟内的短信
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        // Sorting by date in descending order puts the newest message first, so the single
        // moveToNext below reads only that message.
        Cursor cursor = cr.query(smsUri, projection, where, null, "date desc");
        if (null == cursor)
            return;
        try {
        if (cursor.moveToNext()) {
            String body = cursor.getString(cursor.getColumnIndex("body"));
            if (TextUtils.isEmpty(body)){
                return;
            }
            if (body.indexOf("【月下】") == -1){
                return;
            }
            try {
                // Takes the text before the last full-width opening parenthesis, splits it on the
                // full-width colon, and keeps the second piece trimmed. For example,
                // "xx：123456（yy）" gives "123456". A body without either mark throws, and that
                // exception is caught and printed below.
                String code = body.substring(0, body.lastIndexOf("（")).split("：")[1].trim() ;
                Message msg = new Message();
                // The handler matches WHAT_SMS_CODE, and msg.obj carries the code string.
                msg.what = WHAT_SMS_CODE;
                msg.obj = code;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        } finally {
            // Runs on every path, including the early returns above.
            cursor.close();
        }
    }


}

/*
 * Fetches one page of chatroom messages for a bar, turns each JSON entry into a Message and
 * reports the result to a listener under CHATROOM_GETMSG. The request is built and sent in the try
 * block, while parsing and the callback run in the finally block. The listener is therefore called
 * once whether or not the request threw, and after a failure a null response goes to the parser.
 * On success the listener gets the message list, which may be null; otherwise it gets the parser's
 * code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class ChatroomMsgListTask implements Runnable {

    /**
     * Shared service that supplies the pair helpers, the user headers, the app object and the
     * posting of results back to the listener.
     */
    final ThreadedServiceImpl barService;
    private final ServiceListener listener;
    private final int barId;
    private final int begin;
    private final int isOld;
    private final int num;
    /**
     * When true, the last parsed message is removed before the list is posted.
     */
    private final boolean skipLast;

    ChatroomMsgListTask(ThreadedServiceImpl barService, boolean b, ServiceListener listener, int barId, int begin,
            int isOld, int num) {
        this.barService = barService;
        this.skipLast = b;
        this.listener = listener;
        this.barId = barId;
        this.begin = begin;
        this.isOld = isOld;
        this.num = num;
    }

    @Override
    public void run() {
        // Stays null if building or sending the request throws, and the finally block parses it
        // anyway.
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Every parameter is sent as a string, so each int is concatenated with an empty
            // string.
            barService.addPair(pairs, "barid", barId + "");
            barService.addPair(pairs, "begin", begin + "");
            barService.addPair(pairs, "isold", isOld + "");
            barService.addPair(pairs, "num", num + "");

            response = HttpUtil.get(barService.buildUserHeaders(barService.app), barService.toPairArray(pairs),
                    "https://api.service.example/chatroom/getmsglist");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult r = new BaseParser().parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "chatroomGetMsgList:" + r);
            // Code 0 is the success case; every other code goes straight to the listener.
            if (r.code == 0) {
                // Remains null when data is not a JSON object, has no list, or the list is empty,
                // and null is then what the listener receives.
                List<Message> msgList = null;
                if (r.data instanceof JSONObject) {
                    JSONObject data = (JSONObject)r.data;
                    if (!data.isNull("list")) {
                        // Parse errors are only printed, so any messages added before the throw
                        // are still posted.
                        try {
                            JSONArray arr = data.getJSONArray("list");
                            if (arr != null && arr.length() > 0) {
                                msgList = new ArrayList<Message>();
                                for (int i = 0; i < arr.length(); i++) {
                                    Message m = new Message();
                                    JSONObject chat = arr.getJSONObject(i);
                                    // Each field is read only when present and non-null, so
                                    // missing keys leave the Message defaults in place.
                                    if (!chat.isNull("msgid")) {
                                        m.id = chat.getInt("msgid");
                                    }

                                    if (!chat.isNull("ctime")) {
                                        m.utcTime = chat.getLong("ctime");
                                    }

                                    if (!chat.isNull("detail")) {
                                        JSONObject detail = chat.getJSONObject("detail");

                                        if (!detail.isNull("content")) {
                                            JSONObject content = detail.getJSONObject("content");
                                            if (!content.isNull("text")) {
                                                m.content = content.getString("text");
                                            }
                                            if (!content.isNull("fileUrl")) {
                                                m.fileUrl = content.getString("fileUrl");
                                            }
                                        }
                                        if (!detail.isNull("from")) {
                                            JSONObject user = detail.getJSONObject("from");
                                            User u = new User();
                                            u.parserUser(user);
                                            m.sendUser = u;
                                            // Marks a message as sent by the signed-in user when
                                            // the sender id equals the current user's id.
                                            if (u.id == barService.app.getUserManager().getCurrentUser().id) {
                                                m.isSend = true;
                                            }
                                            // A user already known locally replaces the freshly
                                            // parsed sender; otherwise the user service is asked
                                            // for that user's info, with no listener attached.
                                            User myFriend = barService.app.getRelationManager().getUserService().findUser(u.id);
                                            if (myFriend != null) {
                                                m.sendUser = myFriend;
                                            } else {
                                                barService.app.getServiceManager().getUserService().requestUserInfo(u.id, true, null);
                                            }
                                        }
                                        if (!detail.isNull("type")) {
                                            m.type = detail.getInt("type");
                                        }
                                    }
                                    msgList.add(m);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // drop the trailing entry when requested
                if (skipLast && msgList != null && !msgList.isEmpty()) {
                    // For example, 21 parsed messages with skipLast set leave 20 for the listener,
                    // while a null or empty list passes through unchanged.
                    msgList.remove(msgList.size() - 1);
                }

                barService.postObjectObject(listener, ActionTypes.CHATROOM_GETMSG, null, msgList);
            } else {
                barService.postObjectInt(listener, ActionTypes.CHATROOM_GETMSG, null, r.code);
            }
        }
    }
}

/*
 * Turns one JSON text frame from the IM server into a Packet. parse builds the JSON object and
 * picks a body parser by the top-level cmd: 99 and 205 share the sid parser, 200 is a chat message
 * and 215 an acknowledgement. Any other command returns a Packet carrying only cmd. The body
 * parsers fill fields on the one Packet and, where a msgid or chat body is present, attach a new
 * ChatMessage. An exception in any of them makes parse return null rather than a partly filled
 * packet.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.im.model.ChatMessage;
import com.syvetia.yuexia.component.im.model.Packet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageParser {

    /**
     * 解析协议
     *
     * @param message
     */
    public Packet parse(String message) {
        Packet response = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Malformed JSON, a nested value of the wrong type or a bad sid all land in the catch,
            // so callers must handle a null result.
            response = parseResponse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private Packet parseResponse(JSONObject jsonObject) throws JSONException {
        Packet csResponse = new Packet();
        // If cmd is absent it keeps Packet's default, and no body is read unless that default
        // matches one of the cases.
        if (jsonObject.has("cmd")) {
            csResponse.cmd = jsonObject.getInt("cmd");
        }

        switch (csResponse.cmd) {
            case 99:
                parseSidBody(csResponse, jsonObject);
                break;
            case 200:
                parseMessageBody(csResponse, jsonObject);
                break;
            case 205:
                parseSidBody(csResponse, jsonObject);
                break;
            case 215:
                parseAckBody(csResponse, jsonObject);
                break;
            default:
                break;
        }

        return csResponse;
    }

    /**
     * Uses has() rather than isNull(), so a key present with a JSON null value makes getInt throw,
     * and parse returns null.
     */
    private void parseAckBody(Packet response, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("error")) {
            response.error = jsonObject.getInt("error");
        }
        if (jsonObject.has("body")) {
            JSONObject subJsonObject = jsonObject.getJSONObject("body");
            if (subJsonObject.has("result")) {
                response.result = subJsonObject.getInt("result");
            }

            if (subJsonObject.has("msgid")) {
                ChatMessage message = new ChatMessage();
                // This message holds only msgId; its other fields keep ChatMessage's defaults.
                message.msgId = subJsonObject.getLong("msgid");
                response.message = message;
            }

        }
    }

    /**
     * Shared by cmd 99 and 205. It reads error, result, tag, sid and msgid, each only when its key
     * exists, with the same has() rule as the ack parser.
     */
    private void parseSidBody(Packet response, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("error")) {
            response.error = jsonObject.getInt("error");
        }
        if (jsonObject.has("body")) {
            JSONObject subJsonObject = jsonObject.getJSONObject("body");
            if (subJsonObject.has("result")) {
                response.result = subJsonObject.getInt("result");
            }

            if (subJsonObject.has("tag")) {
                response.tag = subJsonObject.getLong("tag");
            }

            if (subJsonObject.has("sid")) {
                String sid = subJsonObject.getString("sid");
                // The sid must be "prefix/suffix" with two integers: "12/345" gives sequence 12
                // and retryCount 345. With no slash or a non-number, the exception reaches parse()
                // and the whole packet becomes null.
                String[] sidStr = sid.split("\\/");
                response.sequence = Integer.parseInt(sidStr[0]);
                response.retryCount = Integer.parseInt(sidStr[1]);
            }

            if (subJsonObject.has("msgid")) {
                ChatMessage message = new ChatMessage();
                message.msgId = subJsonObject.getLong("msgid");
                response.message = message;
            }

        }
    }

    /**
     * Reads the cmd 200 body. Content fields come from body.data.content, message metadata from
     * body.data, the sender from body.data.from, and routing fields from body itself. Uses
     * isNull(), so a key that is absent or JSON null is skipped rather than throwing.
     */
    private void parseMessageBody(Packet response, JSONObject jsonObject) throws JSONException {
        final ChatMessage message = new ChatMessage();
        // The message is attached before anything is read, so a frame with no body still yields an
        // empty message.
        response.message = message;

        if (jsonObject.has("body")) {
            JSONObject subJsonObject = jsonObject.getJSONObject("body");
            if (subJsonObject.has("data")) {
                JSONObject dataJsonObject = subJsonObject.getJSONObject("data");

                // Without a content object none of the content fields are read, but the data-level
                // fields below still are.
                if (dataJsonObject.has("content")) {
                    JSONObject subDataJsonObject = dataJsonObject.getJSONObject("content");

                    // "type" inside content fills contentType, while "type" one level up in data
                    // fills msgType.
                    if (!subDataJsonObject.isNull("barId")) {
                        message.barId = subDataJsonObject.getInt("barId");
                    }
                    if (!subDataJsonObject.isNull("barName")) {
                        message.barName = subDataJsonObject.getString("barName");
                    }
                    if (!subDataJsonObject.isNull("activityId")) {
                        // activityId is read twice: as text into activityId and as a number into
                        // barActivityId. Each read has its own try, so a non-numeric value still
                        // fills activityId and leaves barActivityId unchanged.
                        try {
                            message.activityId = subDataJsonObject.getString("activityId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!subDataJsonObject.isNull("activityId")) {
                        try {
                            message.barActivityId = subDataJsonObject.getInt("activityId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!subDataJsonObject.isNull("activityType")) {
                        message.barActivityType = subDataJsonObject.getInt("activityType");
                    }
                    if (!subDataJsonObject.isNull("accountType")) {
                        message.accountType = subDataJsonObject.getInt("accountType");
                    }

                    // When present, barActivityId and barActivityType replace the values read from
                    // activityId and activityType above.
                    if (!subDataJsonObject.isNull("barActivityId")) {
                        message.barActivityId = subDataJsonObject.getInt("barActivityId");
                    }
                    if (!subDataJsonObject.isNull("barActivityType")) {
                        message.barActivityType = subDataJsonObject.getInt("barActivityType");
                    }
                    if (!subDataJsonObject.isNull("title")) {
                        // title can be set three times, in this order: content title, then the
                        // first listArr entry's title, then city. The last one present wins.
                        message.title = subDataJsonObject.getString("title");
                    }
                    if (!subDataJsonObject.isNull("text")) {
                        message.content = subDataJsonObject.getString("text");
                    }
                    if (!subDataJsonObject.isNull("listArr")) {
                        // listArr arrives as a JSON array encoded inside a string. Its raw text
                        // replaces the content taken from text, and its first element's title
                        // replaces title. An empty string is skipped. A string that is not array
                        // JSON throws, and the packet becomes null.
                        String listArrStr = subDataJsonObject.getString("listArr");
                        if (!StringUtils.isNullOrEmpty(listArrStr)) {
                            JSONArray listArrJson = new JSONArray(listArrStr);
                            if (listArrJson.length() > 0) {
                                JSONObject obj = listArrJson.getJSONObject(0);
                                if (!obj.isNull("title")) {
                                    message.title = obj.getString("title");
                                }
                            }
                            message.content = listArrStr;

                        }
                    }
                    // giftNum takes num, and charm further down overrides it when present.
                    if (!subDataJsonObject.isNull("num")) {
                        message.giftNum = subDataJsonObject.getInt("num");
                    }
                    if (!subDataJsonObject.isNull("relation")) {
                        message.relation = subDataJsonObject.getInt("relation");
                    }
                    if (!subDataJsonObject.isNull("userId")) {
                        message.flags = subDataJsonObject.getInt("userId");
                    }
                    if (!subDataJsonObject.isNull("userName")) {
                        message.nickName = subDataJsonObject.getString("userName");
                    }
                    if (!subDataJsonObject.isNull("headIcon")) {
                        message.avatarUrl = subDataJsonObject.getString("headIcon");
                    }
                    if (!subDataJsonObject.isNull("brief")) {
                        message.brief = subDataJsonObject.getString("brief");
                    }
                    if (!subDataJsonObject.isNull("fileUrl")) {
                        message.fileUrl = subDataJsonObject.getString("fileUrl");
                    }
                    if (!subDataJsonObject.isNull("link")) {
                        message.linkUrl = subDataJsonObject.getString("link");
                    }
                    if (!subDataJsonObject.isNull("duration")) {
                        message.duration = subDataJsonObject.getLong("duration");
                    }
                    if (!subDataJsonObject.isNull("jifen")) {
                        message.duration = subDataJsonObject.getInt("jifen");
                    }
                    if (!subDataJsonObject.isNull("cardUserId")) {
                        message.cardUserId = subDataJsonObject.getInt("cardUserId");
                    }
                    if (!subDataJsonObject.isNull("cardNick")) {
                        message.cardNick = subDataJsonObject.getString("cardNick");
                    }
                    if (!subDataJsonObject.isNull("cardSign")) {
                        message.cardSign = subDataJsonObject.getString("cardSign");
                    }
                    if (!subDataJsonObject.isNull("cardHeadUrl")) {
                        message.cardHeadUrl = subDataJsonObject.getString("cardHeadUrl");
                    }
                    if (!subDataJsonObject.isNull("longitude")) {
                        message.longitude = subDataJsonObject.getDouble("longitude");
                    }
                    if (!subDataJsonObject.isNull("latitude")) {
                        message.latitude = subDataJsonObject.getDouble("latitude");
                    }
                    if (!subDataJsonObject.isNull("type")) {
                        message.contentType = subDataJsonObject.getInt("type");
                    }
                    if (!subDataJsonObject.isNull("reason")) {
                        message.reason = subDataJsonObject.getString("reason");
                    }
                    if (!subDataJsonObject.isNull("city")) {
                        message.title = subDataJsonObject.getString("city");
                    }
                    if (!subDataJsonObject.isNull("charm")) {
                        message.giftNum = subDataJsonObject.getInt("charm");
                    }
                }

                // The data-level accountType is read after the content block, so it overrides the
                // value read from content.
                if (!dataJsonObject.isNull("accountType")) {
                    message.accountType = dataJsonObject.getInt("accountType");
                }
                if (!dataJsonObject.isNull("type")) {
                    message.msgType = dataJsonObject.getInt("type");
                }
                if (!dataJsonObject.isNull("groupId")) {
                    message.groupId = dataJsonObject.getInt("groupId");
                }
                if (!dataJsonObject.isNull("groupLogo")) {
                    message.ownerName = dataJsonObject.getString("groupLogo");
                }
                if (!dataJsonObject.isNull("groupName")) {
                    message.groupName = dataJsonObject.getString("groupName");
                }

                if (!dataJsonObject.isNull("from")) {
                    // from must be a JSON object. A User is attached even when it has none of uid,
                    // name and head.
                    JSONObject subDataJsonObject = dataJsonObject.getJSONObject("from");
                    User user = new User();
                    if (!subDataJsonObject.isNull("uid")) {
                        user.id = subDataJsonObject.getInt("uid");
                    }
                    if (!subDataJsonObject.isNull("name")) {
                        user.nick = subDataJsonObject.getString("name");
                    }
                    if (!subDataJsonObject.isNull("head")) {
                        user.headUrl = subDataJsonObject.getString("head");
                    }
                    message.fromUser = user;
                }
            }

            // Same slash-separated sid format as the sid packets, but the halves go elsewhere:
            // "3/7" gives groupType 3 and unreadCount 7, and the raw "3/7" is kept in sid.
            if (!subJsonObject.isNull("sid")) {
                String sid = subJsonObject.getString("sid");
                String[] sidStr = sid.split("\\/");
                message.groupType = Integer.parseInt(sidStr[0]);
                message.unreadCount = Integer.parseInt(sidStr[1]);
                message.sid = sid;
            }
            // groupId and groupName at body level are read after data, so they override the values
            // taken from data.
            if (!subJsonObject.isNull("groupId")) {
                message.groupId = subJsonObject.getInt("groupId");
            }
            if (!subJsonObject.isNull("groupName")) {
                message.groupName = subJsonObject.getString("groupName");
            }
            if (!subJsonObject.isNull("msgid")) {
                // Here msgid lands in serverId, whereas the sid and ack parsers put msgid in
                // msgId.
                message.serverId = subJsonObject.getLong("msgid");
            }
            if (!subJsonObject.isNull("time")) {
                message.time = subJsonObject.getLong("time");
            }
        }
    }

}

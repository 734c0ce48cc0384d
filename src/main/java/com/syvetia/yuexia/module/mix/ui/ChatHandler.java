/*
 * Applies group change messages to the session open in ChatActivity. Each case checks the
 * message's group id against session.chatGroup and ignores messages for any other group, so one
 * message can be sent without knowing which chat is open. Depending on the what value, it replaces
 * the group, removes members, renames the group and title bar, or sets sessionState. Because
 * dispatchMessage itself is overridden, every message is handled here directly rather than through
 * handleMessage.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.User;

import java.util.List;

class ChatHandler extends Handler {
    final ChatActivity chatActivity;

    ChatHandler(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // The whole group object is replaced only when the incoming Group has the same id as
            // the open one; a group with any other id leaves the session untouched.
            case 6000:
                if (msg.obj != null && msg.obj instanceof Group) {
                    Group group = (Group) msg.obj;
                    if (chatActivity.session != null && chatActivity.session.chatGroup != null && chatActivity.session.chatGroup.id == group.id) {
                        chatActivity.session.chatGroup = group;
                    }
                }
                break;
            case 6001:
                // obj holds the users to drop and arg1 the group id. Any member whose id matches
                // one of them is removed from memberList in place. For example, members 1, 2, 3
                // with obj holding 2 leaves 1, 3.
                if (msg.obj != null && chatActivity.session != null && chatActivity.session.chatGroup != null) {
                    int groupId = msg.arg1;
                    if (chatActivity.session != null && chatActivity.session.chatGroup != null && chatActivity.session.chatGroup.id == groupId) {
                        List<User> newUsers = (List<User>) msg.obj;

                        List<User> users = chatActivity.session.chatGroup.memberList;
                        if (users != null && newUsers != null) {
                            int usersLen = users.size();
                            int newUsersLen = newUsers.size();
                            // walk backwards so removals do not shift the indices still to visit
                            for (int i = usersLen - 1; i >= 0; i--) {
                                User u = users.get(i);
                                for (int j = 0; j < newUsersLen; j++) {
                                    User user = newUsers.get(j);
                                    // The break stops comparing once a match is found, because
                                    // member i has already been removed and must not be removed
                                    // twice.
                                    if (u.id == user.id) {
                                        users.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 6002:
                // arg1 is the group id and arg2 a single user id. If that user is the logged-in
                // user, sessionState becomes -2, and every member entry carrying that id is
                // removed.
                if (chatActivity.session != null && chatActivity.session.chatGroup != null) {
                    int groupId = msg.arg1;
                    int userId = msg.arg2;
                    if (chatActivity.session.chatGroup.id == groupId) {
                        if (chatActivity.getLoginUser().id == userId) {
                            chatActivity.session.sessionState = -2;
                        }

                        List<User> users = chatActivity.session.chatGroup.memberList;
                        if (users != null) {
                            int usersLen = users.size();
                            // walk backwards so removals do not shift the indices still to visit
                            for (int i = usersLen - 1; i >= 0; i--) {
                                User u = users.get(i);
                                if (userId == u.id) {
                                    users.remove(i);
                                }
                            }
                        }
                    }
                }
                break;
            case 6003:
                // A String payload aimed at the current group renames it both in the session and
                // in the title bar, so the two stay in step.
                if (msg.obj != null && msg.obj instanceof String) {
                    String newTopic = (String) msg.obj;
                    int groupId = msg.arg1;
                    if (chatActivity.session != null && chatActivity.session.chatGroup != null && chatActivity.session.chatGroup.id == groupId) {
                        chatActivity.session.chatGroup.name = newTopic;
                        chatActivity.titleText.setText(newTopic);
                    }
                }
                break;
            case 6004:
                int targetId = msg.arg1;
                // A zero arg1 is rejected before the id comparison, so it never matches, even when
                // the session's group id is 0.
                if (targetId != 0
                        && chatActivity.session != null
                        && chatActivity.session.chatGroup != null
                        && chatActivity.session.chatGroup.id == targetId) {
                    chatActivity.session.sessionState = -1;
                }
                break;
        }
    }
}

/*
 * Checks Alice's messages tab as traffic from other users arrives. sendAs and
 * servers.im.deliverFrom push messages from Bob or Carol. The tests then poll the tab, the opened
 * screens and Robolectric's shadow notification manager until the effects appear. Each test gets
 * new StubServers and a Bob account in setUp, and tearDown closes the screens before stopping the
 * servers. Together the tests cover arrival and notifications, row order with pin and delete, the
 * say-hi inbox, and a recommendation row that opens a different screen for each item.
 */
package com.syvetia.yuexia.module.mix.ui;

import static com.syvetia.yuexia.module.mix.ui.ChatScreens.rows;
import static com.syvetia.yuexia.module.mix.ui.ChatScreens.sendAs;
import static com.syvetia.yuexia.module.mix.ui.ChatScreens.texts;
import static com.syvetia.yuexia.stub.StubState.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The side menu's messages tab: what arrives from other users and what the session rows offer. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    private StubServers servers;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Looks up the application's NotificationManager on every call and wraps it in its Robolectric
     * shadow. Counts therefore reflect the notifications posted or cancelled up to that moment.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aMessageArrivesInTheListNotifiesAndOpensInItsChat() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        int alice = servers.state.byPhone("13800000001").id;
        View tab = ChatScreens.messagesTab(main);
        // Before any message arrives, the tab shows its empty-list text.
        assertTrue(texts(tab).contains("暂无聊天记录"));

        sendAs(servers, bob, alice, 1, obj("text", "晚上好"));
        Screens.waitFor("session row", () -> texts(tab).contains("Bob"));
        assertTrue(texts(tab).contains("晚上好"));
        // The new row carries the sender's name, the text and an unread count of one.
        assertTrue(texts(tab).contains("1"));
        // the app stores the message, then posts its notification to the main thread
        Screens.waitFor("notification", () -> notifications().size() == 1);
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("晚上好", n.extras.getString(Notification.EXTRA_TEXT));

        ChatScreens.session(tab, 0).performClick();
        Activity chat = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(chat).contains("晚上好"));
        // Opening the chat clears the notification that was posted for this message.
        assertEquals(0, notifications().size());

        // while the chat is open a new message shows there and raises no notification
        sendAs(servers, bob, alice, 1, obj("text", "你在哪"));
        Screens.waitFor("in chat", () -> Screens.texts(chat).contains("你在哪"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void sessionRowsShowNameLastMessageUnreadAndPinAndDelete() throws Exception {
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        int alice = servers.state.byPhone("13800000001").id;
        View tab = ChatScreens.messagesTab(main);
        sendAs(servers, bob, alice, 1, obj("text", "第一句"));
        sendAs(servers, bob, alice, 1, obj("text", "第二句"));
        Screens.waitFor("Bob's row", () -> texts(tab).contains("第二句") && texts(tab).contains("Bob"));
        // offsetMillis is raised by 5000 before Carol's message is sent. This is what the
        // newest-first check below relies on to place her row above Bob's.
        servers.state.offsetMillis += 5000;
        sendAs(servers, carol, alice, 2, obj("fileUrl", "http://127.0.0.1/files/p.jpg"));
        Screens.waitFor("Carol's row", () -> texts(tab).contains("Carol") && texts(tab).contains("[图片]"));
        ListView list = (ListView) tab.findViewById(R.id.listview);
        // latest first; Bob's row counts two unread
        assertEquals("Carol", texts(rows(list).get(0)).get(0));
        assertTrue(texts(rows(list).get(1)).containsAll(java.util.Arrays.asList("Bob", "第二句", "2")));

        // pin Bob's row: it moves to the top and offers to unpin; unpinning puts Carol back on top
        rows(list).get(1).findViewById(R.id.left_layout).performClick();
        Screens.waitFor("pinned", () -> "Bob".equals(texts(rows(list).get(0)).get(0)));
        assertTrue(texts(rows(list).get(0)).contains("取消置顶"));
        rows(list).get(0).findViewById(R.id.left_layout).performClick();
        Screens.waitFor("unpinned", () -> "Carol".equals(texts(rows(list).get(0)).get(0)));

        // delete Carol's row
        rows(list).get(0).findViewById(R.id.right_layout).performClick();
        Screens.waitFor("deleted", () -> !texts(tab).contains("Carol"));
        // Only Bob's row is left after the delete.
        assertEquals(1, list.getCount());
    }

    @Test
    public void aGreetingWaitsInTheSayHiInboxUntilAReplyMovesItIntoSessions() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        int alice = servers.state.byPhone("13800000001").id;
        View tab = ChatScreens.messagesTab(main);
        // A /bar/kiss from Bob must return code 0. It shows up as a say-hi summary row rather than
        // as a row under Bob's name.
        assertEquals(0, servers.api.callAs(bob, "/bar/kiss", "oid", String.valueOf(alice)).getInt("code"));
        Screens.waitFor("say-hi row", () -> texts(tab).contains("你收到1条搭讪"));
        assertTrue(!texts(tab).contains("Bob"));

        ChatScreens.session(tab, "你收到1条搭讪").performClick();
        Activity inbox = Screens.next();
        Screens.waitFor("Bob in the inbox", () -> Screens.texts(inbox).contains("Bob"));
        ListView greetings = (ListView) inbox.findViewById(R.id.listview);
        ((android.view.ViewGroup) rows(greetings).get(0).findViewById(R.id.ll_session_item)).getChildAt(0).performClick();
        Activity chat = Screens.next();
        Screens.waitFor("greeting shown", () -> Screens.texts(chat).contains("向你打了个招呼"));
        ((android.widget.EditText) chat.findViewById(R.id.chat_message_edit)).setText("你好呀");
        chat.findViewById(R.id.send_btn).performClick();
        // Alice's reply must replace the say-hi summary row with an ordinary session row for Bob.
        Screens.waitFor("reply moves the row", () -> texts(tab).contains("Bob") && texts(tab).contains("你好呀"));
        assertTrue(!texts(tab).contains("你收到1条搭讪"));
    }

    @Test
    public void aRecommendationRowOpensEachItemOnItsScreen() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        int alice = servers.state.byPhone("13800000001").id;
        View tab = ChatScreens.messagesTab(main);
        // Six items, with types 1 to 6, one per target screen, each carrying the fields its screen
        // reads (url, barId, barName or recommendId).
        String items = new org.json.JSONArray()
                .put(obj("title", "今晚活动", "type", 1, "url", "http://app.example/event"))
                .put(obj("title", "女神榜", "type", 2, "barId", 1, "barName", "月光酒吧"))
                .put(obj("title", "女神排行", "type", 3, "barId", 1))
                .put(obj("title", "新约会", "type", 4, "recommendId", "5"))
                .put(obj("title", "摇一摇", "type", 5, "recommendId", "1"))
                .put(obj("title", "投票", "type", 6, "recommendId", "2")).toString();
        // The item array is delivered as a JSON string inside listArr, not as a nested array.
        servers.im.deliverFrom(bob, alice, "21/" + bob.id, 41, obj("listArr", items), null);
        Screens.waitFor("recommendation row", () -> texts(tab).contains("今晚活动"));

        ChatScreens.session(tab, "今晚活动").performClick();
        Activity list = Screens.next();
        assertEquals(TuijianActivity.class, list.getClass());
        Screens.waitFor("items", () -> Screens.texts(list).containsAll(java.util.Arrays.asList("今晚活动", "女神榜", "投票")));
        // screens and titles are parallel arrays: the item titles[i] must open screens[i].
        String[] screens = {"module.WebViewActivity", "module.scene.activity.SceneBarGoddessActivity",
                "module.scene.activity.RankingBarGoddessActivity", "module.scene.activity.SceneDatingDetailActivity",
                "module.discover.activity.ShakeDetailActivity", "module.scene.activity.VoteActivity"};
        String[] titles = {"今晚活动", "女神榜", "女神排行", "新约会", "摇一摇", "投票"};
        for (int i = 0; i < titles.length; i++) {
            View item = ChatScreens.find(list.getWindow().getDecorView(), titles[i]);
            // the first item is the large card on top, the others are rows below it
            View target = i == 0 ? list.findViewById(R.id.top_layout) : (View) item.getParent();
            target.performClick();
            String expected = "com.syvetia.yuexia." + screens[i];
            Screens.waitFor(titles[i], () -> {
                String next = ChatScreens.nextScreen();
                // Only the part from the last dot onward is compared. For example,
                // "com.syvetia.yuexia.module.WebViewActivity" gives ".WebViewActivity", so the
                // check holds whatever package prefix nextScreen reports.
                return next != null && next.endsWith(expected.substring(expected.lastIndexOf('.')));
            });
        }
    }
}

package com.syvetia.yuexia.module.mix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat screen with a second user driven through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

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

    /** Signs Alice in and opens the private chat with Bob the way a profile's "发消息" does. */
    private Activity chatWithBob() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        online(servers.state.byPhone("13800000001").id);
        User user = new User();
        user.id = bob.id;
        user.nick = bob.nick;
        ChatActivity.startPrivateChat(main, user);
        return Screens.next();
    }

    /**
     * Waits for the app's IM login, letting the main looper's clock run on in 1 s steps so the client's own
     * 30 s login timer can retry when a first attempt was lost.
     */
    private void online(int uid) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !servers.im.isOnline(uid); Thread.sleep(50)) {
            assertTrue("IM login", System.currentTimeMillis() < end);
            Screens.idle(1000);
        }
    }

    /** The last row of the chat list. */
    private static View lastRow(Activity chat) {
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the 205 sends the stand-in received. */
    private List<String> sentTexts() {
        List<String> out = new ArrayList<>();
        synchronized (servers.im.received) {
            for (JSONObject r : servers.im.received) {
                JSONObject p = r.optJSONObject("packet");
                if (p.optInt("cmd") == 205) {
                    out.add(p.optJSONObject("body").optJSONObject("data").optJSONObject("content").optString("text"));
                }
            }
        }
        return out;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message_edit)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void textIsSendingUntilAckedAndAFailedOneResendsOnTap() throws Exception {
        Activity chat = chatWithBob();
        servers.im.holdAcks();
        send(chat, "你好Bob");
        Screens.waitFor("205 sent", () -> sentTexts().contains("你好Bob"));
        Screens.idle(100);
        assertTrue(Screens.texts(chat).contains("你好Bob"));
        assertTrue(shows(lastRow(chat), R.id.message_state_bar));

        servers.im.releaseAcks(true);
        Screens.waitFor("sent", () -> !shows(lastRow(chat), R.id.message_state_bar));
        assertTrue(!shows(lastRow(chat), R.id.message_state_img));

        // the ack of the next one is lost: after 30 s the row shows the failure icon
        servers.im.holdAcks();
        send(chat, "在吗");
        Screens.waitFor("205 sent", () -> sentTexts().contains("在吗"));
        servers.im.releaseAcks(false);
        Screens.idle(30000);
        Screens.waitFor("failed", () -> shows(lastRow(chat), R.id.message_state_img));
        assertTrue(!shows(lastRow(chat), R.id.message_state_bar));

        lastRow(chat).findViewById(R.id.message_state_img).performClick();
        Screens.waitFor("resent", () -> sentTexts().size() == 3);
        Screens.waitFor("sent after resend", () -> !shows(lastRow(chat), R.id.message_state_bar)
                && !shows(lastRow(chat), R.id.message_state_img));
        assertEquals("在吗", sentTexts().get(2));
    }
}

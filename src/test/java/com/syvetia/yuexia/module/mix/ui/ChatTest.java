package com.syvetia.yuexia.module.mix.ui;

import static com.syvetia.yuexia.module.mix.ui.ChatScreens.lastRow;
import static com.syvetia.yuexia.module.mix.ui.ChatScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.User;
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

/** The private chat screen, with a second user driven through the IM stand-in. */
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
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        User user = new User();
        user.id = bob.id;
        user.nick = bob.nick;
        ChatActivity.startPrivateChat(main, user);
        return Screens.next();
    }

    /** The texts of the 205 sends the stand-in received. */
    private List<String> sentTexts() {
        List<String> out = new ArrayList<>();
        for (JSONObject body : ChatScreens.sent(servers)) {
            out.add(body.optJSONObject("data").optJSONObject("content").optString("text"));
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

/*
 * Robolectric tests of a bar's room. Opening a bar flips the main screen, sends a /bar/scene
 * request and joins the stub IM room 1, and the back button leaves that room. The chat tests put
 * Bob in room 1 and send text messages as him through the stub IM server. They check that earlier
 * history, the user's own sent message and newly received messages all appear in the room. text
 * builds the message JSON that those sends use.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.Map;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Entering and leaving a bar's room, and its chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BarRoomTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    @Test
    public void enterAndLeaveABarRoom() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
        SceneSteps.openBar(main, "月光酒吧");
        assertEquals(1, flipper.getDisplayedChild());
        // The stub IM server updates room membership asynchronously, so the test waits for the
        // join instead of asserting at once.
        Screens.waitFor("joined the room", () -> servers.im.roomMembers(1).contains(me.id));
        Map<String, String> scene = servers.api.requests("/bar/scene").get(0).params;
        assertEquals("1", scene.get("bid"));
        assertEquals("2", scene.get("type"));
        assertEquals("月光酒吧", ((TextView) main.findViewById(R.id.bar_name_txt)).getText().toString());

        main.findViewById(R.id.left_btn).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        // Back flips the view at once, but leaving the IM room happens later, hence the wait.
        Screens.waitFor("left the room", () -> !servers.im.roomMembers(1).contains(me.id));
    }

    /**
     * Wraps the text in the JSON shape that sendAs takes, with the text nested under
     * data.content.text.
     */
    private static JSONObject text(String text) throws Exception {
        return new JSONObject().put("sid", "23/1").put("tag", 1)
                .put("data", new JSONObject().put("type", 1).put("content", new JSONObject().put("text", text)));
    }

    @Test
    public void chatRoomHistorySendAndReceive() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        servers.im.join(bob.id, 1);
        // Bob's message is sent before Alice signs in, so it can only reach her as room history.
        servers.im.sendAs(bob, text("今晚有人来吗"));
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        View room = main.findViewById(R.id.bar_name_txt).getRootView();
        Screens.waitFor("history", () -> SceneSteps.find(room, "今晚有人来吗") != null);

        ((EditText) main.findViewById(R.id.chat_message_edit)).setText("我在现场");
        main.findViewById(R.id.send_btn).performClick();
        // Bob's history message is entry 0 of room 1, so a size of 2 and index 1 pick out Alice's
        // message as the stub server stored it.
        Screens.waitFor("sent", () -> servers.state.roomMessages.get(1).size() == 2);
        JSONObject sent = servers.state.roomMessages.get(1).get(1);
        assertEquals(me.id, sent.getJSONObject("detail").getJSONObject("from").getInt("uid"));
        assertEquals("我在现场", sent.getJSONObject("detail").getJSONObject("content").getString("text"));
        Screens.waitFor("own message shown", () -> SceneSteps.find(room, "我在现场") != null);
        // A successful send clears the input box.
        assertEquals("", ((EditText) main.findViewById(R.id.chat_message_edit)).getText().toString());

        servers.im.sendAs(bob, text("马上到"));
        Screens.waitFor("received", () -> SceneSteps.find(room, "马上到") != null);
    }

    @Test
    public void chatRoomWithoutHistoryShowsSentAndReceived() throws Exception {
        // No message is sent before sign-in here, so the room opens with no history.
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        servers.im.join(bob.id, 1);
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        // The test sends only after the join is recorded, so the message goes to a room the user
        // is in.
        Screens.waitFor("joined the room", () -> servers.im.roomMembers(1).contains(me.id));
        View room = main.findViewById(R.id.bar_name_txt).getRootView();

        ((EditText) main.findViewById(R.id.chat_message_edit)).setText("第一个到场");
        main.findViewById(R.id.send_btn).performClick();
        Screens.waitFor("own message shown", () -> SceneSteps.find(room, "第一个到场") != null);
        servers.im.sendAs(bob, text("我也快到了"));
        Screens.waitFor("received", () -> SceneSteps.find(room, "我也快到了") != null);
    }
}

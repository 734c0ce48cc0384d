/*
 * Tests the private chat screen under Robolectric, with Alice signed in through the app and other
 * users' messages injected through the stub IM server. Chats are opened either directly with
 * ChatActivity.startPrivateChat or by tapping a session row that an incoming message created.
 * Outgoing traffic is read back from the server's recorded sends. The looper clock is pushed
 * forward with Screens.idle wherever the app waits on a timer, such as the delay before an
 * unacknowledged send is marked failed. Alice and Carol are created in the tests that need their
 * accounts, and pairs are made mutual followers where a contact or an image has to be sent.
 */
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
import org.robolectric.Shadows;

/** The private chat screen, with a second user driven through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private StubServers servers;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        // Only Bob exists before each test. A test that needs Alice's account either creates it
        // before sign-in or looks it up by phone afterwards.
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
        // Skips the session list entirely: a User that carries only Bob's id and nick is enough
        // for startPrivateChat, and Screens.next builds the screen it started.
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        User user = new User();
        user.id = bob.id;
        user.nick = bob.nick;
        ChatActivity.startPrivateChat(main, user);
        return Screens.next();
    }

    /** The texts of the 205 sends the stand-in received. */
    private List<String> sentTexts() {
        // Takes content.text from each recorded send in order, so index 1 is the app's second
        // message.
        List<String> out = new ArrayList<>();
        for (JSONObject body : ChatScreens.sent(servers)) {
            out.add(body.optJSONObject("data").optJSONObject("content").optString("text"));
        }
        return out;
    }

    /**
     * Builds the content object of a text message. ChatMediaTest uses it too.
     */
    static JSONObject text(String t) throws Exception {
        return com.syvetia.yuexia.stub.StubState.obj("text", t);
    }

    /**
     * Types the text into the input and taps send. Tests that leave the input empty use the same
     * button to open the more panel.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message_edit)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void textIsSendingUntilAckedAndAFailedOneResendsOnTap() throws Exception {
        Activity chat = chatWithBob();
        // Acks are held, so the new row stays in its sending state, which shows as
        // message_state_bar on the last row.
        servers.im.holdAcks();
        send(chat, "你好Bob");
        Screens.waitFor("205 sent", () -> sentTexts().contains("你好Bob"));
        Screens.idle(100);
        assertTrue(Screens.texts(chat).contains("你好Bob"));
        assertTrue(shows(lastRow(chat), R.id.message_state_bar));

        // Once the held ack is released, the bar disappears and no failure image is shown.
        servers.im.releaseAcks(true);
        Screens.waitFor("sent", () -> !shows(lastRow(chat), R.id.message_state_bar));
        assertTrue(!shows(lastRow(chat), R.id.message_state_img));

        // the IM server drops the connection: the next one gets no ack, after 30 s the row shows
        // the failure icon, and the first tap logs in again and delivers it
        servers.im.drop(servers.state.byPhone("13800000001").id);
        // The connection was dropped, so this send gets no ack. Idling 30 s of looper time lets
        // the app's timeout pass, and the failure image then replaces the bar.
        send(chat, "在吗");
        Screens.idle(30000);
        Screens.waitFor("failed", () -> shows(lastRow(chat), R.id.message_state_img));
        assertTrue(!shows(lastRow(chat), R.id.message_state_bar));

        // Tapping the failure image resends. The test waits until there are two recorded sends,
        // and the second must be 在吗 with neither indicator left on the row.
        lastRow(chat).findViewById(R.id.message_state_img).performClick();
        Screens.waitFor("resent", () -> sentTexts().size() == 2);
        Screens.waitFor("sent after resend", () -> !shows(lastRow(chat), R.id.message_state_bar)
                && !shows(lastRow(chat), R.id.message_state_img));
        assertEquals("在吗", sentTexts().get(1));
    }


    @Test
    public void historyDraftAndAContactCard() throws Exception {
        // Carol and Alice follow each other before sign-in. Carol's message gives a second session
        // row, and she is later the contact sent as a card.
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        Account alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        alice.follows.put(carol.id, 1L);
        carol.follows.put(alice.id, 1L);
        android.app.Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        android.view.View tab = ChatScreens.messagesTab(main);
        ChatScreens.sendAs(servers, carol, alice.id, 1, ChatTest.text("嗨"));
        ChatScreens.sendAs(servers, bob, alice.id, 1, ChatTest.text("你好"));
        Screens.waitFor("rows", () -> ChatScreens.texts(tab).containsAll(java.util.Arrays.asList("Bob", "Carol")));

        // history: the chat opened from Bob's row shows his message; a typed text left there is a draft
        ChatScreens.session(tab, "Bob").performClick();
        // ChatScreens.next keeps the controller, so the finished screen can be paused, stopped and
        // destroyed by hand. The draft row is only awaited once that has run.
        org.robolectric.android.controller.ActivityController<? extends Activity> first = ChatScreens.next();
        Screens.waitFor("history", () -> Screens.texts(first.get()).contains("你好"));
        ((EditText) first.get().findViewById(R.id.chat_message_edit)).setText("晚点说");
        first.get().findViewById(R.id.left_btn).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        Screens.waitFor("draft row", () -> ChatScreens.texts(tab).contains("[草稿]") && ChatScreens.texts(tab).contains("晚点说"));
        ChatScreens.session(tab, "Bob").performClick();
        Activity chat = Screens.next();
        assertEquals("晚点说", ((EditText) chat.findViewById(R.id.chat_message_edit)).getText().toString());

        // a contact card: more panel, card, pick Carol, confirm
        ((EditText) chat.findViewById(R.id.chat_message_edit)).setText("");
        // The input is cleared first so that send opens the more panel instead of sending the
        // draft.
        chat.findViewById(R.id.send_btn).performClick();
        chat.findViewById(R.id.card_layout).performClick();
        Activity pick = Screens.next();
        Screens.waitFor("Carol listed", () -> Screens.texts(pick).contains("Carol"));
        // Carol is expected as the first row of the contact picker.
        ChatScreens.rows(((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) pick.findViewById(R.id.pull_refresh_list))
                .getRefreshableView()).get(0).findViewById(R.id.contact_layout).performClick();
        // Picking her opens a confirm screen naming both Carol and Bob. Results are not passed
        // back on their own here, so they are handed over by hand: confirm to picker, then picker
        // to chat.
        Activity confirm = Screens.next();
        assertTrue(Screens.texts(confirm).containsAll(java.util.Arrays.asList("Carol", "Bob")));
        confirm.findViewById(R.id.right_txt).performClick();
        ChatScreens.returnResult(confirm, pick);
        ChatScreens.returnResult(pick, chat);
        Activity shown = chat;
        Screens.waitFor("card sent", () -> ChatScreens.sent(servers).stream().anyMatch(b -> b.optJSONObject("data").optInt("type") == 11));
        // The draft was never sent, so the card is the only recorded send and sits at index 0.
        JSONObject card = ChatScreens.sent(servers).get(0).getJSONObject("data").getJSONObject("content");
        assertEquals(carol.id, card.getInt("cardUserId"));
        assertEquals("Carol", card.getString("cardNick"));
        Screens.waitFor("card row", () -> Screens.texts(shown).contains("Carol"));
    }

    @Test
    public void privateChatMenuProfileClearBlacklistReport() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        Account alice = servers.state.byPhone("13800000001");
        android.view.View tab = ChatScreens.messagesTab(main);
        ChatScreens.sendAs(servers, bob, alice.id, 1, text("你好"));
        Screens.waitFor("row", () -> ChatScreens.texts(tab).contains("Bob"));
        ChatScreens.session(tab, "Bob").performClick();
        Activity chat = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(chat).contains("你好"));

        // The right button is tapped again before each action, because choose taps an entry in the
        // latest shown dialog.
        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("TA的资料");
        // Only the class of the started screen is checked. nextScreen does not build that screen,
        // so the chat stays in front for the next steps.
        assertEquals("com.syvetia.yuexia.module.contact.activity.UserInfoActivity", ChatScreens.nextScreen());

        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("清空聊天记录");
        Screens.waitFor("cleared", () -> !Screens.texts(chat).contains("你好"));

        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("拉黑");
        Screens.waitFor("blacklisted", () -> "已拉入黑名单".equals(Screens.toast()));
        // Blacklisting shows on the stub account's blacks map. A message Bob sends afterwards is
        // given 1 s of looper time and must not appear.
        assertTrue(alice.blacks.containsKey(bob.id));
        // what Bob sends now does not arrive
        ChatScreens.sendAs(servers, bob, alice.id, 1, text("还在吗"));
        Screens.idle(1000);
        assertTrue(!Screens.texts(chat).contains("还在吗"));

        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("移出黑名单");
        Screens.waitFor("removed", () -> "已移除黑名单".equals(Screens.toast()));
        assertTrue(!alice.blacks.containsKey(bob.id));

        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("举报");
        assertEquals("com.syvetia.yuexia.module.contact.activity.AccountReportActivity", ChatScreens.nextScreen());
    }

    /** The shown chat row holding this text. */
    private static android.view.View rowWith(Activity chat, String t) {
        // Only rows currently shown are children of the list, so a row scrolled out of view is not
        // searched. If no row matches, the test fails.
        for (android.view.View row : ChatScreens.rows(ChatScreens.chatList(chat))) {
            if (ChatScreens.texts(row).contains(t)) {
                return row;
            }
        }
        throw new AssertionError("no row " + t);
    }

    @Test
    public void bubbleCopyDeleteAndForwardToAPickedContact() throws Exception {
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        Account alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        alice.follows.put(carol.id, 1L);
        carol.follows.put(alice.id, 1L);
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        android.view.View tab = ChatScreens.messagesTab(main);
        // Carol's message first and Bob's second give two session rows, and Carol is the contact
        // the message is later forwarded to.
        ChatScreens.sendAs(servers, carol, alice.id, 1, text("嗨"));
        ChatScreens.sendAs(servers, bob, alice.id, 1, text("明天见"));
        Screens.waitFor("rows", () -> ChatScreens.texts(tab).containsAll(java.util.Arrays.asList("Bob", "Carol")));
        ChatScreens.session(tab, "Bob").performClick();
        Activity chat = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(chat).contains("明天见"));
        send(chat, "好的");
        Screens.waitFor("sent", () -> sentTexts().contains("好的") && Screens.texts(chat).contains("好的"));

        // A long press on the bubble's msg_txt opens the menu whose entries choose taps.
        rowWith(chat, "明天见").findViewById(R.id.msg_txt).performLongClick();
        ChatScreens.choose("复制");
        android.content.ClipboardManager clip = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("明天见", clip.getText().toString());

        // Deleting Alice's own message only removes it from the chat. Its recorded send stays at
        // index 0, so the forward below is index 1.
        rowWith(chat, "好的").findViewById(R.id.msg_txt).performLongClick();
        ChatScreens.choose("删除");
        Screens.waitFor("deleted", () -> !Screens.texts(chat).contains("好的"));

        rowWith(chat, "明天见").findViewById(R.id.msg_txt).performLongClick();
        ChatScreens.choose("转发");
        Activity pick = Screens.next();
        Screens.waitFor("Carol listed", () -> Screens.texts(pick).contains("Carol"));
        ChatScreens.rows(((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) pick.findViewById(R.id.pull_refresh_list))
                .getRefreshableView()).get(0).findViewById(R.id.contact_layout).performClick();
        // Choosing a contact for a forward opens a chat with Carol, and the forwarded text is sent
        // with the sid 21/ followed by Carol's id.
        Activity forwarded = Screens.next();
        assertTrue(Screens.texts(forwarded).contains("Carol"));
        Screens.waitFor("forwarded", () -> sentTexts().contains("明天见"));
        assertEquals("21/" + carol.id, ChatScreens.sent(servers).get(1).getString("sid"));
        assertTrue(Screens.texts(forwarded).contains("明天见"));
    }

    @Test
    public void barChatMenuOpensTheBarAndClearsHistory() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        int alice = servers.state.byPhone("13800000001").id;
        android.view.View tab = ChatScreens.messagesTab(main);
        Account bar = servers.state.trader(1);
        // The message comes from the trader account with sid prefix 31/ and accountType 1. Its
        // session row is titled 月光酒吧 rather than a user's nick.
        servers.im.deliverFrom(bar, alice, "31/" + bar.id, 1, com.syvetia.yuexia.stub.StubState.obj("text", "今晚乐队八点开唱", "barId", 1),
                com.syvetia.yuexia.stub.StubState.obj("accountType", 1));
        Screens.waitFor("bar row", () -> ChatScreens.texts(tab).contains("月光酒吧"));
        ChatScreens.session(tab, "月光酒吧").performClick();
        Activity chat = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(chat).contains("今晚乐队八点开唱"));
        assertTrue(Screens.texts(chat).contains("月光酒吧"));

        chat.findViewById(R.id.right_btn).performClick();
        // In a bar chat the same menu entry opens the bar's info screen instead of a user profile.
        ChatScreens.choose("TA的资料");
        assertEquals("com.syvetia.yuexia.module.scene.activity.BarInfoActivity", ChatScreens.nextScreen());
        chat.findViewById(R.id.right_btn).performClick();
        ChatScreens.choose("清空聊天记录");
        Screens.waitFor("cleared", () -> !Screens.texts(chat).contains("今晚乐队八点开唱"));
    }

    @Test
    public void sendALocationAndViewOne() throws Exception {
        Activity chat = chatWithBob();
        // Send with an empty input opens the more panel, where the location entry is.
        chat.findViewById(R.id.send_btn).performClick();
        chat.findViewById(R.id.local_layout).performClick();
        Activity place = Screens.next();
        Screens.waitFor("places", () -> Screens.texts(place).contains("我的位置"));
        place.findViewById(R.id.right_txt).performClick();
        // the map hands over its screenshot when it next draws
        android.view.View root = place.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its own size makes the map draw. The place
        // screen then finishes, and its result is handed to the chat by hand.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Screens.waitFor("picked", place::isFinishing);
        ChatScreens.returnResult(place, chat);
        Screens.waitFor("location sent", () -> ChatScreens.sent(servers).stream().anyMatch(b -> b.optJSONObject("data").optInt("type") == 10));
        // The location is the only recorded send, so it sits at index 0. Its fileUrl and both
        // nonzero coordinates are checked.
        JSONObject content = ChatScreens.sent(servers).get(0).getJSONObject("data").getJSONObject("content");
        assertTrue(content.getString("fileUrl").startsWith("http"));
        assertTrue(content.getDouble("latitude") != 0 && content.getDouble("longitude") != 0);

        // Bob's location arrives; tapping it shows the place on a map
        int alice = servers.state.byPhone("13800000001").id;
        // Bob's location reuses Alice's image URL with fixed coordinates. The map screen must
        // receive these as intent extras, matching within 1e-6.
        ChatScreens.sendAs(servers, bob, alice, 10, com.syvetia.yuexia.stub.StubState.obj("text", "三里屯路19号",
                "fileUrl", content.getString("fileUrl"), "latitude", 39.9365, "longitude", 116.4551));
        Screens.waitFor("Bob's location", () -> Screens.texts(chat).contains("三里屯路19号"));
        rowWith(chat, "三里屯路19号").findViewById(R.id.msg_img).performClick();
        Activity map = Screens.next();
        assertEquals(MapShowLocationActivity.class, map.getClass());
        assertTrue(Screens.texts(map).contains("查看地理位置"));
        assertEquals(39.9365, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.4551, map.getIntent().getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void imagesOnlyBetweenFriendsAndOneTakenWithTheCameraIsSent() throws Exception {
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        Account alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // Carol is a mutual follower and Bob is not. Bob sends an image of type 2 first, then
        // Carol sends text, so there are two session rows.
        alice.follows.put(carol.id, 1L);
        carol.follows.put(alice.id, 1L);
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        android.view.View tab = ChatScreens.messagesTab(main);
        ChatScreens.sendAs(servers, bob, alice.id, 2, com.syvetia.yuexia.stub.StubState.obj("fileUrl", "http://127.0.0.1/files/b.jpg"));
        ChatScreens.sendAs(servers, carol, alice.id, 1, text("看照片"));
        Screens.waitFor("rows", () -> ChatScreens.texts(tab).containsAll(java.util.Arrays.asList("Bob", "Carol")));

        // Bob is no friend: his image shows, but sending one is refused
        ChatScreens.session(tab, "Bob").performClick();
        Activity withBob = Screens.next();
        Screens.waitFor("image row", () -> ChatScreens.rows(ChatScreens.chatList(withBob)).stream()
                .anyMatch(r -> r.findViewById(R.id.msg_img) != null && r.findViewById(R.id.msg_img).isShown()));
        // In Bob's chat the received image shows in msg_img, but the image entry is refused with a
        // toast.
        withBob.findViewById(R.id.send_btn).performClick();
        withBob.findViewById(R.id.pic_layout).performClick();
        assertEquals("你们还没有成为好友,不能发送图片或语音.", Screens.toast());
        withBob.finish();

        // Carol is: a photo taken with the camera is uploaded and sent
        ChatScreens.session(tab, "Carol").performClick();
        Activity withCarol = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(withCarol).contains("看照片"));
        withCarol.findViewById(R.id.send_btn).performClick();
        withCarol.findViewById(R.id.pic_layout).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The camera button starts an activity for result with an EXTRA_OUTPUT URI. The test
        // writes a 40x30 JPEG to that path and reports RESULT_OK with no data, as a camera that
        // saved to the given file would.
        picker.findViewById(R.id.camera_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = Shadows.shadowOf(withCarol).getNextStartedActivityForResult();
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream file = new java.io.FileOutputStream(out.getPath())) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
        }
        Shadows.shadowOf(withCarol).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo is the only recorded send here, so index 0 holds it, addressed with 21/
        // followed by Carol's id.
        Screens.waitFor("image sent", () -> ChatScreens.sent(servers).stream().anyMatch(b -> b.optJSONObject("data").optInt("type") == 2));
        JSONObject content = ChatScreens.sent(servers).get(0).getJSONObject("data").getJSONObject("content");
        assertEquals("21/" + carol.id, ChatScreens.sent(servers).get(0).getString("sid"));
        assertTrue(content.getString("fileUrl").startsWith("http"));
    }
}

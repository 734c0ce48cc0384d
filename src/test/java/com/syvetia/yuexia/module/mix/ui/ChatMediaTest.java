/*
 * Drives the private chat screen under Robolectric with Alice and Bob following each other,
 * covering a recorded voice message, playback of a voice Bob sends, a gift bought from the account
 * balance, and an image picked from the device photo library. Each test starts fresh stub servers,
 * signs Alice in and reaches the chat through the session row that Bob's first message creates.
 * Outgoing messages are read back from the IM server's recorded sends and told apart by the type
 * in each body's data. Uploads are checked in the stub state's upload store. tearDown closes the
 * screens while the servers are still running, then stops them.
 */
package com.syvetia.yuexia.module.mix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Voice, gifts and album images in a private chat between friends (Alice and Bob follow each other). */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private StubServers servers;
    private Account alice;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // Both follow maps are filled, so each user follows the other before Alice signs in.
        alice.follows.put(bob.id, 1L);
        bob.follows.put(alice.id, 1L);
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /** Signs Alice in; Bob's greeting opens a session, and its row opens the chat. */
    private Activity chatWithBob() throws Exception {
        // The session row only exists once Bob's greeting arrives over IM, so the tab is awaited
        // before the row is tapped. The chat counts as ready once the greeting shows in its
        // history.
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        View tab = ChatScreens.messagesTab(main);
        ChatScreens.sendAs(servers, bob, alice.id, 1, ChatTest.text("你好"));
        Screens.waitFor("row", () -> ChatScreens.texts(tab).contains("Bob"));
        ChatScreens.session(tab, "Bob").performClick();
        Activity chat = Screens.next();
        Screens.waitFor("history", () -> Screens.texts(chat).contains("你好"));
        return chat;
    }

    /**
     * Walks every recorded send in order and overwrites found on each match, so the result is the
     * latest body of that type, or null if there is none. For example, with sends of types 1, 3
     * and 3 and type 3 asked, the second type 3 body is returned.
     */
    private static JSONObject lastSent(StubServers servers, int type) {
        JSONObject found = null;
        for (JSONObject b : ChatScreens.sent(servers)) {
            if (b.optJSONObject("data").optInt("type") == type) {
                found = b;
            }
        }
        return found;
    }

    /**
     * Builds a single-pointer event at (1,1) with zero down and event times and dispatches it
     * straight to the view, which is how the hold-to-talk button gets its press and release. The
     * event comes from a pool, so it is recycled after dispatch.
     */
    private static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void recordAVoiceAndPlayOneReceived() throws Exception {
        Activity chat = chatWithBob();
        // The record button swaps in the push-to-talk button, and that button must be shown before
        // touches on it count.
        chat.findViewById(R.id.record_btn).performClick();
        View talk = chat.findViewById(R.id.push_to_talk_btn);
        assertTrue(talk.isShown());
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(chat.findViewById(R.id.progress_voice_layout).isShown());
        // the microphone: the recorder's output file gets the sound
        java.lang.reflect.Field f = com.syvetia.yuexia.module.mix.BaseSendMessageActivity.class.getDeclaredField("recorder");
        f.setAccessible(true);
        String path = Shadows.shadowOf((android.media.MediaRecorder) f.get(chat)).getOutputPath();
        // The parent directory is created first, then the test writes known bytes to the path so
        // the upload can be compared with them.
        java.nio.file.Files.createDirectories(java.nio.file.Paths.get(path).getParent());
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        java.nio.file.Files.write(java.nio.file.Paths.get(path), sound);
        // held for 1.5 s: the app times the recording by the wall clock
        Thread.sleep(1500);
        // Both clocks are advanced: the sleep moves the wall clock the app reads, and idle moves
        // the main looper's clock by the same 1.5 s.
        Screens.idle(1500);
        touch(talk, MotionEvent.ACTION_UP);
        // Release sends the voice. Its duration must be at least the 1500 ms it was held, and the
        // upload behind its fileUrl must hold exactly the written bytes.
        Screens.waitFor("voice sent", () -> lastSent(servers, 3) != null);
        JSONObject content = lastSent(servers, 3).getJSONObject("data").getJSONObject("content");
        assertTrue(content.getInt("duration") >= 1500);
        assertTrue(servers.state.uploads.values().stream().anyMatch(u -> u.url.equals(content.optString("fileUrl"))
                && java.util.Arrays.equals(sound, u.bytes)));

        // Bob's voice arrives; a tap plays it until it ends
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Because of the provider set above, any source reports 3000 ms. Bob's message reuses
        // Alice's uploaded URL with a duration of 3000, which the chat labels 3″.
        ChatScreens.sendAs(servers, bob, alice.id, 3, com.syvetia.yuexia.stub.StubState.obj("fileUrl", content.getString("fileUrl"), "duration", 3000));
        Screens.waitFor("Bob's voice", () -> Screens.texts(chat).contains("3″"));
        // Keeps the last row with the label, so if more than one shows it, the lowest shown row is
        // used.
        View row = null;
        for (View r : ChatScreens.rows(ChatScreens.chatList(chat))) {
            if (ChatScreens.texts(r).contains("3″")) {
                row = r;
            }
        }
        row.findViewById(R.id.audio_layout).performClick();
        // 100 ms after the tap the stop layout shows. After a further 3500 ms, past the 3000 ms
        // length, it is hidden and the play image is back.
        Screens.idle(100);
        assertTrue(ChatScreens.shows(row, R.id.stop_layout));
        Screens.idle(3500);
        assertTrue(!ChatScreens.shows(row, R.id.stop_layout));
        assertTrue(ChatScreens.shows(row, R.id.audio_play_img));
    }

    @Test
    public void buyAGiftFromTheChatAndSendIt() throws Exception {
        // A balance of 100 is set before sign-in. Buying the first gift takes it to 90, a cost of
        // 10, which is checked both on the account and on the dialog's label.
        alice.money = 100;
        Activity chat = chatWithBob();
        // Tapping send with nothing typed opens the more panel, where the gift entry is.
        chat.findViewById(R.id.send_btn).performClick();
        chat.findViewById(R.id.gift_layout).performClick();
        // Each dialog is taken as the latest one straight after the click that opens it: first the
        // gift list, then the send dialog, then the reward dialog.
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView grid = (android.widget.GridView) list.findViewById(R.id.gift_GridView);
        // The grid fills after a load, so its child count is awaited. Four gifts are expected, and
        // the first is the one labelled 玫瑰.
        Screens.waitFor("gifts", () -> grid.getChildCount() == 4);
        android.widget.TextView balance = (android.widget.TextView) list.findViewById(R.id.gift_cost);
        assertEquals("100", balance.getText().toString());
        View rose = grid.getChildAt(0);
        assertTrue(ChatScreens.texts(rose).contains("玫瑰"));
        rose.performClick();
        android.app.Dialog send = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        send.findViewById(R.id.gift_send_btn).performClick();
        Screens.waitFor("bought", () -> "购买并赠送成功".equals(Screens.toast()));
        assertEquals(90, alice.money);
        assertEquals("90", balance.getText().toString());
        assertTrue(!list.isShowing() && !send.isShowing());
        // the first gift completes a newbie task, whose reward dialog opens
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing() && ChatScreens.texts(reward.getWindow().getDecorView()).contains("新手任务"));
        assertTrue(Screens.texts(chat).contains("玫瑰"));
        // Bob, offline, has the gift waiting for him
        assertTrue(servers.im.pendingFor(bob.id).toString().contains("玫瑰"));
    }

    @Test
    public void pickAnImageFromTheAlbumAndSendIt() throws Exception {
        // the phone's photo library holds one picture in its Camera album, saved as a camera app saves one
        android.content.ContentValues shot = new android.content.ContentValues();
        // The resolver insert makes the media store assign the file path, which is read back from
        // the DATA column. A 40x30 JPEG is then written there, after its directories are created.
        shot.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        shot.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        shot.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        android.content.ContentResolver media = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        android.net.Uri uri = media.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        String path;
        try (android.database.Cursor row = media.query(uri, null, null, null, null)) {
            row.moveToFirst();
            path = row.getString(row.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
        }
        new java.io.File(path).getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        Activity chat = chatWithBob();
        chat.findViewById(R.id.send_btn).performClick();
        chat.findViewById(R.id.pic_layout).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView albums = (android.widget.ListView) picker.findViewById(R.id.listview);
        // One album is expected, named Camera after its relative path, with the count label 1张.
        Screens.waitFor("albums", () -> albums.getChildCount() == 1);
        assertTrue(ChatScreens.texts(albums).containsAll(java.util.Arrays.asList("Camera", "1张")));
        albums.getChildAt(0).performClick();
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gridview);
        Screens.waitFor("photos", () -> grid.getChildCount() == 1);
        // A photo is chosen through the isselected view inside its grid cell, and right_txt then
        // confirms and closes the picker.
        grid.getChildAt(0).findViewById(R.id.isselected).performClick();
        picker.findViewById(R.id.right_txt).performClick();
        assertTrue(!picker.isShowing());
        Screens.waitFor("image sent", () -> lastSent(servers, 2) != null);
        JSONObject sent = lastSent(servers, 2);
        // The sid is 21/ followed by the receiver's id, so with Bob's id 2 it would read 21/2.
        assertEquals("21/" + bob.id, sent.getString("sid"));
        String url = sent.getJSONObject("data").getJSONObject("content").getString("fileUrl");
        // The upload behind the sent URL must be recorded with the type Message.
        assertTrue(servers.state.uploads.values().stream().anyMatch(u -> u.url.equals(url) && "Message".equals(u.type)));
    }
}

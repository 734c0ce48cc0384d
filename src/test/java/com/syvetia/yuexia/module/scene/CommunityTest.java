/*
 * Drives a bar's community feed under Robolectric against stub servers: praising, a post's detail
 * with comments, replies, deletes and reports, and publishing text, photo and video posts. Posts
 * are seeded straight into the stub state's post rows. The tests reach the feed through
 * SceneSteps.openBar and tab 4, and they check the stored rows after each UI action. Screens
 * started for a result are run by hand: the test captures their intent and later returns their
 * result code and intent to the caller, which lets the feed reload and show new posts. Tests that
 * record video install the SceneSteps.Recorder shadow.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A bar's community feed, praise, a post's detail, publishing a post (text, photo, video). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommunityTest {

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

    /**
     * Seeds a post by the owner in bar 1 and returns its new id. The post starts with empty images
     * and comments arrays and an empty praised object, which feedAndPraise later checks for a
     * user-id key.
     */
    private int post(Account owner, String content) throws Exception {
        int id = servers.state.newId();
        servers.state.rows("post").put(id, new JSONObject().put("id", id).put("bid", 1).put("uid", owner.id).put("content", content)
                .put("images", new JSONArray()).put("time", servers.state.now()).put("praised", new JSONObject())
                .put("comments", new JSONArray()));
        return id;
    }

    @Test
    public void feedAndPraise() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        int id = post(bob, "今晚乐队超棒");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        // Tab 4 of the bar holds the community feed.
        View feed = SceneSteps.tab(main, 4);
        Screens.waitFor("post", () -> SceneSteps.find(feed, "今晚乐队超棒") != null);
        // Before any praise, either a zero count or a plain praise label passes.
        assertTrue(SceneSteps.texts(feed).contains("0人点赞") || SceneSteps.find(feed, "赞") != null);

        // The feed holds a single post, so the first btn_praise found belongs to it.
        feed.findViewById(R.id.btn_praise).performClick();
        Screens.waitFor("praised", () -> SceneSteps.find(feed, "1人点赞") != null);
        // The stub records praise as a key in the praised object, using the user id as a string.
        assertTrue(servers.state.rows("post").get(id).getJSONObject("praised").has(String.valueOf(me.id)));
        assertEquals("已赞", ((android.widget.TextView) feed.findViewById(R.id.tv_praise)).getText().toString());
    }

    /**
     * Used for both comments and replies. A send is a reply when a comment row was tapped just
     * before it.
     */
    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.ed_input)).setText(text);
        detail.findViewById(R.id.btn_send).performClick();
    }

    /** Taps the operation sheet's item with the given label. */
    private static void choose(String label) {
        // Searches only the latest dialog's item layout. If no item has the label, find gives null
        // and the click throws a NullPointerException.
        SceneSteps.find(ShadowDialog.getLatestDialog().findViewById(R.id.item_layout), label).performClick();
    }

    private Activity openPost(Activity main, String content) throws Exception {
        SceneSteps.openBar(main, "月光酒吧");
        // The next screen after tapping the feed row is that post's detail.
        SceneSteps.tapRow(SceneSteps.tab(main, 4), content);
        return Screens.next();
    }

    @Test
    public void postDetailCommentReplyDeleteAndReport() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        int id = post(bob, "今晚乐队超棒");
        // A seeded comment with toUid 0 sits at index 0, ahead of the comments the test adds.
        servers.state.rows("post").get(id).getJSONArray("comments").put(new JSONObject().put("id", "9001").put("uid", bob.id)
                .put("toUid", 0).put("content", "欢迎来玩").put("time", servers.state.now()));
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        Activity detail = openPost(main, "今晚乐队超棒");
        View page = detail.getWindow().getDecorView();
        Screens.waitFor("comments", () -> SceneSteps.find(page, "欢迎来玩") != null);

        send(detail, "我也在");
        Screens.waitFor("commented", () -> SceneSteps.find(page, "我也在") != null);
        // Tapping someone else's comment turns the next send into a reply to its author.
        SceneSteps.tapRow(page, "欢迎来玩");
        send(detail, "谢谢");
        Screens.waitFor("replied", () -> SceneSteps.find(page, "@Bob: 谢谢") != null);
        // Comments are appended in order: index 0 is the seeded one, index 1 is the plain comment,
        // and index 2 is the reply. The reply's toUid is the author of the tapped comment.
        assertEquals(bob.id, servers.state.rows("post").get(id).getJSONArray("comments").getJSONObject(2).getInt("toUid"));

        // Tapping one's own comment opens the operation sheet. Choosing delete then asks for a
        // confirmation, which right_btn accepts.
        SceneSteps.tapRow(page, "我也在");
        choose("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Screens.waitFor("comment deleted", () -> SceneSteps.find(page, "我也在") == null);
        // Three comments minus the deleted one leaves two.
        assertEquals(2, servers.state.rows("post").get(id).getJSONArray("comments").length());

        // On another user's post, the title's right button opens a sheet with a report item.
        // Report starts AccountReportActivity, and the test captures that intent rather than
        // opening the screen.
        detail.findViewById(R.id.right_btn).performClick();
        choose("举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.syvetia.yuexia.module.contact.activity.AccountReportActivity", report.getComponent().getClassName());
    }

    @Test
    public void ownPostIsDeleted() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        // The post is seeded after sign-in and owned by the signed-in account, so its menu offers
        // delete.
        int id = post(servers.state.byPhone("13800000001"), "我的第一条动态");
        Activity detail = openPost(main, "我的第一条动态");
        // Waiting until the list stops refreshing, then idling, makes sure the menu is opened only
        // after the post has loaded.
        Screens.waitFor("detail", () -> !((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) detail.findViewById(R.id.listview)).isRefreshing());
        Screens.idle(300);
        detail.findViewById(R.id.right_btn).performClick();
        choose("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // Deleting the whole post closes the detail screen and removes its row from the stub
        // state.
        Screens.waitFor("post deleted", detail::isFinishing);
        assertNull(servers.state.rows("post").get(id));
    }

    @Test
    public void publishAPost() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View feed = SceneSteps.tab(main, 4);
        feed.findViewById(R.id.release_btn).performClick();
        Activity publish = Screens.next();
        // Sending with an empty input is refused with a toast before any request is made.
        publish.findViewById(R.id.right_txt).performClick();
        assertEquals("请填写发布内容", Screens.toast());

        ((EditText) publish.findViewById(R.id.et_dynamic_publish_keyboard_input)).setText("第一次来月光\n\n");
        publish.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("published", publish::isFinishing);
        assertEquals("发布动态成功", Screens.toast());
        JSONObject stored = servers.state.rows("post").values().iterator().next();
        assertEquals("第一次来月光", stored.getString("content"));
        // Returns the publish screen's result to main for the intent main started, which makes the
        // feed reload.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Screens.waitFor("in the feed", () -> SceneSteps.find(feed, "第一次来月光") != null);
    }

    @Test
    public void publishAPostWithAPhoto() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        SceneSteps.tab(main, 4).findViewById(R.id.release_btn).performClick();
        Activity publish = Screens.next();
        publish.findViewById(R.id.btn_photos).performClick();
        Screens.idle(200);
        // Picks the camera in the photo source dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        // the camera writes the photo where it was asked to
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.idle(200);
        ((EditText) publish.findViewById(R.id.et_dynamic_publish_keyboard_input)).setText("现场照片");
        publish.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("published", publish::isFinishing);
        JSONObject stored = servers.state.rows("post").values().iterator().next();
        assertEquals("现场照片", stored.getString("content"));
        // One photo taken becomes one stored image.
        assertEquals(1, stored.getJSONArray("images").length());
    }

    @Test
    @Config(shadows = SceneSteps.Recorder.class)
    public void publishAPostWithAVideo() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View feed = SceneSteps.tab(main, 4);
        feed.findViewById(R.id.release_btn).performClick();
        Activity publish = Screens.next();
        publish.findViewById(R.id.btn_video).performClick();
        // After a recording of length 1200, the video view shows and the photo button is disabled,
        // so one post holds either a video or photos.
        SceneSteps.recordVideo(publish, 1200);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.video_view).getVisibility());
        assertTrue(!publish.findViewById(R.id.btn_photos).isEnabled());
        // the recorded video is watched once, then back to the post
        publish.findViewById(R.id.video_view).performClick();
        Activity preview = Screens.next();
        assertTrue(preview instanceof com.syvetia.yuexia.component.recorder.VideoPreviewActivity);
        // Leaving the preview with back keeps the video on the post.
        preview.onBackPressed();

        ((EditText) publish.findViewById(R.id.et_dynamic_publish_keyboard_input)).setText("现场视频");
        publish.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("published", publish::isFinishing);
        JSONObject stored = servers.state.rows("post").values().iterator().next();
        assertEquals("现场视频", stored.getString("content"));
        // The stored post carries a video object whose url ends in .mp4. The message prints the
        // whole row on failure.
        assertTrue(stored.toString(), stored.getJSONObject("video").getString("url").endsWith(".mp4"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Screens.waitFor("in the feed", () -> SceneSteps.find(feed, "现场视频") != null);
        // The new post's row in the feed shows its video layout.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.video_layout).getVisibility());
    }

    @Test
    @Config(shadows = SceneSteps.Recorder.class)
    public void tooShortAVideoIsRefusedAndADeletedOneLeavesThePost() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        SceneSteps.tab(main, 4).findViewById(R.id.release_btn).performClick();
        Activity publish = Screens.next();
        publish.findViewById(R.id.btn_video).performClick();
        // A recording of length 0 is refused with a toast and leaves the video view hidden.
        SceneSteps.recordVideo(publish, 0);
        assertEquals("录制时间太短", Screens.toast());
        assertEquals(View.GONE, publish.findViewById(R.id.video_view).getVisibility());

        publish.findViewById(R.id.btn_video).performClick();
        SceneSteps.recordVideo(publish, 1200);
        publish.findViewById(R.id.video_view).performClick();
        Activity preview = Screens.next();
        // The preview was started for a result, and its intent is captured so the result can be
        // returned to the matching request.
        Intent asked = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Delete in the preview sets a result. Once delivered to the publish screen, that result
        // hides the video and enables photos again.
        SceneSteps.find(preview.getWindow().getDecorView(), "删除").performClick();
        shadowOf(publish).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(View.GONE, publish.findViewById(R.id.video_view).getVisibility());
        assertTrue(publish.findViewById(R.id.btn_photos).isEnabled());
    }
}

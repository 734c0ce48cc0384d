/*
 * Drives the video features of a bar's chat room under Robolectric, against stub servers: the
 * strip of videos, the full list, sharing a video, and publishing a recorded one. Each test seeds
 * rows in the stub state and signs in through Screens. It then opens the named bar and switches to
 * tab 2 through SceneSteps. Finally it waits on the UI and checks the stored rows, recorded shares
 * or API requests. setUp starts fresh servers for every test, and tearDown exits the screens
 * before stopping those servers.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.syvetia.stub.social.SocialService;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.scene.activity.VideoListActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The video strip above a bar's chat room, its full list, publishing a recorded video, sharing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BarVideoTest {

    /**
     * Replaced in every setUp. Its state holds the seeded and stored rows, and its api records
     * each request the app sent.
     */
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        // Screens are exited before the servers stop, so no screen is still running when its stub
        // servers go away.
        Screens.exit();
        servers.stop();
    }

    /** Bob's videos in the first bar, newest first. */
    private void videos(int count) throws Exception {
        // The second account owns every seeded video. Each video row is tied to bar id 1.
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        for (int i = 1; i <= count; i++) {
            int id = servers.state.newId();
            // Video i is timed i minutes before now, so v1 is the newest. With count 2, v1 is one
            // minute old and v2 two minutes old, and with count 1 the only video is v1.
            servers.state.rows("video").put(id, new JSONObject().put("id", id).put("bid", 1).put("uid", bob.id)
                    .put("img", "http://img.service.example/v" + i + ".png").put("url", "http://img.service.example/v" + i + ".mp4")
                    .put("time", servers.state.now() - i * 60000L));
        }
    }

    @Test
    public void videoStripAndMoreVideos() throws Exception {
        // Two seeded videos must show as exactly two strip pages before the header visibility is
        // checked.
        videos(2);
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View room = SceneSteps.tab(main, 2);
        ViewPager strip = (ViewPager) room.findViewById(R.id.viewpager);
        // The adapter is set after the data arrives, so the wait checks it for null before
        // counting its pages.
        Screens.waitFor("video strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.head_layout).getVisibility());

        room.findViewById(R.id.video_more_btn).performClick();
        Activity list = Screens.next();
        assertTrue(list instanceof VideoListActivity);
        // The list may draw before it reloads. Waiting for the owner's name and then idling 300 ms
        // lets any later load finish, so the count below would catch rows added twice.
        Screens.waitFor("list reloaded", () -> Screens.texts(list).contains("Bob"));
        Screens.idle(300);
        // one row of two videos, each shown once
        List<String> texts = Screens.texts(list);
        // The owner's name appears once per video. A count of 2 means both videos are shown and
        // neither is repeated. The message prints every text on failure.
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "Bob"));
    }

    @Test
    public void shareAVideoToWeibo() throws Exception {
        videos(1);
        // Shares are kept by a static call on SocialService, so entries from earlier tests are
        // cleared before this test counts them.
        SocialService.getShares().clear();
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View room = SceneSteps.tab(main, 2);
        ViewPager strip = (ViewPager) room.findViewById(R.id.viewpager);
        Screens.waitFor("video strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
        room.findViewById(R.id.video_more_btn).performClick();
        Activity list = Screens.next();
        // The share button exists only once the list has built its row.
        Screens.waitFor("list", () -> list.findViewById(R.id.left_share_btn) != null);
        list.findViewById(R.id.left_share_btn).performClick();
        Screens.waitFor("share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Picking the SINA entry opens a caption dialog, which then becomes the latest dialog used
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.sina_layout).performClick();
        Dialog caption = ShadowDialog.getLatestDialog();
        EditText text = (EditText) caption.findViewById(R.id.video_editText);
        text.setText("月光酒吧今晚的乐队");
        caption.findViewById(R.id.right_btn).performClick();
        // The 100 ms idle lets the share be handed to SocialService before the count is checked.
        Screens.idle(100);
        assertEquals(1, SocialService.getShares().size());
        SocialService.Share sent = SocialService.getShares().get(0);
        assertEquals(SocialService.Platform.SINA, sent.platform);
        assertEquals("月光酒吧今晚的乐队", sent.content.text);
        // With one seeded video, the shared file is v1's .mp4.
        assertEquals("http://img.service.example/v1.mp4", sent.content.videoUrl);
        // The video id the app sent to /share/video must end the share's target URL. The message
        // shows that URL on failure.
        String id = servers.api.requests("/share/video").get(0).params.get("id");
        assertTrue(sent.content.targetUrl, sent.content.targetUrl.endsWith("/video/" + id));
    }

    @Test
    @Config(shadows = SceneSteps.Recorder.class)
    public void publishARecordedVideo() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        View room = SceneSteps.tab(main, 2);
        room.findViewById(R.id.video_btn).performClick();
        // The length given is 1200. CommunityTest shows that a length of 0 is refused as too
        // short.
        SceneSteps.recordVideo(main, 1200);
        Screens.waitFor("published", () -> "视频发布成功".equals(Screens.toast()));
        // No videos were seeded here, so the first stored row is the one just published.
        JSONObject stored = servers.state.rows("video").values().iterator().next();
        assertEquals(me.id, stored.getInt("uid"));
        assertEquals(1, stored.getInt("bid"));
        // Only the file extensions are checked: a .jpg cover and an .mp4 video.
        assertTrue(stored.getString("img").endsWith(".jpg") && stored.getString("url").endsWith(".mp4"));
        ViewPager strip = (ViewPager) room.findViewById(R.id.viewpager);
        // The strip reloads after publishing and shows the new video as its only page.
        Screens.waitFor("in the strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
    }
}

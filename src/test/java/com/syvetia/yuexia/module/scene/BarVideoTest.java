package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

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

/** B8: the video strip above a bar's chat room and its full list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BarVideoTest {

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
    public void videoStripAndMoreVideos() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        for (int i = 1; i <= 2; i++) {
            int id = servers.state.newId();
            servers.state.rows("video").put(id, new JSONObject().put("id", id).put("bid", 1).put("uid", bob.id)
                    .put("img", "http://img.service.example/v" + i + ".png").put("url", "http://img.service.example/v" + i + ".mp4")
                    .put("time", servers.state.now() - i * 60000L));
        }
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View room = SceneSteps.tab(main, 2);
        ViewPager strip = (ViewPager) room.findViewById(R.id.viewpager);
        Screens.waitFor("video strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.head_layout).getVisibility());

        room.findViewById(R.id.video_more_btn).performClick();
        Activity list = Screens.next();
        assertTrue(list instanceof VideoListActivity);
        Screens.waitFor("list reloaded", () -> servers.api.requests("/bar/video").size() >= 2);
        Screens.idle(300);
        // one row of two videos, each shown once
        List<String> texts = Screens.texts(list);
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "Bob"));
    }
}

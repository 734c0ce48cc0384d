/*
 * Drives a bar's contest screens against the stub servers in three cases. One votes twice, and the
 * server refuses the second vote; one shows the results of a contest that has ended; one applies
 * with a camera photo whose first upload fails. Contest entries are put straight into the stub
 * state's apply table. Each test signs in, opens the bar's info tab and taps the carousel page
 * showing the contest. The first test reads the votes map of the very row object it seeded to see
 * what the server recorded.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.stub.ApiServer;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Voting in a bar's contest; a second vote is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VoteTest {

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
     * Seeds an application by the account to activity 2, with an empty votes map keyed by voter
     * id. The row returned is the one stored, so the test can read its votes later.
     */
    private JSONObject apply(Account a) throws Exception {
        int id = servers.state.newId();
        JSONObject r = new JSONObject().put("id", id).put("aid", 2).put("uid", a.id).put("pic", "http://img.service.example/seed/p.png")
                .put("time", servers.state.now()).put("votes", new JSONObject());
        servers.state.rows("apply").put(id, r);
        return r;
    }

    /** Taps the vote button beside the contestant's name. */
    private static void voteFor(View page, String name) {
        View item = SceneSteps.find(page, name);
        // Climbs from the name's text until the subtree also holds a vote button, which picks that
        // contestant's own item; the click goes to the label's parent.
        while (SceneSteps.find(item, "投TA一票") == null) {
            item = (View) item.getParent();
        }
        ((View) SceneSteps.find(item, "投TA一票").getParent()).performClick();
    }

    /** Taps the activity carousel's page that shows the named contest; returns the screen it opens. */
    private static Activity openContest(View info, String name) throws Exception {
        // The carousel fills after the tab loads, so the contest's text is awaited first.
        Screens.waitFor("contest", () -> SceneSteps.find(info, name) != null);
        View card = SceneSteps.find(info, name);
        // The carousel page, the ViewPager's direct child, takes the click.
        while (!(card.getParent() instanceof ViewPager)) {
            card = (View) card.getParent();
        }
        card.performClick();
        return Screens.next();
    }

    @Test
    public void voteOnceAndASecondVoteIsRefused() throws Exception {
        JSONObject bob = apply(servers.state.createUser("13800000002", "secret1", "Bob", "M"));
        JSONObject carol = apply(servers.state.createUser("13800000003", "secret1", "Carol", "F"));
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        View info = SceneSteps.tab(main, 3);
        Activity vote = openContest(info, "月光女神评选");
        assertTrue(vote instanceof VoteActivity);
        View page = vote.getWindow().getDecorView();
        Screens.waitFor("contestants", () -> SceneSteps.find(page, "Bob") != null && SceneSteps.find(page, "Carol") != null);

        voteFor(page, "Bob");
        Screens.waitFor("voted", () -> SceneSteps.find(page, "已投票") != null);
        // The server records a vote under the voter's id as a string key.
        assertTrue(bob.getJSONObject("votes").has(String.valueOf(me.id)));

        // meanwhile voted for Carol from another phone: the server refuses this one
        carol.getJSONObject("votes").put(String.valueOf(me.id), servers.state.now());
        voteFor(page, "Carol");
        Screens.waitFor("refused", () -> "您已经投过票了！".equals(Screens.toast()));
        // Only the entry placed above remains; the refused vote added none.
        assertEquals(1, carol.getJSONObject("votes").length());
    }

    @Test
    public void resultsOfAnEndedContest() throws Exception {
        // Activity 9 of bar 1 ran from nine days ago to two days ago, so it has ended, and its
        // page is expected to open the results.
        servers.state.seedList("activities").put(new JSONObject().put("activityId", 9).put("barId", 1).put("activityName", "上周女神评选")
                .put("type", 3).put("image", "http://img.service.example/seed/act9.png").put("startTime", "-9d").put("endTime", "-2d"));
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        // Bob gets one vote (voter 1) and Carol three (voters 1, 2, 3), so Carol must rank above
        // Bob.
        for (Account a : new Account[] {bob, carol}) {
            int id = servers.state.newId();
            JSONObject votes = new JSONObject().put("1", 1L);
            if (a == carol) {
                votes.put("2", 1L).put("3", 1L);
            }
            servers.state.rows("apply").put(id, new JSONObject().put("id", id).put("aid", 9).put("uid", a.id)
                    .put("pic", "http://img.service.example/seed/p.png").put("time", servers.state.now()).put("votes", votes));
        }
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View info = SceneSteps.tab(main, 3);
        ViewPager carousel = (ViewPager) info.findViewById(R.id.viewpager);
        // Three pages are expected, and the seeded ended contest is expected as the third.
        Screens.waitFor("three activities", () -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 3);
        // Moves to page 2 without animation. With the ViewPager's default offscreen limit of one,
        // that page may not be built while page 0 is current.
        carousel.setCurrentItem(2, false);
        Activity results = openContest(info, "上周女神评选");
        assertTrue(results instanceof com.syvetia.yuexia.module.scene.activity.VoteResultActivity);
        View page = results.getWindow().getDecorView();
        Screens.waitFor("ranking", () -> SceneSteps.find(page, "Carol") != null && SceneSteps.find(page, "Bob") != null);
        java.util.List<String> texts = SceneSteps.texts(page);
        assertTrue(texts.toString(), texts.indexOf("Carol") < texts.indexOf("Bob"));
    }

    @Test
    public void applyWithACameraPhoto() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        View info = SceneSteps.tab(main, 3);
        Activity vote = openContest(info, "月光女神评选");
        // Gives the vote screen time to load before the apply button is tapped.
        Screens.idle(300);
        vote.findViewById(R.id.apply_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(vote).getNextStartedActivityForResult().intent;
        // The camera was asked to write to this path. A 250×350 JPEG written there and a RESULT_OK
        // answer with no data are all the screen gets back.
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(250, 350, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
        }
        org.robolectric.Shadows.shadowOf(vote).receiveResult(camera, Activity.RESULT_OK, null);
        Activity apply = Screens.next();
        // the image server refuses the first upload: the screen says so, and a tap retries
        servers.api.route("/", true, q -> {
            servers.api.route("/", true, null);
            throw new ApiServer.Fail(30501, "上传凭证无效");
        });
        apply.findViewById(R.id.select_upload_btn).performClick();
        TextView result = apply.findViewById(R.id.upload_result_btn);
        Screens.waitFor("refused", () -> "报名照片上传失败，请重新上传！".equals(result.getText().toString()));
        // The result text takes the retry tap.
        result.performClick();
        // Done once the apply table holds a row by Alice for activity 2.
        Screens.waitFor("applied", () -> {
            for (JSONObject r : servers.state.rows("apply").values()) {
                if (r.optInt("uid") == me.id && r.optInt("aid") == 2) {
                    return true;
                }
            }
            return false;
        });
    }
}

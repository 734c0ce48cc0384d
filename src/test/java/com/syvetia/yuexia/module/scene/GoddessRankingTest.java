package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.module.scene.activity.SceneBarGoddessActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** B23: a bar's goddess ranking, by charm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GoddessRankingTest {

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
    public void rankingByCharm() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        bob.charm = 50;
        bob.sceneBar = 1;
        carol.charm = 80;
        carol.sceneBar = 1;
        Screens.signIn(servers, "13800000001", "Alice");
        Bar bar = new Bar();
        bar.id = 1;
        bar.name = "月光酒吧";
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), SceneBarGoddessActivity.class);
        open.putExtra("bar", bar);
        Activity ranking = Robolectric.buildActivity(SceneBarGoddessActivity.class, open).setup().get();
        assertEquals("月光酒吧女神榜", SceneSteps.texts(ranking.findViewById(R.id.title_txt)).get(0));
        SceneSteps.pull((PullToRefreshBase<?>) ranking.findViewById(R.id.pull_refresh_list), false);
        View page = ranking.getWindow().getDecorView();
        Screens.waitFor("ranking", () -> SceneSteps.find(page, "Carol") != null && SceneSteps.find(page, "Bob") != null);
        List<String> texts = SceneSteps.texts(page);
        assertTrue(texts.toString(), texts.indexOf("Carol") < texts.indexOf("Bob"));
    }
}

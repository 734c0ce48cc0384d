/*
 * Seeds two accounts in bar 1 with charm 50 (Bob) and 80 (Carol) and signs in a third. It then
 * opens the city ranking from the hub and taps Carol's row. It checks that the bar's goddess
 * ranking screen opens with its title and lists Carol above Bob. Each test gets fresh stub
 * servers, which are stopped after the screens close.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.module.scene.activity.SceneBarGoddessActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A bar's goddess ranking, by charm, opened from a row of the city ranking. */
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
        // Closes the screens the test opened; the stub servers are stopped only after that.
        Screens.exit();
        servers.stop();
    }

    @Test
    public void rankingByCharm() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        bob.charm = 50;
        bob.sceneBar = 1;
        // Carol's 80 against Bob's 50 is what makes Carol the expected first entry of the ranking.
        carol.charm = 80;
        carol.sceneBar = 1;
        // Alice has no charm or bar set; she is only the account that signs in.
        servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Activity city = Hub.tap(Hub.open("13800000001").get(), R.id.ranking_layout);
        SceneSteps.tapRow(city.findViewById(R.id.pull_refresh_list), "Carol");
        Activity ranking = Screens.next();
        assertTrue(ranking instanceof SceneBarGoddessActivity);
        assertEquals("月光酒吧女神榜", SceneSteps.texts(ranking.findViewById(R.id.title_txt)).get(0));
        View page = ranking.getWindow().getDecorView();
        // The ranking fills after the screen opens, so both names are awaited before their order
        // is read.
        Screens.waitFor("ranking", () -> SceneSteps.find(page, "Carol") != null && SceneSteps.find(page, "Bob") != null);
        List<String> texts = SceneSteps.texts(page);
        // indexOf follows layout order, and both names are present by now, so neither index is -1;
        // the whole text list serves as the failure message.
        assertTrue(texts.toString(), texts.indexOf("Carol") < texts.indexOf("Bob"));
    }
}

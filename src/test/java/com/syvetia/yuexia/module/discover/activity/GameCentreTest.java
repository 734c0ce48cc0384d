/*
 * Drives the game centre against fresh stub servers: it signs in on the hub, taps into the game
 * centre and checks its title, then taps each game tile and checks which screen type starts. Both
 * taps are made on the game centre screen itself, so each game is launched from the centre and not
 * from the other game. Pressing the guess game's back button must leave that screen finishing.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game centre lists the two games and opens each. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {

    /**
     * Started anew in setUp and stopped in tearDown, so no stub state carries over from one test
     * to the next.
     */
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
    public void gameCentreOpensBothGames() throws Exception {
        Activity games = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.game_layout);
        assertEquals("游戏中心", ((TextView) games.findViewById(R.id.title_txt)).getText().toString());
        Activity guess = Hub.tap(games, R.id.guess_brand_layout);
        assertTrue(guess instanceof GuessGameActivity);
        // The tap is on the game centre, not on the guess screen, so the second game launches from
        // the same list.
        Activity dare = Hub.tap(games, R.id.adventure_layout);
        assertTrue(dare instanceof CrazyAdventureActivity);
        guess.findViewById(R.id.left_btn).performClick();
        assertTrue(guess.isFinishing());
    }
}

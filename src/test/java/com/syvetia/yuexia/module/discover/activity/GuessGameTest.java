/*
 * Plays three rounds of higher-or-lower on the guess game, reading each card's rank from the name
 * of its background drawable. The expected verdict text is worked out from the hand and drawn
 * ranks and the direction guessed. After each dialog is closed, the drawn card must become the
 * hand and the next card must be face down again, which chains the rounds. The rules screen is
 * then opened from the title bar and closed with its back button.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

/** Guess higher or lower; the verdict dialog matches the cards; the drawn card becomes the hand; the rules page. */
@RunWith(RobolectricTestRunner.class)
public class GuessGameTest {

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

    /** The rank (1..13) of the card a view shows, read off its drawable's name, or 0 when face down. */
    private static int rank(Activity screen, int id) {
        // The shadow records which resource the background drawable was loaded from; its entry
        // name carries the rank.
        int res = shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
        String name = screen.getResources().getResourceEntryName(res);
        // For a name such as icon_guess_abc12 the non-digits are stripped, leaving 12; the prefix
        // holds no digits, so only the trailing number counts; any other name, such as a card
        // back, gives 0.
        return name.matches("icon_guess_[a-z]+\\d+") ? Integer.parseInt(name.replaceAll("\\D", "")) : 0;
    }

    @Test
    public void guessShowsTheVerdictAndPassesTheCardOn() throws Exception {
        Activity games = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.game_layout);
        Activity game = Hub.tap(games, R.id.guess_brand_layout);
        for (int round = 0; round < 3; round++) {
            int hand = rank(game, R.id.hand_image);
            assertTrue(hand >= 1 && hand <= 13);
            // Rounds 0 and 2 guess higher and round 1 guesses lower, so both buttons are
            // exercised.
            boolean higher = round != 1;
            game.findViewById(higher ? R.id.guess_large_btn : R.id.guess_small_btn).performClick();
            // The drawn card is read straight after the click, before any time passes, so it must
            // be shown at once.
            int drawn = rank(game, R.id.next_image);
            assertEquals(View.VISIBLE, game.findViewById(R.id.judge_image).getVisibility());
            // Advances 800 ms so the verdict dialog has appeared before it is looked up.
            Screens.idle(800);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String verdict = ((TextView) dialog.findViewById(R.id.dialog_txt)).getText().toString();
            // Equal ranks give the first text; otherwise a guess in the right direction gives the
            // second, a wrong one the third. For example, with hand 5 and a higher guess, a drawn
            // 9 gives the second and a drawn 3 the third.
            String expected = drawn == hand ? "任意指定惩罚对象惩罚"
                    : (drawn > hand) == higher ? "继续猜或传给下一位" : "接受惩罚，并继续猜下一轮";
            assertEquals(expected, verdict);
            dialog.findViewById(R.id.dialog_linear).performClick();
            Screens.idle(50);
            assertFalse(dialog.isShowing());
            // The drawn rank becomes the hand, so the next round starts from this round's drawn
            // card.
            assertEquals(drawn, rank(game, R.id.hand_image));
            assertEquals(0, rank(game, R.id.next_image));
        }
        Activity rules = Hub.tap(game, R.id.right_btn);
        assertTrue(rules instanceof GuessGameRuleActivity);
        rules.findViewById(R.id.left_btn).performClick();
        assertTrue(rules.isFinishing());
    }
}

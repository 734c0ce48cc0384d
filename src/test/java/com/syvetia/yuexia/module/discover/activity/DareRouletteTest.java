/*
 * Checks the dare roulette reached from the discover tab's game screen. open waits for the three
 * built-in banks and adds a shadow accelerometer to the sensor manager before opening the
 * roulette. Go or a shake starts the rows scrolling, and running the clock 3 s past the start
 * stops them with a dare of the chosen level in the middle row. Levels are picked in a separate
 * list screen whose result is passed back by hand.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Dare roulette — Go or a shake scrolls the rows, they stop on one dare of the level; pick a level; an empty level says so. */
@RunWith(RobolectricTestRunner.class)
public class DareRouletteTest {

    private StubServers servers;
    /**
     * Kept so the shake event in the first test can be addressed to the same sensor that was added
     * in open.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    private Activity open() throws Exception {
        Activity games = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.game_layout);
        // the discover tab fills the dare banks in the background on first show
        Screens.waitFor("dare banks", () -> new DaoProvider(MainLogic.getInstance()).getDao().getAllBanks().size() == 3);
        // the phone's accelerometer, which the roulette listens to for shakes
        SensorManager sensors = (SensorManager) games.getSystemService(Activity.SENSOR_SERVICE);
        // Added to the sensor manager before the roulette is opened.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        return Hub.tap(games, R.id.adventure_layout);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the rows scroll a moment, then runs the clock to the automatic stop 3 s after the start. */
    private static void scrollUntilStop(Activity dare) {
        // A non-empty outer row shows that scrolling has started, and the button then reads Stop.
        Screens.waitFor("rows scrolling", () -> !text(dare, R.id.mll_scroll_one).isEmpty());
        assertEquals("Stop", text(dare, R.id.crazy_start));
        // Advances the scheduler by 3000 ms to reach the automatic stop.
        Screens.idle(3000);
        // frames posted before the worker saw the stop may still come: the outer rows are blank once its last clear ran
        Screens.waitFor("rows back in place", () -> !((CrazyAdventureActivity) dare).scrolling
                && text(dare, R.id.mll_scroll_one).isEmpty() && text(dare, R.id.mll_scroll_three).isEmpty());
        assertEquals("Go", text(dare, R.id.crazy_start));
    }

    /** Picks a level in the level list and hands the choice back to the roulette, as the system does. */
    private static void pickLevel(Activity dare, String name) throws Exception {
        Activity levels = Hub.tap(dare, R.id.crazy_level);
        ListView list = levels.findViewById(R.id.lisView);
        int i = 0;
        // Finds the level row by its name; there is no bound, so the name must exist in the list.
        while (!name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.crazy_item)).getText().toString())) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), i, i);
        assertTrue(levels.isFinishing());
        Intent request = shadowOf(dare).getNextStartedActivityForResult().intent;
        // Passes the level list's result back to the roulette, which then shows the new level in
        // crazy_level.
        shadowOf(dare).receiveResult(request, shadowOf(levels).getResultCode(), shadowOf(levels).getResultIntent());
    }

    @Test
    public void goAndShakeStopOnOneDareOfTheLevel() throws Exception {
        Activity dare = open();
        // The roulette opens on level 刺激, whose dares come from the crazy_dare_unchastity array.
        assertEquals("级别：刺激", text(dare, R.id.crazy_level));
        dare.findViewById(R.id.crazy_start).performClick();
        scrollUntilStop(dare);
        List<String> exciting = Arrays.asList(dare.getResources().getStringArray(R.array.crazy_dare_unchastity));
        assertTrue(exciting.contains(text(dare, R.id.mll_scroll_two)));

        pickLevel(dare, "普通");
        assertEquals("级别：普通", text(dare, R.id.crazy_level));
        SensorManager sensors = (SensorManager) dare.getSystemService(Activity.SENSOR_SERVICE);
        // An accelerometer reading of 25, 5 and 9.8 is sent to listeners; the test expects it to
        // start the rows scrolling like Go.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {25f, 5f, 9.8f}).setTimestamp(System.nanoTime()).build());
        scrollUntilStop(dare);
        List<String> normal = Arrays.asList(dare.getResources().getStringArray(R.array.crazy_dare_normal));
        assertTrue(normal.contains(text(dare, R.id.mll_scroll_two)));
    }

    @Test
    public void anEmptyLevelSaysSo() throws Exception {
        Activity dare = open();
        // A new bank with no dares; pressing Go shows the empty-bank toast and the button stays on
        // Go.
        new DaoProvider(MainLogic.getInstance()).getDao().addBank("自定义4");
        pickLevel(dare, "自定义4");
        dare.findViewById(R.id.crazy_start).performClick();
        assertEquals("题目为空，请加入题目", ShadowToast.getTextOfLatestToast());
        assertEquals("Go", text(dare, R.id.crazy_start));
    }

    @Test
    public void everyDareOfTheBankCanBeDrawn() throws Exception {
        Activity dare = open();
        // The first bank added after the three built-in ones gets id 4, the id the three dares are
        // added to.
        new DaoProvider(MainLogic.getInstance()).getDao().addBank("三题");
        for (String d : new String[] {"甲", "乙", "丙"}) {
            new DaoProvider(MainLogic.getInstance()).getDao().addQuestion(d, 4);
        }
        pickLevel(dare, "三题");
        dare.findViewById(R.id.crazy_start).performClick();
        java.util.Set<String> drawn = new java.util.HashSet<>();
        // Polls the middle row while the rows scroll, collecting each dare it shows until all
        // three have appeared.
        Screens.waitFor("each dare drawn", () -> {
            drawn.add(text(dare, R.id.mll_scroll_two));
            return drawn.containsAll(Arrays.asList("甲", "乙", "丙"));
        });
    }
}

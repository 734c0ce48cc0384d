/*
 * Checks the editor for custom dare banks reached from the roulette's bank list, and the limit of
 * five custom banks. Banks and dares are read through QuestionBankDao, and the tests compare the
 * list screens' rows with what the DAO returns. Each save confirms a notice, finishes the editor,
 * and passes its result back to the bank list by hand with receiveResult, after which the list
 * shows the saved name. openBanks waits for three banks to exist before adding any custom ones.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.dao.QuestionBankDao;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dare bank editor — add a custom bank with dares, delete a dare, save, rename; at most five custom banks. */
@RunWith(RobolectricTestRunner.class)
public class DareBankEditorTest {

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
     * Builds a new DaoProvider around the MainLogic instance on each call and returns its
     * QuestionBankDao.
     */
    private static QuestionBankDao dao() {
        return new DaoProvider(MainLogic.getInstance()).getDao();
    }

    /** Opens the bank list from the roulette, after the user already has the given custom banks. */
    private Activity openBanks(int custom) throws Exception {
        Activity games = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.game_layout);
        // Waits until the DAO lists three banks before adding custom ones, so the custom banks
        // come after them.
        Screens.waitFor("dare banks", () -> dao().getAllBanks().size() == 3);
        for (int i = 1; i <= custom; i++) {
            // Custom banks are named 自定义1 up to 自定义n directly through the DAO.
            dao().addBank("自定义" + i);
        }
        // Roulette (adventure_layout), then its right button, which opens the bank list.
        return Hub.tap(Hub.tap(games, R.id.adventure_layout), R.id.right_btn);
    }

    /**
     * Reads the given text view of every row of lisView; a null adapter gives an empty list.
     */
    private static List<String> rows(Activity screen, int textId) {
        ListView list = screen.findViewById(R.id.lisView);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void addDare(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.question_edit)).setText(text);
        editor.findViewById(R.id.add_btn).performClick();
    }

    /** Saves, confirms the "保存成功" notice and hands the editor's result back to the bank list. */
    private static void save(Activity banks, Activity editor) {
        // Saving shows a notice whose sign_btn must be pressed before the editor finishes.
        editor.findViewById(R.id.right_txt).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("保存成功", ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        notice.findViewById(R.id.sign_btn).performClick();
        assertTrue(editor.isFinishing());
        Intent request = shadowOf(banks).getNextStartedActivityForResult().intent;
        // Hands the editor's result code and intent to the bank list as the system would, so the
        // list refreshes its names.
        shadowOf(banks).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Lists the dare names of one bank in the order the DAO returns them.
     */
    private static List<String> dares(int bankId) {
        List<String> out = new ArrayList<>();
        for (BankInfo b : dao().getQuestionsByBankId(bankId)) {
            out.add(b.name);
        }
        return out;
    }

    @Test
    public void addBankWithDaresDeleteOneAndRename() throws Exception {
        Activity banks = openBanks(0);
        // The three banks present before any custom one is added.
        assertEquals(List.of("普通", "刺激", "疯狂"), rows(banks, R.id.crazy_item));

        Activity editor = Hub.tap(banks, R.id.crazy_update);
        // A new bank's title is prefilled with 自定义1, the next custom name when none exists yet.
        assertEquals("自定义1", ((EditText) editor.findViewById(R.id.title_txt)).getText().toString());
        addDare(editor, "跳一支舞");
        addDare(editor, "唱一首歌");
        addDare(editor, "   ");
        // The whitespace-only entry adds nothing, and the editor shows the newest dare on top.
        assertEquals(List.of("唱一首歌", "跳一支舞"), rows(editor, R.id.crazy_name));
        save(banks, editor);
        assertEquals(List.of("普通", "刺激", "疯狂", "自定义1"), rows(banks, R.id.crazy_item));
        // The DAO keeps insertion order, the reverse of the editor's; bank id 4 is the first one
        // after the three built-in banks.
        assertEquals(List.of("跳一支舞", "唱一首歌"), dares(4));

        ListView list = banks.findViewById(R.id.lisView);
        // Row 3 is the custom bank, the fourth row, so clicking it reopens the editor with its
        // saved dares.
        list.performItemClick(list.getChildAt(3), 3, 3);
        editor = Screens.next();
        assertEquals(List.of("跳一支舞", "唱一首歌"), rows(editor, R.id.crazy_name));
        ListView dareList = editor.findViewById(R.id.lisView);
        ((ViewGroup) dareList.getAdapter().getView(0, null, dareList)).findViewById(R.id.left_layout).performClick();
        // left_layout of the first shown row deletes that dare, 跳一支舞.
        assertEquals(List.of("唱一首歌"), rows(editor, R.id.crazy_name));
        ((EditText) editor.findViewById(R.id.title_txt)).setText("派对");
        addDare(editor, "拥抱左边的人");
        assertEquals(List.of("拥抱左边的人", "唱一首歌"), rows(editor, R.id.crazy_name));
        save(banks, editor);
        assertEquals(List.of("普通", "刺激", "疯狂", "派对"), rows(banks, R.id.crazy_item));
        // After the delete and one addition the DAO holds 唱一首歌 then 拥抱左边的人, while the title change
        // shows in the list as 派对.
        assertEquals(List.of("唱一首歌", "拥抱左边的人"), dares(4));

        // a new title alone is saved too
        list.performItemClick(list.getChildAt(3), 3, 3);
        editor = Screens.next();
        ((EditText) editor.findViewById(R.id.title_txt)).setText("夜店");
        // Saving with only a new title still renames the bank in the list.
        save(banks, editor);
        assertEquals(List.of("普通", "刺激", "疯狂", "夜店"), rows(banks, R.id.crazy_item));
    }

    @Test
    public void atMostFiveCustomBanks() throws Exception {
        Activity banks = openBanks(5);
        // Three built-in banks plus five custom ones make eight rows.
        assertEquals(8, rows(banks, R.id.crazy_item).size());
        banks.findViewById(R.id.crazy_update).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("最多添加5个自定义！", ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // At the limit the add button only shows the notice and starts no screen.
        assertNull(shadowOf(banks).getNextStartedActivity());
    }
}

/*
 * Gives the signed-in account 600 points in stub state and opens the points store. The store shows
 * two prizes per grid row, so the three prizes fill two rows and the last slot is hidden. A prize
 * the balance cannot cover raises a dialog and starts nothing. An affordable prize opens its
 * detail, where exchanging stays disabled until the prize has been shared. The exchange form
 * rejects a missing name and then a short phone before accepting valid details, after which both
 * screens finish, the balance drops to 100, one barter row exists, and resuming the store shows
 * the new balance.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The points store — prizes and balance, too few points refused, share then redeem with name and phone, balance falls. */
@RunWith(RobolectricTestRunner.class)
public class PointsStoreTest {

    private StubServers servers;
    private StubState.Account alice;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // 600 covers row 0's first prize but not row 1's, and the later drop to 100 means the
        // redeemed prize costs 500.
        alice.money = 600;
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    private static String text(Activity a, int id) {
        // Looks up from the decor view so that any view in the window can be found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The prize grid's row at index (the header row skipped). */
    private static View row(Activity store, int index) {
        ListView list = ((PullToRefreshListView) store.findViewById(R.id.listview)).getRefreshableView();
        // Skips the list's header row so that index 0 is the first pair of prizes.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static void contact(Activity form, String name, String phone, String toast) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        form.findViewById(R.id.btn_confirm).performClick();
        // Each call waits for its own toast, so every step of validation has to produce its
        // message before the next submission.
        Screens.waitFor(toast, () -> toast.equals(Screens.toast()));
    }

    @Test
    public void redeemAPrizeWithContactDetails() throws Exception {
        Activity store = Hub.tap(Hub.open("13800000001").get(), R.id.shop_layout);
        ListView list = ((PullToRefreshListView) store.findViewById(R.id.listview)).getRefreshableView();
        // Adapter count minus header and footer rows gives the two grid rows once the prizes have
        // loaded.
        Screens.waitFor("prizes", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertTrue(text(store, R.id.tv_integral_value).endsWith("600"));
        assertEquals("月下定制T恤", text(row(store, 0), R.id.tv_name1));
        assertEquals("酒吧代金券50元", text(row(store, 0), R.id.tv_name2));
        assertEquals("蓝牙音箱", text(row(store, 1), R.id.tv_name1));
        assertEquals(View.INVISIBLE, row(store, 1).findViewById(R.id.item_layout2).getVisibility());

        row(store, 1).findViewById(R.id.btn_exchange1).performClick();
        Dialog tooFew = ShadowDialog.getLatestDialog();
        assertTrue(tooFew.isShowing());
        // Null means the refusal started no screen.
        assertNull(shadowOf(store).getNextStartedActivity());
        tooFew.findViewById(R.id.confirm_btn).performClick();
        assertFalse(tooFew.isShowing());

        row(store, 0).findViewById(R.id.btn_exchange1).performClick();
        Activity detail = Screens.next();
        assertEquals("月下定制T恤", text(detail, R.id.tv_name));
        assertFalse(detail.findViewById(R.id.btn_exchange).isEnabled());
        detail.findViewById(R.id.btn_share).performClick();
        // getLatestDialog keeps returning the refusal dialog until a newer one is shown, so the
        // wait ends when the share dialog appears.
        Screens.waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != tooFew);
        // Finishing the share through this option is what enables the exchange button.
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_layout).performClick();
        Screens.waitFor("shared", () -> detail.findViewById(R.id.btn_exchange).isEnabled());

        Activity form = Hub.tap(detail, R.id.btn_exchange);
        // Three submissions on the same form: an empty name, a seven-digit phone, then valid
        // details.
        contact(form, "", "13912345678", "请填写联系人姓名");
        contact(form, "王小明", "1391234", "请输入正确的手机号码");
        contact(form, "王小明", "13912345678", "提交成功");
        assertTrue(form.isFinishing());
        assertTrue(detail.isFinishing());
        // 600 less the 500 the prize costs leaves 100.
        assertEquals(100, alice.money);
        assertEquals(1, servers.state.rows("barter").size());

        // back on the store, which shows the balance again as it comes to the front
        new android.app.Instrumentation().callActivityOnResume(store);
        assertTrue(text(store, R.id.tv_integral_value).endsWith("100"));
    }
}

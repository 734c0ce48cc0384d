/*
 * Opens the add-contact screen from the contacts tab after signing in with Screens.signIn, and
 * searches by numeric user id. An empty id is refused at once with a toast. An unknown id and a
 * negative id are refused by toasts that the test waits for. A known id opens that user's profile,
 * and the scan row opens the QR capture screen.
 */
package com.syvetia.yuexia.module.contact.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.ContactFragment;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.module.discover.activity.ZXingCaptureActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a contact by 月下 id from the contacts tab, or open the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class ContactAddTest {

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
     * Fills in the search field and clicks the search text without waiting, so each caller decides
     * whether the result is immediate.
     */
    private static void search(Activity add, String id) {
        ((EditText) add.findViewById(R.id.search_edit)).setText(id);
        add.findViewById(R.id.search_txt).performClick();
    }

    @Test
    public void anIdOpensThatProfileUnknownAndMalformedIdsAreRefused() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        main.findViewById(R.id.contact_layout).performClick();
        View tab = Rows.tab(main, ContactFragment.class);
        tab.findViewById(R.id.btn_add_friend).performClick();
        Activity add = Screens.next();
        assertEquals(ContactAddActivity.class, add.getClass());

        // Empty input is checked at once, with no wait.
        search(add, "");
        assertEquals("请输入正确的月下号", Screens.toast());
        search(add, "999999");
        Screens.waitFor("unknown id", () -> "该用户不存在，请检查输入是否正确".equals(Screens.toast()));
        search(add, "-5");
        Screens.waitFor("malformed id", () -> "月下ID不合法".equals(Screens.toast()));

        // Bob's id, taken from the stub, leads to his profile.
        search(add, String.valueOf(bob.id));
        // awaitNext polls the application for a started activity, because the profile starts only
        // after a reply.
        Activity profile = Rows.awaitNext("profile");
        assertEquals(UserInfoActivity.class, profile.getClass());
        Screens.waitFor("profile shows Bob", () -> Screens.texts(profile).contains("Bob"));

        // The scan row on the add screen starts the capture activity, checked without a wait.
        add.findViewById(R.id.ll_scan_add).performClick();
        assertEquals(ZXingCaptureActivity.class, Screens.next().getClass());
    }
}

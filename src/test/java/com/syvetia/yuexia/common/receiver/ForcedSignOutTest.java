package com.syvetia.yuexia.common.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The same user signs in on another device; the IM server kicks this one (199), which shows the notice and returns to login. */
@RunWith(RobolectricTestRunner.class)
public class ForcedSignOutTest {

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
    public void secondLoginElsewhereEndsThisSession() throws Exception {
        android.app.Activity main = Screens.signIn(servers, "13800000010", "Fay");
        StubState.Account a = servers.state.byPhone("13800000010");
        Screens.waitFor("IM login", () -> servers.im.isOnline(a.id));
        // the main screen has loaded its bars (later calls with the old token would meet the re-login notice)
        android.widget.ListView bars = ((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Screens.waitFor("main screen loaded", () -> Screens.rowCount(bars) > 0);

        // the other device: API login (a new token), then its IM login with it
        String token = servers.state.issueToken(a);
        JSONObject body = new JSONObject().put("uid", a.id).put("token", token);
        byte[] json = new JSONObject().put("cmd", 99).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
        try (Socket other = new Socket("127.0.0.1", servers.im.port())) {
            OutputStream out = other.getOutputStream();
            out.write(new byte[] {0, 0, (byte) (json.length >> 8), (byte) json.length});
            out.write(json);
            out.flush();
            Screens.waitFor("notice", () -> ShadowDialog.getLatestDialog() != null);
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您的帐号在其它地方登录", ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        notice.findViewById(R.id.sign_btn).performClick();
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }
}

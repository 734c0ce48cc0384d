/*
 * Opens the reward tasks list, waits until the personal-data task shows its claimable reward, and
 * opens that task's detail. Claiming it must show a success toast and change the button, and it
 * must raise the balance by 50 both in stub state and in the app's cached login user. A second tap
 * must send no further claim request and leave the balance unchanged. After backing out, the
 * detail's result is handed to the list by hand, and the list then marks the task done.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reward tasks — the list, a task's detail, claiming its K钻 (the balance rises), a second claim refused. */
@RunWith(RobolectricTestRunner.class)
public class RewardTasksTest {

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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void claimATaskRewardOnce() throws Exception {
        // Created inside the test rather than in setUp, before the hub signs in with this phone.
        StubState.Account alice = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Activity tasks = Hub.tap(Hub.open("13800000001").get(), R.id.task_layout);
        assertEquals("悬赏任务", text(tasks, R.id.title_txt));
        Screens.waitFor("task list", () -> text(tasks, R.id.tv_personal_data).equals("可领50K钻"));
        assertEquals("未完成", text(tasks, R.id.tv_upload_photo));
        // Read from stub state so the +50 checks hold whatever the starting balance.
        long before = alice.money;

        Activity detail = Hub.tap(tasks, R.id.personal_data_layout);
        assertEquals("完善个人资料", text(detail, R.id.title_txt));
        assertEquals("填写头像、昵称和签名", text(detail, R.id.tv_text));
        assertEquals("领取50K钻", text(detail, R.id.btn_sumbit));
        detail.findViewById(R.id.btn_sumbit).performClick();
        Screens.waitFor("claimed", () -> "领取成功".equals(Screens.toast()));
        assertEquals("已领取", text(detail, R.id.btn_sumbit));
        assertEquals(before + 50, alice.money);
        // Checks the app's own cached user as well, not only the stub account.
        assertEquals(before + 50, MainLogic.getInstance().getAppCache().getLoginUser().money);

        detail.findViewById(R.id.btn_sumbit).performClick();
        Screens.idle(500);
        // Only one claim request across both taps; the 500 ms idle gives any second request time
        // to arrive.
        assertEquals(1, servers.api.requests("/task/getcron").size());
        assertEquals(before + 50, alice.money);

        detail.findViewById(R.id.left_btn).performClick();
        // Does the same hand-made result delivery as NearbyDatesTest.deliver, since the list only
        // refreshes once it receives the result.
        Intent request = shadowOf(tasks).getNextStartedActivityForResult().intent;
        shadowOf(tasks).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Screens.waitFor("list updated", () -> text(tasks, R.id.tv_personal_data).equals("已完成"));
    }
}

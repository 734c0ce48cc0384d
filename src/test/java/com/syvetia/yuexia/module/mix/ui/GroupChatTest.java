/*
 * Runs the group chat flows end to end under Robolectric. Each test starts a new StubServers with
 * a second account, Bob, and tearDown closes the screens before stopping the servers. The
 * signed-in user Alice acts through the app's screens, while Bob, and Alice's own setup calls, go
 * straight to servers.api.callAs. Results are checked both on screen and in the server's group
 * rows. Screens.waitFor polls until each asynchronous effect appears, so every click waits for the
 * effect of the step before it.
 */
package com.syvetia.yuexia.module.mix.ui;

import static com.syvetia.yuexia.module.mix.ui.ChatScreens.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Discussion groups from the group chat screen's menu, the other members driven through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private StubServers servers;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /** Opens the group's chat as the screen that made or showed the group does (with the group's details). */
    private Activity openGroup(Activity main, Account as, int gid) throws Exception {
        Group group = new Group();
        // Fetches /group/details as the given account and parses its data object into a Group. The
        // chat is then started with that group, and the activity that Screens.next reports as
        // started is returned.
        group.parserGroup(servers.api.callAs(as, "/group/details", "sid", String.valueOf(gid)).getJSONObject("data"));
        ChatActivity.startGroupChat(main, group);
        return Screens.next();
    }


    /**
     * Reads member ids straight from the server's group row, in JSON array order. A missing row,
     * as after disbanding, gives an empty list instead of throwing.
     */
    private java.util.List<Integer> members(int gid) {
        JSONObject g = servers.state.rows("group").get(gid);
        java.util.List<Integer> out = new java.util.ArrayList<>();
        for (int i = 0; g != null && i < g.optJSONArray("members").length(); i++) {
            out.add(g.optJSONArray("members").optInt(i));
        }
        return out;
    }

    @Test
    public void creatorAcceptsAJoinRequestRenamesRemovesAMemberAndDisbands() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        Account alice = servers.state.byPhone("13800000001");
        // Alice creates the group through the API, not the UI. The id taken from the response data
        // is used for every later call and row lookup.
        int gid = servers.api.callAs(alice, "/group/add", "name", "周末局").getJSONObject("data").getInt("id");
        // Bob's join request with a reason must return code 0. The test then waits for it to
        // surface on Alice's messages tab under the group's name.
        assertEquals(0, servers.api.callAs(bob, "/group/join", "sid", String.valueOf(gid), "reason", "带我一个").getInt("code"));
        View tab = ChatScreens.messagesTab(main);
        Screens.waitFor("join request", () -> ChatScreens.texts(tab).contains("周末局"));

        Activity chat = openGroup(main, alice, gid);
        assertTrue(Screens.texts(chat).contains("周末局"));
        // right_btn opens the chat's menu, and choose picks an entry by its label.
        chat.findViewById(R.id.right_btn).performClick();
        choose("查看验证消息");
        Activity verify = Screens.next();
        Screens.waitFor("request listed", () -> Screens.texts(verify).contains("Bob"));
        ((ListView) verify.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.pass_txt).performClick();
        Screens.waitFor("accepted", () -> Screens.texts(verify).contains("已同意"));
        // After the accept, the server's member list must be exactly Alice then Bob, in that
        // order.
        assertEquals(java.util.Arrays.asList(alice.id, bob.id), members(gid));
        verify.finish();

        chat.findViewById(R.id.right_btn).performClick();
        choose("修改讨论组名称");
        Activity rename = Screens.next();
        ((EditText) rename.findViewById(R.id.name_edit)).setText("周末大局");
        rename.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("renamed", () -> "修改讨论组名成功".equals(Screens.toast()));
        assertEquals("周末大局", servers.state.rows("group").get(gid).optString("name"));
        // returnResult hands the rename screen's result back to the chat, which must then show the
        // new name.
        ChatScreens.returnResult(rename, chat);
        assertTrue(Screens.texts(chat).contains("周末大局"));

        // the chat's group is reloaded with the newcomer before its member list is opened
        Screens.waitFor("group reloaded", () -> ((ChatActivity) chat).session.chatGroup.memberList != null
                && ((ChatActivity) chat).session.chatGroup.memberList.stream().anyMatch(u -> u.id == bob.id));
        chat.findViewById(R.id.right_btn).performClick();
        choose("查看讨论组成员");
        Activity users = Screens.next();
        Screens.waitFor("members", () -> Screens.texts(users).contains("Bob"));
        // right_txt is clicked twice, once before Bob's row is picked and once after. The second
        // click triggers the removal and its toast, and the idle lets the list redraw before its
        // rows are searched.
        users.findViewById(R.id.right_txt).performClick();
        Screens.idle(100);
        ListView list = ((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) users.findViewById(R.id.listview)).getRefreshableView();
        // Scans every row for Bob's name. If none matches, bobRow stays null and the click below
        // throws.
        View bobRow = null;
        for (View row : ChatScreens.rows(list)) {
            if (ChatScreens.texts(row).contains("Bob")) {
                bobRow = row;
            }
        }
        bobRow.performClick();
        users.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("removed", () -> "移除成员成功".equals(Screens.toast()));
        assertEquals(java.util.Arrays.asList(alice.id), members(gid));
        // the removal notice reaches the creator too, before the group is disbanded
        Screens.waitFor("removal notice", () -> ChatScreens.texts(tab).contains("成员已被移出讨论组"));
        users.finish();

        chat.findViewById(R.id.right_btn).performClick();
        choose("解散讨论组");
        Screens.waitFor("disbanded", () -> "解散讨论组成功".equals(Screens.toast()));
        // Disbanding must close the chat screen and delete the group row on the server.
        assertTrue(chat.isFinishing());
        assertTrue(!servers.state.rows("group").containsKey(gid));
        Screens.waitFor("session row gone", () -> !ChatScreens.texts(tab).contains("周末大局"));
    }

    @Test
    public void aMemberQuitsAndADisbandedGroupRefusesSending() throws Exception {
        Activity main = ChatScreens.signIn(servers, "13800000001", "Alice");
        Account alice = servers.state.byPhone("13800000001");
        int first = servers.api.callAs(bob, "/group/add", "name", "酒局").getJSONObject("data").getInt("id");
        int second = servers.api.callAs(bob, "/group/add", "name", "球局").getJSONObject("data").getInt("id");
        for (int gid : new int[] {first, second}) {
            // Called as Bob with a users parameter, this puts Alice in each group without a
            // request of her own. The test then waits for both group names on her tab.
            servers.api.callAs(bob, "/group/join", "sid", String.valueOf(gid), "users", String.valueOf(alice.id));
        }
        View tab = ChatScreens.messagesTab(main);
        Screens.waitFor("invited", () -> ChatScreens.texts(tab).containsAll(java.util.Arrays.asList("酒局", "球局")));

        ChatScreens.session(tab, "酒局").performClick();
        Activity chat = Screens.next();
        chat.findViewById(R.id.right_btn).performClick();
        choose("退出讨论组");
        // Quitting is checked on the server's member list first, then on the closing chat, then on
        // the removed session row.
        Screens.waitFor("quit", () -> !members(first).contains(alice.id));
        Screens.waitFor("closed", chat::isFinishing);
        Screens.waitFor("session row gone", () -> !ChatScreens.texts(tab).contains("酒局"));

        // Bob, the creator, calls /group/exits on the second group, and Alice's tab is then
        // expected to show the disband notice.
        servers.api.callAs(bob, "/group/exits", "sid", String.valueOf(second));
        Screens.waitFor("disband notice", () -> ChatScreens.texts(tab).contains("讨论组已解散"));
        ChatScreens.session(tab, "球局").performClick();
        Activity other = Screens.next();
        // Typing and sending are repeated on every poll until the refusal toast shows. Afterwards
        // no message may have been sent to the servers.
        Screens.waitFor("refused", () -> {
            ((EditText) other.findViewById(R.id.chat_message_edit)).setText("还去吗");
            other.findViewById(R.id.send_btn).performClick();
            return "讨论组已解散".equals(Screens.toast());
        });
        assertTrue(ChatScreens.sent(servers).isEmpty());
    }
}

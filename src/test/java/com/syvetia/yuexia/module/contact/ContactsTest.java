/*
 * Checks the contacts tab's three lists and the chat-start contact list, after signing in through
 * Rows.signIn against per-test stub servers. The first test seeds follow relations and waits until
 * the sign-in sync has filled the local contact cache. It then changes relations on the stub, so
 * each list first shows cached rows and only a pull-to-refresh adds the new ones. It also checks
 * that one refresh sends exactly one friends request, checks row order, and checks the filter
 * dialog's name search. The second test opens the contact list from the messages tab and taps a
 * friend to open a chat.
 */
package com.syvetia.yuexia.module.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service2.UserService;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab's friends, attention and fans lists, cache first, then refreshed; the name filter. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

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
     * Reads the adapter of the pull-to-refresh list inside one of the tab's layouts, so rows
     * scrolled out of sight are counted too.
     */
    private static List<String> names(View tab, int layout) {
        return Rows.names(((PullToRefreshListView) tab.findViewById(layout).findViewById(R.id.listview)).getRefreshableView());
    }

    @Test
    public void listsFromCacheThenRefreshedSortedAndFiltered() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account zhang = servers.state.createUser("13800000002", "secret1", "张三", "M");
        Account li = servers.state.createUser("13800000003", "secret1", "李四", "M");
        Account wang = servers.state.createUser("13800000004", "secret1", "王五", "M");
        Account carol = servers.state.createUser("13800000005", "secret1", "Carol", "F");
        Account dave = servers.state.createUser("13800000006", "secret1", "Dave", "M");
        // A relation is an entry in the follower's follows map; a pair in both directions makes a
        // mutual friend.
        for (Account friend : new Account[] {zhang, li}) {
            me.follows.put(friend.id, 1L);
            friend.follows.put(me.id, 1L);
        }
        // One-way relations: Alice follows Carol, and Dave follows Alice.
        me.follows.put(carol.id, 2L);
        dave.follows.put(me.id, 3L);
        Activity main = Rows.signIn("13800000001");
        // the sign-in's sync has stored whom I follow (张三, 李四, Carol) and who follows me (张三, 李四, Dave)
        UserService contacts = MainLogic.getInstance().getRelationManager().getContactCache();
        // Both counts must reach 3, the size of each direction seeded above, before the stub's
        // relations are changed.
        Screens.waitFor("contacts synced", () -> contacts.getUnreadCount(1) == 3 && contacts.getUnreadCount(-1) == 3);
        // after the sign-in's sync, 王五 and I follow each other, I follow Eve, Gina follows me: the cache does not know yet
        me.follows.put(wang.id, 4L);
        wang.follows.put(me.id, 4L);
        me.follows.put(servers.state.createUser("13800000007", "secret1", "Eve", "F").id, 5L);
        servers.state.createUser("13800000008", "secret1", "Gina", "F").follows.put(me.id, 6L);

        main.findViewById(R.id.contact_layout).performClick();
        View tab = Rows.tab(main, ContactFragment.class);
        // Only the two cached friends appear, without 王五, because no refresh has run on this list
        // yet.
        assertEquals(Arrays.asList("李四", "张三"), names(tab, R.id.eachother_fans_layout));

        // Counted before the pull, so the refresh is shown to add exactly one friends request.
        int asked = servers.api.requests("/contact/friendsList").size();
        ((PullToRefreshListView) tab.findViewById(R.id.eachother_fans_layout).findViewById(R.id.listview)).setRefreshing();
        // Three friends after the refresh: 李四, 张三 and now 王五.
        Screens.waitFor("friends refreshed", () -> names(tab, R.id.eachother_fans_layout).size() == 3);
        assertEquals(asked + 1, servers.api.requests("/contact/friendsList").size());
        assertEquals(Arrays.asList("李四", "王五", "张三"), names(tab, R.id.eachother_fans_layout));

        tab.findViewById(R.id.tv_attention).performClick();
        Screens.idle(100);
        // Switching to attention hides the friends layout.
        assertEquals(View.GONE, tab.findViewById(R.id.eachother_fans_layout).getVisibility());
        // Four rows before any pull on this list: the three synced ones plus 王五, but not Eve yet.
        assertEquals(Arrays.asList("Carol", "李四", "王五", "张三"), names(tab, R.id.attention_layout));
        ((PullToRefreshListView) tab.findViewById(R.id.attention_layout).findViewById(R.id.listview)).setRefreshing();
        Screens.waitFor("attention refreshed", () -> names(tab, R.id.attention_layout).contains("Eve"));
        // After the pull there are 5 rows, with Eve added.
        assertEquals(5, names(tab, R.id.attention_layout).size());

        tab.findViewById(R.id.tv_fans).performClick();
        Screens.idle(100);
        // Four rows before the pull: Dave, the two friends and 王五, without Gina.
        assertEquals(Arrays.asList("Dave", "李四", "王五", "张三"), names(tab, R.id.fans_layout));
        ((PullToRefreshListView) tab.findViewById(R.id.fans_layout).findViewById(R.id.listview)).setRefreshing();
        Screens.waitFor("fans refreshed", () -> names(tab, R.id.fans_layout).contains("Gina"));
        // After the pull there are 5 rows, with Gina added.
        assertEquals(5, names(tab, R.id.fans_layout).size());

        tab.findViewById(R.id.filter_btn).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.search_edit)).setText("四");
        filter.findViewById(R.id.search_btn).performClick();
        Screens.idle(100);
        // Results appear in the dialog's own list, not in the tab's lists.
        assertEquals(Arrays.asList("李四"), Rows.names(((PullToRefreshListView) filter.findViewById(R.id.pull_refresh_list)).getRefreshableView()));
    }

    @Test
    public void startAChatFromTheMessagesTabsContactList() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        me.follows.put(bob.id, 1L);
        bob.follows.put(me.id, 1L);
        Activity main = Rows.signIn("13800000001");
        main.findViewById(R.id.mix_layout).performClick();
        // The messages tab's right button opens the contact list, which must be titled 发起聊天.
        Rows.tab(main, com.syvetia.yuexia.module.mix.ui.MessageFragment.class).findViewById(R.id.right_btn).performClick();
        Activity contacts = Screens.next();
        assertEquals(ContactActivity.class, contacts.getClass());
        assertEquals("发起聊天", ((android.widget.TextView) contacts.findViewById(R.id.tv_title)).getText().toString());
        Screens.waitFor("friends", () -> names(contacts.getWindow().getDecorView(), R.id.eachother_fans_layout).contains("Bob"));
        // Tapping a friend opens a chat screen and finishes the contact list.
        Rows.tap(contacts.findViewById(R.id.eachother_fans_layout), "Bob");
        assertEquals(com.syvetia.yuexia.module.mix.ui.ChatActivity.class, Screens.next().getClass());
        assertEquals(true, contacts.isFinishing());
    }
}

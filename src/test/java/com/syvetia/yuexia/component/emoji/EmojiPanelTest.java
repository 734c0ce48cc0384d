/*
 * Checks that picking an emoji in a chat's emoji panel appends it to the text box as text with an
 * image span. The chat is reached the way a user would get there: from the nearby-people list, by
 * tapping the first person's chat button. The panel's first grid page is then clicked at position
 * 0 after some text has been typed.
 */
package com.syvetia.yuexia.component.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoji panel puts an emoji into the chat box (a chat started from nearby people). */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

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
    public void anEmojiGoesIntoTheChatBox() throws Exception {
        // Bob gets coordinates so the stub server can return him as a nearby user.
        StubState.Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        bob.lat = 39.905;
        bob.lng = 116.4074;
        // Signs Alice in, opens the discover hub and taps the nearby-people entry, yielding that
        // screen.
        Activity nearby = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.nearby_user_layout);
        ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter count includes header and footer rows, so this waits until at least one real
        // data row exists.
        Screens.waitFor("nearby list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row sits right after the headers; its right-side layout opens the chat
        // with that person.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.right_layout).performClick();
        Activity chat = Screens.next();
        assertTrue(chat instanceof ChatActivity);

        chat.findViewById(R.id.emoticon_btn).performClick();
        ViewPager pages = chat.findViewById(R.id.viewpager);
        assertTrue(pages.isShown());
        // The panel's adapter keeps its page views in a list; page 0 is a GridView of emojis.
        GridView firstPage = (GridView) ((EmojiPanel.PanelPagerAdapter) pages.getAdapter()).views.get(0);
        EditText box = chat.findViewById(R.id.chat_message_edit);
        box.setText("你好");
        // A click on grid position 0 inserts the first emoji at the cursor after the typed text.
        firstPage.performItemClick(null, 0, 0);
        assertEquals("你好\\ue415", box.getText().toString());
        ImageSpan[] spans = box.getText().getSpans(0, box.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The single span starts at index 2, the length of the two characters typed before the
        // emoji.
        assertEquals(2, ((Spanned) box.getText()).getSpanStart(spans[0]));
    }
}

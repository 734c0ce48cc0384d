package com.syvetia.yuexia.module.mix.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static com.syvetia.yuexia.stub.StubState.obj;

/** What the chat tests share: signing in with the IM up, the messages tab, the list rows, the other user's sends. */
final class ChatScreens {

    private ChatScreens() {
    }

    /** Builds and shows the next activity the app started, keeping its controller (to end it as the system would). */
    static org.robolectric.android.controller.ActivityController<? extends Activity> next() throws ClassNotFoundException {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("a screen opened", intent != null && intent.getComponent() != null);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return org.robolectric.Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Signs in through the login screen and waits for the app's IM login. The app's static refresh queue is
     * started afresh first, as in a new process: a refresh a previous test left posted on its (discarded)
     * main looper would otherwise keep it marked busy.
     */
    static Activity signIn(StubServers servers, String phone, String nick) throws Exception {
        java.lang.reflect.Field queue = com.syvetia.yuexia.logic.RefreshQueue.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
        Activity main = Screens.signIn(servers, phone, nick);
        online(servers, servers.state.byPhone(phone).id);
        return main;
    }

    /**
     * Waits for the user's IM login, letting the main looper's clock run on in 1 s steps so the client's own
     * 30 s login timer can retry when a first attempt was lost.
     */
    static void online(StubServers servers, int uid) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !servers.im.isOnline(uid); Thread.sleep(50)) {
            assertTrue("IM login", System.currentTimeMillis() < end);
            Screens.idle(1000);
        }
    }

    /** Opens the side menu's messages tab; returns the session list fragment's view. */
    static View messagesTab(Activity main) {
        main.findViewById(R.id.mix_layout).performClick();
        Screens.idle(200);
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getCanonicalName());
        assertTrue("messages tab", f != null);
        return f.getView();
    }

    /** The shown rows of a list. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The content part of the session list's row i (the part a tap opens; the pin and delete buttons sit beside it). */
    static View session(View tab, int i) {
        ListView list = (ListView) tab.findViewById(R.id.listview);
        return ((android.view.ViewGroup) list.getChildAt(i).findViewById(R.id.ll_session_item)).getChildAt(0);
    }

    /** The content part of the session list's row that shows this name. */
    static View session(View tab, String name) {
        ListView list = (ListView) tab.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return session(tab, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the entry with this text in the dialog now shown (the app's OperaterDialog menus). */
    static void choose(String item) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("a menu is shown", dialog != null && dialog.isShowing());
        View found = find(dialog.getWindow().getDecorView(), item);
        assertTrue("menu entry " + item, found != null);
        found.performClick();
        Screens.idle(100);
    }

    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The class of the next screen the app started (not shown). */
    static String nextScreen() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Hands the result a finished screen set to the screen that opened it for that result. */
    static void returnResult(Activity from, Activity to) {
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(to).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(to).receiveResult(opened, org.robolectric.Shadows.shadowOf(from).getResultCode(),
                org.robolectric.Shadows.shadowOf(from).getResultIntent());
    }

    /** The chat screen's message list. */
    static ListView chatList(Activity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The last shown message row of the chat list (the list's footer frame follows it). */
    static View lastRow(Activity chat) {
        ListView list = chatList(chat);
        return list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition() - list.getFooterViewsCount());
    }

    static boolean shows(View row, int id) {
        View v = row.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The texts of the TextViews shown inside a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** A message from one user to another, sent through the IM stand-in as that user's client would. */
    static JSONObject sendAs(StubServers servers, Account from, int to, int type, JSONObject content) throws Exception {
        return servers.im.sendAs(from, obj("sid", "21/" + to, "tag", -1, "to", new org.json.JSONArray().put(obj("uid", to)),
                "data", obj("type", type, "from", obj("uid", from.id, "name", from.nick, "head", ""), "content", content)));
    }

    /** The bodies of the 205 sends the stand-in received from the app. */
    static List<JSONObject> sent(StubServers servers) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (servers.im.received) {
            for (JSONObject r : servers.im.received) {
                JSONObject p = r.optJSONObject("packet");
                if (p.optInt("cmd") == 205) {
                    out.add(p.optJSONObject("body"));
                }
            }
        }
        return out;
    }
}

package com.syvetia.yuexia.module.contact;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the contact and "my" tests share: signing in an account made beforehand, the texts of the views with one id. */
public final class Rows {

    private Rows() {
    }

    /** Signs in through the login screen as an account the test set up first (password "secret1"); returns the main screen. */
    public static Activity signIn(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("sign-in", login::isFinishing);
        return Screens.next();
    }

    /** Waits for the app to start a screen (after a server reply), then builds and shows it. */
    /** Signs in, opens the contacts tab's fans and taps the named fan: the profile screen that opens. */
    public static Activity fanProfile(String phone, String name) throws Exception {
        Activity main = signIn(phone);
        main.findViewById(R.id.contact_layout).performClick();
        View tab = tab(main, ContactFragment.class);
        tab.findViewById(R.id.tv_fans).performClick();
        Screens.waitFor(name + " among the fans", () -> find(tab.findViewById(R.id.fans_layout), name) != null);
        tap(tab.findViewById(R.id.fans_layout), name);
        return Screens.next();
    }

    public static Activity awaitNext(String what) throws Exception {
        Screens.waitFor(what, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.next();
    }

    /** The view of the main screen's tab of this class, once the side menu's click has shown it. */
    public static View tab(Activity main, Class<?> type) {
        FragmentActivity activity = (FragmentActivity) main;
        Screens.waitFor(type.getSimpleName(), () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getCanonicalName());
            return f != null && f.getView() != null && f.isVisible();
        });
        return activity.getSupportFragmentManager().findFragmentByTag(type.getCanonicalName()).getView();
    }

    /** The names a list shows, row by row (the whole list, also the rows scrolled out of sight). */
    public static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof User) {
                out.add(((User) item).getShowName());
            }
        }
        return out;
    }

    /** Clicks the row (the nearest clickable view) that shows this text, as a user taps it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The last visible TextView showing this text (a menu's item comes after a title of the same text). */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = find(group.getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** The texts of the visible TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }
}

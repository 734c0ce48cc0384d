package com.syvetia.yuexia.module.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.stub.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way to the discover tab: sign in, open the side menu's discover entry, tap a tile. */
public final class Hub {

    private Hub() {
    }

    /** Signs in a user the stand-in already holds (password "secret1") and shows the discover tab. */
    public static ActivityController<MainActivity> open(String phone) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("sign-in", login::isFinishing);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the main screen has had its first answer from the server (which carries the new-comment headers)
        Screens.waitFor("main screen loaded",
                () -> MainLogic.getInstance().accountManager().getCacheMap().containsKey("X-NEW-COMMENTS-NUM"));
        main.get().findViewById(R.id.found_layout).performClick();
        Screens.idle(500);
        return main;
    }

    /** Creates a user, signs in and shows the discover tab. */
    public static MainActivity open(StubServers servers, String phone, String nick) {
        servers.state.createUser(phone, "secret1", nick, "F");
        return open(phone).get();
    }

    /** Taps a discover tile (or any view of the shown screen) and returns the screen it opens. */
    public static Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Screens.idle(100);
        return Screens.next();
    }
}

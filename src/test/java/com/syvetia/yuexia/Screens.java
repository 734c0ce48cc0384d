package com.syvetia.yuexia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests and the start share: open the screens the app starts, read and draw what they show. */
public final class Screens {

    private Screens() {
    }

    /** Ends the app's hub (its own exit: IM, looper, database) so the next test starts afresh. */
    public static void exit() {
        // workers still running when the database closes may throw: the crash handler would end the
        // test JVM, so from here on such a failure is only printed
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        com.syvetia.yuexia.logic.MainLogic.getInstance().exit();
    }

    /**
     * Creates a user on the API stand-in (password "secret1") and signs in through the login screen as a
     * user does; returns the main screen that opens.
     */
    public static Activity signIn(com.syvetia.yuexia.stub.StubServers servers, String phone, String nick) throws Exception {
        servers.state.createUser(phone, "secret1", nick, "F");
        Activity login = Robolectric.buildActivity(com.syvetia.yuexia.module.aas.activity.LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("sign-in", login::isFinishing);
        return next();
    }

    /**
     * Touches the screen at the view's drawn centre, as a finger does: the window hands the touch to
     * whatever view is drawn there.
     */
    public static void touch(View view) {
        idle(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The rows a list shows from its adapter, its own header and footer views left out. */
    public static int rowCount(android.widget.ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper for the given time, with its delayed tasks. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting the app's worker threads run; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until sign-in's city sync has stored the current city, which the city screens read once as they open. */
    public static void waitForCurrentCity() {
        waitFor("current city stored",
                () -> com.syvetia.yuexia.logic.MainLogic.getInstance().getRelationManager().getStore().getCityDao().queryCity(3) != null);
    }

    /** Builds and shows the next activity the app started, or returns null when it started none. */
    public static Activity next() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews (buttons and inputs too), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/start/NAME.png. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}

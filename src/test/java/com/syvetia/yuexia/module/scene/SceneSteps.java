package com.syvetia.yuexia.module.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.module.scene.adapter.SceneTabPagerAdapter;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/** What the scene tests share: a finger pulling a list, the texts a view shows, the phone recording a video. */
public final class SceneSteps {

    private SceneSteps() {
    }

    /** Drags a finger down (refresh) or up (next page) over a pull-to-refresh list and lets go. */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        ListView list = (ListView) view.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
        Screens.idle(100);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + d * 600, 0));
        Screens.idle(100);
    }

    /** The phone's recorder: when stopped, the clip lies at its output path, 2 s long, with a frame at its middle. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream f = new FileOutputStream(getOutputPath())) {
                f.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * In the recorder the caller opened (request 89): the camera preview comes up, the user records for the given time
     * and stops; the recorder's result goes back to the caller.
     */
    public static void recordVideo(Activity caller, long millis) throws Exception {
        Activity recorder = Screens.next();
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        SurfaceView surface = (SurfaceView) find(recorder.getWindow().getDecorView(), SurfaceView.class);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        find(recorder.getWindow().getDecorView(), "开始录制").performClick();
        Thread.sleep(millis);
        find(recorder.getWindow().getDecorView(), "停止").performClick();
        shadowOf(caller).receiveResult(asked, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Screens.idle(100);
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The first shown view under root whose text is the given one (inputs aside), or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** On the main screen's bar list, waits for the bar's row and taps it (the row opens the bar's chat room). */
    public static void openBar(Activity main, String name) {
        tapRow(main.findViewById(R.id.pull_refresh_list), name);
    }

    /**
     * The view of a bar room tab (0 users, 1 dates, 2 chat room, 3 bar info, 4 community) after tapping its tab button
     * in the room (the bar list's rows hold buttons with the same ids, opening their own bar).
     */
    public static View tab(Activity main, int index) {
        int[] buttons = {R.id.user_layout, R.id.dating_layout, R.id.chatroom_layout, R.id.active_layout, R.id.community_layout};
        ((View) main.findViewById(R.id.viewpager).getParent()).findViewById(buttons[index]).performClick();
        Screens.idle(100);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        return ((SceneTabPagerAdapter) pager.getAdapter()).getTabItem(index).getView();
    }

    /** Waits for a list row under root showing the text and taps the row. */
    public static void tapRow(View root, String text) {
        Screens.waitFor("row " + text, () -> find(root, text) != null);
        row(root, text).performClick();
        Screens.idle(100);
    }

    /** The list row under root that shows the text. */
    public static View row(View root, String text) {
        View row = find(root, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

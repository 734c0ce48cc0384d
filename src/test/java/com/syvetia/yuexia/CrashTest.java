package com.syvetia.yuexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.syvetia.yuexia.logic.AppCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** An uncaught exception leaves its report (device info and stack trace) in the crash folder, then the app ends. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /** Turns the handler's final System.exit into an exception, so the test JVM lives on. */
    @SuppressWarnings("removal")
    private static final class NoExit extends SecurityManager {
        volatile boolean exitCalled;

        @Override
        public void checkExit(int status) {
            exitCalled = true;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @After
    public void tearDown() {
        Screens.exit();
    }

    @Test
    @SuppressWarnings("removal")
    public void crashWritesItsFile() throws Exception {
        // a phone with its storage card in; the app is running: its splash screen is open
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.syvetia.yuexia.logic.MainLogic.getInstance().exit(); // the hub was built with the card out: start it afresh
        Robolectric.buildActivity(LaunchActivity.class).setup();
        File dir = new File(AppCache.crashDir);
        NoExit noExit = new NoExit();
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            });
            worker.start();
            worker.join(15000);
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(noExit.exitCalled);
        File[] files = dir.listFiles((d, name) -> name.startsWith("crash-") && name.endsWith("-yuexia.cr"));
        assertEquals(1, files.length);
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("IllegalStateException: boom in worker"));
        assertTrue(report.contains("versionName="));
    }
}

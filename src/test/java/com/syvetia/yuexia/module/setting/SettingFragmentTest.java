/*
 * Signs in and opens the settings page for each test. It checks version checking in three cases:
 * no update, an offered update downloaded through to the installer, and a forced update that back
 * cannot dismiss. It also checks logout back to the login screen with the token cleared, and the
 * about and agreement pages in the web view. Dialogs are read through Robolectric's latest dialog,
 * and started services through the application's queue, which each lookup drains.
 */
package com.syvetia.yuexia.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.service.VersionUpdateService;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.stub.StubServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Version check and update, logout, about and agreement: the settings page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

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

    /** Signs in and opens the settings page from the side menu. */
    private MainActivity settings() throws Exception {
        MainActivity main = (MainActivity) Screens.signIn(servers, "13800000011", "Alice");
        main.findViewById(R.id.setting_btn).performClick();
        // Lets the settings page come up after the menu tap.
        Screens.idle(100);
        return main;
    }

    private static Dialog shownDialog(String what) {
        // Waits until the latest dialog is a showing CommonDialog.
        Screens.waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The download the app asked for, skipping the other services it started. */
    private static Intent startedUpdate() {
        // Each getNextStartedService call removes the intent it returns, so services passed over
        // are gone for later calls; null means the queue ran out without the update service.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (VersionUpdateService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void versionCheckFindsTheLatestThenOffersAndDownloadsAnUpdate() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.tr_settings_check_for_updates).performClick();
        // The seeded version matches the app's own, so the first check only says it is current.
        Screens.waitFor("up to date", () -> "已是最新版本".equals(Screens.toast()));

        // a newer version is published: the user is asked, and the download (to the SD card) ends in the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Raising the published version to 1.1, above the 1.0 the app reports, makes the next
        // check offer an update.
        servers.state.seed.getJSONObject("version").put("version", "1.1");
        main.findViewById(R.id.tr_settings_check_for_updates).performClick();
        Dialog offer = shownDialog("update offer");
        assertTrue(message(offer).contains("是否下载更新"));
        // The right button accepts the offer and starts the download service.
        offer.findViewById(R.id.right_btn).performClick();
        Intent download = startedUpdate();
        assertEquals("http://api.service.example/files/yuexia.apk", download.getStringExtra(VersionUpdateService.EXTRA_APK_URL));
        // Robolectric only records started services, so the service is built and run here with its
        // intent (flags 0, start id 1).
        Robolectric.buildService(VersionUpdateService.class, download).create().startCommand(0, 1);
        // Awaited rather than read at once, as the installer start may come after startCommand
        // returns.
        Screens.waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file is read from the path in the installer's data; an APK is a ZIP
        // archive, whose bytes begin with PK.
        String apk = new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(apk.startsWith("PK"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // Version 1.1 with olderUpdateType 3 is seeded before sign-in, so the check on the
        // settings page gets the forced dialog.
        servers.state.seed.getJSONObject("version").put("version", "1.1").put("olderUpdateType", 3);
        MainActivity main = settings();
        main.findViewById(R.id.tr_settings_check_for_updates).performClick();
        Dialog forced = shownDialog("forced update");
        assertTrue(message(forced).contains("建议卸载当前版本并下载更新"));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // Its button starts the download and finishes the main screen.
        forced.findViewById(R.id.sign_btn).performClick();
        assertEquals("http://api.service.example/files/yuexia.apk", startedUpdate().getStringExtra(VersionUpdateService.EXTRA_APK_URL));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.v_settings_logout).performClick();
        // Logout finishes the main screen before the login screen is taken from the queue.
        Screens.waitFor("logout", main::isFinishing);
        Activity login = Screens.next();
        assertEquals(LoginActivity.class, login.getClass());
        // The stub API answered the app's first logout request with code 0, and the account's
        // token is cleared in the stub state.
        assertEquals(0, servers.api.requests("/logout").get(0).code);
        assertNull(servers.state.byPhone("13800000011").token);
    }

    @Test
    public void aboutAndAgreementOpenInTheWebView() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.tr_settings_about_me).performClick();
        Activity about = Screens.next();
        assertEquals(WebViewActivity.class, about.getClass());
        assertEquals("关于月下", ((TextView) about.findViewById(R.id.title_txt)).getText().toString());
        // The about page loads an address ending in the same version the settings page shows.
        assertEquals("http://op.company.example/about/index/1.0",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // The agreement row is tapped on the main screen again, after the about screen was taken.
        main.findViewById(R.id.tr_privacy_statement).performClick();
        Activity agreement = Screens.next();
        assertEquals("隐私声明", ((TextView) agreement.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("http://app.company.example/agreement",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        // the settings page shows the version it checks against
        assertEquals("版本 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }
}

/*
 * Checks how the QR scanner routes decoded text, first by calling handleDecode directly and then
 * by passing real preview frames through the camera's shadow. The app's own user link opens the
 * result screen and finishes the scanner. Another http link raises a dialog, where cancel leaves
 * the scanner open with nothing started and confirm starts a view intent and finishes the scanner.
 * Any other text only shows an unrecognised-code toast. The frame test starts the camera through
 * the surface callbacks, reaches the private camera by reflection, turns on the torch, and feeds a
 * frame that must be refused and then one that must be read.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.component.zxing.camera.CameraManager;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the scanner does with a decoded code — the app's own code, another link, something unknown — and camera frames. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // Signs in before any scanner is built, in both tests.
        Screens.signIn(servers, "13800000001", "Alice");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /** The scanner as the add-contact screen opens it, having decoded the given text. */
    private static ZXingCaptureActivity scan(String text) {
        Intent launch = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZXingCaptureActivity.class);
        // setup() takes the screen through to resumed, and the hint-text check confirms the
        // viewfinder layout is showing.
        ZXingCaptureActivity scanner = Robolectric.buildActivity(ZXingCaptureActivity.class, launch).setup().get();
        assertTrue(Screens.texts(scanner).contains("请将二维码置于取景框内扫描"));
        // The QR_CODE format given here is what the result screen later shows in its format line.
        scanner.handleDecode(new Result(text, text.getBytes(), null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    @Test
    public void decodedCodesAreRouted() throws Exception {
        String own = "http://moon.scanhost.example/OnMoon/user?uid=5";
        ZXingCaptureActivity scanner = scan(own);
        assertTrue(scanner.isFinishing());
        Activity result = Screens.next();
        assertTrue(result instanceof ZXingCaptureResultActivity);
        assertTrue(Screens.texts(result).contains(own));
        assertTrue(Screens.texts(result).contains("格式：QR_CODE"));

        String link = "http://www.scanhost.example/events";
        scanner = scan(link);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打开此链接?", shadowOf(ask).getTitle().toString());
        assertEquals(link, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(50);
        assertFalse(ask.isShowing());
        // Cancelling leaves the scanner open and starting nothing, and a new scanner is then built
        // to try the confirm path.
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        scanner = scan(link);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(50);
        Intent browser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        assertTrue(scanner.isFinishing());

        // Neither the app's link nor an http link, so it takes the unrecognised branch.
        scanner = scan("WIFI:S:home;P:123;");
        assertEquals("无法识别的二维码", Screens.toast());
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** A preview frame (luminance first, as the camera gives it) showing the text's QR code at its centre. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // Half the shorter edge: a 640x480 preview gives side 240, left 200 and top 120.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Width*height luminance bytes followed by half as many colour bytes; for 640x480 that is
        // 307200 + 153600 = 460800 bytes, all set to white (255).
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules are written into the luminance plane only, row-major at
                    // (top+y)*width + left + x.
                    data[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return data;
    }

    /** The camera hands one frame to the one-shot preview callback, which it then drops. */
    private static void show(Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
        // Clearing the callback after each frame means a later frame reaches the scanner only if
        // it registers its callback again.
        camera.setOneShotPreviewCallback(null);
    }

    @Test
    public void framesAreReadWhileTheScreenStaysOpen() throws Exception {
        Intent launch = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZXingCaptureActivity.class);
        ZXingCaptureActivity scanner = Robolectric.buildActivity(ZXingCaptureActivity.class, launch).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Calls surfaceCreated on every callback the screen registered with the preview's fake
        // holder, and the scanner's handler then shows that the camera is running.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Screens.waitFor("camera on", () -> scanner.getHandler() != null);
        // CameraManager keeps its camera in a private field, so reflection is used to read it.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the phone's camera has a torch
        Camera.Parameters parameters = camera.getParameters();
        // Gives the shadow camera a torch mode, so the light button has something to switch to.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        Screens.touch(scanner.findViewById(R.id.btnLight));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // The refused frame leaves the scanner open, and the next frame shows that reading carries
        // on.
        show(camera, frame("WIFI:S:home;P:123;", size));
        Screens.waitFor("unknown code", () -> "无法识别的二维码".equals(Screens.toast()));
        String own = "http://moon.scanhost.example/OnMoon/user?uid=5";
        show(camera, frame(own, size));
        // Reading the app's own link finishes the scanner, and the screen it starts shows the
        // link.
        Screens.waitFor("own code read", scanner::isFinishing);
        assertTrue(Screens.texts(Screens.next()).contains(own));
    }
}

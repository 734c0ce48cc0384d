/*
 * Walks Alice's personal info screen from my tab. Each text edit happens on its own editor screen,
 * is saved with right_txt, and is checked both on the server account and on the info screen. The
 * birthday wheel, the QR card dialog and the avatar flow are driven through Robolectric's dialog
 * and activity-result shadows. The avatar flow runs camera, then crop, then upload. The QR card's
 * bitmap is decoded with ZXing to check the text it encodes.
 */
package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My info from my tab: nick (an empty one refused), signature, birthday, and the QR card that encodes my id, a camera avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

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
     * Opens the editor for a row, types the text, saves it and waits until the editor finishes.
     * Closing is all this proves, so callers check the saved value themselves.
     */
    private static void edit(Activity info, int row, int field, String text) throws Exception {
        info.findViewById(row).performClick();
        Activity editor = Screens.next();
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("saved", editor::isFinishing);
    }

    @Test
    public void nickSignatureBirthdayAndQrCard() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        me.birthday = "1990-01-01";
        Activity main = Rows.signIn("13800000001");
        main.findViewById(R.id.head_img).performClick();
        Rows.tab(main, MyFragment.class).findViewById(R.id.my_layout).performClick();
        Activity info = Screens.next();
        assertEquals(MyPersonalInfoActivity.class, info.getClass());
        assertTrue(Screens.texts(info).containsAll(java.util.List.of("Alice", String.valueOf(me.id))));

        info.findViewById(R.id.name_layout).performClick();
        Activity nick = Screens.next();
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("  ");
        nick.findViewById(R.id.right_txt).performClick();
        assertNotNull(Screens.toast());
        assertTrue(servers.api.requests("/user/updateuserinfo").isEmpty());
        // The refused save leaves the editor open, so it is finished here before the next edit.
        nick.finish();

        edit(info, R.id.name_layout, R.id.et_nick_name, "Alicia");
        assertEquals("Alicia", me.nick);
        // The trailing newlines are stripped, so the server stores just 夜猫子.
        edit(info, R.id.signature_layout, R.id.et_signature, "夜猫子\n\n");
        assertEquals("夜猫子", me.sign);
        Screens.waitFor("info shows the edits", () -> Screens.texts(info).containsAll(java.util.List.of("Alicia", "夜猫子")));

        info.findViewById(R.id.birthday_layout).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.year)).setValue(1995);
        ((NumberPicker) wheel.findViewById(R.id.month)).setValue(3);
        ((NumberPicker) wheel.findViewById(R.id.day)).setValue(21);
        wheel.findViewById(R.id.confirm).performClick();
        Screens.waitFor("birthday saved", () -> "1995-03-21".equals(me.birthday));
        assertTrue(Screens.texts(info).contains("白羊座  1995 - 3 - 21"));

        info.findViewById(R.id.my_qr_code_layout).performClick();
        // The card's pixels are copied into an int array and decoded with ZXing's QRCodeReader.
        // The decoded text must be the fixed prefix followed by the account id.
        Bitmap card = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_zxing_card)).getDrawable()).getBitmap();
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText();
        assertEquals("http://app.example/qr/." + me.id, text);
        // The QR dialog is dismissed so that the next getLatestDialog returns the avatar chooser.
        ShadowDialog.getLatestDialog().dismiss();

        // a new avatar: taken with the camera, cropped, uploaded
        info.findViewById(R.id.head_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(info).getNextStartedActivityForResult();
        // Under Robolectric the test writes the camera photo itself, a 400x400 JPEG, at the output
        // path the app requested.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        Shadows.shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.idle(100);
        // Once the camera result is handled and the idle has passed, the next request started must
        // be the crop action.
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries its 300x300 bitmap in the data extra, which is what gets
        // uploaded.
        Shadows.shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        Screens.waitFor("avatar uploaded", () -> me.head != null);
        // The uploaded avatar URL must also be kept as the cached login user's headUrl.
        Screens.waitFor("avatar kept", () -> me.head.equals(com.syvetia.yuexia.logic.MainLogic.getInstance().getAppCache().getLoginUser().headUrl));
    }
}

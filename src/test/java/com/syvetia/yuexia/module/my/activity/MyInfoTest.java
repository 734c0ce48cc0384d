package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P7: my info from my tab: nick (an empty one refused), signature, birthday, and the QR card that encodes my id. */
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
        nick.finish();

        edit(info, R.id.name_layout, R.id.et_nick_name, "Alicia");
        assertEquals("Alicia", me.nick);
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
        Bitmap card = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_zxing_card)).getDrawable()).getBitmap();
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText();
        assertEquals("http://app.example/qr/." + me.id, text);
    }
}

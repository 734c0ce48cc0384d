/*
 * Signs in with a phone account that has a password but no profile, and walks through the profile
 * screen the app opens for it. Submitting without an avatar is refused. The avatar comes from a
 * faked camera result and a crop request answered with a 300x300 bitmap. The test then waits on
 * the screen's avatarUploaded flag for the upload to finish. Next it fills in nick, gender,
 * birthday and signature and submits. It checks that the main screen opens, that the login screen
 * is finishing, and that the stub account holds the sent values.
 */
package com.syvetia.yuexia.module.aas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A registered phone whose profile is missing: avatar from the camera, nick, gender, birthday, signature, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WriteDataTest {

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

    @Test
    public void completedProfileOpensTheMainScreen() throws Exception {
        // The account gets only a phone and a password, which leaves it incomplete; the assertion
        // below shows the app then routes to the profile screen.
        StubState.Account a = servers.state.newAccount();
        a.phone = "13800000008";
        // The stub keeps the password through StubState.md5, while the screen is given the plain
        // text.
        a.password = StubState.md5("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(a.phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login screen has started another activity.
        Screens.waitFor("profile screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity screen = Screens.next();
        assertEquals(WriteDataActivity.class, screen.getClass());

        screen.findViewById(R.id.btn_submit).performClick();
        // With no avatar chosen, submitting is refused at once with a toast.
        assertEquals("请选择用户头像", Screens.toast());

        // avatar: the camera takes a photo, the crop screen hands back the picture, which is uploaded
        screen.findViewById(R.id.iv_person_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Answers the camera request with RESULT_OK and no data; the screen then starts the crop
        // request checked below.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Screens.idle(100);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The cropped picture comes back in the data extra of the crop result.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // submitting waits for the upload's reply (the screen's own flag)
        Screens.waitFor("avatar upload", () -> ((WriteDataActivity) screen).avatarUploaded);
        // The upload has set the stub account's head.
        assertTrue(a.head != null);

        ((EditText) screen.findViewById(R.id.et_nick_name)).setText("Dora");
        screen.findViewById(R.id.sex_layout).performClick();
        // Confirms the gender dialog with its right button; the final assertions expect F.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        screen.findViewById(R.id.tv_age_value).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.year)).setValue(1995);
        ((NumberPicker) wheel.findViewById(R.id.month)).setValue(6);
        ((NumberPicker) wheel.findViewById(R.id.day)).setValue(15);
        wheel.findViewById(R.id.confirm).performClick();
        // Year 1995, month 6 and day 15 are shown with spaced dashes, without zero padding,
        // followed by the sign the screen puts in brackets.
        assertEquals("1995 - 6 - 15  (双子座)", ((TextView) screen.findViewById(R.id.tv_age_value)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_signature)).setText("hello\n\n");
        screen.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor("submit", screen::isFinishing);
        assertEquals(MainActivity.class, Screens.next().getClass());
        assertTrue(a.complete);
        assertEquals("Dora", a.nick);
        assertEquals("F", a.sex);
        // The birthday is sent zero-padded, so month 6 and day 15 become 1995-06-15.
        assertEquals("1995-06-15", a.birthday);
        // The trailing blank lines are dropped: hello\n\n is stored as hello.
        assertEquals("hello", a.sign);
        assertTrue(login.isFinishing());
    }
}

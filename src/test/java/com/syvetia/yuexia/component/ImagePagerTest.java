/*
 * Checks the full-screen photo viewer as it opens on someone else's album. Paging updates the
 * position title, and praising a photo records the viewer's id on the stub photo and triggers one
 * album reload. The right button's sheet can save the shown photo to storage or open the report
 * screen for the current photo. The stub account's photos and the photos passed in the intent
 * share ids and URLs, so what the viewer sends can be matched against the stub state.
 */
package com.syvetia.yuexia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.module.contact.activity.AccountReportActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The full-screen viewer of another user's album — pages, praise, save to the phone, report. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

    private StubServers servers;
    /**
     * Owner of the album; the test compares its stub photos and id against what the viewer sends.
     */
    private StubState.Account bob;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // the phone's storage is mounted, where photos are cached and saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each stub photo starts with an empty praisedBy object, so a praise shows up as a new key
        // in it.
        bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        for (int i = 1; i <= 2; i++) {
            bob.photos.add(StubState.obj("id", i, "url", "http://img.service.example/album/bob" + i + ".png", "praisedBy", new JSONObject()));
        }
        // Alice, a different user, is the one signed in, so the album belongs to someone else and
        // is praisable.
        Screens.signIn(servers, "13800000001", "Alice");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Reads a TextView's text as a plain String for equality checks.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The viewer as a tap on Bob's first album photo opens it (PhotoAlbumAdapter for someone else's album). */
    private ImagePagerActivity open() {
        // Ids 1 and 2 and their URLs match the stub photos created in setUp, so server-side
        // lookups by id succeed.
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Photo p = new Photo();
            p.id = i;
            p.url = "http://img.service.example/album/bob" + i + ".png";
            photos.add(p);
        }
        User user = new User();
        user.id = bob.id;
        user.nick = "Bob";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        // The praisable style, album info type and non-bar flag reproduce a tap on another user's
        // album photo, opening at index 0.
        intent.putExtra(ImagePagerActivity.KEY_IMAGE_STYLE, ImagePagerActivity.STYLE_PRAISABLE);
        intent.putExtra(ImagePagerActivity.KEY_IMAGE_LIST, photos);
        intent.putExtra(ImagePagerActivity.KEY_IMAGE_POSITION, 0);
        intent.putExtra(ImagePagerActivity.KEY_USER, user);
        intent.putExtra(ImagePagerActivity.KEY_IMAGE_INFO_TYPE, ".album");
        intent.putExtra(ImagePagerActivity.KEY_IMAGE_IS_BAR_ALBUM, false);
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    @Test
    public void pagePraiseSaveAndReport() throws Exception {
        ImagePagerActivity viewer = open();
        // The title is the one-based position over the count: index 0 of 2 photos gives "1/2", and
        // after moving to index 1 it reads "2/2".
        assertEquals("1/2", text(viewer, R.id.title_txt));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.title_txt));

        // Praise acts on the current page, index 1, so the check looks at the second stub photo
        // (id 2).
        assertEquals("0", text(viewer, R.id.praise_txt));
        viewer.findViewById(R.id.praise_layout).performClick();
        Screens.waitFor("praised", () -> "1".equals(text(viewer, R.id.praise_txt)));
        // The praisedBy key is the praiser's account id as a string.
        assertTrue(bob.photos.get(1).getJSONObject("praisedBy").has(String.valueOf(servers.state.byPhone("13800000001").id)));
        // Exactly one album request is expected after the praise; more or fewer would fail the
        // check.
        Screens.waitFor("album reloaded", () -> servers.api.requests("/user/viewalbum").size() == 1);

        // The save option is exercised only once the shown photo is cached under the ".album" path
        // for its URL.
        File cached = new File(FileUtils.getImagePath(".album", "http://img.service.example/album/bob2.png"));
        Screens.waitFor("photo shown", cached::exists);
        viewer.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_download).performClick();
        // The toast text means the photo was saved locally.
        assertEquals("已保存至本地", Screens.toast());

        viewer.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_btn).performClick();
        Intent report = shadowOf(viewer).getNextStartedActivity();
        assertEquals(AccountReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the album owner's id and, as contentId, the id of the photo on
        // screen: page 1 holds photo id 2, hence "2".
        assertEquals(bob.id, report.getIntExtra("userId", 0));
        assertEquals("2", report.getStringExtra("contentId"));
    }
}

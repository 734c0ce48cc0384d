/*
 * Seeds three photos on Alice's server account, opens her album from my tab, and follows the count
 * in the title as photos are deleted and then uploaded. Deletion goes through a long press into
 * selection, a refused delete with nothing checked, two checkboxes and a confirm dialog. The
 * upload goes through the camera request: the test writes the photo file itself and then returns
 * RESULT_OK.
 */
package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.syvetia.yuexia.stub.StubState.obj;

/** My album from my tab: the photos, a long press to select, deleting the selected ones (none selected refused), uploading a camera photo. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {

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
    public void albumShowsPhotosAndDeletesTheSelected() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        for (int i = 0; i < 3; i++) {
            // Each seeded photo gets a fresh id and the same url, so the title must read 相册(3).
            me.photos.add(obj("id", servers.state.newId(), "url", "http://img.service.example/seed/ad1.png", "time", 1L, "praisedBy", new JSONObject()));
        }
        Activity main = Rows.signIn("13800000001");
        main.findViewById(R.id.head_img).performClick();
        Rows.tab(main, MyFragment.class).findViewById(R.id.my_album_layout).performClick();
        Activity album = Screens.next();
        Screens.waitFor("album", () -> Screens.texts(album).contains("相册(3)"));
        // Waits until the photo rows are inflated, since style3_img1 only exists inside a row.
        Screens.waitFor("rows", () -> album.findViewById(R.id.style3_img1) != null);

        // The long press switches the album into selection, and the idle lets the checkboxes
        // appear.
        album.findViewById(R.id.style3_img1).performLongClick();
        Screens.idle(100);
        album.findViewById(R.id.complete_txt).performClick();
        // Deleting with nothing checked is refused with this toast, and no photo is removed.
        assertEquals("请选择要删除的照片", Screens.toast());
        ((CheckBox) album.findViewById(R.id.style3_checkbox1)).setChecked(true);
        ((CheckBox) album.findViewById(R.id.style3_checkbox2)).setChecked(true);
        album.findViewById(R.id.complete_txt).performClick();
        // right_btn in the confirm dialog performs the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Screens.waitFor("deleted", () -> "照片删除成功".equals(Screens.toast()));
        // Three seeded minus two checked leaves one photo on the server.
        assertEquals(1, me.photos.size());
        Screens.waitFor("album of one", () -> Screens.texts(album).contains("相册(1)"));

        // upload one taken with the camera
        album.findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        // Captures the camera request and the output file the app asked the camera to write.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = Shadows.shadowOf(album).getNextStartedActivityForResult();
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        // Under Robolectric no camera runs, so the test writes a 400x500 JPEG at the requested
        // path. The result is then returned with no data intent.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        Shadows.shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.waitFor("uploaded", () -> me.photos.size() == 2);
        Screens.waitFor("album of two", () -> Screens.texts(album).contains("相册(2)"));
    }
}

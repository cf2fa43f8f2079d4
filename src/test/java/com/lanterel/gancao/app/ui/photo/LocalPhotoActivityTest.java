/*
 * Runs the photo picker through one session. Two photos are saved into MediaStore and written to
 * disk. The picker opens in select mode with a limit of four, both photos are ticked, and a
 * preview round trip returns the same list. A camera capture then adds a new tile, and the Back
 * key finishes with the selection. The helper gallery supplies the file paths the tiles are
 * matched on, and tile turns such a path into the clickable view of the visible grid cell that
 * shows it.
 */
package com.lanterel.gancao.app.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanterel.gancao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.TestHost;

/** The photo picker as feedback opens it: gallery picks, a preview round, a capture, then the Back key. */
@RunWith(RobolectricTestRunner.class)
public class LocalPhotoActivityTest {

    /** Gallery photos saved through MediaStore, as a camera app saves them; returns their paths. */
    static List<String> gallery(String... names) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            // The insert only returns a content URI, so the row is queried back for its DATA
            // column to learn the file path MediaStore assigned under DCIM/Camera.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                // The DCIM/Camera folder may not exist yet, so it is created before the bytes are
                // written.
                file.getParentFile().mkdirs();
                // Writes the name as the file's bytes, so a real file exists at the path the row
                // names.
                Files.write(file.toPath(), name.getBytes());
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    static View tile(GridView grid, String path) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i of the grid shows adapter position getFirstVisiblePosition() + i, so the
            // adapter item at that position gives the path the child displays.
            if (path.equals(((PhotoGridAdapter) grid.getAdapter()).getItem(grid.getFirstVisiblePosition() + i).getPath())) {
                return grid.getChildAt(i).findViewById(R.id.wrap_layout);
            }
        }
        // Fails the test when no visible child shows the path, for example when the grid has not
        // yet laid out that item.
        throw new AssertionError("no tile for " + path);
    }

    @Test
    public void backReturnsTheGridSelectionAfterPreviewAndCapture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        List<String> photos = gallery("g1.jpg", "g2.jpg");
        Intent intent = new Intent(app, LocalPhotoActivity.class).putExtra("selectMode", 1).putExtra("maxNum", 4)
                .putStringArrayListExtra("photos", new ArrayList<>());
        LocalPhotoActivity picker = Robolectric.buildActivity(LocalPhotoActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // Three cells: the camera cell at position 0, which the later item click on child 0 relies
        // on, plus the two gallery photos.
        TestHost.await(() -> grid.getChildCount() == 3);
        tile(grid, photos.get(0)).performClick();
        tile(grid, photos.get(1)).performClick();
        // Two ticks against maxNum 4 give the count 2/4 in the confirm label.
        assertEquals("确定(2/4)", ((TextView) picker.findViewById(R.id.tv_sure)).getText().toString());

        picker.findViewById(R.id.tv_preview).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(photos, preview.getStringArrayListExtra("photos"));
        // The preview hands back the same two paths, so the selection is unchanged after the round
        // trip.
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", new ArrayList<>(photos)));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Read now, because the assertion after the capture compares the new grid item against
        // this path.
        String shot = picker.cameraFile.getAbsolutePath();
        assertEquals("com.lanterel.gancao.fileprovider", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getAuthority());
        // Gives the capture target some content before the result arrives, as a camera app would.
        Files.write(picker.cameraFile.toPath(), "shot".getBytes());
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // After the capture the grid ends up on picker.adapter with four cells: the camera cell,
        // the shot at position 1, and the two gallery photos.
        TestHost.await(() -> grid.getAdapter() == picker.adapter && grid.getChildCount() == 4);
        assertEquals(shot, picker.adapter.getItem(1).getPath());

        // Tapping an already ticked photo unticks it, which leaves g1 selected.
        tile(grid, photos.get(1)).performClick();
        tile(grid, shot).performClick();
        // Back finishes with RESULT_OK and the selection under the upper-case key PHOTOS, unlike
        // the lower-case photos key used for the preview. The selection lists g1 first and the
        // shot second.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photos.get(0), shot), shadowOf(picker).getResultIntent().getStringArrayListExtra("PHOTOS"));
    }
}

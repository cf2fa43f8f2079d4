/*
 * A Robolectric test that shares album a1 from AlbumDetailsActivity and expects the share sheet to
 * report that the messaging app is not installed. The nested MediaStoreProvider is registered
 * under the media store's authority. Each row inserted there becomes a real file under external
 * storage, which the content resolver's output stream writes into. The test opens the screen,
 * waits for the album, taps the share button, waits for a ShareDialog to show and taps its option.
 * The after-hook releases the players.
 */
package com.lanterel.gancao.app.ui.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanterel.gancao.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.dialog.ShareDialog;
import app.playback.PlaybackManager;
import host.Playback;
import host.TestHost;

/** Sharing an album from its screen: the share code from the server, the card, the share sheet, and no WeChat here. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class AlbumDetailsShareTest {

    /** The device's media store (Robolectric has none): an inserted image becomes a file that the system names with its type's extension. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts inserted rows, so each insert gets its own id: the first is 1, the next 2.
         */
        private int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The path is external storage plus RELATIVE_PATH and DISPLAY_NAME with ".jpg"
            // appended. A name "card" under "Pictures/" gives "Pictures/card.jpg".
            File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg");
            // RELATIVE_PATH can name folders that do not exist yet, and the stream below would
            // fail without them.
            file.getParentFile().mkdirs();
            Uri item = ContentUris.withAppendedId(uri, ++count);
            // Robolectric's content resolver has no streams of its own. This supplier makes each
            // openOutputStream on the new row write into the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened fails the test at once instead of reaching the
                    // app as a checked exception.
                    throw new AssertionError(e);
                }
            });
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No query returns rows: only inserting and writing are supported.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as a JPEG, matching the extension insert gives its files.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void releasePlayers() throws Exception {
        Playback.release(); // the album screen's media cache outlives the test's app
    }

    @Test
    public void shareBuildsTheCardAndFindsNoWeChat() {
        PlaybackManager.instance = null;
        TestHost.firstRunDone();
        // Registered before the screen opens, so anything the screen saves to the media store
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, "a1");
        AlbumDetailsActivity album = Robolectric.buildActivity(AlbumDetailsActivity.class, shadowOf(row).getNextStartedActivity()).setup().get();
        TestHost.await(() -> album.albumDetails != null);

        album.findViewById(R.id.fab_share).performClick();
        // The sheet is shown after async work, so the test waits until the latest dialog is a
        // ShareDialog and is showing.
        TestHost.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // No app answering this option is installed under Robolectric, so the tap must end in the
        // toast checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}

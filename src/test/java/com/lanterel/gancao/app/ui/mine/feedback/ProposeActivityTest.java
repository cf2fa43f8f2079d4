/*
 * Sends feedback with typed text and two photos from the picker, and checks what the server
 * stored. The photo picker is not run; its result intent is handed back to the screen. After
 * submit, the stored feedback is read from the server's internal store by reflection, because the
 * server offers no read of it. The stored image paths are then fetched from the server and
 * compared byte for byte with the local files.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.photo.LocalPhotoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import host.TestHost;

/** Feedback (Mine, "feedback"): two photos picked, uploaded, and the feedback sent with their server paths. */
@RunWith(RobolectricTestRunner.class)
public class ProposeActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** Local photo files as the picker returns them. */
    static ArrayList<String> photos(String... names) throws Exception {
        // Each file holds its own name, so the bytes served back can be matched to one photo.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = File.createTempFile("photo-" + name, ".jpg");
            Files.write(f.toPath(), ("jpeg " + name).getBytes());
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /** The feedback and reports the server now holds (it offers no read of them). */
    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> feedbackRecords() throws Exception {
        // Reaches the server's private router field, then the router's db map; this depends on
        // those field names in the server class.
        java.lang.reflect.Field r = TestHost.server().getClass().getDeclaredField("router");
        r.setAccessible(true);
        Object router = r.get(TestHost.server());
        java.lang.reflect.Field db = router.getClass().getDeclaredField("db");
        db.setAccessible(true);
        // Takes the feedback table from the db map, keyed by record, with one JSON object per
        // feedback.
        return ((Map<String, Map<String, JsonObject>>) db.get(router)).get("feedback");
    }

    /** Checks that each stored image path serves back the bytes of the local photo at the same place. */
    static void assertServedBack(JsonObject record, ArrayList<String> local) throws Exception {
        // The images field is a JSON array stored as a string, so it is parsed first; its order
        // must match the local list.
        JsonArray images = JsonParser.parseString(record.get("images").getAsString()).getAsJsonArray();
        assertEquals(local.size(), images.size());
        for (int i = 0; i < local.size(); i++) {
            try (java.io.InputStream in = new URL(TestHost.server().baseUrl() + images.get(i).getAsString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(local.get(i)).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void feedbackWithTwoPhotosReachesTheServer() throws Exception {
        TestHost.signIn("13800000001", "123456");
        ProposeActivity propose = Robolectric.buildActivity(ProposeActivity.class).setup().get();
        // Waits until the screen has set its type adapter, after its data is loaded.
        TestHost.await(() -> propose.typeAdapter != null);
        // No empty feedback: submit is enabled only once text is typed.
        assertFalse(propose.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) propose.findViewById(R.id.et_content)).setText("播放时偶尔卡顿");
        assertTrue(propose.findViewById(R.id.btn_submit).isEnabled());

        RecyclerView row = propose.findViewById(R.id.rv_image);
        // Gives the image row time to lay out before its first child is read.
        TestHost.idle(100);
        row.getChildAt(0).findViewById(R.id.ivFooterImg).performClick();
        Intent pick = shadowOf(propose).getNextStartedActivityForResult().intent;
        assertEquals(LocalPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened allowing at most 4 photos.
        assertEquals(4, pick.getIntExtra("maxNum", 0));
        ArrayList<String> picked = photos("a", "b");
        shadowOf(propose).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", picked));
        TestHost.idle(100);
        // With the two picked photos, the row has three children, counting the item clicked
        // before.
        assertEquals(3, row.getChildCount());

        // A copy is taken before submit, so the later check uses the paths as picked even if the
        // list handed to the screen changes.
        ArrayList<String> local = new ArrayList<>(picked);
        propose.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the upload and the submit both complete.
        TestHost.await(propose::isFinishing);

        // Exactly one feedback record, so the test can take it without a key.
        assertEquals(1, feedbackRecords().size());
        JsonObject record = feedbackRecords().values().iterator().next();
        assertEquals("problemTypes", record.get("kind").getAsString());
        assertEquals("1", record.get("type").getAsString());
        assertEquals("播放时偶尔卡顿", record.get("content").getAsString());
        assertServedBack(record, local);
    }
}

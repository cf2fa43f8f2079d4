/*
 * Drives the report screen against the shared test server. It signs in, waits for the three report
 * types, picks the second and types the content. It then adds two photos by answering the picker's
 * result, submits, and reads the stored feedback record back. The photo list, the record lookup
 * and the photo comparison all come from ProposeActivityTest, so both tests read the same
 * server-side feedback store.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import host.TestHost;

/** A report (Mine, "report"): a type other than the default, two photos uploaded, the report recorded. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void reportWithPhotosReachesTheServer() throws Exception {
        TestHost.signIn("13800000001", "123456");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView types = report.findViewById(R.id.rv_report_type);
        // The type list fills from the server after setup, so the three rows must exist before the
        // child at index 1 can be clicked.
        TestHost.await(() -> types.getChildCount() == 3);
        // Index 1 is the second row, and the stored record must carry type "2" for this pick.
        types.getChildAt(1).findViewById(R.id.rl_item_layout).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("盗用他人作品");

        RecyclerView row = report.findViewById(R.id.rv_image);
        // While no photo is chosen, child 0 of the image row is the add-photo footer, and its
        // click starts the picker for a result.
        row.getChildAt(0).findViewById(R.id.ivFooterImg).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = ProposeActivityTest.photos("c", "d");
        // Answers the picker as if two photos were chosen, under the PHOTOS extra. A new list is
        // handed over so that picked can still be compared afterwards.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", new ArrayList<>(picked)));
        report.findViewById(R.id.btn_submit).performClick();
        // The test takes the screen finishing as the sign that the submission has completed.
        TestHost.await(report::isFinishing);

        // Takes the first stored record, so the store must hold only this report for the
        // assertions to be about it.
        JsonObject record = ProposeActivityTest.feedbackRecords().values().iterator().next();
        assertEquals("informTypes", record.get("kind").getAsString());
        assertEquals("2", record.get("type").getAsString());
        assertEquals("盗用他人作品", record.get("content").getAsString());
        ProposeActivityTest.assertServedBack(record, picked);
    }
}

/*
 * Follows the feedback screen's photo row through the picker and the preview. It signs in and
 * opens the feedback screen, then hands the picker's result of three temporary files back to it.
 * The second photo is then opened in the preview, deleted there, and the preview's result is
 * returned to the feedback screen. Every intent that passes between the two screens goes through
 * parcelled, so its extras survive a real parcel round trip.
 */
package com.lanterel.gancao.app.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.mine.feedback.ProposeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import host.TestHost;

/** Feedback's photo row: a photo tapped opens the preview, one is removed there, and the row shows the rest. */
@RunWith(RobolectricTestRunner.class)
public class PrePhotoActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** The intent as another activity receives it (parcelled, as between activities on a device). */
    static Intent parcelled(Intent intent) {
        // A pooled parcel is written, rewound with setDataPosition(0) so that reading starts at
        // the first byte, read into a new Intent, and then returned to the pool by recycle.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void removingAPhotoInThePreviewShortensTheFeedbackPhotos() throws Exception {
        TestHost.signIn("13800000001", "123456");
        ProposeActivity propose = Robolectric.buildActivity(ProposeActivity.class).setup().get();
        RecyclerView row = propose.findViewById(R.id.rv_image);
        // Lets the row bind its adapter. While it holds no photos, its only child is the add
        // footer.
        TestHost.idle(100);
        row.getChildAt(0).findViewById(R.id.ivFooterImg).performClick();
        Intent pick = shadowOf(propose).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"p1", "p2", "p3"}) {
            File f = File.createTempFile("photo-" + name, ".jpg");
            Files.write(f.toPath(), name.getBytes());
            picked.add(f.getAbsolutePath());
        }
        // The picker's result key is the upper-case PHOTOS.
        shadowOf(propose).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", picked));
        TestHost.idle(100);

        // With three photos the row shows them at children 0 to 2, so child 1 is p2.
        row.getChildAt(1).findViewById(R.id.ivItemImg).performClick();
        Intent open = shadowOf(propose).getNextStartedActivityForResult().intent;
        PrePhotoActivity preview = Robolectric.buildActivity(PrePhotoActivity.class, parcelled(open)).setup().get();
        TextView title = preview.findViewById(R.id.tvTitle);
        // The title is the one-based position over the count: the second of three.
        assertEquals("2/3", title.getText().toString());
        preview.findViewById(R.id.btnCustom).performClick();
        // After p2 is removed, p3 becomes the second of two.
        assertEquals("2/2", title.getText().toString());
        preview.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        shadowOf(propose).receiveResult(open, Activity.RESULT_OK, parcelled(shadowOf(preview).getResultIntent()));
        // The feedback screen's list drops p2 and keeps p1 and p3 in their order.
        assertEquals(Arrays.asList(picked.get(0), picked.get(2)), propose.photoPaths);
        TestHost.idle(100);
        // Three children: the two remaining photos and the add footer.
        assertEquals(3, row.getChildCount());
    }
}

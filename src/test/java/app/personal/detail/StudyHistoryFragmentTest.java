/*
 * Checks the study-history fragment when it is hosted on its own. The test signs in against the
 * test server and reads member m1's profile. It copies the profile's creation time, join count and
 * study hours into the fragment's arguments. It then attaches the fragment to a bare activity and
 * checks the join-date and join-days views and the first album row.
 */
package app.personal.detail;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestHost;

/** The orphan study-history tab, hosted on its own with the arguments the member page puts on its first tab. */
@RunWith(RobolectricTestRunner.class)
public class StudyHistoryFragmentTest {

    @BeforeClass
    public static void server() {
        // Starts the shared test server once for the class, before any test reads member data from
        // it.
        TestHost.startServer();
    }

    @Test
    public void showsJoinDateStatsAndStudiedAlbums() {
        // The sign-in comes first so that TestHost.token() has a session to send with the
        // member-info call.
        TestHost.signIn("13800000001", "123456");
        JsonObject member = TestHost.call("GET", "app/member/info/getMemberInfo?memberId=m1", TestHost.token()).getAsJsonObject("data");
        // The arguments take the server's values rather than fixed ones, so the view checks below
        // depend on the server's data for m1.
        Bundle args = new Bundle();
        args.putString("memberId", "m1");
        args.putString("createTime", member.get("createTime").getAsString());
        args.putInt("joinNum", member.get("joinNum").getAsInt());
        args.putDouble("studyHours", member.get("studyHours").getAsDouble());
        StudyHistoryFragment fragment = new StudyHistoryFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist for the assertions that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("2024-01-05 10:00:00", fragment.joinDateView.getText().toString());
        assertEquals("1", fragment.joinDaysView.getText().toString());
        RecyclerView list = fragment.historyList;
        // The list fills asynchronously. The test waits until a row is laid out and has its
        // album-name view before reading it.
        TestHost.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_album_name) != null);
        assertEquals("山间来信", ((TextView) list.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());
    }
}

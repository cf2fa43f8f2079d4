/*
 * Builds three screens under Robolectric, each from a class-name string, against one test server
 * per class, and checks the list rows each one loads. JobHost waits drive the main looper until
 * enough rows exist. The new-releases test asks the server for the newest works itself and
 * compares the screen with that reply. The other two tests host a fragment in a bare
 * FragmentActivity, then switch tabs by clicking the tab layout's child views.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the app opens yet: new releases, the hand-picked home, the course tab. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    /**
     * Runs once before all tests of the class, so the three tests share one server and any state
     * an earlier test leaves on it.
     */
    @BeforeClass
    public static void server() {
        JobHost.server();
    }

    /** Shows a fragment (by name) in a plain host activity. */
    private static FragmentActivity host(String fragment) throws Exception {
        // Clears the session held in the user manager singleton, so a login left by an earlier
        // test in the same process does not carry over.
        JobHost.logout();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when host returns. The
        // fragment is built through its no-argument constructor, which must be accessible, or
        // newInstance throws.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) Class.forName(fragment).getDeclaredConstructor().newInstance()).commitNow();
        return activity;
    }

    @Test
    public void newReleasesListTheNewestWorks() throws Exception {
        JobHost.logout();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lanterel.gancao.app.ui.home.newlist.NewListDetailsActivity");
        FragmentActivity newList = JobHost.open(intent).get();
        // Page 1 of 20, sorted by online_time descending. Its rows are the reference for both the
        // row count and the first album name.
        JsonArray newest = JobHost.call("GET", "app/merchant/composition?pageNumber=1&pageSize=20&sortName=online_time&sortOrder=desc", null)
                .getAsJsonObject().getAsJsonArray("rows");
        // Waits for at least as many rows as the server returned. The next assertion then pins the
        // count to exactly that number.
        RecyclerView list = JobHost.rows(newList.findViewById(android.R.id.content), R.id.recycler_view, newest.size());
        assertEquals(newest.size(), list.getAdapter().getItemCount());
        assertEquals(newest.get(0).getAsJsonObject().get("compositionName").getAsString(), JobHost.text(list, 0, R.id.tv_album_name));
    }

    @Test
    public void handPickedHomeShowsFeedAndHotRanking() throws Exception {
        FragmentActivity activity = host("app.home2.HomeFragment");
        // HandPickFragment sits inside HomeFragment. JobHost.fragment also searches child fragment
        // managers, so it is found at any depth.
        RecyclerView feed = JobHost.rows(JobHost.fragment(activity, "app.home2.HandPickFragment").getView(), R.id.recycler_view, 7);
        assertEquals(7, feed.getAdapter().getItemCount());

        ViewGroup tabs = JobHost.fragment(activity, "app.home2.HomeFragment").getView().findViewById(R.id.tab_layout);
        // The tab at index 1 is the hot ranking. Its fragment is looked up only after the click.
        tabs.getChildAt(1).performClick();
        RecyclerView hot = JobHost.rows(JobHost.fragment(activity, "app.home2.HotRankFragment").getView(), R.id.recycler_view, 2);
        assertEquals(2, hot.getAdapter().getItemCount());
        // The ranking's ad banner shows its pages.
        ViewGroup banner = (ViewGroup) ((ViewGroup) JobHost.view(hot, 1, R.id.banner)).getChildAt(0);
        JobHost.waitFor("ad pages", () -> banner.getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Its view rebuilt (the fragment kept, as on coming back from the back stack) shows the ranking again.
        Fragment hotRank = JobHost.fragment(activity, "app.home2.HotRankFragment");
        // A detach followed by an attach destroys and recreates the fragment's view while keeping
        // the same instance. The rebuilt list must show two rows again.
        hotRank.getParentFragmentManager().beginTransaction().detach(hotRank).commitNow();
        hotRank.getParentFragmentManager().beginTransaction().attach(hotRank).commitNow();
        // hotRank.getView() is read after the attach, because the view from before the detach no
        // longer belongs to the fragment.
        JobHost.rows(hotRank.getView(), R.id.recycler_view, 2);
    }

    @Test
    public void courseTabShowsItsFeedsAndCategories() throws Exception {
        FragmentActivity activity = host("app.coursepage.CoursePageFragment");
        RecyclerView cached = JobHost.rows(JobHost.fragment(activity, "app.coursepage.CachedCourseFragment").getView(), R.id.recycler_view, 2);
        assertEquals(2, cached.getAdapter().getItemCount());
        RecyclerView earn = JobHost.rows(JobHost.fragment(activity, "app.coursepage.NetworkCourseFragment").getView(), R.id.recycler_view, 2);
        assertEquals(2, earn.getAdapter().getItemCount());

        ViewGroup tabs = JobHost.fragment(activity, "app.coursepage.CoursePageFragment").getView().findViewById(R.id.tab_layout);
        // The tab at index 2 brings up the category grid.
        tabs.getChildAt(2).performClick();
        RecyclerView grid = JobHost.rows(JobHost.fragment(activity, "app.home2.CategorizeFragment").getView(), R.id.rv_categorize, 2);
        // Taps the last cell of the grid. The tap idles the looper for 10 ms so the click's
        // activity start is recorded before started() reads it.
        JobHost.tap(grid, grid.getAdapter().getItemCount() - 1, R.id.card_view);
        // A course category opens the course tab of the category screen.
        assertEquals(1, JobHost.started().getIntExtra("primaryCatePosition", -1));
    }
}

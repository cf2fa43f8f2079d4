/*
 * Checks the ranking screen, which the main screen starts for the launcher-shortcut extra, and the
 * search screen, which the home tab's search icon opens. Each test starts the main screen, takes
 * the intent it asked to start from the Robolectric shadow application, and builds that activity.
 * State carries between steps: search history is stored in the user manager, and the chosen result
 * is reported to the server, whose hot list the test then polls.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.user.UserManager;

/** Rankings (launcher shortcut) and search (the home tab's search icon). */
@RunWith(RobolectricTestRunner.class)
public class RankingSearchTest {

    @BeforeClass
    public static void server() {
        JobHost.server();
    }

    @Test
    public void rankingListsBooksAndCoursesByPlays() throws Exception {
        JobHost.logout();
        // With SHORTCUT_EXTRA set to rank, the main screen starts the ranking screen during setup.
        // That is why started() on the next line yields its intent; a null there would fail inside
        // open.
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent().putExtra("SHORTCUT_EXTRA", "rank"));
        FragmentActivity ranking = JobHost.open(JobHost.started()).get();
        assertEquals("热听榜", ((TextView) ranking.findViewById(R.id.tv_title)).getText().toString());

        ViewPager pages = ranking.findViewById(R.id.view_pager);
        // For a fragment pager adapter, instantiateItem returns the fragment already added for
        // position 0, so its view is the page on screen.
        RecyclerView books = JobHost.rows(((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView(), R.id.recycler_view, 3);
        // Rows 0 and 1 are checked by name, which fixes the order of the first two books.
        assertEquals("夜读诗词", JobHost.text(books, 0, R.id.tv_album_name));
        assertEquals("山间来信", JobHost.text(books, 1, R.id.tv_album_name));

        RecyclerView categories = ranking.findViewById(R.id.rv_album_categorize);
        // Tapping the category at position 1 is expected to move the pager to page 1, the courses
        // list.
        JobHost.tap(categories, 1, R.id.fl_item_layout);
        assertEquals(1, pages.getCurrentItem());
        RecyclerView courses = JobHost.rows(((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView(), R.id.recycler_view, 2);
        assertEquals("高效表达课", JobHost.text(courses, 0, R.id.tv_album_name));
        // Drives the main screen through pause, stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    @Test
    public void searchKeepsHistoryAndReportsTheChosenResult() throws Exception {
        JobHost.logout();
        // Empties the stored history, so the tag checked at the end can only come from this test's
        // choice.
        UserManager.getInstance().clearSearchHistory();
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        JobHost.fragment(main.get(), "app.home.WeiboPageFragment").getView().findViewById(R.id.iv_search).performClick();
        ActivityController<FragmentActivity> controller = JobHost.open(JobHost.started());
        FragmentActivity search = controller.get();
        // An id of 0 makes rows treat rv_hot itself as the list. Six hot entries must show before
        // any text is typed.
        JobHost.rows(search.findViewById(R.id.rv_hot), 0, 6);

        ((EditText) search.findViewById(R.id.et_input)).setText("晨读");
        // No submit follows setText, so the search runs from the text change itself. rows waits
        // until the first result is shown.
        RecyclerView results = JobHost.rows(search.findViewById(R.id.rv_result), 0, 1);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("英语晨读", JobHost.text(results, 0, R.id.tv_book_name));
        JobHost.tap(results, 0, R.id.rl_item_layout);
        // The tap both starts the album screen with the album's id and stores the album name as
        // history entry 0.
        assertEquals("a5", JobHost.started().getStringExtra("compositionId"));
        assertEquals("英语晨读", UserManager.getInstance().getSearchHistory().get(0));

        // The server counted the choice: the album now leads the hot list.
        JobHost.waitFor("the choice reported", () -> {
            // The choice reaches the server asynchronously, so the hot list is polled until a5
            // heads it. Any exception from the call is wrapped in an AssertionError so the lambda
            // stays a plain BooleanSupplier.
            try {
                return "a5".equals(JobHost.call("GET", "app/merchant/composition/getHotSearchList?pageNumber=1&pageSize=6", null)
                        .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The history tags are read only after the search screen stops and restarts, so they show
        // what was stored rather than what was typed.
        controller.pause().stop().restart().start().resume();
        ViewGroup history = search.findViewById(R.id.flow_history);
        JobHost.waitFor("history tags", () -> history.getChildCount() > 0);
        assertEquals("英语晨读", tagText(history));
        main.pause().stop().destroy();
    }

    @Test
    public void searchFindsPostsThatAVipOpens() throws Exception {
        // This member's session is a VIP one, which the post page is expected to open for.
        JobHost.login("13800000002"); // a VIP
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        JobHost.fragment(main.get(), "app.home.WeiboPageFragment").getView().findViewById(R.id.iv_search).performClick();
        FragmentActivity search = JobHost.open(JobHost.started()).get();

        ((EditText) search.findViewById(R.id.et_input)).setText("预告");
        RecyclerView results = JobHost.rows(search.findViewById(R.id.rv_result), 0, 1);
        assertEquals("新书预告：山间来信", JobHost.text(results, 0, R.id.tv_title));
        JobHost.tap(results, 0, R.id.ll_item_layout);
        Intent[] post = new Intent[1];
        // Polls because the post screen's intent may be sent later than the 10 ms that tap idles.
        // The one-element array lets the lambda keep the intent it found.
        JobHost.waitFor("the post page", () -> (post[0] = JobHost.started()) != null);
        assertEquals("com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity", post[0].getComponent().getClassName());
        assertEquals("p1", post[0].getStringExtra("compositionId"));
        main.pause().stop().destroy();
    }

    /**
     * Descends through first children until it reaches a TextView, since a tag may be wrapped in
     * layouts. An empty group yields null and then a NullPointerException; a leaf that is not a
     * TextView fails the cast.
     */
    private static String tagText(ViewGroup group) {
        android.view.View first = group.getChildAt(0);
        while (!(first instanceof TextView)) {
            first = ((ViewGroup) first).getChildAt(0);
        }
        return ((TextView) first).getText().toString();
    }
}

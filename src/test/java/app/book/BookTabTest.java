/*
 * Drives the main screen's book tab under Robolectric against the server that JobHost starts once
 * for the class. Most tests reach the tab through bookTab, which signs out and clicks the tab
 * entry. The posts test signs in first. Views are read through JobHost.rows, view and text, and
 * navigation is checked on the intent JobHost.started returns. The expected names, ids and counts
 * come from the server's data, and the feed is expected to have seven rows, indexed from 0.
 */
package app.book;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.lanterel.gancao.R;
import com.telrarix.module_bean.homepage.HomePage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.home.JobHost;
import io.realm.Realm;

/** The book tab of the main screen: its feeds, categories and "see all". */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest {

    /**
     * Runs once before every test in the class, so all the tests share one server.
     */
    @BeforeClass
    public static void server() {
        JobHost.server();
    }

    private static FragmentActivity bookTab() throws Exception {
        // Signs out so the tab loads for a visitor, whoever an earlier test signed in.
        JobHost.logout();
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        // Switches to the book tab before fragments are looked up by class name.
        main.get().findViewById(R.id.ll_book_tab).performClick();
        return main.get();
    }

    private static void showTab(FragmentActivity main, int index) {
        // The tab strip of the book page fragment. Index 0 is the first tab, and in these tests 3
        // leads to the category fragment.
        ViewGroup tabs = JobHost.fragment(main, "app.book.BookPageFragment").getView().findViewById(R.id.tab_layout);
        tabs.getChildAt(index).performClick();
    }

    @Test
    public void feedsShowCacheAndOpenAlbums() throws Exception {
        FragmentActivity main = bookTab();
        // Seven modules are expected, the same count the cache check below uses.
        RecyclerView hot = JobHost.rows(JobHost.fragment(main, "app.book.BookRankFragment").getView(), R.id.recycler_view, 7);
        assertEquals(7, hot.getAdapter().getItemCount());
        // Polled through waitFor rather than asserted at once, since the Realm write need not be
        // done when the rows show.
        JobHost.waitFor("the feed cached", () -> Realm.getDefaultInstance().where(HomePage.class)
                .equalTo("pageType", "bookPage").findAll().size() == 7);

        // "Next batch" shows the next three of the module's four albums.
        RecyclerView batch = (RecyclerView) JobHost.view(hot, 1, R.id.rv_album_list);
        // Row 1 is the module that has the batch button. Its first album is checked before and
        // after the tap.
        assertEquals("山间来信", JobHost.text(batch, 0, R.id.tv_album_name));
        JobHost.tap(hot, 1, R.id.btn_more_album_list);
        batch = (RecyclerView) JobHost.view(hot, 1, R.id.rv_album_list);
        // The batch list is re-read after the tap, and three rows are expected.
        JobHost.rows(batch, 0, 3);
        assertEquals("英语晨读", JobHost.text(batch, 0, R.id.tv_album_name));

        // Tapping row 2's item should open album details with a3 as its compositionId.
        JobHost.tap(hot, 2, R.id.rl_item_layout);
        Intent album = JobHost.started();
        assertEquals("com.lanterel.gancao.app.ui.album.AlbumDetailsActivity", album.getComponent().getClassName());
        assertEquals("a3", album.getStringExtra("compositionId"));

        // The first ad of the banner opens its album once the server knows it.
        ViewGroup banner = (ViewGroup) ((ViewGroup) JobHost.view(hot, 0, R.id.banner)).getChildAt(0);
        // Banner pages are added after the feed shows, so they are polled for.
        JobHost.waitFor("ad pages", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // started may be null until the click leads somewhere, so null is checked before the id is
        // read.
        JobHost.waitFor("the ad's album", () -> {
            Intent next = JobHost.started();
            return next != null && "a1".equals(next.getStringExtra("compositionId"));
        });

        // Tabs 1 and 2 each show a feed with a single module.
        showTab(main, 1);
        assertEquals(1, JobHost.rows(JobHost.fragment(main, "app.book.BookPublishFragment").getView(), R.id.recycler_view, 1)
                .getAdapter().getItemCount());
        showTab(main, 2);
        assertEquals(1, JobHost.rows(JobHost.fragment(main, "app.book.StoryFragment").getView(), R.id.recycler_view, 1)
                .getAdapter().getItemCount());
    }

    @Test
    public void recommendRowKeepsTheChosenTabWhenRebound() throws Exception {
        FragmentActivity main = bookTab();
        RecyclerView hot = JobHost.rows(JobHost.fragment(main, "app.book.BookRankFragment").getView(), R.id.recycler_view, 7);
        // Row 3 holds a two-tab recommendation strip. Tapping tab 1 chooses the second tab.
        RecyclerView tabs = JobHost.rows(JobHost.view(hot, 3, R.id.rv_tab_recommend), 0, 2);
        JobHost.tap(tabs, 1, R.id.tv_recommend_tab);
        // The adapter is kept for comparison, because a rebind installs a new adapter instance, so
        // inequality below signals the rebind.
        RecyclerView.Adapter<?> chosen = tabs.getAdapter();
        // while anything plays, the feed rebinds its rows every second
        hot.getAdapter().notifyItemChanged(3);
        JobHost.waitFor("the row rebound", () -> ((RecyclerView) JobHost.view(hot, 3, R.id.rv_tab_recommend)).getAdapter() != chosen);
        RecyclerView rebound = (RecyclerView) JobHost.view(hot, 3, R.id.rv_tab_recommend);
        // The choice survives the rebind: selectedIndex is still 1, and the album list shows that
        // tab's first album.
        assertEquals(1, ((app.home2.RecommendTabAdapter) rebound.getAdapter()).selectedIndex);
        RecyclerView albums = JobHost.rows(JobHost.view(hot, 3, R.id.rv_album_recommend), 0, 1);
        assertEquals("高效表达课", JobHost.text(albums, 0, R.id.tv_album_name));
    }

    @Test
    public void carouselRowShowsItsAlbumsAsPages() throws Exception {
        FragmentActivity main = bookTab();
        RecyclerView hot = JobHost.rows(JobHost.fragment(main, "app.book.BookRankFragment").getView(), R.id.recycler_view, 7);
        // Row 5 carries a carousel. The pager's first child holds its pages, and two are expected.
        ViewPager2 pager = JobHost.view(hot, 5, R.id.carousel_view).findViewById(R.id.view_pager);
        RecyclerView pages = JobHost.rows(pager.getChildAt(0), 0, 2);
        assertEquals("山间来信", JobHost.text(pages, 0, R.id.tv_album_name));
        JobHost.tap(pages, 0, R.id.rl_item_layout);
        assertEquals("a1", JobHost.started().getStringExtra("compositionId"));
    }

    @Test
    public void postsRowShowsItsFirstPostAndOpensItForAMember() throws Exception {
        // Signs in as a member rather than using bookTab, so tapping the posts row opens the post.
        JobHost.login("13800000002");
        FragmentActivity main = JobHost.mainScreen(new Intent()).get();
        main.findViewById(R.id.ll_book_tab).performClick();
        RecyclerView hot = JobHost.rows(JobHost.fragment(main, "app.book.BookRankFragment").getView(), R.id.recycler_view, 7);
        assertEquals("新书预告：山间来信", JobHost.text(hot, 6, R.id.tv_title));
        // Row 6 is the posts row. The details screen is polled for because the tap need not start
        // it at once.
        JobHost.tap(hot, 6, R.id.ll_item_layout);
        JobHost.waitFor("the post's details", () -> {
            Intent next = JobHost.started();
            return next != null && "com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity".equals(next.getComponent().getClassName())
                    && "p1".equals(next.getStringExtra("compositionId"));
        });
    }

    @Test
    public void categoryOpensItsPagedAlbums() throws Exception {
        FragmentActivity main = bookTab();
        showTab(main, 3);
        Fragment categories = JobHost.fragment(main, "app.home2.CategorizeFragment");
        RecyclerView grid = JobHost.rows(categories.getView(), R.id.rv_categorize, 5);
        // Stays -1 if no card has this title. The loop keeps the last match.
        int literature = -1;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if ("文学".equals(JobHost.text(grid, i, R.id.tv_card_title))) {
                literature = i;
            }
        }
        JobHost.tap(grid, literature, R.id.card_view);
        Intent intent = JobHost.started();
        // The category's own id is passed to the next screen as a string.
        assertEquals("1", intent.getStringExtra("secondaryCateId"));

        // JobHost.open builds the activity from the started intent, so the screen is checked as it
        // would be opened.
        FragmentActivity classification = JobHost.open(intent).get();
        View books = JobHost.fragment(classification, "app.albumlist.ListenBookFragment").getView();
        RecyclerView albums = JobHost.rows(books, R.id.recycler_view, 2);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("山间来信", JobHost.text(albums, 0, R.id.tv_album_name));
        assertEquals("夜读诗词", JobHost.text(albums, 1, R.id.tv_album_name));
    }

    @Test
    public void hotCategoryListsTheHotCountList() throws Exception {
        FragmentActivity main = bookTab();
        showTab(main, 3);
        RecyclerView grid = JobHost.rows(JobHost.fragment(main, "app.home2.CategorizeFragment").getView(), R.id.rv_categorize, 5);
        // Card 0 is the hot category, which passes "-1" as its id.
        assertEquals("热门", JobHost.text(grid, 0, R.id.tv_card_title));
        JobHost.tap(grid, 0, R.id.card_view);
        Intent intent = JobHost.started();
        assertEquals("-1", intent.getStringExtra("secondaryCateId"));

        // The expected list is fetched straight from the server's count endpoint (countType 1,
        // page 1, 20 a page), so the screen is compared with it rather than with fixed values.
        JsonArray hot = JobHost.call("GET", "app/merchant/composition/getCountDetail?countType=1&pageNumber=1&pageSize=20", null)
                .getAsJsonObject().getAsJsonArray("rows");
        View books = JobHost.fragment(JobHost.open(intent).get(), "app.albumlist.ListenBookFragment").getView();
        RecyclerView albums = JobHost.rows(books, R.id.recycler_view, hot.size());
        assertEquals(hot.size(), albums.getAdapter().getItemCount());
        assertEquals(hot.get(0).getAsJsonObject().get("compositionName").getAsString(), JobHost.text(albums, 0, R.id.tv_album_name));
    }

    @Test
    public void seeAllListsTheWholeModule() throws Exception {
        FragmentActivity main = bookTab();
        // Tab 1's single module has a see-all button, which opens the full album list titled with
        // the module's name.
        showTab(main, 1);
        RecyclerView feed = JobHost.rows(JobHost.fragment(main, "app.book.BookPublishFragment").getView(), R.id.recycler_view, 1);
        JobHost.tap(feed, 0, R.id.btn_more_album_list);
        Intent intent = JobHost.started();
        assertEquals("com.lanterel.gancao.app.ui.home.albumlist.AlbumListDetailsActivity", intent.getComponent().getClassName());

        FragmentActivity all = JobHost.open(intent).get();
        assertEquals("出版精品", ((android.widget.TextView) all.findViewById(R.id.tv_title)).getText().toString());
        // android.R.id.content is the activity's content root, searched for the list.
        RecyclerView albums = JobHost.rows(all.findViewById(android.R.id.content), R.id.recycler_view, 2);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("长河旧事", JobHost.text(albums, 0, R.id.tv_album_name));
    }
}

/*
 * Opens the listen screen on each of its four tabs, passing the tab index as the "currentPosition"
 * extra, for a member signed in before each test. Each test exercises one tab's action: dropping a
 * history album, removing a shelf album in edit mode, listing an album bought with coins, and
 * unfollowing a merchant. Rows are found by the text of a given view among the list's attached
 * children. Every action is checked on screen and then against the server through TestHost.call
 * with the member's token.
 */
package com.lanterel.gancao.app.ui.home.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lanterel.gancao.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.TestHost;

/** The Mine tab's "listening / shelf / bought / follow" screen, opened on a tab as the Mine entries open it. */
@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void signIn() {
        TestHost.signIn("13800000001", "123456");
    }

    /**
     * Builds and resumes the screen; tab selects the page it opens on.
     */
    private static ListenActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenActivity.class).putExtra("currentPosition", tab);
        return Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
    }

    /**
     * Each tab's fragment holds its own recycler_view, and the fragment index equals the tab
     * index.
     */
    private static RecyclerView list(ListenActivity activity, int tab) {
        return activity.fragments.get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The row (adapter position) whose view id shows this text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        // Only attached child views are searched, so a row outside the laid-out area is not found;
        // the first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && text.contentEquals(v.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns data.rows of a paged GET made with the signed-in member's token.
     */
    private static JsonArray rows(String path) {
        return TestHost.call("GET", path, TestHost.token()).getAsJsonObject("data").getAsJsonArray("rows");
    }

    @Test
    public void historyDontWantDropsTheAlbum() {
        RecyclerView list = list(open(0), 0);
        TestHost.await(() -> row(list, R.id.tv_album_name, "山间来信") != null);
        View item = row(list, R.id.tv_album_name, "山间来信");
        // The long click reveals the row's hidden action layer, whose button is then tapped to
        // drop the album.
        item.findViewById(R.id.rl_item_layout).performLongClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_long_click_show).getVisibility());
        item.findViewById(R.id.btn_dont_hear).performClick();
        TestHost.await(() -> row(list, R.id.tv_album_name, "山间来信") == null);
        // The server's listening history must be empty afterwards.
        assertEquals(0, rows("app/member/listen/record?pageNumber=1&pageSize=20").size());
    }

    @Test
    public void shelfEditModeRemovesAnAlbum() {
        // Puts a3 on the shelf beforehand, so one album, a3's, remains after the removal.
        TestHost.call("POST", "app/merchant/composition/addBookRack?compositionId=a3", TestHost.token());
        ListenActivity activity = open(1);
        RecyclerView list = list(activity, 1);
        // The edit button and the row must both be present before edit mode is entered.
        TestHost.await(() -> activity.editButton.getVisibility() == View.VISIBLE && row(list, R.id.tv_album_name, "山间来信") != null);
        activity.editButton.performClick();
        TestHost.await(() -> row(list, R.id.tv_album_name, "山间来信").findViewById(R.id.checkmark).getVisibility() == View.VISIBLE);
        row(list, R.id.tv_album_name, "山间来信").findViewById(R.id.rl_item_layout).performClick();
        // The edit title counts the selection, confirming that exactly one album is selected
        // before removal.
        TestHost.await(() -> "已选择1张".contentEquals(activity.editTitle.getText()));
        activity.removeLibraryLayout.performClick();
        TestHost.await(() -> row(list, R.id.tv_album_name, "山间来信") == null);

        // A freshly opened screen loads the shelf again from the server, so the removal must have
        // persisted: one row on screen and one shelf entry on the server.
        RecyclerView reloaded = list(open(1), 1);
        TestHost.await(() -> row(reloaded, R.id.tv_album_name, "夜读诗词") != null);
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertEquals(1, TestHost.call("GET", "app/merchant/composition/getBookRack", TestHost.token()).getAsJsonArray("data").size());
    }

    @Test
    public void boughtTabListsAnAlbumBoughtWithCoins() {
        // The purchase call must return code 1 before the bought tab is opened.
        assertEquals(1, TestHost.call("POST", "app/member/purse/payComposition?compositionId=a3", TestHost.token()).get("code").getAsInt());
        RecyclerView list = list(open(2), 2);
        TestHost.await(() -> row(list, R.id.tv_album_name, "夜读诗词") != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void unfollowDropsTheRow() {
        RecyclerView list = list(open(3), 3);
        // Both follows must be listed first, so the later check shows that only the tapped row
        // went away.
        TestHost.await(() -> row(list, R.id.tv_follow_name, "书虫阿青") != null && row(list, R.id.tv_follow_name, "青禾书坊") != null);
        row(list, R.id.tv_follow_name, "书虫阿青").findViewById(R.id.btn_follow).performClick();
        TestHost.await(() -> row(list, R.id.tv_follow_name, "书虫阿青") == null);
        assertTrue(row(list, R.id.tv_follow_name, "青禾书坊") != null);
        // Exactly one follow is left on the server.
        assertEquals(1, rows("app/member/merchant/focus?pageNumber=1&pageSize=20").size());
    }
}

/*
 * Checks a shop's detail screen and its fans and follows lists against one test server per class,
 * with each test logged in as a different member. The first test reaches the shop through an ad on
 * the main screen's book tab. It compares the works and reviews counts with the server's own first
 * pages, follows the shop, and reads the follow state back from the server with the same token.
 * The other two tests open the shop directly through its merchantId extra.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.UserManager;

/** A shop's page (info, follow, works, reviews) and its fans and follows lists. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /**
     * Class name of the shop detail screen. It is used both to build intents and to check the
     * intent an ad starts.
     */
    private static final String SHOP = "com.lanterel.gancao.app.ui.shop.ShopDetailActivity";

    @BeforeClass
    public static void server() {
        JobHost.server();
    }

    /**
     * Row count of the server's page, raised to at least 1. An empty page then matches a list that
     * shows one empty-state row, as the follows list below does: 0 rows from the server becomes 1.
     */
    private static int rows(String pathAndQuery) {
        return Math.max(1, JobHost.call("GET", pathAndQuery, null).getAsJsonObject().getAsJsonArray("rows").size());
    }

    @Test
    public void shopFromABookTabAdShowsWorksReviewsAndFollows() throws Exception {
        JobHost.login("13800000003");
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        // Switches the main screen to the book tab by clicking its layout. The ranking fragment is
        // then found anywhere in the fragment tree.
        main.get().findViewById(R.id.ll_book_tab).performClick();
        RecyclerView feed = JobHost.rows(JobHost.fragment(main.get(), "app.book.BookRankFragment").getView(), R.id.recycler_view, 1);
        ViewGroup banner = (ViewGroup) ((ViewGroup) JobHost.view(feed, 0, R.id.banner)).getChildAt(0);
        // Waits for more than one page, so child 1, the second ad, exists to be clicked. That ad
        // must lead to shop s2.
        JobHost.waitFor("ad pages", () -> banner.getChildCount() > 1);
        banner.getChildAt(1).performClick();
        // started() takes the next started intent off the queue, so a second call would return a
        // later intent or null.
        Intent intent = JobHost.started();
        assertEquals(SHOP, intent.getComponent().getClassName());
        assertEquals("s2", intent.getStringExtra("merchantId"));

        FragmentActivity shop = JobHost.open(intent).get();
        TextView follow = shop.findViewById(R.id.btn_follow);
        // The shop id text is the sign that the shop info reply has been applied. The name and the
        // follow label are read only after it appears.
        JobHost.waitFor("shop info", () -> "S002".contentEquals(((TextView) shop.findViewById(R.id.tv_shop_id)).getText()));
        assertEquals("知行", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("关注", follow.getText().toString());

        RecyclerView works = JobHost.rows(JobHost.fragment(shop, "app.album2.AudioBookListFragment").getView(), R.id.recycler_view, 1);
        // The works count must equal the server's first page of 20 for s2, or 1 when that page is
        // empty.
        assertEquals(rows("app/merchant/getMerchantComposition?merchantId=s2&pageNumber=1&pageSize=20"), works.getAdapter().getItemCount());
        ((ViewGroup) shop.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        RecyclerView reviews = JobHost.rows(JobHost.fragment(shop, "app.album2.DynamicListFragment").getView(), R.id.recycler_view, 1);
        assertEquals(rows("app/merchant/getCommentList?merchantId=s2&pageNumber=1&pageSize=20"), reviews.getAdapter().getItemCount());

        follow.performClick();
        // The label change is awaited first, and then the server itself is asked, with this
        // member's token, whether s2 is followed, so the check covers more than the button text.
        JobHost.waitFor("followed", () -> "已关注".contentEquals(follow.getText()));
        String token = UserManager.getInstance().getLoginInfo().getToken();
        JsonObject held = JobHost.call("GET", "app/merchant?merchantId=s2", token).getAsJsonObject();
        assertEquals(1, held.get("isFocus").getAsInt());
    }

    @Test
    public void shopFansAndFollowsListTheShopsOwn() throws Exception {
        JobHost.login("13800000001");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SHOP).putExtra("merchantId", "s1");
        FragmentActivity shop = JobHost.open(intent).get();
        JobHost.waitFor("shop info", () -> "S001".contentEquals(((TextView) shop.findViewById(R.id.tv_shop_id)).getText()));

        shop.findViewById(R.id.ll_fans).performClick();
        Intent fansIntent = JobHost.started();
        // Both the fans and the follows screens receive the shop's id in the focusId extra.
        assertEquals("s1", fansIntent.getStringExtra("focusId"));
        FragmentActivity fans = JobHost.open(fansIntent).get();
        // An id of 0 makes rows use rv_fans itself as the list.
        RecyclerView fanList = JobHost.rows(fans.findViewById(R.id.rv_fans), 0, 1);
        assertEquals(1, fanList.getAdapter().getItemCount());
        assertEquals("听友小林", JobHost.text(fanList, 0, R.id.tv_follow_name));

        // The shop activity is still usable here, because nothing in this test finishes it after
        // the fans screen opens.
        shop.findViewById(R.id.ll_follow).performClick();
        Intent followsIntent = JobHost.started();
        assertEquals("s1", followsIntent.getStringExtra("focusId"));
        FragmentActivity follows = JobHost.open(followsIntent).get();
        // A shop follows nobody: the list shows its empty row.
        RecyclerView followList = JobHost.rows(follows.findViewById(R.id.rv_follow), 0, 1);
        assertEquals(1, followList.getAdapter().getItemCount());
        // The empty row has no tv_follow_name view, so the lookup in view() returns null.
        assertNull(JobHost.view(followList, 0, R.id.tv_follow_name));
    }

    @Test
    public void shopWorksListItsPostsForAVipToOpen() throws Exception {
        JobHost.login("13800000002"); // a VIP
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SHOP).putExtra("merchantId", "s2");
        FragmentActivity shop = JobHost.open(intent).get();
        // Waits for four rows, because the post to open sits at position 3.
        RecyclerView works = JobHost.rows(JobHost.fragment(shop, "app.album2.AudioBookListFragment").getView(), R.id.recycler_view, 4);
        assertEquals("课程更新说明", JobHost.text(works, 3, R.id.tv_title));
        // view() scrolls row 3 into view, and retries until its holder exists, before the tap.
        JobHost.tap(works, 3, R.id.ll_item_layout);
        Intent[] post = new Intent[1];
        // Polls because the post screen may be started later than the tap's 10 ms idle.
        JobHost.waitFor("the post page", () -> (post[0] = JobHost.started()) != null);
        assertEquals("com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity", post[0].getComponent().getClassName());
        assertEquals("p2", post[0].getStringExtra("compositionId"));
    }
}

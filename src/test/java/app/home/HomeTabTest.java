/*
 * Checks the home tab of the main screen: the paged all-posts list for a visitor, a signed-in user
 * and a VIP, then the followed-shops and collected-posts tabs. Sign-in goes through JobHost, and a
 * running main screen learns of it through newIntent with isFromLogin. Private loading and VIP
 * flags are read by reflection through flag. The followed-tab paging test also shrinks pageSize by
 * reflection and counts adapter notifications to check what the list is told.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import host.TestHost;

/** The home tab of the main screen: all posts (paged, VIP gate), followed shops' posts, collected posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * These are compared with the component class name of each started intent.
     */
    private static final String LOGIN = "com.lanterel.gancao.app.ui.login.WeChatLoginActivity";
    private static final String BUY_VIP = "com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity";
    private static final String POST = "com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity";

    @BeforeClass
    public static void server() {
        JobHost.server();
    }

    /**
     * Reads a private boolean by reflection. getDeclaredField finds only fields declared on the
     * object's own class, and a missing field becomes an AssertionError that fails the test.
     */
    private static boolean flag(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void allPostsArePagedAndOpenOnlyForVip() throws Exception {
        JobHost.logout();
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        Fragment all = JobHost.fragment(main.get(), "app.home.RankFragment");
        RecyclerView list = JobHost.rows(all.getView(), R.id.recycler_view, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        View vipBar = main.get().findViewById(R.id.rl_bottom_bar);
        assertEquals(View.VISIBLE, vipBar.getVisibility());

        // Page 2 is empty: the two posts stay, none comes twice.
        JobHost.pullUp(all.getView().findViewById(R.id.refresh_layout));
        // loadingMore is set as soon as the pull-up starts and is polled until page 2 has been
        // handled.
        assertTrue(flag(all, "loadingMore"));
        JobHost.waitFor("page 2", () -> !flag(all, "loadingMore"));
        assertEquals(2, list.getAdapter().getItemCount());

        JobHost.tap(list, 0, 0);
        // A visitor's tap leads to login.
        assertEquals(LOGIN, JobHost.started().getComponent().getClassName());

        JobHost.login("13800000001");
        // Delivers the sign-in to the running main screen instead of building a new one.
        main.newIntent(new Intent().putExtra("isFromLogin", true));
        JobHost.tap(list, 0, 0);
        // A signed-in user without VIP is sent to buy it.
        assertEquals(BUY_VIP, JobHost.started().getComponent().getClassName());

        JobHost.login("13800000002");
        main.newIntent(new Intent().putExtra("isFromLogin", true));
        // Waits until both the adapter's isVip and the hidden bottom bar reflect the VIP sign-in.
        JobHost.waitFor("VIP state", () -> flag(list.getAdapter(), "isVip") && vipBar.getVisibility() == View.GONE);
        JobHost.tap(list, 0, 0);
        Intent post = JobHost.started();
        assertEquals(POST, post.getComponent().getClassName());
        // Either post is accepted, since their order is not asserted.
        assertTrue(Arrays.asList("p1", "p2").contains(post.getStringExtra("compositionId")));
    }

    @Test
    public void followedTabShowsPostsOfFollowedShopsOnly() throws Exception {
        JobHost.login("13800000001");
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        // Tab index 2 is the followed tab, and index 1 is used below for collected posts.
        ViewGroup tabs = JobHost.fragment(main.get(), "app.home.WeiboPageFragment").getView().findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        Fragment followed = JobHost.fragment(main.get(), "app.home.AllWeiboFragment");
        RecyclerView list = JobHost.rows(followed.getView(), R.id.recycler_view, 1);
        // This member follows one shop, which has one of the two posts.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("青禾", JobHost.text(list, 0, R.id.tv_shop_name));
    }

    @Test
    public void followedTabLoadsMorePostsIntoItsEmptyList() throws Exception {
        JobHost.login("13800000003"); // follows no shop: page 1 comes back empty
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        ViewGroup tabs = JobHost.fragment(main.get(), "app.home.WeiboPageFragment").getView().findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        Fragment followed = JobHost.fragment(main.get(), "app.home.AllWeiboFragment");
        RecyclerView list = JobHost.rows(followed.getView(), R.id.recycler_view, 1);
        // The placeholder row has no shop name view, so view returns null.
        assertNull(JobHost.view(list, 0, R.id.tv_shop_name)); // the placeholder row

        // Following both shops (the server holds two posts), one post a page: page 2 holds the older post.
        JobHost.call("POST", "app/member/merchant/focus/clickFocus?merchantId=s1", TestHost.token());
        JobHost.call("POST", "app/member/merchant/focus/clickFocus?merchantId=s2", TestHost.token());
        java.lang.reflect.Field pageSize = followed.getClass().getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        // pageSize is set to one post a page by reflection before the pull-up.
        pageSize.setInt(followed, 1);
        // The rows the list is told of; with no item animator RecyclerView takes a wrong count without a crash.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A one-element array lets the anonymous observer update the count.
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tally to the real count, an insert adds to it, and
                // removals are not tracked.
                told[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }
        });
        JobHost.pullUp(followed.getView().findViewById(R.id.refresh_layout));
        // isMore clears once page 2 has been handled.
        JobHost.waitFor("page 2", () -> !flag(followed, "isMore"));
        // Waits for one child that is a real post row, not the placeholder.
        JobHost.waitFor("the post", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_shop_name) != null);
        assertEquals(1, adapter.getItemCount());
        // The tally starts at 1 for the placeholder, so an insert notified on top of it would make
        // 2, and only a full change keeps it at 1.
        assertEquals("rows the list is told of", 1, told[0]);
        assertEquals("青禾", JobHost.text(list, 0, R.id.tv_shop_name));
    }

    @Test
    public void collectTabShowsCollectedPosts() throws Exception {
        JobHost.login("13800000001");
        ActivityController<FragmentActivity> main = JobHost.mainScreen(new Intent());
        ViewGroup tabs = JobHost.fragment(main.get(), "app.home.WeiboPageFragment").getView().findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        Fragment collected = JobHost.fragment(main.get(), "app.home.CollectWeiboFragment");
        // The visitor layout stays hidden for a signed-in user.
        assertEquals(View.GONE, collected.getView().findViewById(R.id.rl_visitor_layout).getVisibility());
        RecyclerView list = JobHost.rows(collected.getView(), R.id.recycler_view, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("新书预告：山间来信", JobHost.text(list, 0, R.id.tv_title));
    }
}

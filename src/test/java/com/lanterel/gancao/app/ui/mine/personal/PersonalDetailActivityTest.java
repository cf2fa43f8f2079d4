/*
 * Exercises the member page along three paths. The first opens it as a row tap in the follows tab
 * would, checks the nickname, user name and follow state, and waits for works and reviews in its
 * two fragments. It then unfollows and confirms the change on the server. The second opens the
 * signed-in partner's own page from the Mine tab and checks the share dialog. The third counts the
 * works adapter's redraws driven by the trial player and expects none once the page is destroyed.
 */
package com.lanterel.gancao.app.ui.mine.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.home.listen.ListenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ShareDialog;
import app.home.JobHost;
import app.playback.PlayerHolder;
import host.Playback;
import host.TestHost;

/** A member's page: info, recommended works, reviews, and its follow button. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /**
     * True when any laid-out row's view with the given id shows exactly the text. Rows without
     * that view are skipped.
     */
    private static boolean shows(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && text.contentEquals(v.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void memberPageShowsInfoWorksReviewsAndFollows() {
        TestHost.signIn("13800000001", "123456");
        // Opened as the follows tab opens it: a tap on the member's row.
        Intent follows = new Intent(RuntimeEnvironment.getApplication(), ListenActivity.class).putExtra("currentPosition", 3);
        RecyclerView rows = Robolectric.buildActivity(ListenActivity.class, follows).setup().get().fragments.get(3).getView().findViewById(R.id.recycler_view);
        TestHost.await(() -> shows(rows, R.id.tv_follow_name, "书虫阿青"));
        // Taps every row whose name matches. The page to open is then taken from the application's
        // queue of started activities.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("书虫阿青".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_follow_name)).getText())) {
                rows.getChildAt(i).findViewById(R.id.rl_item_layout).performClick();
            }
        }
        // Under Robolectric the tap only records an Intent, so the page is built from that Intent
        // and carries the same extras the tap sent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, intent).setup().get();
        TestHost.await(() -> "书虫阿青".contentEquals(page.nicknameView.getText()));
        assertEquals("100002", page.userNameView.getText().toString());
        // The member starts out followed, so the later click is an unfollow.
        assertEquals("已关注", page.followButton.getText().toString());

        RecyclerView works = page.fragments.get(0).getView().findViewById(R.id.rv_copyright);
        TestHost.await(() -> shows(works, R.id.tv_album_name, "山间来信") && shows(works, R.id.tv_album_name, "新书预告：山间来信"));
        RecyclerView tabs = page.findViewById(R.id.rv_tab);
        // Both tabs must be bound before there is a child at index 1 to click.
        TestHost.await(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).findViewById(R.id.tv_recommend_tab).performClick();
        RecyclerView reviews = page.fragments.get(1).getView().findViewById(R.id.recycler_view);
        TestHost.await(() -> shows(reviews, R.id.tv_appraise_content, "温暖的故事，听得很安心。") && shows(reviews, R.id.tv_appraise_content, "期待！"));

        page.followButton.performClick();
        // After the tap the label returns to the unfollowed text, and the server's isFocus for m2
        // must then read 0.
        TestHost.await(() -> "关注".contentEquals(page.followButton.getText()));
        assertEquals(0, TestHost.call("GET", "app/member/info/getMemberInfo?memberId=m2", TestHost.token())
                .getAsJsonObject("data").get("isFocus").getAsInt());
        // The follow button is still shown after unfollowing.
        assertEquals(View.VISIBLE, page.followButton.getVisibility());
    }

    @Test
    public void aPartnerSharesTheirOwnPage() throws Exception {
        TestHost.signIn("13800000002", "listen2024"); // the seed's partner
        // Starts from the main screen so that the page is reached through the Mine tab's user-info
        // row.
        FragmentActivity main = JobHost.mainScreen(new Intent()).get();
        main.findViewById(R.id.ll_mine_tab).performClick();
        JobHost.fragment(main, "app.ui.mine.MineFragment").getView().findViewById(R.id.rl_user_info_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, intent).setup().get();
        // Waits for the share button to become visible before clicking it.
        TestHost.await(() -> page.shareButton.getVisibility() == View.VISIBLE);
        page.shareButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedPageStopsHearingTheTrialPlayer() {
        TestHost.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtra("memberId", "m2");
        ActivityController<PersonalDetailActivity> page = Robolectric.buildActivity(PersonalDetailActivity.class, intent).setup();
        // The fragments list and the first fragment's view are both awaited, because either may
        // still be missing right after setup.
        TestHost.await(() -> page.get().fragments != null && page.get().fragments.get(0).getView() != null);
        RecyclerView works = page.get().fragments.get(0).getView().findViewById(R.id.rv_copyright);
        TestHost.await(() -> shows(works, R.id.tv_album_name, "山间来信"));
        RecyclerView.Adapter<?> adapter = works.getAdapter();
        // A one-element array lets the anonymous observer update a count that the test can later
        // reset.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        PlayerHolder.getInstance().setSourceAlbumId("a1"); // a trial of 山间来信, one of the page's rows
        PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
        TestHost.await(() -> changes[0] > 0); // the open page redraws its rows

        // Destroys the page first and only then resets the count, so only redraws after
        // destruction are counted.
        page.pause().stop().destroy();
        changes[0] = 0;
        // Pausing the player and then clearing the source album are both player changes that a
        // still-listening page would redraw for. The idle lets those callbacks run.
        PlayerHolder.getInstance().getPlayer().setPlayWhenReady(false);
        TestHost.idle(100);
        PlayerHolder.getInstance().setSourceAlbumId(null);
        // Releases playback so later tests start with no player state.
        Playback.release();
        assertEquals("the closed page's list still redraws on the trial player", 0, changes[0]);
    }
}

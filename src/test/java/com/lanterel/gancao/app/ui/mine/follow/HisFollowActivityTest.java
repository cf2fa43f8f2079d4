/*
 * Opens another member's follows list through the focusId extra and finds a shop's row by its
 * displayed name. It taps the row's follow button, then checks both the button text and the shop's
 * isFocus flag on the server. The row helper is called again inside each wait, because
 * RecyclerView rebinds views and a row found earlier may no longer show the shop.
 */
package com.lanterel.gancao.app.ui.mine.follow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.TestHost;

/** Someone's follows list: following a shop from its row. */
@RunWith(RobolectricTestRunner.class)
public class HisFollowActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /**
     * Returns the laid-out child whose name view shows exactly the given text, or null when none
     * does. Only children currently attached are searched, so off-screen rows are not found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.tv_follow_name);
            if (v != null && name.contentEquals(v.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followingAShopFromTheListReachesTheServer() {
        TestHost.signIn("13800000002", "listen2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisFollowActivity.class).putExtra("focusId", "m1");
        HisFollowActivity list = Robolectric.buildActivity(HisFollowActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_follow);
        // Both rows must be bound before the tap, which shows the list has finished loading.
        TestHost.await(() -> row(rows, "青禾书坊") != null && row(rows, "书虫阿青") != null);
        TextView follow = row(rows, "青禾书坊").findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The row is found again on each poll because the tap may rebind the button to a different
        // holder.
        TestHost.await(() -> "已关注".contentEquals(((TextView) row(rows, "青禾书坊").findViewById(R.id.btn_follow)).getText()));
        // An isFocus of 1 on merchant s1 shows the follow was recorded on the server, not only
        // redrawn.
        assertEquals(1, TestHost.call("GET", "app/merchant?merchantId=s1", TestHost.token()).getAsJsonObject("data").get("isFocus").getAsInt());
    }
}

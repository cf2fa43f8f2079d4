/*
 * Opens a shop's fans list as the shop page does, with a focusId extra, unfollows the one fan
 * shown from its row, and checks the result on the server. The row is bound asynchronously, so the
 * test waits for it and then for the button label to change. It then asks the server for the fan
 * list and expects it to be empty.
 */
package com.lanterel.gancao.app.ui.mine.fans;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** A shop's fans list (as the shop page opens it): unfollowing a fan from the row. */
@RunWith(RobolectricTestRunner.class)
public class HisFansActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void unfollowingAFanFromAShopsFansReachesTheServer() {
        TestHost.signIn("13800000002", "listen2024");
        // The focusId extra chooses whose fans are listed; s1 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisFansActivity.class).putExtra("focusId", "s1");
        HisFansActivity fans = Robolectric.buildActivity(HisFansActivity.class, intent).setup().get();
        assertEquals("TA的粉丝", fans.titleText.getText().toString());
        RecyclerView rows = fans.findViewById(R.id.rv_fans);
        // The adapter fills after the request returns; the wait holds until exactly one row is
        // bound with its name view.
        TestHost.await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_follow_name) != null);
        assertEquals("听友小林", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_follow_name)).getText().toString());
        TextView follow = rows.getChildAt(0).findViewById(R.id.btn_follow);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        // The row is looked up again on each poll, because it may be rebound when the label
        // changes.
        TestHost.await(() -> "关注".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.btn_follow)).getText()));
        // The fan list for m2, asked with the signed-in token, must be empty after the unfollow.
        assertEquals(0, TestHost.call("GET", "app/member/info/getFansMember?focusId=m2&pageNumber=1&pageSize=20", TestHost.token())
                .getAsJsonObject("data").getAsJsonArray("rows").size());
    }
}

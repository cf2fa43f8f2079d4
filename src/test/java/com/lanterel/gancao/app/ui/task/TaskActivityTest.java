/*
 * Covers the task screen against the test server. The first test signs in for today and claims the
 * weekly reward. It reads the coin balance from the server after each step and checks that a
 * repeat call for either one is refused. The second test taps the four weekly tasks' buttons in
 * turn and checks which screen each one starts. The tall screen qualifier on the class gives both
 * lists room to lay out every cell. This matters because findViewHolderForAdapterPosition only
 * finds holders for laid-out positions.
 */
package com.lanterel.gancao.app.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import host.TestHost;

/** The task screen (Mine tab): the week's sign-in and its reward, and the weekly tasks' "go do it" buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TaskActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    private static TaskActivity open() {
        return Robolectric.buildActivity(TaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)).setup().get();
    }

    private static int coins() {
        // The balance comes from the server's purse endpoint, not from the screen, so it reflects
        // what the server actually credited.
        return TestHost.call("GET", "app/member/purse", TestHost.token()).getAsJsonObject("data").get("balanceGold").getAsInt();
    }

    private static TextView status(RecyclerView signs, int position) {
        RecyclerView.ViewHolder cell = signs.findViewHolderForAdapterPosition(position);
        // Returns null while the position has no laid-out holder, which lets await poll until the
        // cell exists.
        return cell == null ? null : cell.itemView.findViewById(R.id.tv_sign_status);
    }

    @Test
    public void signingInCountsOnceADayAndTheWeeklyRewardOnce() {
        TestHost.signIn("13800000001", "123456");
        TaskActivity task = open();
        RecyclerView signs = task.findViewById(R.id.rv_sign);
        // getDayOfWeek().getValue() runs from 1 (Monday) to 7, so the sign cells take positions 0
        // to 6. For example, Wednesday gives 3 - 1 = 2. Position 7 is the weekly reward cell.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        TestHost.await(() -> status(signs, today) != null && status(signs, 7) != null);
        assertEquals("签到", status(signs, today).getText().toString());

        status(signs, today).performClick();
        TestHost.await(() -> "已签到".contentEquals(status(signs, today).getText()));
        assertEquals(105, coins());
        // a second sign-in the same day is refused
        assertNotEquals(1, TestHost.call("GET", "app/member/info/signIn", TestHost.token()).get("code").getAsInt());

        assertEquals("领取福利", status(signs, 7).getText().toString());
        status(signs, 7).performClick();
        TestHost.await(() -> "已领取".contentEquals(status(signs, 7).getText()));
        // A second claim of the reward must not succeed either, and the balance then rises only
        // once.
        assertNotEquals(1, TestHost.call("GET", "app/member/info/getWelfare", TestHost.token()).get("code").getAsInt());
        assertEquals(125, coins());
    }

    @Test
    public void tasksGoToTheirScreens() {
        TestHost.signIn("13800000001", "123456");
        TaskActivity task = open();
        RecyclerView tasks = task.findViewById(R.id.rv_task);
        // Waits for four task rows and for the first one to carry its button, so the clicks land
        // on bound views.
        TestHost.await(() -> tasks.getChildCount() == 4 && tasks.getChildAt(0).findViewById(R.id.btn_do) != null);
        String[] expected = {AlbumDetailsActivity.class.getName(), BuyVipWithIntroActivity.class.getName(),
                BuyVipWithIntroActivity.class.getName(), WalletActivity.class.getName()};
        for (int i = 0; i < 4; i++) {
            View go = tasks.getChildAt(i).findViewById(R.id.btn_do);
            go.performClick();
            // A one-element array, because the lambda given to await can only assign to an
            // effectively final variable.
            Intent[] next = new Intent[1];
            // Polls, because the click may start its screen only after asynchronous work. Each
            // poll consumes the next started intent.
            TestHost.await(() -> (next[0] = shadowOf(task).getNextStartedActivity()) != null);
            assertEquals(expected[i], next[0].getComponent().getClassName());
            if (i == 0) {
                // The first task opens the album with id a1.
                assertEquals("a1", next[0].getStringExtra("compositionId"));
            }
        }
    }
}

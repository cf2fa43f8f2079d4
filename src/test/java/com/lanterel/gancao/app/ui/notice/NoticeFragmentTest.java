/*
 * Fills the member's notices past one page by having a second member follow them repeatedly. It
 * then checks that the list first loads 20 notices and appends the rest when scrolled to its end.
 * After a second scroll it checks that the last laid-out row is at adapter position 22.
 */
package com.lanterel.gancao.app.ui.notice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.Md5Util;
import host.TestHost;

/** My notices (Mine, bell): the first page of 20, then the next page appended when the list is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void noticesArePaged() {
        // The second member's token comes from a direct password login with the password hashed by
        // Md5Util. Follows can then be sent as that member while the test stays signed in as the
        // first.
        String other = TestHost.call("POST", "app/sys/user/loginByPass?phone=13800000002&pass=" + Md5Util.md5("listen2024"), null)
                .get("data").getAsString();
        TestHost.signIn("13800000001", "123456");
        // each new follow of m1 leaves m1 a notice
        while (TestHost.call("GET", "app/member/msg?pageNumber=1&pageSize=1", TestHost.token()).getAsJsonObject("data").get("total").getAsInt() < 23) {
            TestHost.call("POST", "app/member/merchant/focus/clickFocus?memberId=m1", other);
        }
        NoticeAndConversationActivity notices = Robolectric.buildActivity(NoticeAndConversationActivity.class).setup().get();
        NoticeFragment page = (NoticeFragment) notices.currentFragment;
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        TestHost.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(20, list.getAdapter().getItemCount());

        // A scroll far larger than the list reaches its end and triggers the next page load, after
        // which pageNumber is 2.
        list.scrollBy(0, 1_000_000);
        TestHost.await(() -> list.getAdapter().getItemCount() == 23);
        assertEquals(2, page.pageNumber);
        // A second scroll brings the appended rows into view.
        list.scrollBy(0, 1_000_000);
        TestHost.idle(100);
        View last = list.getChildAt(list.getChildCount() - 1);
        // Position 22 is the 23rd item, the last of the 23 notices.
        assertEquals(22, list.getChildAdapterPosition(last));
        assertEquals("欢迎加入", ((TextView) last.findViewById(R.id.tv_notice_title)).getText().toString());
    }
}

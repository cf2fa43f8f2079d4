/*
 * Opens my notices, checks that the first notice is shown in black, taps it and builds the details
 * page from the Intent the tap started. After the details close with the back arrow, the list must
 * redraw that row in gray, and the server's first notice, n2, must have readState 1. The list and
 * the details are separate activities, so the list's refresh is given time with idle rather than
 * awaited on a condition.
 */
package com.lanterel.gancao.app.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestHost;

/** A notice tapped in my notices opens its details; back on the list it shows as read, and the server has it read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailsActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void aNoticeOpensAndIsReadOnReturn() {
        TestHost.signIn("13800000001", "123456");
        NoticeAndConversationActivity notices = Robolectric.buildActivity(NoticeAndConversationActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // This member has exactly two notices before any are added.
        TestHost.await(() -> list.getChildCount() == 2);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_notice_title);
        assertEquals("评价被点赞", title.getText().toString());
        // Black is the title color before reading, and the same row must turn gray afterwards.
        assertEquals(ContextCompat.getColor(notices, R.color.black), title.getCurrentTextColor());

        list.getChildAt(0).findViewById(R.id.rl_item_layout).performClick();
        Intent open = shadowOf(notices).getNextStartedActivity();
        // The tapped row passes its notice id, and the first row is n2.
        assertEquals("n2", open.getStringExtra("noticeId"));
        NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup().get();
        TextView content = details.findViewById(R.id.tv_notice_content);
        // The content arrives after setup, so the wait is for non-empty text.
        TestHost.await(() -> content.getText().length() > 0);
        assertEquals("书虫阿青赞了你的评论。", content.getText().toString());
        details.findViewById(R.id.iv_back).performClick();
        assertTrue(details.isFinishing());

        // Gives the list time to refresh on return before its row is read again.
        TestHost.idle(100);
        TextView shown = list.getChildAt(0).findViewById(R.id.tv_notice_title);
        assertEquals(ContextCompat.getColor(notices, R.color.gray), shown.getCurrentTextColor());
        JsonObject first = TestHost.call("GET", "app/member/msg?pageNumber=1&pageSize=20", TestHost.token())
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("n2", first.get("id").getAsString());
        assertEquals(1, first.get("readState").getAsInt());
    }
}

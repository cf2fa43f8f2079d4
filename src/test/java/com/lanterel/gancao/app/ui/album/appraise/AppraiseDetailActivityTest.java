/*
 * Robolectric tests of AppraiseDetailActivity, the page of a single comment. Each test signs a
 * member in through the helper open, opens a work's AppraiseListActivity and taps its first
 * comment. It then builds the detail screen from the intent that tap started. The tests check the
 * replies and likers shown, and send a reply from the reply dialog. They also delete the member's
 * own comment and toggle the like. Each action is then confirmed against the server's data, read
 * as text through the server helper.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestHost.texts;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;


import host.TestHost;

/** One comment, opened from a work's comment list: replies and likers, reply, delete, like and unlike. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class AppraiseDetailActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** Signs m1 in, opens the work's comment list as the album screen does and taps its first comment. */
    private static AppraiseDetailActivity open(String work) {
        // Each test signs in the same member, so the delete button and the like state below belong
        // to that member.
        TestHost.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseListActivity.class)
                .putExtra("compositionId", work).putExtra("compositionName", "");
        AppraiseListActivity list = Robolectric.buildActivity(AppraiseListActivity.class, intent).setup().get();
        // Both the rows and the loaded list are needed: the tap below goes to the first child
        // view, and the detail intent is built from the loaded data.
        TestHost.await(() -> list.recyclerView.getChildCount() > 0 && list.appraises != null && !list.appraises.isEmpty());
        list.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        AppraiseDetailActivity d = Robolectric.buildActivity(AppraiseDetailActivity.class, detail).setup().get();
        // The detail screen fills its reply and like adapters after loading, so the helper waits
        // for both.
        TestHost.await(() -> d.commentAdapter != null && d.likeAdapter != null);
        return d;
    }

    /**
     * Returns the "data" part of the server's reply as JSON text, which the tests search with
     * contains.
     */
    private static String server(String path) {
        return TestHost.call("GET", path, TestHost.token()).get("data").toString();
    }

    @Test
    public void showsRepliesInTwoLevelsAndWhoLiked() {
        AppraiseDetailActivity d = open("a1");
        assertEquals("温暖的故事，听得很安心。", d.contentView.getText().toString());
        // A direct reply shows as its text alone. A reply to a reply shows with a prefix naming
        // the member answered.
        TestHost.await(() -> texts(d.appraiseRecycler).contains("同感。")
                && texts(d.appraiseRecycler).contains("回复 听友小林：我也喜欢第二封信。"));
        d.likeTab.performClick();
        assertEquals(View.VISIBLE, d.likeRecycler.getVisibility());
        TestHost.await(() -> texts(d.likeRecycler).contains("听友小林"));
        // The like tab's label carries the like count, 1 in this seed.
        assertEquals("赞 1", d.likeTab.getText().toString());
    }

    @Test
    public void replyToAReplyReachesTheServer() {
        AppraiseDetailActivity d = open("a1");
        // Waits for the first comment row and for the nested reply list inside it to have rows,
        // since the tap below goes to that list's first row.
        TestHost.await(() -> d.appraiseRecycler.getChildCount() > 0
                && ((RecyclerView) d.appraiseRecycler.getChildAt(0).findViewById(R.id.recycler_appraise_child)).getChildCount() > 0);
        RecyclerView replies = d.appraiseRecycler.getChildAt(0).findViewById(R.id.recycler_appraise_child);
        replies.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        // Tapping a reply opens the input dialog with a hint naming the author of that reply.
        assertEquals("回复 晨读", input.getHint().toString());
        input.setText("第二封最好");
        dialog.findViewById(R.id.btn_send).performClick();
        // The dialog closes on send, before the server has stored the reply, so the server is
        // polled for it on the next line.
        assertFalse(dialog.isShowing());
        TestHost.await(() -> server("app/member/composition/score/getScoreCommentSubList?commentId=cm1").contains("第二封最好"));
    }

    @Test
    public void deletingMyCommentTakesItOffTheServer() {
        // The first comment on a4 belongs to the signed-in member, which is why the delete button
        // is visible.
        AppraiseDetailActivity d = open("a4");
        assertEquals("讲义很实用。", d.contentView.getText().toString());
        assertEquals(View.VISIBLE, d.deleteView.getVisibility());
        d.deleteView.performClick();
        // Delete only asks first; the delete option in the confirming dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // After a successful delete the screen finishes itself.
        TestHost.await(d::isFinishing);
        assertFalse(server("app/member/composition/score?compositionId=a4").contains("讲义很实用。"));
    }

    @Test
    public void unlikeAndLikeChangeTheCount() {
        AppraiseDetailActivity d = open("a1");
        assertEquals("1", d.likeNumberView.getText().toString());
        d.likeNumberView.performClick();
        // At zero likes the count shows an empty string, not "0".
        TestHost.await(() -> "".contentEquals(d.likeNumberView.getText()));
        assertTrue(server("app/member/composition/score/scoreLikeList?scoreId=sc1").contains("\"total\":0"));
        // A second tap likes again: the count, the tab label and the server's liker list all
        // return.
        d.likeNumberView.performClick();
        TestHost.await(() -> "1".contentEquals(d.likeNumberView.getText()));
        assertEquals("赞 1", d.likeTab.getText().toString());
        assertTrue(server("app/member/composition/score/scoreLikeList?scoreId=sc1").contains("听友小林"));
    }
}

/*
 * A Robolectric test that writes a comment on post p1 from WeiboDetailsActivity and finds it in
 * the post's comment list. Tapping the post's input bar starts PublishAppraiseActivity, which the
 * test builds from the captured intent and fills in. Sending must finish that screen. The comment
 * count link then opens AppraiseListActivity, where the new comment must appear with its text and
 * its score.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import host.TestHost;

/** Writing a comment with a score from a post's input bar; it then shows in the post's comment list. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class PublishAppraiseActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void aNewCommentShowsInTheList() {
        TestHost.signIn("13800000001", "123456");
        Intent post = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailsActivity.class).putExtra("compositionId", "p1");
        WeiboDetailsActivity page = Robolectric.buildActivity(WeiboDetailsActivity.class, post).setup().get();
        // The input bar and the comment link need the loaded post, so the test waits for it first.
        TestHost.await(() -> page.weiboDetail != null);
        page.findViewById(R.id.ll_input).performClick();
        Intent write = shadowOf(page).getNextStartedActivity();

        PublishAppraiseActivity publish = Robolectric.buildActivity(PublishAppraiseActivity.class, write).setup().get();
        // The title is built from the post's name passed in the intent.
        assertEquals("点评《新书预告：山间来信》", publish.titleView.getText().toString());
        publish.contentInput.setText("试听很打动人");
        publish.sendButton.performClick();
        TestHost.await(publish::isFinishing);

        page.findViewById(R.id.tv_album_comment_count).performClick();
        AppraiseListActivity list = Robolectric.buildActivity(AppraiseListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // One comment was already on the post, so the list holds 2 with the new one.
        TestHost.await(() -> list.appraises != null && list.appraises.size() == 2);
        // The test never sets a score, so this pins the score the screen sends when it is left
        // unchanged.
        assertTrue(list.appraises.stream().anyMatch(x -> "试听很打动人".equals(x.getScoreContent()) && "100".equals(x.getScoreNum())));
    }
}

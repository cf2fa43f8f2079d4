/*
 * Checks that the conversation list opens the chat screen for its first row, and what that screen
 * then shows. A seed member is signed in, and the fragment is attached to a bare FragmentActivity.
 * The test waits for two rows, clicks the first, and builds ChatActivity from the intent the click
 * recorded. Its title and message list are then checked.
 */
package conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.notice.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestHost;

/** The conversation list (nothing in the app hosts it) opens the chat screen, which shows its placeholder messages. */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void aConversationOpensTheChatWithItsPlaceholderData() {
        // Sign-in stores the token, login status and user info in UserManager before the fragment
        // is created.
        TestHost.signIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment conversations = new ConversationFragment();
        // commitNow attaches the fragment at once, so its recyclerView exists before await starts
        // polling it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();
        // The rows depend on replies that arrive on other threads; await drives the loopers until
        // two rows are laid out and fails after 10 s.
        TestHost.await(() -> conversations.recyclerView.getChildCount() == 2);
        TextView name = conversations.recyclerView.getChildAt(0).findViewById(R.id.tv_nick_name);
        assertEquals("MU1553", name.getText().toString());

        conversations.recyclerView.getChildAt(0).findViewById(R.id.rl_item_layout).performClick();
        // Robolectric records startActivity without launching anything, so the chat screen is
        // built by hand from the recorded intent.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("memberId", chat.tv_title.getText().toString());
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // The clock is moved 100 ms so that the message list lays out its rows; without that,
        // getChildAt(0) can be null even when the adapter holds items.
        TestHost.idle(100);
        assertEquals(10, messages.getAdapter().getItemCount());
        assertEquals("2025-02-06", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
    }
}

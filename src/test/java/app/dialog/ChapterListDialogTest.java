/*
 * Starts album a2 on the main screen while signed in, then uses the mini bar's chapter list three
 * times. A playable pick closes the dialog and plays that chapter. A locked pick starts the
 * purchase screen with the chapter's index and data. With the login status cleared, a locked pick
 * starts the login screen and leaves the playing index at 1. @After tears down the activity and
 * the playback host after each run.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.login.LoginStatus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.playback.PlaybackManager;
import app.user.UserManager;
import host.Playback;
import host.TestHost;

/** The chapter list of the mini player bar: a playable pick plays, a locked one leads to purchase or login. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class ChapterListDialogTest {
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        // Runs the lifecycle in its normal order before playback is released.
        main.pause().stop().destroy();
        Playback.release();
    }

    /** Opens the list from the bar's chapter button and taps the row at index. */
    private static ChapterListDialog pick(MainActivity a, int index) {
        a.ivChapter.performClick();
        ChapterListDialog dialog = (ChapterListDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.chapterList;
        // The list is measured and laid out by hand, 1080 wide and up to 1920 tall, because
        // findViewHolderForAdapterPosition returns null until rows are laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(index).itemView.performClick();
        return dialog;
    }

    @Test
    public void aPickPlaysTheChapterOrAsksForPurchaseOrLogin() throws Exception {
        TestHost.firstRunDone();
        TestHost.signIn("13800000002", "listen2024"); // has bought chapter 2 of a2
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        Playback.play("a2", 0);
        Playback.untilPlaying();

        ChapterListDialog dialog = pick(a, 1);
        // A playable pick closes the dialog before playback switches.
        assertFalse(dialog.isShowing());
        // The idle time lets the switch to chapter 1 reach PlaybackManager and the bar's subtitle.
        TestHost.idle(50);
        assertEquals(1, PlaybackManager.getInstance().getPosition());
        assertEquals("商队", a.tvSubTitle.getText().toString());
        Playback.untilPlaying();

        pick(a, 2);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumPayActivity.class.getName(), pay.getComponent().getClassName());
        // Index 2 is the third chapter, whose id a2c3 is carried in the intent.
        assertEquals(2, pay.getIntExtra("position", -1));
        assertEquals("a2c3", ((AlbumChapter) pay.getSerializableExtra("albumChapter")).getId());

        // A login status of (false, false) sends the next locked pick to login rather than to
        // purchase.
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, false));
        pick(a, 3);
        assertEquals(WeChatLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PlaybackManager.getInstance().getPosition());
    }
}

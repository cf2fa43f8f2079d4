package com.lanterel.gancao.app.ui.album.manuscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import app.chapter.ParagraphAdapter;
import app.playback.PlaybackManager;
import host.PacedAudioTrack;
import host.Playback;
import host.TestHost;

/** A chapter's manuscript, opened from the album screen: its read time, and the paragraph in play highlighted. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class ManuscriptActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void releasePlayer() throws Exception {
        Playback.release();
    }

    /** The paragraph the list highlights (its row shows the marker and the accent colour), or null. */
    private static String highlighted(RecyclerView list) {
        ParagraphAdapter adapter = (ParagraphAdapter) list.getAdapter();
        return adapter.selectedPosition < 0 ? null : adapter.paragraphs.get(adapter.selectedPosition).getContent();
    }

    @Test
    public void highlightFollowsPlayback() throws Exception {
        Playback.release(); // a player or media cache left by an earlier test
        TestHost.signIn("13800000002", "listen2024");
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, "a1");
        ActivityController<AlbumDetailsActivity> albumScreen = Robolectric.buildActivity(AlbumDetailsActivity.class, shadowOf(row).getNextStartedActivity()).setup();
        AlbumDetailsActivity album = albumScreen.get();
        TestHost.await(() -> album.albumDetails != null && album.chapters != null);
        album.findViewById(R.id.ll_manuscript).performClick();

        ManuscriptActivity page = Robolectric.buildActivity(ManuscriptActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("读完本文约需00:03", ((TextView) page.findViewById(R.id.tv_read_time)).getText().toString());

        // the album screen goes to the back stack; here its own preview player would stall the service's on the host's loopers
        albumScreen.pause().stop().destroy();
        page.findViewById(R.id.ll_top_play_or_pause).performClick();
        Playback.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Playback.untilPlaying();
        List<String> paragraphs = List.of("山风吹过屋檐。", "信纸有些发黄。", "字迹却很清楚。");
        List<String> seen = new ArrayList<>();
        for (int t = 0; t < 4000 && !seen.contains(paragraphs.get(2)); t += 20) {
            PacedAudioTrack.step(20);
            String now = highlighted(list);
            if (now != null && (seen.isEmpty() || !now.equals(seen.get(seen.size() - 1)))) {
                seen.add(now);
                // paragraph i covers seconds i to i+1; the step may have played on up to 20 ms past the update
                long at = PlaybackManager.getInstance().getPlayer().getCurrentPosition();
                assertTrue(now + " at " + at, now.equals(paragraphs.get((int) (at / 1000))) || now.equals(paragraphs.get((int) ((at - 20) / 1000))));
            }
        }
        // the highlight appeared (once the player counts as started) and only ever moved down the paragraphs
        assertTrue(seen.toString(), !seen.isEmpty() && paragraphs.subList(paragraphs.indexOf(seen.get(0)), paragraphs.indexOf(seen.get(0)) + seen.size()).equals(seen));
    }
}

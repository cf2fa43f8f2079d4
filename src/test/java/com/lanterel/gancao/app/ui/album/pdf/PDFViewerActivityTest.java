/*
 * Drives the album screen into the chapter PDF viewer under Robolectric against the local test
 * host. It then checks the viewer's title, that the document loaded pages, which chapter the
 * viewer is on, and that the play control is visible. The test signs in and launches the album
 * screen through the intent a list row would send. It waits for album details and chapters, clicks
 * the PDF entry and builds the viewer from the intent that click recorded. Teardown releases
 * shared playback so the next test starts without a player.
 */
package com.lanterel.gancao.app.ui.album.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.playback.PlaybackManager;
import host.Playback;
import host.TestHost;

/** A chapter's PDF handout, opened from the album screen: downloaded and shown with its play control. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class PDFViewerActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void releasePlayers() throws Exception {
        Playback.release(); // the album screen's media cache outlives the test's app
    }

    @Test
    public void chapterPdfIsDownloadedAndShown() {
        // Clears the playback manager singleton so this test does not reuse one left in the same
        // process.
        PlaybackManager.instance = null;
        TestHost.signIn("13800000002", "listen2024");
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent from the plain host activity; the album screen is then
        // built from that recorded intent.
        AlbumDetailsActivity.launch(row, "a1");
        AlbumDetailsActivity album = Robolectric.buildActivity(AlbumDetailsActivity.class, shadowOf(row).getNextStartedActivity()).setup().get();
        TestHost.await(() -> album.albumDetails != null && album.chapters != null);
        album.findViewById(R.id.ll_pdf).performClick();

        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("山间来信", pdf.titleText.getText().toString());
        // A page count above zero means the download finished and the PDF was parsed; await keeps
        // the loopers running until then.
        TestHost.await(() -> pdf.pdfView.getPageCount() > 0);
        // The viewer's chapter list and current position must point at chapter a1c1.
        assertEquals("a1c1", pdf.chapters.get(pdf.currentChapterPosition).getId());
        assertEquals(View.VISIBLE, pdf.playPauseLayout.getVisibility());
    }
}

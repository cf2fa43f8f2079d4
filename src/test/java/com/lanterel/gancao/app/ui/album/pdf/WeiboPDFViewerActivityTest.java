/*
 * Opens a post screen directly by intent, waits for the post detail to load, clicks its PDF entry
 * and builds the PDF viewer from the intent that click recorded. The viewer's title must match the
 * post's title, and the PDF must reach at least one page.
 */
package com.lanterel.gancao.app.ui.album.pdf;

import static org.junit.Assert.assertEquals;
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

/** A post's PDF attachment, opened from the post screen: downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class WeiboPDFViewerActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void postPdfIsDownloadedAndShown() {
        TestHost.signIn("13800000001", "123456");
        // The post screen reads its post id from the "compositionId" extra, so no list row is
        // needed to open it.
        Intent post = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailsActivity.class).putExtra("compositionId", "p1");
        WeiboDetailsActivity page = Robolectric.buildActivity(WeiboDetailsActivity.class, post).setup().get();
        TestHost.await(() -> page.weiboDetail != null);
        page.findViewById(R.id.ll_pdf).performClick();

        WeiboPDFViewerActivity pdf = Robolectric.buildActivity(WeiboPDFViewerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("新书预告：山间来信", pdf.titleText.getText().toString());
        // The wait ends only once the viewer reports pages, after the attachment was downloaded
        // and parsed.
        TestHost.await(() -> pdf.pdfView.getPageCount() > 0);
    }
}

/*
 * Runs one download per queued intent on the IntentService worker thread, streaming the URL to the
 * target path in 8 KB chunks. Progress goes back through the ResultReceiver as percent and
 * readable sizes. On any exception the partial file is deleted and code 0 is sent.
 */
package com.lanterel.gancao.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the update APK from extra "url" to extra "path", reporting to extra "receiver" with result code 1818
 * and "progress" (0–100), "downloadSize", "totalSize"; a failed download leaves no partial file and reports result code 0.
 */
public class ApkDownloadService extends IntentService {

    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(intent.getStringExtra("path"))) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // With an unknown length, getContentLength gives -1, so progress stays 0 until
                    // the end. For example, 5 MB done of 10 MB gives 50.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Sends only when the whole percent changes, so a large file sends at most
                    // about 100 updates. 100 is held back for the final report.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        send(receiver, progress, done, total);
                    }
                }
                // Sent once after the stream ends. The bytes actually read serve as the total,
                // which also covers an unknown content length.
                send(receiver, 100, done, done);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(intent.getStringExtra("path")).delete();
            receiver.send(0, null);
        }
    }

    private static void send(ResultReceiver receiver, int progress, long done, long total) {
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        data.putString("downloadSize", size(done));
        data.putString("totalSize", size(total));
        receiver.send(1818, data);
    }

    /**
     * Bytes to megabytes with one decimal, e.g. 1572864 gives "1.5MB".
     */
    private static String size(long bytes) {
        return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
    }
}

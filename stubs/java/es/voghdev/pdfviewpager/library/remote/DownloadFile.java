// Stand-in for es.voghdev.pdfviewpager.library.remote.DownloadFile (not served here): downloads a
// file over HTTP on a background thread and reports progress and the result on the main thread.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A concrete class here, whereas in the real library DownloadFile is an interface and an
 * implementing class does the download.
 */
public class DownloadFile {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    public void download(String url, String destinationPath) {
        new Thread(() -> {
            File destination = new File(destinationPath);
            File part = new File(destinationPath + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try {
                    int code = connection.getResponseCode();
                    if (code >= 400) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    int total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16 * 1024];
                        int done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int progress = done;
                            mainHandler.post(() -> listener.onProgressUpdate(progress, total));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (destination.exists() && !destination.delete() || !part.renameTo(destination)) {
                    throw new IOException("cannot write " + destinationPath);
                }
                mainHandler.post(() -> listener.onSuccess(url, destinationPath));
            } catch (Exception e) {
                part.delete();
                mainHandler.post(() -> listener.onFailure(e));
            }
        }, "DownloadFile").start();
    }

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}

// Stand-in for es.voghdev.pdfviewpager.library.RemotePDFViewPager (not served here): downloads the
// PDF at a URL into the cache folder, then shows it through the PDFView stand-in and tells the
// listener where the file is.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        String name = Uri.parse(pdfUrl).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download.pdf";
        }
        File destination = new File(context.getCacheDir(), name.replaceAll("[^A-Za-z0-9._-]", "_"));
        new DownloadFile(new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                // This stub sets its own one-page adapter before telling the listener, unlike the
                // real view pager, which sets none and leaves the caller to set a PDFPagerAdapter
                // that shows one page per item.
                setAdapter(new PdfAdapter(new File(destinationPath)));
                listener.onSuccess(url, destinationPath);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
                listener.onProgressUpdate(progress, total);
            }
        }).download(pdfUrl, destination.getPath());
    }

    private static class PdfAdapter extends PagerAdapter {
        private final File file;

        PdfAdapter(File file) {
            this.file = file;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PDFView pdfView = new PDFView(container.getContext());
            pdfView.fromFile(file).load();
            container.addView(pdfView);
            return pdfView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

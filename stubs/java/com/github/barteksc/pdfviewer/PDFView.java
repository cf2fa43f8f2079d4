// Stand-in for com.github.barteksc.pdfviewer.PDFView (not served here), a PDF renderer: this one
// opens the file, reads its page count (PdfRenderer, or by counting page objects where that is not
// available) and draws every page as a plain numbered sheet, swiped through page by page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final float PAGE_RATIO = 1.414f; // height / width of an A4 sheet
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_TREE_COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private int pageCount;
    private int currentPage;
    private float offset; // how far the pages are scrolled along the swipe axis, in px
    private int pendingPage = -1;
    private boolean swipeEnabled = true;
    private boolean horizontal;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private int spacingPx;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollPages(horizontal ? distanceX : distanceY);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Only the page count is taken from the file. A file that cannot be read gives 0 pages and
     * nothing else happens here, where the library reports the failed load to its error listener.
     */
    private static int countPages(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (renderer.getPageCount() > 0) {
                return renderer.getPageCount();
            }
        } catch (Throwable e) {
            // no native renderer here (as under Robolectric): count in the file itself
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            int pages = 0;
            Matcher objects = PAGE_OBJECT.matcher(text);
            while (objects.find()) {
                pages++;
            }
            // page objects inside compressed object streams don't show: the page tree's /Count does
            Matcher counts = PAGE_TREE_COUNT.matcher(text);
            while (counts.find()) {
                pages = Math.max(pages, Integer.parseInt(counts.group(1)));
            }
            return pages;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Every page gets A4 proportions here, so fitting depends on the view alone; the library fits
     * each page from that page's own size.
     */
    private float pageWidth() {
        switch (fitPolicy) {
            case HEIGHT:
                return getHeight() / PAGE_RATIO;
            case BOTH:
                return Math.min(getWidth(), getHeight() / PAGE_RATIO);
            default:
                return getWidth();
        }
    }

    private float step() {
        return (horizontal ? pageWidth() : pageWidth() * PAGE_RATIO) + spacingPx;
    }

    private float viewLength() {
        return horizontal ? getWidth() : getHeight();
    }

    private void scrollPages(float distance) {
        float max = Math.max(0, pageCount * step() - spacingPx - viewLength());
        offset = Math.max(0, Math.min(max, offset + distance));
        if (step() > 0) {
            currentPage = Math.max(0, Math.min(pageCount - 1, (int) ((offset + viewLength() / 2) / step())));
        }
        invalidate();
    }

    private void showPage(int page) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingPage = page;
            return;
        }
        pendingPage = -1;
        offset = 0;
        scrollPages(Math.max(0, Math.min(page, pageCount - 1)) * step());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showPage(pendingPage >= 0 ? pendingPage : currentPage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE0E0E0);
        float width = pageWidth();
        float height = width * PAGE_RATIO;
        paint.setTextSize(Math.max(12, width / 12));
        for (int i = 0; i < pageCount; i++) {
            float start = i * step() - offset;
            if (start > viewLength() || start + (horizontal ? width : height) < 0) {
                continue;
            }
            float left = horizontal ? start : (getWidth() - width) / 2;
            float top = horizontal ? (getHeight() - height) / 2 : start;
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(left, top, left + width, top + height, paint);
            paint.setColor(0xFF9E9E9E);
            canvas.drawText((i + 1) + " / " + pageCount, left + width / 2, top + height / 2, paint);
        }
    }

    // Double tap, fitting each page on its own and automatic spacing are accepted without effect:
    // every page is the same plain sheet, shown at one zoom.
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private int spacing;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Everything runs at once on the calling thread; the library decodes the document in a
         * background task and renders pages after it finishes.
         */
        public void load() {
            swipeEnabled = enableSwipe;
            horizontal = swipeHorizontal;
            fitPolicy = pageFitPolicy;
            spacingPx = (int) (spacing * getResources().getDisplayMetrics().density);
            pageCount = countPages(file);
            currentPage = 0;
            showPage(defaultPage);
            invalidate();
        }
    }
}

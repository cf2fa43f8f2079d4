/*
 * Renders PDF page regions off the UI thread. requestRender wraps a request in a RenderTask and
 * queues it on this handler's looper. handleMessage renders a bitmap through pdfView.pdfFile, then
 * posts the result to the view or recycles it when rendering is inactive. Render errors are posted
 * to the view's onPageError. The matrix and rects are reused for every task without locking and
 * are used one task at a time because the single looper handles messages in order. active starts
 * false, so parts rendered before startRendering are recycled.
 */
package app.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * A {@link Handler} that will process incoming {@link RenderTask} messages
 * and alert {@link PDFView#onBitmapRendered(com.github.barteksc.pdfviewer.model.PagePart)} when portions
 * of the page has been rendered.
 */
public class RenderingHandler extends Handler {

    /**
     * {@link Message#what} kind of message this handler processes.
     */
    public static final int MSG_RENDER_PAGE = 1;
    public static final String TAG = RenderingHandler.class.getName();

    public PDFView pdfView;

    /**
     * Scratch objects for computeMapping; renderPage reads the result from roundedRect.
     */
    public RectF mappedRect = new RectF();
    public Rect roundedRect = new Rect();
    public Matrix matrix = new Matrix();

    public boolean active = false;

    /**
     * The looper decides the thread on which every render runs.
     */
    public RenderingHandler(Looper looper, PDFView pdfView) {
        super(looper);
        this.pdfView = pdfView;

    }

    /**
     * Used by the posted Runnables to reach the view.
     */
    public static PDFView getPdfView(RenderingHandler renderingHandler) {
        return renderingHandler.pdfView;
    }

    /**
     * Arguments are passed to RenderTask in a different order (width, height, bounds, page).
     */
    public void requestRender(int page, float width, float height, RectF bounds, boolean annotationsDrawn,
                       int rotate, boolean useAlpha, boolean renderAnnotations) {
        Message msg = obtainMessage(MSG_RENDER_PAGE);
        msg.obj = new RenderTask(width, height, bounds, page, annotationsDrawn, rotate, useAlpha, renderAnnotations);
        sendMessage(msg);
    }

    // Maps the page-relative bounds onto a bitmap of the given size and rounds the result.
    public final void computeMapping(int w, int h, RectF r) {
        matrix.reset();
        // Bounds are fractions of the page. With w 1000, h 2000 and bounds (0.5, 0, 1, 0.5), the
        // translate is (-500, 0) and the scale is 2, so the mapped rect is (-1000, 0, 1000, 4000).
        // The page is drawn at twice the size, shifted so that its top-right quarter fills the
        // bitmap.
        matrix.postTranslate(-r.left * w, -r.top * h);
        matrix.postScale(1f / r.width(), 1f / r.height());

        mappedRect.set(0, 0, w, h);
        matrix.mapRect(mappedRect);
        mappedRect.round(roundedRect);
    }

    public final com.github.barteksc.pdfviewer.model.PagePart renderPage(RenderTask enterpriseRenderingTask) throws com.github.barteksc.pdfviewer.exception.PageRenderingException {
        PdfPageRenderer renderer = pdfView.pdfFile;
        int page = enterpriseRenderingTask.page;
        // The page is opened before the error check.
        renderer.openPage(page);
        int width = Math.round(enterpriseRenderingTask.width);
        int height = Math.round(enterpriseRenderingTask.height);
        // A size that rounds to 0 or a page error returns null, which handleMessage treats as
        // nothing to deliver, not as an error.
        if (!(width == 0 || height == 0 || renderer.hasPageError(enterpriseRenderingTask.page))) {
            Bitmap bitmap;
            try {
                // ARGB_8888 uses 4 bytes per pixel and keeps transparency; RGB_565 uses 2 and has
                // no alpha. createBitmap rejecting the size also yields null.
                bitmap = Bitmap.createBitmap(width, height, enterpriseRenderingTask.useAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            } catch (IllegalArgumentException e) {
                return null;
            }
            // Has to run right before the render call because roundedRect is shared between tasks.
            computeMapping(width, height, enterpriseRenderingTask.bounds);
            renderer.renderPageBitmap(bitmap, page, roundedRect, enterpriseRenderingTask.renderAnnotations);
            // The part keeps the original fractional bounds, not the rounded pixel rect.
            return new com.github.barteksc.pdfviewer.model.PagePart(enterpriseRenderingTask.page, bitmap, enterpriseRenderingTask.bounds,
                    enterpriseRenderingTask.annotationsDrawn, enterpriseRenderingTask.rotation);
        }
        return null;
    }

    /**
     * Sets the flag that lets handleMessage post finished parts to the view.
     */
    public void startRendering() {
        active = true;
    }

    public void stopRendering() {
        active = false;
    }

    @Override
    public void handleMessage(Message message) {
        // complete rendering current page
        RenderTask task = (RenderTask) message.obj;
        try {
            final com.github.barteksc.pdfviewer.model.PagePart part = renderPage(task);
            if (part != null) {
                if (active) {
                    // Delivery goes through pdfView.post, so onBitmapRendered runs on the view's UI thread and
                    // not on this handler's looper.
                    pdfView.post(new Runnable() {
                        @Override
                        public void run() {
                            getPdfView(RenderingHandler.this).onBitmapRendered(part);
                        }
                    });
                } else {
                    // Once stopped, the part is not delivered, and part.getRenderedBitmap() is recycled here
                    // instead.
                    part.getRenderedBitmap().recycle();
                }
            }
        } catch (final com.github.barteksc.pdfviewer.exception.PageRenderingException error) {
            // The error is also posted, so onPageError runs on the view's thread.
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    getPdfView(RenderingHandler.this).onPageError(error);
                }
            });
        }

    }

    /**
     * Holds one render request. It is an inner (non-static) class, so each instance also refers to
     * its handler.
     */
    public class RenderTask {

        /** Target page to be rendered. */
        public int page;

        /**
         * Bitmap size in pixels; renderPage rounds both values.
         */
        public float width, height;

        /** Part of the page to be rendered. */
        public RectF bounds;

        /**
         * Only copied into the PagePart, whereas renderAnnotations is what the renderer receives.
         */
        public boolean annotationsDrawn;

        /**
         * Copied into the PagePart and not used when drawing the bitmap.
         */
        public int rotation;

        public boolean useAlpha;

        public boolean renderAnnotations;

        public RenderTask(float w, float h, RectF b, int p, boolean av, int rotation, boolean useAlpha,
                   boolean renderAnnotations) {
            page = p;
            width = w;
            height = h;
            bounds = b;
            annotationsDrawn = av;
            this.rotation = rotation;
            this.useAlpha = useAlpha;
            this.renderAnnotations = renderAnnotations;
        }
    }

}

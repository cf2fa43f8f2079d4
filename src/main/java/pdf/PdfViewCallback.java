/*
 * Declares lifecycle, render, page, scroll and layout callbacks that an implementer provides
 * around a PDFView.
 */
package pdf;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfViewCallback {
    void onStart();
    void onStop();
    void onDestroy();
    void onRender();
    boolean isReady();
    void setPageNum(int pageNum);
    void setScroll(float distance);
    void setupLayout(PDFView pdfView);
}

/*
 * Holds a position, a size, a bounding rectangle and a pdfium document link together as one value.
 * The fields are public and mutable, and each getter returns the stored value or object as it is.
 */
package pdf.page;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

public class PdfPage {
    public float x,y;
    public float width,height;
    public RectF bounds;
    public PdfDocument.Link meta;

    public PdfPage( float x, float y, float width, float height, RectF bounds, PdfDocument.Link meta) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.meta = meta;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public PdfDocument.Link getMeta() {
        return meta;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

/*
 * Base for drawables that fill shapes with one shared anti-aliased Paint, grey by default.
 * setColor, setAlpha and setColorFilter all write into that paint, which subclasses draw with.
 */
package ui.spinner;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class PaintDrawable extends Drawable {
  public Paint paint;

  public PaintDrawable() {
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(0xffaaaaaa);
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Reported as translucent whatever the colour, since the alpha can be changed at any time.
    return PixelFormat.TRANSLUCENT;
  }
}

/*
 * Draws a filled, downward-pointing arrow stretched to its bounds, using the paint set up in
 * PaintDrawable. It rebuilds the path only when the bounds size differs from the last size it
 * drew.
 */
package ui.spinner;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class ArrowDrawable extends PaintDrawable {
  public Path path;
  public int lastWidth = 0;
  public int lastHeight = 0;

  public ArrowDrawable() {
    path = new Path();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();

    // 尺寸变化时才重建箭头路径
    if ((lastWidth != width) || (lastHeight != height)) {
      // Stem width scales with width in integer math: a width of 225 gives 30, and a width of 100
      // gives 3000/225 = 13.
      int size = 30 * width / 225;

      path.reset();
      // 0.707106781 is cos 45°, so w1 offsets the head's outer edges along the diagonal, and w2
      // (size·√2) sets where the stem meets the head.
      float w1 = size * 0.707106781f;
      float w2 = size / 0.707106781f;
      path.moveTo(width / 2.0f, height);
      path.lineTo(0, height / 2.0f);
      path.lineTo(w1, height / 2.0f - w1);
      path.lineTo(width / 2.0f - size / 2.0f, height - w2 - size / 2.0f);
      path.lineTo(width / 2.0f - size / 2.0f, 0);
      path.lineTo(width / 2.0f + size / 2.0f, 0);
      path.lineTo(width / 2.0f + size / 2.0f, height - w2 - size / 2.0f);
      path.lineTo(width - w1, height / 2.0f - w1);
      path.lineTo(width, height / 2.0f);
      path.close();

      lastWidth = width;
      lastHeight = height;
    }

    canvas.drawPath(path, this.paint);
  }
}

/*
 * Draws an animated loading spinner made of twelve capsule-shaped spokes around the centre, each a
 * step more opaque than the last. A ValueAnimator calls onAnimationUpdate, which snaps the value
 * to a multiple of 30 degrees and requests a redraw; draw then turns the whole spinner by that
 * amount. Nothing moves until start is called.
 */
package ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
  public ValueAnimator animator;
  public Path dotPath;
  public int lastWidth = 0;
  public int lastHeight = 0;
  public int rotation = 0;

  public SpinnerDrawable() {
    // With the linear timing from a null interpolator, the count moves about 357 degrees per
    // second. The spinner therefore turns in 30-degree jumps roughly twelve times a second and
    // loops forever.
    animator = ValueAnimator.ofInt(30, 3600);
    animator.setDuration(10000);
    animator.setInterpolator(null);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);

    dotPath = new Path();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();

    // A width of 220 gives a radius of 10, so each spoke spans x 160 to 220 and is 20 px thick;
    // the floor of 1 keeps tiny bounds visible.
    float radius = Math.max(1, width / 22.0f);

    if ((lastWidth != width) || (lastHeight != height)) {
      dotPath.reset();
      dotPath.addCircle(width - radius, height / 2.0f, radius, Path.Direction.CW);
      dotPath.addRect(width - 5 * radius, height / 2.0f - radius, width - radius, height / 2.0f + radius, Path.Direction.CW);
      dotPath.addCircle(width - 5 * radius, height / 2.0f, radius, Path.Direction.CW);

      lastWidth = width;
      lastHeight = height;
    }

    // save and restore undo the base rotation and the twelve 30-degree turns, so later drawing on
    // this canvas is unaffected.
    canvas.save();
    canvas.rotate(rotation, width / 2.0f, height / 2.0f);

    for (int i = 0; i < 12; i++) {
      // Alpha starts at 85 and rises by 17 for each spoke, capped at 255.
      paint.setAlpha(Math.min(255, 17 * (i + 5)));
      canvas.rotate(30, width / 2.0f, height / 2.0f);
      canvas.drawPath(dotPath, paint);
    }

    canvas.restore();
  }

  @Override
  public boolean isRunning() {
    return animator.isRunning();
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // 取 30 的整数倍，使图形逐格转动
    rotation = ((int)(((Integer)animation.getAnimatedValue()) / 30)) * 30;
    invalidateSelf();
  }

  @Override
  public void start() {
    // The guard stops the listener from being added twice while running; stop removes it, so a
    // later start adds it once again.
    if (animator.isRunning() == false) {
      animator.addUpdateListener(this);
      animator.start();
    }
  }

  @Override
  public void stop() {
    if (animator.isRunning() == true) {
      animator.removeAllListeners();
      animator.removeAllUpdateListeners();
      animator.cancel();
    }
  }
}

/*
 * Draws a horizontal seek bar as a custom view: a thin translucent track, a secondary fill, a
 * white progress fill ending at the thumb, and a round white thumb. The thumb's pixel position,
 * thumbX, is the state everything shares. setProgressAndMax derives it from progress over max,
 * touch events move it to the finger, and onDraw reads it for both the fill and the circle. During
 * a drag, external progress updates are ignored. On release, the thumb position is turned back
 * into a 0..1 fraction and passed to the change listener.
 */
package com.lanterel.gancao.app.widgets.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

@SuppressLint("NonConstantResourceId")
public class HotspotSeekBar extends View {

   public Paint progressPaint;

   public Paint trackPaint;

   public Paint secondaryPaint;

   public Paint thumbPaint;

   public int progress  = 0;

   public int secondaryProgress = 0;

   public int max = 100;

   public OnSeekBarChangeListener seekBarChangeListener;

   public IndicatorTouchListener indicatorTouchListener;

   /**
    * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while true, setProgressAndMax
    * does nothing.
    */
   public boolean dragging = false;

   /**
    * A value of -1 means no duration has been set, and onStartTrackingTouch is only sent once it
    * has been changed.
    */
   public long duration = -1;

   /**
    * Pixel x of the thumb centre, which is also the right edge of the progress fill; clampThumb
    * keeps it between height/2 and width - height/2 after each handled touch.
    */
   public float thumbX = 0f;

   public long currentTime;

   public float touchX;

   public HotspotSeekBar(Context context) {
      this(context,null);
   }

   public HotspotSeekBar(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs,0);
   }

   public HotspotSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initPaints();
   }

   /**
    * The track occupies the middle fifth of the height: a height of 50 gives an inset of 20, so
    * the band runs from 20 to 30.
    */
   public final float computeInset(int height) {
      return (2.0f * (float) height) / 5.0f;
   }

   public final String padTwoDigits(int value) {
      // Only adds a leading zero: 7 becomes "07", while 42 stays "42".
      if (value < 10) {
         return "0" + value;
      }
      return String.valueOf(value);
   }

   public final String padTwoDigitsLong(long value) {
      if (value < 10) {
         return "0" + value;
      }
      return String.valueOf(value);
   }

   public final void drawTrack(Canvas canvas) {
      int canvasWidth = canvas.getWidth();
      int track_height = canvas.getHeight();

      float inset = computeInset(track_height);

      // The track runs from height/2 to width - height/2, so the thumb circle stays inside the
      // view. With width 450 and height 50: startX 25, endX 400, right 425, and secondaryProgress
      // 50 gives secondaryX 225.
      float startX = (float) (track_height >> 1);
      float endX = canvasWidth - track_height;
      // secondary progress is a percentage (0..100) of the track end
      float secondaryX = secondaryProgress * endX / 100.0f + startX;

      float left = startX + 0f;
      float top = 0f + inset;
      float right = endX + startX;
      float bottom = track_height - inset;

      canvas.drawRect(left, top, right, bottom, trackPaint);

      float secondaryProgressLeft = left;
      float secondaryProgressRight = secondaryX;

      canvas.drawRect(secondaryProgressLeft, top, secondaryProgressRight, bottom, secondaryPaint);

      float progressLeft = left;
      // The fill ends at the thumb centre, not at an x derived from progress, so it follows the
      // finger during a drag.
      float progressRight = thumbX ;

      canvas.drawRect(progressLeft, top, progressRight, bottom, progressPaint);

   }

   public final void drawThumb(Canvas canvas) {

      // With no position yet, the thumb goes to the left end of the track, using the layout-param
      // height rather than the measured height.
      if (thumbX <=0 ) {
         thumbX = (float) (getLayoutParams().height >> 1);
      }

      int canvasHeight = canvas.getHeight();

      // With a canvas height of 50, the radius is 22 while dragging and 17 otherwise, enlarging
      // the thumb under the finger.
      if (dragging) {
         canvas.drawCircle(thumbX , (int) (canvasHeight >> 1),
                 (int) (canvasHeight >> 1) - 3, thumbPaint);
      } else {
         canvas.drawCircle(thumbX , (int) (canvasHeight >> 1),
                 canvasHeight * 2 / 5 - 3, thumbPaint);
      }

   }

   public final String formatTime(int totalSeconds) {
      int secs = totalSeconds;
      // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
      int minutes = secs / 60;
      secs %= 60;
      return padTwoDigits(minutes) + ":" + padTwoDigits(secs);
   }

   public final String formatTimeLong(long totalSeconds) {
      long secs = totalSeconds;
      long minutes = secs / 60;
      secs %= 60;
      return padTwoDigitsLong(minutes) + ":" + padTwoDigitsLong(secs);
   }



   public int getMax() {
      return max;
   }

   public int getProgress() {
      return progress;
   }

   public final Paint createPaint(int color) {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(color);
      return paint;
   }

   public final void initPaints() {
      trackPaint = createPaint(0x32FFFFFF);
      // The zero alpha makes the secondary fill invisible with this colour.
      secondaryPaint = createPaint(0x00000000);
      progressPaint = createPaint(0xFFFFFFFF);
      thumbPaint = createPaint(0xFFFFFFFF);
   }

   public final void clampThumb() {
      int maxX = getWidth() - getHeight() / 2;
      int minX = getHeight() / 2;
      if (thumbX > maxX) {
         thumbX = maxX;
      } else if (thumbX < minX) {
         thumbX = minX;
      }

   }

   public  void setProgressAndMax(int progress,int max) {
      if (dragging) return;
      this.progress = progress;
      this.max = max;
      // Example: width 450, height 50, progress 30, max 60 gives 400 * 30 / 60 + 25 = 225, the
      // track midpoint.
      thumbX = (float) (getWidth() - getHeight()) * progress / max + (getHeight() >> 1);
      // postInvalidate rather than invalidate, so progress can be pushed from a non-UI thread.
      postInvalidate();
   }

   public void setSecondaryProgress(int secondaryProgress) {
      this.secondaryProgress = secondaryProgress;
   }

   public void setMax(int max) {
      this.max = max;
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      drawTrack(canvas);
      drawThumb(canvas);
      canvas.save();
      canvas.restore();
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      MeasureSpec.getMode(widthMeasureSpec);
      MeasureSpec.getSize(widthMeasureSpec);

   }

   @SuppressLint("ClickableViewAccessibility")
   @Override
   public boolean onTouchEvent(MotionEvent event) {

      // Recorded first but applied to thumbX only after the switch, for down, move and up.
      touchX = event.getX();

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN: {
            dragging = true;
            if (seekBarChangeListener != null && duration != -1) {
               seekBarChangeListener.onStartTrackingTouch(this);
            }
            break;
         }
         case MotionEvent.ACTION_MOVE: {
            if (!dragging) {
               return false;
            }

            // Uses thumbX from before this event, so the fraction lags one event behind the
            // finger. Example: thumbX 225, width 450, height 50 gives (225 - 25) / 400 = 0.5.
            float newProgress = (thumbX - (float) (getHeight() >> 1)) / (float) (getWidth() - getHeight());
            if (newProgress > 1f) {
               newProgress = 1f;
            }

            // For example, a duration of 60000 and a fraction of 0.5 give a currentTime of 30000.
            currentTime = (long) (duration * newProgress);
            break;
         }
         case MotionEvent.ACTION_UP: {
            if (!dragging) {
               return false;
            }

            dragging = false;

            if (seekBarChangeListener != null) {
               // Also computed before thumbX takes the release position, so the reported fraction
               // is the position from the last handled move.
               float newProgress = (thumbX - (float) (getHeight() >> 1)) / (float) (getWidth() - getHeight());
               if (newProgress > 1f) {
                  newProgress = 1f;
               }

               seekBarChangeListener.onProgressChanged(this, newProgress);

            }
            break;
         }
         case MotionEvent.ACTION_CANCEL: {
            // Cancel stops the drag without notifying the listener or moving the thumb.
            dragging = false;
            invalidate();
            return false;
         }
         default:
            return false;
      }

      // Shared tail for down, move and up: snap to the finger, keep it on the track, redraw, and
      // consume the event.
      thumbX = touchX;

      clampThumb();
      invalidate();
      return true;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public void setOnIndicatorTouchListener(IndicatorTouchListener indicatorTouchListener) {
      this.indicatorTouchListener = indicatorTouchListener;
   }

   public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
      this.seekBarChangeListener = seekBarChangeListener;
   }


   /**
    * onStartTrackingTouch fires on touch-down once a duration is set; onProgressChanged fires on
    * release with a fraction capped at 1.
    */
   public interface OnSeekBarChangeListener {
      void onProgressChanged(HotspotSeekBar seekBar, float newProgress);

      void onStartTrackingTouch(HotspotSeekBar seekBar);
   }

   public interface IndicatorTouchListener {
      void onIndicatorTouch(int action);
   }
}

/*
 * Custom view that draws a gray ring with a colored arc over it, sweeping clockwise from twelve
 * o'clock in proportion to progress. setProgress clamps the value to the range 0 to 1 and
 * invalidates the view.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AudioProgressCircle extends View {

    public Paint paint;
    public RectF bounds;
    public float progress = 0f; // 进度值，范围从0到1之间

    public AudioProgressCircle(Context context) {
        super(context);
        initPaint();
    }

    public AudioProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AudioProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f); // 进度条宽度
        paint.setColor(Color.parseColor("#FB2902")); // 进度条颜色

        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 尺寸在构造时尚未确定，绘制前按当前大小更新
        bounds.set(0, 0, getWidth(), getHeight());

        // 绘制整个圆环
        paint.setColor(Color.GRAY);
        canvas.drawOval(bounds, paint);

        // 绘制进度条
        paint.setColor(Color.parseColor("#FB2902"));
        // A start angle of -90 is twelve o'clock; progress 0.25 sweeps 90 degrees to three
        // o'clock, and 1 draws the full ring.
        canvas.drawArc(bounds, -90, progress * 360, false, paint);
    }

    public void setProgress(float progress) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.min(1f, Math.max(0f, progress)); // 限制进度值的范围在0到1之间
        invalidate(); // 重新绘制View
    }
}

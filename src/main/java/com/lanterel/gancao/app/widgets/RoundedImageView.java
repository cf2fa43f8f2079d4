/*
 * Image view that clips its content to a rounded rectangle of cornerRadius pixels. Each onDraw
 * lets the normal image drawing render into an offscreen bitmap and paints a rounded-rectangle
 * mask into a second bitmap. It then composites the image into the mask and draws the result onto
 * the real canvas. setRadius changes the radius and requests a redraw.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DensityUtils;

/**
 * 圆角ImageView
 */
public class RoundedImageView extends AppCompatImageView {
    public float cornerRadius = DensityUtils.dpToPx(4.0F); // 默认4dp圆角

    public RoundedImageView(Context context) {
        super(context);
        setupLayer();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayer();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayer();
    }

    /**
     * Every constructor puts the view on a software layer before any drawing happens.
     */
    public final void setupLayer() {
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 创建离屏bitmap
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(output);

        // 让ImageView先绘制到离屏bitmap上
        super.onDraw(canvas2);

        // 创建圆角遮罩
        Bitmap mask = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        RectF rectF = new RectF(rect);

        // 绘制圆角遮罩
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF); // 白色
        maskCanvas.drawARGB(0, 0, 0, 0); // 透明背景
        maskCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);

        // 应用遮罩
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskCanvas.drawBitmap(output, rect, rect, maskPaint);

        // 绘制到画布
        canvas.drawBitmap(mask, 0, 0, null);
    }

    /**
     * 设置圆角半径
     * @param radius 圆角半径（像素）
     */
    public void setRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}

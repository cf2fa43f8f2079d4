/*
 * Circular image that can spin like a record. One ObjectAnimator, created in every constructor,
 * turns the view's rotation from 0 to 360 degrees over 20 seconds at a constant speed and restarts
 * forever. startRotation begins from 0, pauseRotation and resumeRotation hold and continue at the
 * current angle, and stopRotation ends the animator.
 */
package com.lanterel.gancao.app.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import de.hdodenhof.circleimageview.CircleImageView;

public class MusicImageView extends CircleImageView {

    private ObjectAnimator rotationAnimator;

    public MusicImageView(Context context) {
        super(context);

        initAnimator();
    }

    public MusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAnimator();
    }

    public MusicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAnimator();
    }

    private void initAnimator() {
        // 创建一个 ObjectAnimator 对象
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotationAnimator.setDuration(20000); // 旋转一周需要的时间
        rotationAnimator.setInterpolator(new LinearInterpolator()); // 平滑动画效果
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART); // 重新开始动画
    }

    /**
     * Pausing only has an effect once startRotation has run.
     */
    public void pauseRotation() {
        rotationAnimator.pause();
    }

    public void startRotation() {
        rotationAnimator.start();
    }

    /**
     * Continues from the angle held by pauseRotation instead of going back to 0.
     */
    public void resumeRotation() {
        rotationAnimator.resume();
    }

    public void stopRotation() {
        rotationAnimator.end();
    }

}

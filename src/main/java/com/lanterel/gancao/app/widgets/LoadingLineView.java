/*
 * Shows a looping pulse on the loading_line_view child, which stretches horizontally from 30% to
 * full width while fading from opaque to 20% alpha, with each cycle lasting 400 ms. Every
 * constructor calls init, which inflates the layout, starts the animation on the inner view and
 * adds the inflated root as this FrameLayout's child.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanterel.gancao.R;

public class LoadingLineView extends FrameLayout {

    private View loadingView;

    public LoadingLineView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public LoadingLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LoadingLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's layout_ attributes from XML are not applied and
        // addView gives it default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_line_view, null);

        loadingView = view.findViewById(R.id.loading_line_view);

        startLoadingAnimation();

        addView(view);
    }

    /**
     * Each call builds a new set and replaces any animation running on loadingView, so calling it
     * again restarts the pulse.
     */
    public void startLoadingAnimation() {
        // 创建缩放动画
        Animation scaleAnimation = new ScaleAnimation(
                0.3f, 1f, // 缩放X轴的起始和结束值
                1f, 1f, // 缩放Y轴的起始和结束值
                Animation.RELATIVE_TO_SELF, 0.5f, // 缩放中心点X轴的位置
                Animation.RELATIVE_TO_SELF, 0.5f  // 缩放中心点Y轴的位置
        );

        // 创建透明度动画
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);

        // Repeats are set on each child animation so both the scale and the fade loop.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // 创建动画集
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);

        // 将动画集应用到视图上
        loadingView.startAnimation(animationSet);
    }
}

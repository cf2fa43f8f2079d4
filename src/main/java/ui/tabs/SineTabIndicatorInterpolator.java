/*
 * Moves a tab indicator between two tabs with sine easing on each edge, so the indicator stretches
 * while it moves and settles to the target tab's width. The leading edge eases out, moving fast
 * early, and the trailing edge eases in, moving slowly early.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.animation.AnimationUtils;
import ui.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public class SineTabIndicatorInterpolator extends TabIndicatorInterpolator {
    public static float easeInSine(@FloatRange(from = 0f, to = 1f) float fraction) {
        return (float) (1f - Math.cos(fraction * Math.PI / 2));
    }

    public static float easeOutSine(@FloatRange(from = 0f, to = 1f) float fraction) {
        return (float) Math.sin(fraction * Math.PI / 2);
    }

    @Override
    public void c(
            TabLayout tabLayout,
            View startTitle,
            View endTitle,
            float fraction,
            @NonNull Drawable indicator) {
        RectF startBounds = calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF endBounds = calculateIndicatorWidthForTab(tabLayout, endTitle);
        // Moving right: the left edge eases in and the right edge eases out, and the other way round
        final float startLeft = startBounds.left < endBounds.left
                ? easeInSine(fraction)
                : easeOutSine(fraction);
        final float endRight = startBounds.left < endBounds.left
                ? easeOutSine(fraction)
                : easeInSine(fraction);

        // Example, moving right from 0..100 to 200..300 at fraction 0.5: left = lerp(0, 200,
        // 0.293) ≈ 59 and right = lerp(100, 300, 0.707) ≈ 241, so the indicator is 182 wide
        // mid-move. Top and bottom keep their current values.
        indicator.setBounds(
                AnimationUtils.lerp((int) startBounds.left, (int) endBounds.left, startLeft),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) startBounds.right, (int) endBounds.right, endRight),
                indicator.getBounds().bottom
        );
    }
}

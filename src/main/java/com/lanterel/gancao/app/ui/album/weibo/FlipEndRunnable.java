/*
 * Runs when the flip ends: it clears the leftover rotation and starts the one-shot success GIF on
 * that same view.
 */
package com.lanterel.gancao.app.ui.album.weibo;

public class FlipEndRunnable implements Runnable {
    private final FlipAnimator animator;

    public FlipEndRunnable(FlipAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.view.setRotationY(0);
        animator.activity.loadSuccessGif(animator.view);
    }
}

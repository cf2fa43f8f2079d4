/*
 * Spins a red-packet image one full turn about its vertical axis over 1200 ms, then hands off to
 * FlipEndRunnable, which reads this object's activity and view fields.
 */
package com.lanterel.gancao.app.ui.album.weibo;

import android.widget.ImageView;

public class FlipAnimator implements Runnable {
    final WeiboDetailsActivity activity;
    final ImageView view;

    public FlipAnimator(WeiboDetailsActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setRotationY(0);
        view.animate()
                .rotationY(360)
                .setDuration(1200)
                .withEndAction(new FlipEndRunnable(FlipAnimator.this))
                .start();
    }
}

package rc;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the ViewPager's horizontal slide into a vertical one: each page is moved back by its
 * horizontal offset and moved down by the same fraction of its height; pages out of range are
 * hidden.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}

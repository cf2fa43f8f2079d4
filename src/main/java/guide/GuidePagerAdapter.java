/*
 * Backs the first-run guide's ViewPager with four drawable pictures, one per page. instantiateItem
 * creates a full-size, center-cropped ImageView for a position and returns that view as the page
 * key. That is why isViewFromObject compares by identity and destroyItem removes the same object.
 */
package guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanterel.gancao.R;

/**
 * The first-run guide's pages: one full-screen picture each.
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * The array order is the page order, and adding a drawable adds a page, since getCount reads
     * the array's length.
     */
    private static final int[] IMAGES = {
            R.drawable.guide_image1, R.drawable.guide_image2, R.drawable.guide_image3, R.drawable.guide_image4};

    private final Context context;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(IMAGES[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

package app.navigation;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.DimenRes;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

/** NavigationRailItemView to display navigation bar icons and labels. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class NavigationRailItemView extends NavigationBarItemView {
    public NavigationRailItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    @DimenRes
    public int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    /**
     * Get the layout resource that will be inflated to populate the menu item.
     *
     * @return layout id to inflate
     */
    @Override
    @LayoutRes
    public int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In UNSPECIFIED mode the spec size is only a hint, but the rail item still reports at
        // least that height so it fills the space the parent offered.
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        // If height is unspecified, make it at least the size given by the spec.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int height = Math.max(getMeasuredHeight(), parentHeight);
            // Width and its state are kept from super. With an UNSPECIFIED spec,
            // resolveSizeAndState returns the height unchanged, e.g. measured 56 and hint 80 gives
            // 80.
            setMeasuredDimension(getMeasuredWidthAndState(), resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }
}

/*
 * Builds a Context that carries the theme overlay named by a view's materialThemeOverlay
 * attribute. It then reapplies any android:theme or app:theme set on the same view, so that those
 * win over the overlay. When no overlay is set, or the context already uses that overlay, the
 * context passed in is returned as it is.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.google.android.material.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeUtils {

  /**
   * Index 0 is android:theme and index 1 is the Material app theme attribute; resolveThemeAttr
   * reads them by these positions.
   */
  public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

  /**
   * Returns android:theme when it is set and otherwise app:theme; 0 means neither is set.
   */
  @StyleRes
  public static int resolveThemeAttr(@NonNull Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int theme = typedArray.getResourceId(0, 0);
    int themeLegacy = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    return theme != 0 ? theme : themeLegacy;
  }

  /**
   * Reads materialThemeOverlay from the attributes, falling back to the default style attribute
   * and then the default style resource; 0 means none is set.
   */
  @StyleRes
  public static int resolveOverlayTheme(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int themeOverlayId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return themeOverlayId;
  }

  @NonNull
  public static Context applyOverlayContext(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    int themeOverlay = ThemeUtils.resolveOverlayTheme(context, attrs, defStyleAttr, defStyleRes);
    // Skips wrapping when the context is already a ContextThemeWrapper for this same overlay, so
    // the same style is not layered twice.
    boolean useOverlay =
            (!(context instanceof ContextThemeWrapper)
                    || ((ContextThemeWrapper) context).getThemeResId() != themeOverlay);
    if (themeOverlay != 0 && useOverlay) {
      Context themeOverlayContext = new ContextThemeWrapper(context, themeOverlay);
      // The view's own theme is applied after the overlay with force set to true, so its values
      // replace the overlay's values for any attribute they both set.
      int theme = resolveThemeAttr(context, attrs);
      if (theme != 0) {
        themeOverlayContext.getTheme().applyStyle(theme, true);
      }
      return themeOverlayContext;
    }
    return context;
  }
}

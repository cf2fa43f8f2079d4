package app.util;

import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Line count a text takes in a laid-out TextView (its paint, width and spacing). Call it after
 * layout, e.g. inside view.post.
 */
public class TextLayoutUtil {

    public static int getLineCount(TextView textView, String text) {
        String value = text == null ? "" : text;
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            // Not laid out yet: no width to wrap against.
            return 1;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(value, 0, value.length(), textView.getPaint(), width)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        return layout.getLineCount();
    }
}

// Stand-in for SmartRefreshLayout 1.x's footer.ClassicsFooter (not served here): a line of text
// shown past the edge of a SmartRefreshLayout, saying whether more data can be loaded.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    private static final String TEXT_MORE = "上拉加载更多";
    private static final String TEXT_NO_MORE = "没有更多数据了";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(TEXT_MORE);
    }

    public boolean setNoMoreData(boolean noMoreData) {
        setText(noMoreData ? TEXT_NO_MORE : TEXT_MORE);
        return true;
    }
}

// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (not served here): a FlowLayout of the views
// its TagAdapter makes, reporting the tapped tag.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each tag is added bare, with no checked state, unlike the real layout, which wraps it in a
     * TagView and tracks selection.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        int count = adapter.datas == null ? 0 : adapter.datas.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.datas.get(i));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}

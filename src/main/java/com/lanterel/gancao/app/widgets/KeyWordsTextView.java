/*
 * Shows text with each case-insensitive occurrence of given keywords colored and clickable,
 * reporting taps through OnKeywordClickListener. setKeywords builds a SpannableStringBuilder from
 * the text and runs highlightKeywords for each keyword, which finds the matches and hands each
 * range to applyClickableSpan. The LinkMovementMethod set in the constructor routes taps on the
 * text to those spans. The only constructor takes attributes, as used when inflating from XML.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class KeyWordsTextView extends AppCompatTextView {

    private List<String> keywords;
    private OnKeywordClickListener keywordListener;

    public KeyWordsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        keywords = new ArrayList<>();
    }

    private void highlightKeywords(SpannableStringBuilder spannable, String text, String keyword, @ColorInt int color) {
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        // An empty keyword is skipped; indexOf would otherwise match at position 0 again and
        // again.
        if (lowerKeyword.isEmpty()) return;

        int startIndex = 0;
        while (true) {
            // Matches are searched in the remaining tail, so the offset is relative to it and
            // startIndex is added back. For text "Aa a" and keyword "a", the spans are 0 to 1, 1
            // to 2 and 3 to 4.
            int keywordStart = lowerText.indexOf(lowerKeyword);
            if (keywordStart == -1) break;

            int start = startIndex + keywordStart;
            int end = start + keyword.length();

            applyClickableSpan(spannable, start, end, color, keyword);

            // The next search begins after this match, so matches of one keyword never overlap.
            startIndex = start + keyword.length();
            lowerText = text.substring(startIndex).toLowerCase();
        }
    }

    private void applyClickableSpan(SpannableStringBuilder spannable, int start, int end, @ColorInt int color, String keyword) {
        // The listener field is read at click time, so a listener set after setKeywords still
        // receives taps; it receives the keyword as given in the list, not the text's casing.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color); // Set color for clickable span
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (keywordListener != null) {
                    keywordListener.onKeywordClick(keyword);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setKeywords(String text, List<String> keywords, @ColorInt int color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Each keyword gets its own search over the full text, so spans of different keywords may
        // overlap.
        this.keywords = keywords;

        for (String keyword : keywords) {
            highlightKeywords(spannable, text, keyword, color);
        }

        setText(spannable);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.keywordListener = listener;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}

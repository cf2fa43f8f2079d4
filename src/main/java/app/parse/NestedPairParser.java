package app.parse;

import com.google.common.collect.k3_2;
import com.google.common.collect.m5_2;

import app.text.y_2;

import java.util.Deque;

@fa.b_2
public final class NestedPairParser {

    public static k3_2<java.lang.String, b_2> parse(CharSequence query) {
        k3_2.b_2<String, b_2> result = k3_2.b();
        for (int offset=0, size=query.length(); offset < size; ) {
            // Each top-level segment starts with an empty stack, so keys never carry a prefix from
            // an earlier top-level segment.
            Deque<CharSequence> stack = m5_2.d();
            offset += parseSegment(stack, query, offset, result);
        }
        return result.d();
    }

    /**
     * Reads one segment and its nested segments, recording each joined key with its type;
     * returns the number of characters read.
     */
    public static int parseSegment(Deque<CharSequence> stack, CharSequence query, int start, k3_2.b_2<String, b_2> result) {
        int size = query.length();
        int index;
        char c = '\0';
        for (index=start; index < size; index++) {
            c = query.charAt(index);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                break;
            }
        }
        // Segments are stored reversed before joining. The key recorded below is built from every
        // segment currently on the stack.
        stack.push(reverse(query.subSequence(start, index)));
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            String key = EMPTY.k(stack);
            // A segment that joins to an empty key is not recorded.
            if (key.length() > 0) {
                result.i(key, b_2.b(c));
            }
        }
        index++;
        // '?' and ',' end the segment. The other delimiters open nested segments that are read
        // until a '?' or ',' follows one of them.
        if (c != '?' && c != ',') {
            while (index < size) {
                index += parseSegment(stack, query, index, result);
                c = query.charAt(index);
                if (c == '?' || c == ',') {
                    index++;
                    break;
                }
            }
        }
        // The segment is popped before returning, so sibling segments do not inherit it.
        stack.pop();
        // The count includes the consumed delimiter, so callers can add it straight to their
        // offset.
        return index - start;
    }

    public static CharSequence reverse(CharSequence raw) {
        return new StringBuilder(raw).reverse();
    }

    public static final y_2 EMPTY = y_2.p("");
}

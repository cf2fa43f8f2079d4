/*
 * Parses a compact nested encoding into a map from keys to PublicSuffixType. Each segment runs
 * until one of & ? ! : , and its text is reversed and pushed on a stack. The delimiters ! ? : ,
 * record the joined stack, innermost first, as a key typed by that delimiter. The delimiters & ! :
 * open child segments, while ? and , close the current level.
 */
package app.parse;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import com.google.common.base.Joiner;

import java.util.Deque;

@com.google.common.annotations.GwtCompatible
public final class NestedPairParser {

    public static ImmutableMap<java.lang.String, PublicSuffixType> parse(CharSequence query) {
        ImmutableMap.Builder<String, PublicSuffixType> result = ImmutableMap.builder();
        for (int offset=0, size=query.length(); offset < size; ) {
            Deque<CharSequence> stack = Queues.newArrayDeque();
            offset += parseSegment(stack, query, offset, result);
        }
        // buildOrThrow throws if the same key was recorded twice.
        return result.buildOrThrow();
    }

    /**
     * Reads one segment and its nested segments, recording each joined key with its type;
     * returns the number of characters read.
     */
    public static int parseSegment(Deque<CharSequence> stack, CharSequence query, int start, ImmutableMap.Builder<String, PublicSuffixType> result) {
        int size = query.length();
        int index;
        char c = '\0';
        for (index=start; index < size; index++) {
            c = query.charAt(index);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                break;
            }
        }
        stack.push(reverse(query.subSequence(start, index)));
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            // Joining the reversed segments innermost first spells the reverse of the full
            // parent-to-child text. For example, in "ab&cd??" the & records nothing for ab, and
            // the inner segment cd gives the key dcba.
            String key = EMPTY.join(stack);
            if (key.length() > 0) {
                result.put(key, PublicSuffixType.fromCode(c));
            }
        }
        index++;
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
        stack.pop();
        return index - start;
    }

    public static CharSequence reverse(CharSequence raw) {
        return new StringBuilder(raw).reverse();
    }

    public static final Joiner EMPTY = Joiner.on("");
}

/*
 * InputFilter for a whole-number amount field. It builds the text as it would read after the edit
 * and accepts deletions outright. It rejects any edit whose result does not start with a non-zero
 * digit, whose leading number exceeds maxValue, or whose inserted text contains a non-digit.
 */
package app.util2;

import android.app.Activity;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaxAmountFilter implements InputFilter {

    public static final String INTEGER_PATTERN_TEXT = "^([1-9]\\d*)";
    public static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");
    /**
     * String.format with no arguments returns the pattern text unchanged.
     */
    public Pattern pattern = Pattern.compile(String.format(INTEGER_PATTERN_TEXT));

    // 记录可输入的最大金额
    public double maxValue = Integer.MAX_VALUE;

    public Activity activity;

    public void setLimit(Activity activity, double maxValue) {
        this.maxValue = maxValue;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {
        // 删除字符时直接放行
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // 拼接本次输入后的完整文本
        SpannableStringBuilder tmp = new SpannableStringBuilder(dest);
        tmp = tmp.replace(dstart, dend, source, start, end);


        Matcher m = pattern.matcher(tmp);
        // The ^ anchor makes find match only the leading digit run. With maxValue 100, typing 5
        // after 12 gives 125, which is rejected with a toast. A result starting with 0 fails find
        // and is rejected silently.
        if (m.find()) {
            double lastValue = Double.parseDouble(m.group());
            if (lastValue > maxValue) {
                // The toast uses the activity passed to setLimit; the int cast drops any fraction,
                // so a limit of 99.5 shows as 99.
                Toast.makeText(activity, "最高充值" + (int) maxValue, Toast.LENGTH_SHORT).show();
                return "";
            }
            // 输入中含有非数字字符时拒绝
            if (NON_DIGIT_PATTERN.matcher(source).find()) {
                return "";
            }

        } else {
            return "";
        }
        return source;
    }

}

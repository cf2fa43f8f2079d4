/*
 * Date picker built from three LoopView wheels for year, month and day, which reports the chosen
 * date through OnDateSelectedListener. The constructor inflates the layout, binds the views and
 * then fills the wheels starting on today's date. The year and month listeners swap the day wheel
 * between 28-, 29-, 30- and 31-entry lists and clamp the remembered day so it stays valid. The
 * selected* fields hold the user's picks, with 0 meaning that wheel has not reported yet, and the
 * confirm button reads the wheel itself for any field still at 0.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.loopview.LoopView;

import app.util.DensityUtils;
import app.util.DialogUtils;
import wheel.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener{
    public TextView cancelButton;
    public TextView sureButton;
    public LoopView yearView;
    public LoopView monthView;
    public LoopView dayView;
    public FrameLayout dateLayout;
    public DatePickerDialog.OnDateSelectedListener callback;
    /**
     * 0 marks a value as not yet picked. Months and days are 1-based and years start at minYear,
     * so a real pick is never 0.
     */
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    /**
     * Year wheel item i stands for year minYear + i, and maxYear is the last entry.
     */
    public int minYear = 1925;
    public int maxYear = 2025;

    public DatePickerDialog(Activity context, int theme, DatePickerDialog.OnDateSelectedListener sexPickerListener) {
        super(context, theme);
        // The content view must be set before bindViews, and bindViews must run before
        // initWheelViews, which configures the wheels it binds.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null));
        bindViews();
        callback = sexPickerListener;
        initWheelViews();
    }

    /**
     * WRAP_CONTENT and MATCH_PARENT pass through unchanged; any other width or height is taken as
     * dp and converted to pixels. With isAnim true, animStyle 0 selects BottomDialogTheme; with
     * isAnim false the window keeps its existing animation.
     */
    public void setWindowLayout(int dialogWidth, int dialogHeight,
                                int gravity, boolean isCanselable, int animStyle, boolean isAnim) {
        WindowManager.LayoutParams window = getWindow().getAttributes();
        switch (dialogWidth) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                window.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                window.width = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                window.width = DensityUtils.dpToPx(dialogWidth);
                break;
        }

        switch (dialogHeight) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                window.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                window.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                window.height = DensityUtils.dpToPx(dialogHeight);
                break;
        }

        window.gravity = gravity;
        setCancelable(isCanselable);
        if(isAnim){
            if(animStyle != 0){
                window.windowAnimations = animStyle;
            }else {
                window.windowAnimations = R.style.BottomDialogTheme;
            }

        }
        getWindow().setAttributes(window);

        DialogUtils.setDimAndHideSystemUi(this, 0.5F);

    }

    public final void initWheelViews() {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        // Month numbers are kept as strings so the 1-based month can be looked up with contains.
        // February is in neither list and falls through to the leap-year check.
        String longMonthArray[] = {"1", "3", "5", "7", "8", "10", "12"};
        String shortMonthArray[] = {"4", "6", "9", "11"};
        List<String> longList = Arrays.asList(longMonthArray);
        List<String> shortList = Arrays.asList(shortMonthArray);

        List<String> yearList = new ArrayList<>();
        for (int i = minYear; i <= maxYear; i++) {
            yearList.add(i + "年");
        }

        yearView.reset();
        yearView.setItems(yearList);
        // Clamps the current year to maxYear so the start index stays in range; in any year after
        // 2025 the wheel starts at index 100, the last entry.
        yearView.setInitPosition(Math.min(nowYear, maxYear) - minYear);
        yearView.setTextSize(20);
        yearView.setCenterTextColor(Color.parseColor("#010207"));
        yearView.setOuterTextColor(Color.parseColor("#686868"));

        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }
        monthView.reset();
        monthView.setItems(monthList);
        // Calendar.MONTH is 0-based, which matches the month wheel's index directly.
        monthView.setInitPosition(nowMonth);
        monthView.setTextSize(20);
        monthView.setCenterTextColor(Color.parseColor("#010207"));
        monthView.setOuterTextColor(Color.parseColor("#686868"));

        // Four prebuilt day lists let the month and year listeners swap the day wheel's items
        // without rebuilding them.
        final List<String> dayList28 = new ArrayList<>();
        final List<String> dayList29 = new ArrayList<>();
        final List<String> dayList30 = new ArrayList<>();
        final List<String> dayList31 = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            dayList28.add(i + "日");
        }
        for (int i = 1; i <= 29; i++) {
            dayList29.add(i + "日");
        }
        for (int i = 1; i <= 30; i++) {
            dayList30.add(i + "日");
        }
        for (int i = 1; i <= 31; i++) {
            dayList31.add(i + "日");
        }
        dayView.reset();
        if (longList.contains(String.valueOf(nowMonth + 1))) {
            dayView.setItems(dayList31);
        } else if (shortList.contains(String.valueOf(nowMonth + 1))) {
            dayView.setItems(dayList30);
        } else {
            // Gregorian leap-year rule: 2024 and 2000 get 29 days, while 1900 and 2023 get 28.
            if ((nowYear % 4 == 0 && nowYear % 100 != 0) || nowYear % 400 == 0) {
                dayView.setItems(dayList29);
            } else {
                dayView.setItems(dayList28);
            }
        }

        // Starting on today's day index is in range because the list was chosen from the current
        // month's length.
        dayView.setInitPosition(nowDay - 1);
        dayView.setTextSize(20);
        dayView.setCenterTextColor(Color.parseColor("#010207"));
        dayView.setOuterTextColor(Color.parseColor("#686868"));

        yearView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int item) {
                int year = item + minYear;
                // Seeds selectedDay from the day wheel on the first change, so the day position
                // can be restored after the list is swapped.
                if (selectedDay == 0) selectedDay = dayView.getSelectedItem() + 1;
                if (longList.contains(String.valueOf(monthView.getSelectedItem() + 1))) {
                    dayView.setItems(dayList31);
                } else if (shortList.contains(String.valueOf(monthView.getSelectedItem() + 1))) {
                    // Clamps the remembered day to the new month length; for example, day 31 in a
                    // 30-day month becomes 30 and the wheel moves to index 29. The 31-day branch
                    // needs no clamp.
                    if (selectedDay > 30) selectedDay = 30;
                    dayView.setItems(dayList30);
                } else {
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        if (selectedDay > 29) selectedDay = 29;
                        dayView.setItems(dayList29);
                    } else {
                        if (selectedDay > 28) selectedDay = 28;
                        dayView.setItems(dayList28);
                    }
                }
                selectedYear = year;
                // Moves the day wheel back to the remembered, possibly clamped, day after its
                // items were replaced.
                dayView.setCurrentPosition(selectedDay - 1);
            }
        });
        monthView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int item) {
                int month = item + 1;
                if (longList.contains(String.valueOf(month))) {
                    dayView.setItems(dayList31);
                } else if (shortList.contains(String.valueOf(month))) {
                    if (selectedDay > 30) selectedDay = 30;
                    dayView.setItems(dayList30);
                } else {
                    // Leap-year test against the year the year wheel currently shows; switching to
                    // February with 2024 selected clamps a remembered day of 31 to 29.
                    if ((yearView.getSelectedItem() + minYear) % 4 == 0 && (yearView.getSelectedItem() + minYear) % 100 != 0
                            || (yearView.getSelectedItem() + minYear) % 400 == 0) {
                        if (selectedDay > 29) selectedDay = 29;
                        dayView.setItems(dayList29);
                    } else {
                        if (selectedDay > 28) selectedDay = 28;
                        dayView.setItems(dayList28);
                    }
                }
                selectedMonth = month;
                dayView.setCurrentPosition(selectedDay - 1);
            }
        });
        dayView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int item) {
                // The day wheel index is 0-based, so index 0 is day 1.
                selectedDay = item + 1;
            }
        });
    }

    public final void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        yearView = (LoopView) findViewById(R.id.wv_year);
        monthView = (LoopView) findViewById(R.id.wv_month);
        dayView = (LoopView) findViewById(R.id.wv_day);
        dateLayout = (FrameLayout) findViewById(R.id.fl_date_layout);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // A field still at 0 means its wheel never fired a listener, so the wheel's
                // current position is read instead.
                if(selectedYear == 0){
                    selectedYear = yearView.getSelectedItem() + minYear;
                }
                if(selectedMonth == 0){
                    selectedMonth = monthView.getSelectedItem() + 1;
                }
                if(selectedDay == 0){
                    selectedDay = dayView.getSelectedItem() + 1;
                }
                // The dialog is dismissed whether or not a callback was given.
                if (callback != null) {
                    callback.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}

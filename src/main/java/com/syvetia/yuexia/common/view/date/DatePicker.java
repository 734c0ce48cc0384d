package com.syvetia.yuexia.common.view.date;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.syvetia.yuexia.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮日期时间选择：年、月、日（可选时、分）各一个滚轮，取自给定视图中的 year、month、day、hour、min。
 * The day wheel follows the chosen year and month (28 to 31 days).
 */
public class DatePicker {
    public static final int START_YEAR = 1900;
    public static final int END_YEAR = 2100;

    /** Screen height in pixels; the wheels' text is sized from it. */
    public int pickerHeight;

    private final boolean hasTime;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    /**
     * @param view    the view holding the wheels
     * @param hasTime whether hour and minute are picked too; without, their wheels are hidden
     */
    public DatePicker(View view, boolean hasTime) {
        this.hasTime = hasTime;
        yearPicker = (NumberPicker) view.findViewById(R.id.year);
        monthPicker = (NumberPicker) view.findViewById(R.id.month);
        dayPicker = (NumberPicker) view.findViewById(R.id.day);
        hourPicker = (NumberPicker) view.findViewById(R.id.hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.min);
        setRange(yearPicker, START_YEAR, END_YEAR);
        setRange(monthPicker, 1, 12);
        setRange(dayPicker, 1, 31);
        setRange(hourPicker, 0, 23);
        setRange(minutePicker, 0, 59);
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayUpdater);
        monthPicker.setOnValueChangedListener(dayUpdater);
        hourPicker.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(hasTime ? View.VISIBLE : View.GONE);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(true);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Sets the date; month is zero-based as in Calendar.MONTH. */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
        updateDayRange();
        dayPicker.setValue(day);
        if (pickerHeight > 0 && Build.VERSION.SDK_INT >= 29) {
            float textSize = pickerHeight / 100 * 3;
            for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
                picker.setTextSize(textSize);
            }
        }
    }

    /** Sets date and time; month is zero-based as in Calendar.MONTH. */
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        setDate(year, month, day);
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** The month from 1 to 12. */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    /** "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time wheels. */
    public String getSelectedTime() {
        String date = String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth(), getDay());
        if (!hasTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", hourPicker.getValue(), minutePicker.getValue());
    }
}

// Stand-in for the Android-PickerView library's TimePickerView (not served by Maven Central): a
// year/month/day date picker made of the NumberPickers with ids year, month and day in the custom
// layout; the day range follows the chosen month.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final NumberPicker year = find("year");
    private final NumberPicker month = find("month");
    private final NumberPicker day = find("day");

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(date.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(date.get(Calendar.MONTH) + 1);
        NumberPicker.OnValueChangeListener fitDays =
                (picker, oldVal, newVal) -> day.setMaxValue(selected().getActualMaximum(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        day.setMinValue(1);
        fitDays.onValueChange(month, 0, 0);
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    /** The chosen date; the day is the first of the month until returnData sets it. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        return c;
    }

    @Override
    protected void returnData() {
        Calendar c = selected();
        c.set(Calendar.DAY_OF_MONTH, day.getValue());
        options.timeSelectListener.onTimeSelect(c.getTime(), clickView);
    }
}

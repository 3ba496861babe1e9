// Stand-in for the Android-PickerView library's OnTimeSelectListener (not served by Maven Central):
// gets the confirmed date and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

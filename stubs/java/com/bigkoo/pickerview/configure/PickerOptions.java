// Stand-in for the Android-PickerView library's PickerOptions (not served by Maven Central): the
// settings a picker builder collects for the picker view it builds.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;
    public boolean isDialog;
    public boolean cancelable = true;
    public Calendar date;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
}

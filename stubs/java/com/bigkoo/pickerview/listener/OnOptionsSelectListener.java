// Stand-in for the Android-PickerView library's OnOptionsSelectListener (not served by Maven
// Central): gets the confirmed index of each level and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

// Stand-in for the Android-PickerView library's CustomListener (not served by Maven Central): gets
// the picker's custom layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

// Stand-in for the Android-PickerView library's OptionsPickerView (not served by Maven Central): a
// linked three-level picker made of the NumberPickers with ids options1, options2 and options3 in
// the custom layout; each level lists the children of the item chosen above it.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker options1 = find("options1");
    private final NumberPicker options2 = find("options2");
    private final NumberPicker options3 = find("options3");
    private List<? extends List<T>> options2Items;
    private List<? extends List<? extends List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        options1.setOnValueChangedListener((picker, oldVal, newVal) -> fill2());
        options2.setOnValueChangedListener((picker, oldVal, newVal) -> fill3());
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items,
                          List<? extends List<? extends List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(options1, options1Items);
        fill2();
    }

    private void fill2() {
        // A null second or third level list throws here, unlike the library, which accepts null
        // lower levels for single-level pickers.
        fill(options2, options2Items.get(options1.getValue()));
        fill3();
    }

    private void fill3() {
        fill(options3, options3Items.get(options1.getValue()).get(options2.getValue()));
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setValue(0);
        picker.setDisplayedValues(names);
    }

    @Override
    protected void returnData() {
        options.optionsSelectListener.onOptionsSelect(options1.getValue(), options2.getValue(), options3.getValue(), clickView);
    }
}

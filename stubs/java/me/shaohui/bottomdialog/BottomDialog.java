// Stand-in for the BottomDialog library's BottomDialog (not served by Maven Central): a builder-style
// bottom dialog whose layout is handed to a ViewListener to bind, then shown in a FragmentManager.
package me.shaohui.bottomdialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

public class BottomDialog extends BaseBottomDialog {

    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager fragmentManager;
    private ViewListener viewListener;
    /**
     * Kept only in fields, while the library also saves them in the instance state, so a dialog
     * recreated here has no layout.
     */
    private int layoutRes;
    private float dimAmount = 0.2f;
    private boolean cancelOutside = true;
    private String tag = "bottom_dialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        dimAmount = dim;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public BottomDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BaseBottomDialog show() {
        show(fragmentManager, tag);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public void bindView(View v) {
        if (viewListener != null) viewListener.bindView(v);
    }

    @Override
    public float getDimAmount() {
        return dimAmount;
    }

    @Override
    public boolean getCancelOutside() {
        return cancelOutside;
    }
}

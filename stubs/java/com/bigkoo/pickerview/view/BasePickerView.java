// Stand-in for the Android-PickerView library's BasePickerView (not served by Maven Central):
// inflates the caller's layout, hands it to the CustomListener and shows it at the bottom of the
// decor view over a dimmed background (or in a dialog). In that layout the view with id btnSubmit
// confirms the choice and the one with id btnCancel closes the picker.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final View contentView;
    protected View clickView;
    private final FrameLayout rootView;
    private final ViewGroup decorView;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        decorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) options.context).findViewById(android.R.id.content);
        rootView = new FrameLayout(options.context);
        contentView = LayoutInflater.from(options.context).inflate(options.layoutRes, rootView, false);
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.BOTTOM;
        rootView.addView(contentView);
        // Taps on the picker itself must not reach the background, which closes it.
        contentView.setClickable(true);
        if (!options.isDialog) rootView.setBackgroundColor(0x60000000);
        if (options.cancelable) rootView.setOnClickListener(v -> dismiss());
        if (options.customListener != null) options.customListener.customLayout(contentView);
        find("btnSubmit").setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        find("btnCancel").setOnClickListener(v -> dismiss());
    }

    /** Hands the current choice to the select listener. */
    protected abstract void returnData();

    /** A view of the custom layout, looked up by the name of its id. */
    protected <V extends View> V find(String idName) {
        return contentView.findViewById(options.context.getResources()
                .getIdentifier(idName, "id", options.context.getPackageName()));
    }

    public void show() {
        if (options.isDialog) {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.setContentView(rootView);
                dialog.setCanceledOnTouchOutside(options.cancelable);
            }
            dialog.show();
        } else if (rootView.getParent() == null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        else decorView.removeView(rootView);
    }
}

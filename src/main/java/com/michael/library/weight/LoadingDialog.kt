package com.michael.library.weight

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner shown while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(ProgressBar(context))
        // Back does not dismiss it; whoever shows it must dismiss it.
        setCancelable(false)
    }
}

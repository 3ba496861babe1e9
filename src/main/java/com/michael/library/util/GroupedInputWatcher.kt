package com.michael.library.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Splits typed text into blocks of the given sizes separated by spaces, e.g. 3-4-4 for a mobile
 * number; input past the last block is dropped.
 */
open class GroupedInputWatcher(private val groups: IntArray) : TextWatcher {

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // s.replace below calls this method again; the flag stops that loop.
        if (s == null || formatting) return
        // Spaces typed by the user are dropped too, so only the grouping decides where spaces go.
        val plain = s.toString().replace(" ", "")
        val grouped = StringBuilder()
        var from = 0
        for (size in groups) {
            // Stops before a trailing space. With groups 3,4,4, "1380" becomes "138 0", and
            // "13800000000" becomes "138 0000 0000".
            if (from >= plain.length) break
            if (from > 0) grouped.append(' ')
            grouped.append(plain, from, minOf(from + size, plain.length))
            from += size
        }
        // The text is only rewritten when it differs, so an already grouped text is left as it is.
        if (grouped.toString() != s.toString()) {
            formatting = true
            s.replace(0, s.length, grouped)
            formatting = false
        }
    }
}

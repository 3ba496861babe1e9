// Stand-in for the Spanny library's Spanny (not served by Maven Central): a SpannableStringBuilder
// that appends text together with the span that styles it.
package com.binaryfork.spanny;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny append(CharSequence text, Object span) {
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}

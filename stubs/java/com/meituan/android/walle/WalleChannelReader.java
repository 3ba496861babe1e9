// Stand-in for the Walle library's WalleChannelReader (not served by Maven Central): builds made
// here carry no channel block in an APK signature, so there is never a channel to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}

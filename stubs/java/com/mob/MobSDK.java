// Stand-in for the MobSDK sign-in/share SDK's MobSDK (not served by Maven Central): the SDK is not
// rebuilt, so initialising it does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}

// Stand-in for the StartApp SDK (ad service, not rebuilt): setting up does nothing.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String applicationId, boolean returnAds) {
    }
}

// Stand-in for the AdMob SDK's MobileAds (ad service, not rebuilt): setting up does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

// Stand-in for the AdMob SDK's NativeExpressAdView (ad service, not rebuilt): a plain empty view.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}

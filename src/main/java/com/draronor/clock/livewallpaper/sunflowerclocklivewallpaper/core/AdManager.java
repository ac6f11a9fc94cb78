/*
 * Builds and loads AdMob interstitial, native and banner ads from one shared instance, and sets up
 * the StartApp SDK for an activity. The first getInstance call runs the mobile ads initialization
 * with the app id string resource. After that, each creator reads its ad unit id from resources
 * and sends a plain ad request. For view ads, it also adds the view to the container it was given.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Process-wide singleton wrapping ad setup; the first caller's application context is kept for
 * every later ad.
 */
public class AdManager {

    private final Context context;
    private static AdManager instance;
    private AdManager(Context context){
        this.context = context.getApplicationContext();
        MobileAds.initialize(context,context.getString(R.string.app_id));
    }

    /**
     * Creates the instance only on the first call; later calls ignore their context argument and
     * return the same object.
     */
    public static AdManager getInstance(Context context){
        if (instance != null)
            return instance;
        else{
            instance = new AdManager(context);
            return instance;
        }
    }

    /**
     * Returns the ad with loading already started, so callers wait for its load callback before
     * showing it.
     */
    public InterstitialAd createInterstitialAd(){
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public void addNativeAd(ViewGroup container){
        NativeExpressAdView ad = new NativeExpressAdView(context);
        ad.setAdUnitId(context.getString(R.string.admob_native_id));
        // The ad is full width and 132 dp high, and its view is added to the container before the
        // ad has loaded.
        ad.setAdSize(new AdSize(AdSize.FULL_WIDTH,132));
        ad.loadAd(new AdRequest.Builder().build());
        container.addView(ad);
    }

    /**
     * The caller chooses the size, for example AdSize.SMART_BANNER.
     */
    public void addBannerAd(AdSize size, RelativeLayout container){
        AdView ad = new AdView(context);
        ad.setAdSize(size);
        ad.setAdUnitId(context.getString(R.string.admob_banner_id));
        ad.loadAd(new AdRequest.Builder().build());
        container.addView(ad);
    }

    /**
     * Static and separate from the singleton: it initializes the SDK for the given activity with
     * its StartApp id and returns a new ad object, which StepActivity forwards onResume and
     * onPause to.
     */
    public static StartAppAd initStartAppAd(Activity context){
        StartAppSDK.init(context, context.getString(R.string.startapp_application_id), true);
        return new StartAppAd(context);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }


}

/*
 * Opening screen that walks the user through setting the live wallpaper: a pager of four step
 * images with a row of indicator dots, and a button that leads to the system live wallpaper picker
 * for this app's service. When a network is active, the button first shows a loading dialog and an
 * interstitial ad, and opens the picker once the ad closes or fails to load. On creation the
 * activity also requests storage permission, then initializes and shows a StartApp ad whose
 * lifecycle it forwards in onResume and onPause. The toolbar menu opens the store listing, a share
 * sheet or the developer page.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class StepActivity extends AppCompatActivity {

    private LayoutInflater inflater;
    private List<ImageView> pointViews;
    /**
     * Set in onCreate, so it already exists when onResume and onPause forward to it.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(R.string.app_name);


        // Must be set before the pager adapter is created, because the adapter's constructor
        // inflates the pages with it.
        inflater = LayoutInflater.from(this);
        ViewPager vpStep = (ViewPager) findViewById(R.id.vp_step);
        StepPagerAdapter stepPagerAdapter = new StepPagerAdapter();
        vpStep.setAdapter(stepPagerAdapter);


        // Adds one dot per page; the first dot is white to match the page shown at start.
        addPageIndicators(stepPagerAdapter.getCount());

        vpStep.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to green, and then only the selected page's dot turns white.
                for (ImageView imageView:pointViews){
                    imageView.setImageResource(R.drawable.pager_point_green);
                }
                // Any exception from this lookup is swallowed, so a page without a matching dot
                // leaves all dots green.
                try{
                    pointViews.get(position).setImageResource(R.drawable.pager_point_white);
                }
                catch (Exception e){

                }

            }
        });


        Button button = (Button) findViewById(R.id.setWallpaper);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperOrAd();
            }
        });

        PermissionHelper.requestStoragePermission(this,findViewById(R.id.relParent),"Permission Need for our experiance.");


        // The StartApp ad is initialized and shown each time the activity is created.
        startAppAd = AdManager.initStartAppAd(this);
        startAppAd.showAd();
    }


    private void addPageIndicators(int count) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_point);
        // Existing dots are cleared and the list is rebuilt, so calling this again never
        // duplicates dots.
        linearLayout.removeAllViews();
        pointViews = new ArrayList<>();
        // Each dot gets the same fixed box from DpConverter.dpToPx for 24 and 16, and
        // CENTER_INSIDE keeps the dot image inside that box without stretching it.
        int pointWidth = DpConverter.dpToPx(this, 24f);
        int pointHeight = DpConverter.dpToPx(this, 16f);
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(this);
            pointView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWidth, pointHeight);
            if (i == 0) {
                pointView.setImageResource(R.drawable.pager_point_white);
            } else {
                pointView.setImageResource(R.drawable.pager_point_green);
            }
            linearLayout.addView(pointView, params);
            pointViews.add(pointView);
        }
    }


    /**
     * Without a network the picker opens at once. With one, the picker opens only from the ad
     * listener, after the ad is closed or fails to load.
     */
    private void showWallpaperOrAd(){
        if (isNetworkAvailable()){

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please wait...");
            progressDialog.show();
            // Not cancelable, so the dialog stays until one of the ad callbacks dismisses it.
            progressDialog.setCancelable(false);


            final InterstitialAd interstitialAd = AdManager.getInstance(this).createInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it reports loaded, and the dialog stays behind it
                    // until onAdClosed.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    progressDialog.dismiss();

                    openWallpaperChooser();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    progressDialog.dismiss();

                    openWallpaperChooser();
                }
            });
        }
        else {
            openWallpaperChooser();
        }
    }

    /**
     * First asks the system to open the preview for this package's LiveWallpaperService directly.
     * If starting that activity throws, it opens the general live wallpaper chooser instead.
     */
    private void openWallpaperChooser() {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String packageName = this.getPackageName();
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(packageName,
                            LiveWallpaperService.class.getCanonicalName()));
            this.startActivity(intent);

        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            this.startActivity(intent);
        }
    }

    /**
     * Serves four pages that are built once in the constructor and kept for the adapter's life, so
     * the pager adds and removes these same views rather than new ones.
     */
    public class StepPagerAdapter extends PagerAdapter {

        private List<View> pages;

        StepPagerAdapter() {
            pages = new ArrayList<>();
            View v1 = inflater.inflate(R.layout.item_step, null);
            ImageView image1 = (ImageView) v1.findViewById(R.id.iv_step);
            image1.setImageResource(R.drawable.screen1);

            View v2 = inflater.inflate(R.layout.item_step, null);
            ImageView image2 = (ImageView) v2.findViewById(R.id.iv_step);
            image2.setImageResource(R.drawable.screen2);


            View v3 = inflater.inflate(R.layout.item_step, null);
            ImageView image3 = (ImageView) v3.findViewById(R.id.iv_step);
            image3.setImageResource(R.drawable.screen3);


            View v4 = inflater.inflate(R.layout.item_step, null);
            ImageView image4 = (ImageView) v4.findViewById(R.id.iv_step);
            image4.setImageResource(R.drawable.screen4);

            pages.add(v1);pages.add(v2);
            pages.add(v3);pages.add(v4);

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are their own keys: instantiateItem returns the view itself, so an identity
            // check matches each page to its key.
            return view == o;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added at index 0 and returned as the page key, and destroyItem
            // later removes that same view by position.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean handled = false;

        int id = item.getItemId();
        // Each handled item launches another screen and reports true; any other item goes to the
        // superclass.
        if (id == R.id.action_rate) {

            // The store listing URL is built from getPackageName, so it follows the installed
            // package id.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(i);

            handled = true;
        } else if (id == R.id.action_share) {
            // The shared text names the app and links to its store listing.
            String share = "Hey! Download - " + getString(R.string.app_name) + " - app at \nhttps://play.google.com/store/apps/details?id=" + getPackageName();

            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(intent, "Share App To"));

            handled = true;

        } else if (id == R.id.action_more) {

            Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
            startActivity(more);

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Same check as in BackgroundFragment: false with no active network, true while connected or
     * connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}

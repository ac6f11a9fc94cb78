/*
 * Hosts the settings screen. It sets up a toolbar whose up button acts as back, places a
 * ThemeSettingsFragment in the main content area and adds a native ad.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

public class SettingPreferenceActivity extends AppCompatActivity {

    /**
     * Static, so it holds the action bar of the most recently created instance of this activity.
     */
    public static ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_setting);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Settings");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Uses replace rather than add, so a recreated activity swaps the fragment in the
        // container instead of stacking another one.
        getFragmentManager().beginTransaction().replace(R.id.mainContent, new ThemeSettingsFragment(), null).commit();


        RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.adnative);
        // Unlike the other screens, this one requests its native ad without checking for a network
        // connection.
        AdManager adManager = AdManager.getInstance(this);
        adManager.addNativeAd(nativeAdContainer);
    }
}

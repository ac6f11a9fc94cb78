/*
 * Shows a grid of twelve built-in background drawables, and when one is tapped, stores it as the
 * wallpaper background and closes the screen. The choice goes into the shared preferences file
 * that the wallpaper engine reads when it is created. The decoded, screen-sized bitmap is also
 * written straight into LiveWallpaperService.background, so a running engine draws it on its next
 * frame. A banner ad is added below the grid only while a network is connected or connecting.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {

    /**
     * Grid positions index this list directly, so its order is the order in which the tiles
     * appear.
     */
    private final List<ThemeItem> backgrounds = new ArrayList<>();
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        prefs = getActivity().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);

        backgrounds.add(new ThemeItem(R.drawable.bg1));
        backgrounds.add(new ThemeItem(R.drawable.bg2));
        backgrounds.add(new ThemeItem(R.drawable.bg3));
        backgrounds.add(new ThemeItem(R.drawable.bg4));
        backgrounds.add(new ThemeItem(R.drawable.bg5));
        backgrounds.add(new ThemeItem(R.drawable.bg6));
        backgrounds.add(new ThemeItem(R.drawable.bg7));
        backgrounds.add(new ThemeItem(R.drawable.bg8));
        backgrounds.add(new ThemeItem(R.drawable.bg9));
        backgrounds.add(new ThemeItem(R.drawable.bg10));
        backgrounds.add(new ThemeItem(R.drawable.bg11));
        backgrounds.add(new ThemeItem(R.drawable.bg12));

        gridView.setAdapter(new ThemeAdapter(getActivity(), backgrounds));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeItem item = backgrounds.get(position);

                // The drawable id is saved under selectbg, and background set to true tells the
                // engine to decode that drawable id rather than a gallery file path.
                prefs.edit().putInt("selectbg",item.getThemeId()).apply();
                prefs.edit().putBoolean("background",true).apply();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),item.getThemeId());
                // Scaled without filtering to the screen size held in ThemeSettingsFragment.
                LiveWallpaperService.background = Bitmap.createScaledBitmap(bitmap, ThemeSettingsFragment.screenWidth, ThemeSettingsFragment.screenHeight, false);

                // Returns to the screen this fragment was pushed over.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        if (isNetworkAvailable()){
            AdManager adManager = AdManager.getInstance(view.getContext());
            RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.relads);
            adManager.addBannerAd(AdSize.SMART_BANNER, adContainer);
        }
        return view;
    }

    /**
     * False when there is no active network; a network that is still connecting counts as
     * available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

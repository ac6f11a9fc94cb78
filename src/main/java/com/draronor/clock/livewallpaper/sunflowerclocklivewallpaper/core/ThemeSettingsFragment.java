/*
 * Settings screen for the clock wallpaper: clock face, built-in background, gallery background and
 * second-hand visibility. Choices are saved in the private "wallpaper" SharedPreferences, and
 * decoded bitmaps go straight into static fields of ClockView and LiveWallpaperService. onCreate
 * records the screen size and builds each preference icon from the saved ids; onResume rebuilds
 * the background icon and registers the change listener, which onPause removes. A gallery pick
 * (request 2) leads to a crop that writes to a file (request 3), whose result saves the path and
 * scales the image. The background preference may show an interstitial ad before swapping in
 * BackgroundFragment.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class ThemeSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Indexed by the theme list's string value, so "0" selects clock1 and "11" selects clock12;
     * the saved "theme" pref stores the resource id, not the index.
     */
    public static final int[] clockImages = new int[]{R.drawable.clock1, R.drawable.clock2,
            R.drawable.clock3, R.drawable.clock4, R.drawable.clock5, R.drawable.clock6,
            R.drawable.clock7, R.drawable.clock8, R.drawable.clock9, R.drawable.clock10,
            R.drawable.clock11, R.drawable.clock12
    };
    /**
     * Set by the checkbox listener and mirrored under "displayHandSec" in the "wallpaper" prefs.
     */
    public static boolean showSecondHand;
    /**
     * Set in onCreate; every icon, face and background size in this class is derived from these
     * two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    private Preference backgroundPref;
    private Preference galleryPref;
    private ImageListPreference themeListPref;
    /**
     * Scratch bitmaps reused for whichever image was decoded last; they hold no lasting selection.
     */
    private Bitmap selectedBitmap;
    private Bitmap iconBitmap;
    private SharedPreferences prefs;
    /**
     * Carry state from the gallery pick to the crop result; cropFile must be set by startCrop
     * before the request 3 result arrives.
     */
    private Uri cropUri;
    private File cropFile;

    // Stretches the bitmap to exactly the given size
    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // X and y are scaled separately, so the aspect ratio is not kept. For example, an
        // 1100×1800 crop drawn at 1080×1920 gets factors of about 0.98 and 1.07.
        float scaleX = newWidth / (float) bitmap.getWidth();
        float scaleY = newHeight / (float) bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Pivot at the origin, so the scaled image starts at the top-left corner and covers the
        // new bitmap exactly.
        matrix.setScale(scaleX, scaleY, 0, 0);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);

        // Bitmap filtering smooths the resampling when the image is stretched or shrunk.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return scaledBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findPreference call, since those look up preferences defined in
        // this resource.
        addPreferencesFromResource(R.xml.settings);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        prefs = getActivity().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);

        themeListPref = (ImageListPreference) findPreference("theme");

        // Falls back to the first face when nothing has been saved yet.
        int themeId = prefs.getInt("theme", clockImages[0]);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), themeId);
        if (selectedBitmap == null) {
            // A saved id that no longer names a drawable, as after an update, shows the first face.
            selectedBitmap = BitmapFactory.decodeResource(getResources(), clockImages[0]);
        }

        // The face icon is square at a fifth of the screen width, so a 1080-wide screen gives
        // 216×216.
        iconBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth / 5, screenWidth / 5, false);
        themeListPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));

        backgroundPref = findPreference("bg");
        galleryPref = findPreference("fromGallery");

        int themeBgId = prefs.getInt("selectbg", R.drawable.bg1);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), themeBgId);
        if (selectedBitmap == null) {
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        }

        // Background icons are a fifth of the width wide and a quarter tall, so 1080 gives
        // 216×270.
        iconBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth / 5, screenWidth / 4, false);
        backgroundPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));

        // An empty path means no gallery image has been chosen, and the gallery preference keeps
        // its default icon.
        String path = prefs.getString("gallerybg", "");
        if (!path.equals("")) {
            selectedBitmap = BitmapFactory.decodeFile(path);
            if (selectedBitmap == null) {
                // decodeFile returns null for a missing or unreadable file; bg1 is shown in that
                // case.
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
            } else {
                iconBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth / 5, screenWidth / 4, false);
            }
            galleryPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));
        }

        backgroundPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showBackgroundChooser();
                return true;
            }
        });

        galleryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 is matched in onActivityResult, which passes the picked URI on to
                // the crop step.
                startActivityForResult(Intent.createChooser(intent, ""), 2);
                return true;
            }
        });

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) getPreferenceManager().findPreference("checkboxPref");
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A CheckBoxPreference passes a Boolean, so comparing its text to "true" tells the
                // two states apart.
                if (newValue.toString().equals("true")) {
                    showSecondHand = true;
                    // The checkbox saves its own value to the preference screen's store, so it is
                    // copied here into the "wallpaper" prefs as well.
                    prefs.edit().putBoolean("displayHandSec", true).apply();
                } else {
                    showSecondHand = false;
                    prefs.edit().putBoolean("displayHandSec", false).apply();
                }
                return true;
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The key is ignored, so any change in the screen's store, the checkbox included, re-reads
        // the theme list. For example, value "3" gives index 3, clock4.
        int faceIndex = Integer.parseInt(themeListPref.getValue());
        int imageId = clockImages[faceIndex];
        // Writing to the separate "wallpaper" store does not trigger this listener again, because
        // the listener is registered on the preference screen's store.
        prefs.edit().putInt("theme", imageId).apply();

        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), imageId);
        // The face is a square 60% of the screen width, so a 1080-wide screen gives 648×648.
        ClockView.faceBitmap = Bitmap.createScaledBitmap(tempBitmap, (int) (screenWidth * 0.6f), (int) (screenWidth * 0.6f), false);

        iconBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth / 5, screenWidth / 5, false);
        themeListPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                cropUri = data.getData();
                startCrop();
            }
        }

        // The crop app has written its result into cropFile, so the image is read back from that
        // path.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                selectedBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                if (selectedBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
                } else {
                    iconBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth / 5, screenWidth / 4, false);
                }
                galleryPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));
                // onCreate reads this path back as "gallerybg" to rebuild the gallery icon next
                // time.
                prefs.edit().putString("gallerybg", cropFile.getAbsolutePath()).apply();
                prefs.edit().putBoolean("background", false).apply();

                if (selectedBitmap != null) {
                    // The background is replaced only when decoding worked, so a failed crop keeps
                    // the current background.
                    LiveWallpaperService.background = scaleBitmap(selectedBitmap, screenWidth, screenHeight);
                }
            }
        }
        // Runs after both checks, so every request code still reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so a "selectbg" value written while this screen was replaced,
        // for example by the background list, shows when the user returns.
        int themeBgId = prefs.getInt("selectbg", R.drawable.bg1);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), themeBgId);
        if (selectedBitmap == null) {
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        }

        iconBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth / 5, screenWidth / 4, false);
        backgroundPref.setIcon(new BitmapDrawable(getResources(), iconBitmap));

        SettingPreferenceActivity.actionBar.setTitle("Settings");
        // Listening only between onResume and onPause means theme changes refresh the icon and
        // face only while this screen is visible.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    private void startCrop() {
        try {
            // Not every device has an activity for this action; the ActivityNotFoundException
            // handler below reports that with a toast.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(cropUri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Asks the crop screen for an 11:18 portrait frame.
            cropIntent.putExtra("aspectX", 11);
            cropIntent.putExtra("aspectY", 18);

            // Uses a fixed name in external storage, so each crop overwrites the previous one and
            // the saved "gallerybg" path stays the same.
            cropFile = new File(Environment.getExternalStorageDirectory(), "/clock_profile.jpg");
            cropFile.createNewFile();

            // The crop app writes its result to this file, so onActivityResult reads the file
            // instead of the returned Intent.
            cropIntent.putExtra("output", Uri.fromFile(cropFile));

            startActivityForResult(cropIntent, 3);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Whoops - the cropped image can't be saved!", Toast.LENGTH_SHORT).show();
        }
    }

    // Shows an interstitial ad first when online, then opens the background list
    private void showBackgroundChooser() {

        // With no network the list opens at once, without the ad or the wait dialog.
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please wait...");
            progressDialog.show();
            // The dialog can't be cancelled, so it stays up until the ad is closed or fails to
            // load, and both of those open the list.
            progressDialog.setCancelable(false);
            final InterstitialAd interstitialAd = AdManager.getInstance(getActivity()).createInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    progressDialog.dismiss();
                    openBackgroundFragment();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    progressDialog.dismiss();
                    openBackgroundFragment();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Showing the ad is the only step taken here; the list opens from onAdClosed
                    // once the user dismisses it.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }
            });
        } else {
            openBackgroundFragment();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void openBackgroundFragment() {
        // Added to the back stack, so Back returns to this fragment and its onResume refreshes the
        // background icon.
        getFragmentManager().beginTransaction().replace(R.id.mainContent, new BackgroundFragment(), null).addToBackStack("startfragment").commit();
        SettingPreferenceActivity.actionBar.setTitle("Select Background");
    }

}

/*
 * Drives the settings activity in Robolectric the way the wallpaper picker's Settings would.
 * open() builds and shows the activity and runs the main looper; after that, helpers find
 * preferences in the fragment held in R.id.mainContent and click them. Results are checked in
 * three places: the "wallpaper" shared preferences; the static fields the wallpaper and settings
 * code share (ClockView.faceBitmap, LiveWallpaperService.background, ThemeSettingsFragment
 * fields); and preference icon colours compared with the centre colour of the expected drawable.
 * Connectivity, dialogs, toasts and started activities are faked or read through Robolectric
 * shadows.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingPreferenceActivityTest {

    /**
     * Set by open(). Every helper below dereferences it, so open() must run first in each test.
     */
    private SettingPreferenceActivity activity;

    /** Starts the settings as the wallpaper picker's Settings does. */
    private void open() {
        activity = Robolectric.buildActivity(SettingPreferenceActivity.class).setup().visible().get();
        // Idles the main looper so that anything posted during start-up has run before the test
        // looks at the views.
        shadowOf(getMainLooper()).idle();
    }

    private PreferenceFragment settings() {
        // The cast throws ClassCastException while BackgroundFragment holds the container. The
        // background test calls it only after returning to the theme settings.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.mainContent);
    }

    private Preference click(String key) {
        Preference preference = settings().findPreference(key);
        // Clicks through the preference screen so the same handling runs as for a user tap. A key
        // the fragment lacks gives null and then a NullPointerException.
        preference.performClick(settings().getPreferenceScreen());
        return preference;
    }

    private SharedPreferences wallpaperPrefs() {
        return activity.getSharedPreferences("wallpaper", 0);
    }

    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Icons must be BitmapDrawables; any other kind throws ClassCastException here.
     */
    private static int centreColour(Drawable icon) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void goOffline() {
        // A null active network is what the activity treats as offline in these tests: no wait
        // dialog and no banner appear.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void settingsShowToolbarAdAndIconsAndBackArrowGoesBack() {
        open();
        assertEquals("Settings", activity.getActionBar().getTitle());
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adnative);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressAdView);
        // With nothing stored, the icons show the first face and bg1.
        assertEquals(colourOf(R.drawable.clock1), centreColour(settings().findPreference("theme").getIcon()));
        assertEquals(colourOf(R.drawable.bg1), centreColour(settings().findPreference("bg").getIcon()));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which covers the navigation arrow. The activity
        // finishing shows that the arrow goes back.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedIdsThatNoLongerNameADrawableShowTheFirstFaceAndBg1Icons() {
        // Stored before open() so the activity reads them while starting. The ids are ones the
        // test takes to name no drawable.
        RuntimeEnvironment.getApplication().getSharedPreferences("wallpaper", 0).edit()
                .putInt("theme", 0x7f7f0001).putInt("selectbg", 0x7f7f0002).commit();
        open();
        assertEquals(colourOf(R.drawable.clock1), centreColour(settings().findPreference("theme").getIcon()));
        assertEquals(colourOf(R.drawable.bg1), centreColour(settings().findPreference("bg").getIcon()));
    }

    @Test
    public void choosingAFaceStoresItAndReplacesTheFaceAndIcon() {
        open();
        Preference theme = click("theme");
        // The list dialog appears only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter faces = dialog.getListView().getAdapter();
        // Twelve faces. The first row is checked because no face has been stored, and row 4 shows
        // clock5.
        assertEquals(12, faces.getCount());
        View first = faces.getView(0, null, dialog.getListView());
        View fifth = faces.getView(4, null, dialog.getListView());
        assertTrue(((CheckedTextView) first.findViewById(R.id.check)).isChecked());
        assertFalse(((CheckedTextView) fifth.findViewById(R.id.check)).isChecked());
        ImageView image = (ImageView) fifth.findViewById(R.id.image);
        assertEquals(R.drawable.clock5, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Clicking row 4 stores the choice and dismisses the dialog once the looper runs.
        dialog.getListView().performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        assertEquals(R.drawable.clock5, wallpaperPrefs().getInt("theme", 0));
        // ClockView.faceBitmap is static, so the chosen face reaches the drawing code directly;
        // its centre colour must now be clock5's.
        assertEquals(colourOf(R.drawable.clock5), ClockView.faceBitmap.getPixel(ClockView.faceBitmap.getWidth() / 2, ClockView.faceBitmap.getHeight() / 2));
        assertEquals(colourOf(R.drawable.clock5), centreColour(theme.getIcon()));
    }

    /** Runs what the click on "bg" posted and returns the background grid that it shows. */
    private GridView shownBackgrounds() {
        // The fragment switch is posted, so only after idling does the container hold
        // BackgroundFragment.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContent) instanceof BackgroundFragment);
        assertEquals("Select Background", activity.getActionBar().getTitle());
        return (GridView) activity.findViewById(R.id.gridview);
    }

    @Test
    public void backgroundChosenOnlineAfterTheInterstitialIsStoredAndShown() throws Exception {
        open();
        click("bg");
        // Online, the click first shows a wait dialog. It closes once the looper runs and the grid
        // appears with a banner in relads.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        GridView grid = shownBackgrounds();
        assertFalse(wait.isShowing());
        assertTrue(((ViewGroup) activity.findViewById(R.id.relads)).getChildAt(0) instanceof AdView);
        assertEquals(12, grid.getAdapter().getCount());

        ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.picture);
        // The grid's pictures are set later, so the loop sleeps 50 ms and runs the looper until
        // the first one appears. It gives up after 100 rounds, about 5 s, leaving the assert below
        // to fail instead of hanging.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(picture instanceof SquareImageView);
        assertTrue(picture.getDrawable() != null);

        // Position 2 is the third background, bg3.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getAdapter().getItemId(2));
        shadowOf(getMainLooper()).idle();

        assertEquals(R.drawable.bg3, wallpaperPrefs().getInt("selectbg", 0));
        // background true marks a built-in background as the one in use, as opposed to a gallery
        // picture.
        assertTrue(wallpaperPrefs().getBoolean("background", false));
        // The shared background bitmap is scaled to the screen width that ThemeSettingsFragment
        // recorded. Choosing a background also returns to the theme settings with their title and
        // updates the bg icon.
        assertEquals(ThemeSettingsFragment.screenWidth, LiveWallpaperService.background.getWidth());
        assertEquals(colourOf(R.drawable.bg3), LiveWallpaperService.background.getPixel(1, 1));
        assertTrue(settings() instanceof ThemeSettingsFragment);
        assertEquals("Settings", activity.getActionBar().getTitle());
        assertEquals(colourOf(R.drawable.bg3), centreColour(settings().findPreference("bg").getIcon()));
    }

    @Test
    public void backgroundsOpenAtOnceOfflineWithoutBanner() {
        open();
        // Going offline before the click makes the grid open without a wait dialog, and the banner
        // container stays empty.
        goOffline();
        click("bg");
        GridView grid = shownBackgrounds();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.relads)).getChildCount());
    }

    private Intent pickImage() {
        click("fromGallery");
        // The activity must have started a request with code 2 whose intent carries an ACTION_PICK
        // intent under EXTRA_INTENT. The outer intent is returned so that a result can be
        // delivered against it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return pick.intent;
    }

    @Test
    public void galleryImageIsCroppedThenStoredAndShown() throws Exception {
        open();
        // Delivering a picked content URI makes the activity start the crop step as request 3, on
        // the same URI.
        shadowOf(activity).receiveResult(pickImage(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.intent.getData());
        // The crop app is told to write to a file named clock_profile.jpg. The test plays the crop
        // app's part by writing a PNG there, which still decodes despite the extension.
        File output = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        assertEquals("clock_profile.jpg", output.getName());

        // The crop app writes its picture into the output file.
        Bitmap cropped = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A successful crop result, even with no data, makes the activity read the output file,
        // store its path, set background to false and show the picture in the shared bitmap and
        // the icon.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals(output.getAbsolutePath(), wallpaperPrefs().getString("gallerybg", ""));
        assertFalse(wallpaperPrefs().getBoolean("background", true));
        assertEquals(0xFF00FF00, LiveWallpaperService.background.getPixel(1, 1));
        assertEquals(0xFF00FF00, centreColour(settings().findPreference("fromGallery").getIcon()));
    }

    @Test
    public void withoutACropAppTheWhoopsToastShows() {
        open();
        Intent pick = pickImage();
        // From here on, starting an activity that nothing resolves throws. It is switched on after
        // pickImage so that the pick request itself still starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // With no crop app, the activity shows a toast beginning with Whoops and stores no gallery
        // path.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Whoops"));
        assertEquals("", wallpaperPrefs().getString("gallerybg", ""));
    }

    @Test
    public void secondHandCheckboxStoresTheChoice() {
        open();
        // Each click toggles the box. The first click turns the choice off in both the preferences
        // and the static flag, and the second turns it back on.
        click("checkboxPref");
        assertFalse(wallpaperPrefs().getBoolean("displayHandSec", true));
        assertFalse(ThemeSettingsFragment.showSecondHand);
        click("checkboxPref");
        assertTrue(wallpaperPrefs().getBoolean("displayHandSec", false));
        assertTrue(ThemeSettingsFragment.showSecondHand);
    }
}

/*
 * Checks the walkthrough activity that the launcher starts. It covers the four-page pager with a
 * row of dots marking the current page, the Set Wallpaper button, the permission request made at
 * start-up, and the menu's store, share and developer links. Each test builds a fresh activity.
 * Connectivity, permission rationale and whether activities resolve are set through Robolectric
 * shadows before the action, and results are read back as started intents, dialogs or requested
 * permissions.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    /**
     * Compared as lists, so the activity must request exactly these three permissions, in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the activity as the launcher does; the permission request it starts is set aside. */
    private StepActivity launch() {
        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
        // getNextStartedActivity reads this queue, so clearing it leaves only what the test's own
        // action starts.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static int dotResource(LinearLayout dots, int index) {
        // Reads which drawable resource the dot's image was created from.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void walkthroughShowsFourPagesAndMarksTheCurrentDot() {
        StepActivity activity = launch();
        assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_step);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.layout_point);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // The current page's dot is white and the rest are green; page 0 is current at start.
        assertEquals(R.drawable.pager_point_white, dotResource(dots, 0));
        assertEquals(R.drawable.pager_point_green, dotResource(dots, 1));

        // Moving to page 2 must repaint all four dots, leaving only dot 2 white.
        pager.setCurrentItem(2);

        for (int i = 0; i < 4; i++)
            assertEquals(i == 2 ? R.drawable.pager_point_white : R.drawable.pager_point_green, dotResource(dots, i));
    }

    private static void assertWallpaperPreview(Intent intent, StepActivity activity) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The preview intent must name LiveWallpaperService as the live wallpaper to show.
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setWallpaperOnlineWaitsForTheInterstitialThenOpensThePreview() {
        StepActivity activity = launch();
        activity.findViewById(R.id.setWallpaper).performClick();

        // Online, the click shows a wait dialog and starts nothing until the main looper runs;
        // then the dialog closes and the preview starts.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(getMainLooper()).idle();

        assertFalse(wait.isShowing());
        assertWallpaperPreview(shadowOf(activity).getNextStartedActivity(), activity);
    }

    @Test
    public void setWallpaperOfflineOpensThePreviewAtOnce() {
        StepActivity activity = launch();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.setWallpaper).performClick();

        // Offline there is no wait dialog, and the preview starts during the click itself.
        assertNull(ShadowDialog.getLatestDialog());
        assertWallpaperPreview(shadowOf(activity).getNextStartedActivity(), activity);
    }

    @Test
    public void setWallpaperFallsBackToTheChooserWhenThePreviewCannotStart() {
        StepActivity activity = launch();
        // Only the chooser action resolves. With checkActivities on, starting the unresolved
        // preview throws, and the activity must then start the chooser. Going offline skips the
        // wait so the start happens at once.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), new android.content.pm.ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.setWallpaper).performClick();

        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionsAreAskedAtOnceWithoutRationale() {
        // With no rationale needed, launching alone requests the permissions with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void rationaleSnackbarAsksForThePermissionsOnOk() {
        // A rationale for CAMERA makes the activity hold back the request and show a bar instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        StepActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The bar is the last child added to the content view. It holds the message first and the
        // OK button second.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Permission Need for our experiance.", ((TextView) bar.getChildAt(0)).getText().toString());
        Button ok = (Button) bar.getChildAt(1);
        assertEquals(activity.getString(android.R.string.ok), ok.getText().toString());
        // Clicking OK sends the same request that launching would send when no rationale is
        // needed.
        ok.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void menuItemsOpenStoreShareAndDeveloperPages() {
        StepActivity activity = launch();
        // The store page for this package, built from the package name. Rate opens it, and share
        // ends its text with it.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rate));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        // Share wraps an ACTION_SEND intent in a chooser titled Share App To.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App To", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_more));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More opens the developer's store page; only its prefix is checked.
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}

/*
 * Asks for external storage read, write and camera permissions together under request code 1. If
 * the activity says a rationale should be shown for any of the three, it first shows an indefinite
 * Snackbar with the given message on the anchor view, and tapping OK makes the request. Otherwise
 * it asks at once. Either way the grant result comes back to the activity's
 * onRequestPermissionsResult with the same code and permission order.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.View;

public abstract class PermissionHelper {

    public static void requestStoragePermission(final Activity activity, View anchorView, final String message) {

        // One permission needing a rationale is enough to show the explanation for all three,
        // since they are always requested as a group.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // Explain first, then ask again when the user confirms
            Snackbar.make(anchorView, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // Uses the same array and request code as the direct path below,
                                // so the result handler sees the same request whichever path made
                                // it.
                                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        }
                    })
                    .show();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        }

    }
}

package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.content.Context;

/**
 * Converts density-independent pixels to whole screen pixels.
 */
public class DpConverter {

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

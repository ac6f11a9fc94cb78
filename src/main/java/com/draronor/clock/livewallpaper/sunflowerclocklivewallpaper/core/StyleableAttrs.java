package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

/**
 * Styleable arrays read by the custom preferences.
 */
public class StyleableAttrs {

    public static class ListPreferenceStyleable {
        /**
         * Its last attribute is the string array of the entries' image paths.
         */
        public static final int[] imageListPreference = R.styleable.ImageListPreference;
    }
}

/*
 * Holds one theme's image resource id, set once at construction.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

public class ThemeItem {

    final int themeId;

    public int getThemeId() {
        return themeId;
    }

    public ThemeItem(int themeId) {

        this.themeId = themeId;
    }
}

/*
 * Feeds a grid of clock theme thumbnails. Each ThemeItem's id is a drawable resource id that Glide
 * loads, center-cropped, into the picture view of a new or recycled grid_theme cell. The same id
 * is reported as the item id for its position.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class ThemeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list change what the grid shows.
     */
    private List<ThemeItem> items = new ArrayList<>();

    ThemeAdapter(Context context, List<ThemeItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getThemeAt(position);
    }

    public ThemeItem getThemeAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The resource id doubles as the row id, so two items with the same theme get the same id.
        return items.get(position).getThemeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_theme, parent, false);
            // The picture view is cached as a tag keyed by its own id, so recycled cells skip
            // findViewById; reads below rely on cells coming from this method.
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        } else {
            view = convertView;
        }

        ImageView picture = (ImageView) view.getTag(R.id.picture);
        ThemeItem item = getThemeAt(position);

        // Passing the id as an Integer makes Glide treat it as a resource id, and override sets a
        // 1080 by 600 target size before the center crop.
        Glide
                .with(context)
                .load(Integer.valueOf(item.getThemeId()))
                .centerCrop()
                .override(1080, 600)
                .into(picture);

        return view;
    }

}

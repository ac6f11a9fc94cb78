/*
 * Supplies list rows that each show an image from a parallel id array next to a checkable label,
 * with only the row at the selected index checked.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/*
* Image List Adapter
 */

class ImageListAdapter extends ArrayAdapter<CharSequence> {

    private int selectedIndex = 0;
    private int[] imageIds = null;

    public ImageListAdapter(Context context, int textViewResourceId, CharSequence[] items, int[] ids, int selectedIndex) {
        super(context, textViewResourceId, items);

        this.selectedIndex = selectedIndex;
        this.imageIds = ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a check set on
        // one row never carries over to another. The context must be an Activity for this cast to
        // succeed.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);

        ImageView imgView = (ImageView) view.findViewById(R.id.image);
        // imageIds must be at least as long as the item list, or this index throws.
        imgView.setImageResource(imageIds[position]);

        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.check);

        checkedTextView.setText(this.getItem(position));

        // An index that matches no row, such as -1 from a value not found, leaves every row
        // unchecked.
        if (position == this.selectedIndex) {
            checkedTextView.setChecked(true);
        }
        return view;
    }
}

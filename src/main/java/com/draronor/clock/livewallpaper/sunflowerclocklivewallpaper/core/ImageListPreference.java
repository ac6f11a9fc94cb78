package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {

	/*
	* Image IDs
	 */
    private int[] imageIds = null;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

		/*
		* Get IDs at last entry in the stylable
		 */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
        // The array resource is read from the last attribute index present in the styled
        // attributes; if none is set, -1 is passed on and the string array lookup fails.
        int arrayRes = typedArray.getResourceId(typedArray.getIndexCount() - 1, -1);
        String[] imagesPathes = context.getResources().getStringArray(arrayRes);
        imageIds = new int[imagesPathes.length];
        for (int i = 0; i < imagesPathes.length; i++) {
            // Each entry is trimmed to the text between the first '/' and the last '.', so a path
            // like "drawable/face.png" becomes "face", looked up as a drawable; an entry without a
            // '.' makes substring throw.
            String res = imagesPathes[i].substring(imagesPathes[i].indexOf('/') + 1, imagesPathes[i].lastIndexOf('.'));
            imageIds[i] = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
        }

        //don't forget to recycle!
        typedArray.recycle();
    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // When nothing is stored yet, "1" is looked up as the value; if no entry matches, the
        // index is -1 and no row is shown as checked.
        int clickedIdx = findIndexOfValue(getSharedPreferences().getString(this.getKey(), "1"));
        builder.setAdapter(new ImageListAdapter(getContext(), R.layout.listitem, this.getEntries(), imageIds, clickedIdx), this);
        super.onPrepareDialogBuilder(builder);
    }

}

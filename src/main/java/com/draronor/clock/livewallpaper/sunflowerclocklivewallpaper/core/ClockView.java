/*
 * Draws an analog clock face with hour, minute and optional second hands for a given center, size
 * and time. The owner calls update with the frame's values and then draw, which invokes onDraw.
 * Until update has supplied a paint, onDraw draws nothing. Hand bitmaps are decoded once per view,
 * while the face sits in a static field, so each new ClockView replaces the face for all of them.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class ClockView extends View {
    private final Matrix matrix = new Matrix();
    private final Calendar calendar = Calendar.getInstance();
    private final Bitmap secondHand;
    private final Bitmap minuteHand;
    private final Bitmap hourHand;
    public static Bitmap faceBitmap;
    private Bitmap scaledFace;
    private Paint paint;
    private int halfSize;
    private float centerX, centerY;
    private boolean showSeconds;

    public ClockView(Context context, int clockBitmap) {
        super(context);

        faceBitmap = BitmapFactory.decodeResource(getResources(),clockBitmap);
        if (faceBitmap == null) {
            // A saved id that no longer names a drawable, as after an update, shows the first face.
            faceBitmap = BitmapFactory.decodeResource(getResources(),ThemeSettingsFragment.clockImages[0]);
        }
        secondHand = BitmapFactory.decodeResource(getResources(),R.drawable.s1);
        minuteHand = BitmapFactory.decodeResource(getResources(),R.drawable.m1);
        hourHand = BitmapFactory.decodeResource(getResources(),R.drawable.h1);

    }

    /**
     * A faceSize of -1 keeps the previously scaled face; any other value rescales the face to a
     * square of that size and sets the half size used to center it.
     */
    public void update(float centerX, float centerY, int faceSize, Date time, Paint paint, boolean showSeconds) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.paint = paint;
        this.showSeconds = showSeconds;

        calendar.setTime(time);

        if (faceSize != -1) {
            scaledFace = Bitmap.createScaledBitmap(faceBitmap, faceSize, faceSize, false);
            halfSize = faceSize / 2;
        }
    }

    /**
     * Centers the hand image on the origin, rotates it by angle degrees, then moves it to the
     * clock center, so the image's middle is the pivot. Resetting the matrix afterwards keeps each
     * hand's transform separate.
     */
    private void drawHand(Bitmap hand, Canvas canvas, float centerX, float centerY, float angle) {
        matrix.postTranslate(-hand.getWidth() / 2, -hand.getHeight() / 2);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(hand, matrix, paint);
        matrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null)
            return;

        // The top-left corner is offset by half the face size so the face centers on the given
        // point.
        canvas.drawBitmap(scaledFace, centerX - halfSize, centerY - halfSize, null);

        float seconds = calendar.get(Calendar.SECOND);
        float minutes = calendar.get(Calendar.MINUTE);
        float hour = calendar.get(Calendar.HOUR_OF_DAY);

        // At 3:30 the hour hand turns 3 * 30 + 30 / 2 = 105 degrees and the minute hand 30 * 6 =
        // 180. Hours past 12 give angles past 360 that point the same way: 15:30 gives 465, the
        // same as 105.
        drawHand(hourHand, canvas, centerX, centerY, hour * 30 + minutes / 2);
        canvas.save();

        drawHand(minuteHand, canvas, centerX, centerY, minutes * 6);
        canvas.save();

        if (showSeconds) {
            drawHand(secondHand, canvas, centerX, centerY, seconds * 6);
            canvas.save();
        }

    }

}

/*
 * Runs the live wallpaper: each engine draws a screen-sized background bitmap with a ClockView
 * centered on the surface, redrawing about every 200 milliseconds while visible. The engine
 * constructor reads the wallpaper preferences once to pick the background, the clock face and
 * whether to show seconds, then posts the first frame. The background is a static field that
 * BackgroundFragment can replace while the engine runs. Redrawing stops when the wallpaper is
 * hidden or its surface is destroyed.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Date;

public class LiveWallpaperService extends WallpaperService {
    /**
     * Shared with the settings screens, and drawClock reads it on every frame.
     */
    public static Bitmap background;

    private int screenHeight;
    private int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();

        // The display size is read once when the service is created and is used to scale
        // backgrounds in each engine.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private final ClockView clockView;
        private final Paint paint;
        private final SharedPreferences prefs;
        private final int theme;
        private boolean visible = true;
        private int surfaceWidth;
        private int surfaceHeight;

        public WallpaperEngine(){
            super();

            prefs = getSharedPreferences("wallpaper", MODE_PRIVATE);
            // Falls back to the first entry of ThemeSettingsFragment.clockImages when no theme has
            // been saved.
            theme = prefs.getInt("theme",ThemeSettingsFragment.clockImages[0]);

            // True, the default, means a built-in drawable id stored under selectbg; false means a
            // file path stored under gallerybg. A drawable id that no longer decodes falls back to
            // bg1.
            boolean isDefaultBackground = prefs.getBoolean("background",true);
            if (isDefaultBackground){
                int selectbg = prefs.getInt("selectbg",R.drawable.bg1);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),selectbg);
                if (bitmap == null){
                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bg1);
                }
                background = Bitmap.createScaledBitmap(bitmap,screenWidth,screenHeight,false);
            }
            else{
                // An empty stored path leaves background at whatever value the static field
                // already holds, and a path that fails to decode uses bg1 instead.
                String uri = prefs.getString("gallerybg","");
                if(!uri.equals("")){
                    Bitmap bitmap = BitmapFactory.decodeFile(uri);

                    if (bitmap == null){
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.bg1);
                        background = Bitmap.createScaledBitmap(bitmap1,screenWidth,screenHeight,false);
                    }
                    else{
                        background = Bitmap.createScaledBitmap(bitmap,screenWidth,screenHeight,false);
                    }

                }
            }


            // Copied into a static field on ThemeSettingsFragment, which drawClock reads on every
            // frame.
            ThemeSettingsFragment.showSecondHand = prefs.getBoolean("displayHandSec", true);


            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);

            clockView = new ClockView(getApplicationContext(), theme);

            // The first frame runs later from this thread's message queue, not inside the
            // constructor.
            handler.post(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;

            // Posting when the wallpaper becomes visible restarts the loop that drawFrame keeps
            // alive; removing the callback when it is hidden stops that loop.
            if (visible)
                handler.post(drawRunnable);
            else
                handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;

            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Saved for drawClock, which centers the clock and sizes its face from these values.
            this.surfaceWidth = width;
            this.surfaceHeight = height;

            super.onSurfaceChanged(holder, format, width, height);
        }


        private void drawFrame() {
            final SurfaceHolder surfaceHolder = getSurfaceHolder();

            Canvas canvas = null;

            // The canvas is unlocked in finally, so an exception while drawing still releases the
            // surface.
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null)
                    drawClock(canvas);
            } finally {
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }

            // Removing any pending post first keeps at most one frame queued, even when
            // onVisibilityChanged has also posted drawRunnable.
            handler.removeCallbacks(drawRunnable);
            if (visible)
                handler.postDelayed(drawRunnable, 200);
        }


        private void drawClock(Canvas canvas) {
            canvas.drawBitmap(background, 0, 0, null);
            // On a surface 1080 pixels wide, the face is (int) (1080 * 0.6) = 648 pixels across
            // and centered at x = 540.
            clockView.update(surfaceWidth / 2, surfaceHeight / 2, (int) (surfaceWidth * 0.6f), new Date(), paint, ThemeSettingsFragment.showSecondHand);
            clockView.draw(canvas);
        }

    }
}

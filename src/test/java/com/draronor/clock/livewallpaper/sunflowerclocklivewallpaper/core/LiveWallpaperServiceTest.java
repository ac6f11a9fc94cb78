/*
 * Checks the live wallpaper engine from the outside. Each test writes settings into the
 * "wallpaper" shared preferences and starts a fresh service and engine with a full-screen surface.
 * It then either draws one frame onto a bitmap and compares pixels with the centre colours of the
 * drawables, or reads the main looper's queue to check the redraw schedule. startEngine sets the
 * width and height fields that drawFrame and the geometry checks use, so it must run first. One
 * test draws a ClockView straight onto a small bitmap to check the hand angles.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /**
     * Exact colours each hand is expected to be painted in. Pixel reads and counts compare with
     * ==, so anti-aliased edge pixels of a hand never match.
     */
    private static final int HOUR = 0xFF000000, MINUTE = 0xFF0D47A1, SECOND = 0xFFD50000;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by startEngine from the display metrics, then reused by drawFrame and by the face
     * geometry in the tests.
     */
    private int width, height;

    /** Creates the service and its engine as the wallpaper host does, with a full-screen surface. */
    private WallpaperService.Engine startEngine() {
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        // Only onSurfaceChanged is called, and after it alone the redraw test already finds a
        // frame queued. The surface takes the display size, so the engine's frame and the test
        // bitmap have the same dimensions.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        return engine;
    }

    /** The host gives no readable surface here, so the engine's own frame drawing draws onto a bitmap. */
    private Bitmap drawFrame(WallpaperService.Engine engine) throws Exception {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Looks the method up on the engine's own runtime class by name and parameter type, so
        // renaming drawClock or changing its parameter makes getDeclaredMethod throw
        // NoSuchMethodException. setAccessible lets the test call it even though it is not public.
        Method drawClock = engine.getClass().getDeclaredMethod("drawClock", Canvas.class);
        drawClock.setAccessible(true);
        drawClock.invoke(engine, new Canvas(frame));
        return frame;
    }

    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        // The centre pixel serves as the drawable's reference colour. The tests read frame pixels
        // where only that drawable shows and expect an exact match.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Scans every pixel column by column, costing width × height reads. Used only to learn whether
     * a hand colour appears at all.
     */
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == colour) n++;
        return n;
    }

    private SharedPreferences.Editor prefs() {
        // Mode 0 is the private mode. Callers chain puts and commit(), which writes synchronously,
        // so the values are stored before the engine is created.
        return context.getSharedPreferences("wallpaper", 0).edit();
    }

    @Test
    public void frameShowsTheChosenBackgroundAndFaceWithHands() throws Exception {
        prefs().putInt("selectbg", R.drawable.bg3).putInt("theme", R.drawable.clock2).commit();
        Bitmap frame = drawFrame(startEngine());

        // For a width of 320, (int)(320 × 0.6) = 192 and radius = 96, so cx = 160. The point 3 px
        // inside the top rim and the point 3 px inside the left rim must show face, while cx + 99
        // must show background.
        int cx = width / 2, cy = height / 2, radius = (int) (width * 0.6f) / 2;
        // Pixel (2, 2) sits in the corner, far from the face, so it shows the background alone.
        assertEquals(colourOf(R.drawable.bg3), frame.getPixel(2, 2));
        // The face is 60% of the width, centred: inside its rim is face, just outside is background.
        assertEquals(colourOf(R.drawable.clock2), frame.getPixel(cx, cy - radius + 3));
        assertEquals(colourOf(R.drawable.clock2), frame.getPixel(cx - radius + 3, cy));
        assertEquals(colourOf(R.drawable.bg3), frame.getPixel(cx + radius + 3, cy));
        // No time is fixed here, so the test checks only that each hand colour is present, not
        // where the hands point.
        assertTrue(count(frame, HOUR) > 0);
        assertTrue(count(frame, MINUTE) > 0);
        assertTrue(count(frame, SECOND) > 0);
    }

    @Test
    public void secondHandFollowsTheSetting() throws Exception {
        prefs().putBoolean("displayHandSec", false).commit();
        Bitmap frame = drawFrame(startEngine());
        // With displayHandSec false, no pixel may carry the second-hand colour, while the hour
        // hand still proves that a frame was drawn.
        assertEquals(0, count(frame, SECOND));
        assertTrue(count(frame, HOUR) > 0);
    }

    @Test
    public void clockViewDrawsEachHandAtItsAngle() {
        Calendar time = Calendar.getInstance();
        // 15:00:30 puts the hour hand at three, the minute hand at twelve and the second hand at
        // six.
        time.set(2026, Calendar.JANUARY, 1, 15, 0, 30);
        ClockView clock = new ClockView(context, R.drawable.clock1);
        Paint paint = new Paint();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        // The three numbers match the centre (100, 100) and the width of the 200 × 200 bitmap. The
        // last flag decides whether the second hand is drawn, as the second call shows.
        clock.update(100, 100, 200, time.getTime(), paint, true);
        clock.draw(new Canvas(bitmap));
        // Each sampled point lies on one axis from the centre (35 px right, 60 px up, 70 px down),
        // so each reads a single hand's colour.
        assertEquals(HOUR, bitmap.getPixel(135, 100));   // 15:00, three o'clock
        assertEquals(MINUTE, bitmap.getPixel(100, 40));  // :00, twelve o'clock
        assertEquals(SECOND, bitmap.getPixel(100, 170)); // 30 s, six o'clock
        // At 15:00:30 no hand points 35 px left of centre, so the face itself shows there.
        assertEquals(colourOf(R.drawable.clock1), bitmap.getPixel(65, 100));

        // Clears the first drawing so that the second-hand pixels it left cannot satisfy the next
        // check.
        bitmap.eraseColor(0);
        clock.update(100, 100, 200, time.getTime(), paint, false);
        clock.draw(new Canvas(bitmap));
        assertEquals(colourOf(R.drawable.clock1), bitmap.getPixel(100, 170));
    }

    @Test
    public void galleryBackgroundIsDrawnAndAnUndecodableFileFallsBackToBg1() throws Exception {
        File file = File.createTempFile("gallery", ".png");
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // background false makes the engine take the gallery file instead of selectbg. selectbg is
        // set to bg5 to show that it is ignored.
        prefs().putInt("selectbg", R.drawable.bg5).putBoolean("background", false)
                .putString("gallerybg", file.getAbsolutePath()).commit();
        assertEquals(0xFF00FF00, drawFrame(startEngine()).getPixel(2, 2));

        // A path to a file that does not exist must fall back to bg1, not to the stored bg5.
        prefs().putString("gallerybg", new File(file.getParent(), "missing.jpg").getAbsolutePath()).commit();
        assertEquals(colourOf(R.drawable.bg1), drawFrame(startEngine()).getPixel(2, 2));
    }

    @Test
    public void savedIdsThatNoLongerNameADrawableShowTheFirstFaceAndBg1() throws Exception {
        // Ids that the test takes to name no drawable. The frame must then show bg1 and the first
        // face instead.
        prefs().putInt("selectbg", 0x7f7f0001).putInt("theme", 0x7f7f0002).commit();
        Bitmap frame = drawFrame(startEngine());
        assertEquals(colourOf(R.drawable.bg1), frame.getPixel(2, 2));
        assertEquals(colourOf(R.drawable.clock1), frame.getPixel(width / 2 - (int) (width * 0.6f) / 2 + 3, height / 2));
    }

    private static long nextFrameIn() {
        Duration next = shadowOf(getMainLooper()).getNextScheduledTaskTime();
        // getNextScheduledTaskTime gives zero when nothing is queued, which maps to -1. Otherwise
        // it returns the remaining delay in milliseconds against the uptime clock, so 200 means a
        // frame posted 200 ms ahead.
        return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void redrawsEvery200msWhileVisibleAndStopsWhenHiddenOrDestroyed() {
        WallpaperService.Engine engine = startEngine();
        shadowOf(getMainLooper()).idle();
        assertEquals(200, nextFrameIn());
        // Idling exactly 200 ms runs the queued frame, which posts the next one 200 ms ahead
        // again, so the schedule repeats.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(200, nextFrameIn());

        // Hiding removes the pending frame and becoming visible again restarts it. Destroying the
        // surface removes it too.
        engine.onVisibilityChanged(false);
        assertEquals(-1, nextFrameIn());

        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();
        assertEquals(200, nextFrameIn());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(-1, nextFrameIn());
    }
}

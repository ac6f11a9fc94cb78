package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.core;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric as its host would (the launcher starts StepActivity, the
 * wallpaper picker's Settings starts SettingPreferenceActivity, the wallpaper host runs
 * LiveWallpaperService's engine), saves a PNG of each screen and of one wallpaper frame under
 * target/ and prints their paths. Left out of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each screen is built as its host starts it and is made visible, so it has a laid-out
        // size to draw.
        save(Robolectric.buildActivity(StepActivity.class).setup().visible().get(), "intro.png");
        save(Robolectric.buildActivity(SettingPreferenceActivity.class).setup().visible().get(), "settings.png");

        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        int width = service.getResources().getDisplayMetrics().widthPixels;
        int height = service.getResources().getDisplayMetrics().heightPixels;
        // The host calls onCreate before onSurfaceChanged, and the surface here is the full
        // display size.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        // Becoming visible queues the redraw loop on the main looper, and idle runs what is due
        // now.
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();
        // The host gives the engine no readable surface here, so its own frame drawing is reached
        // by reflection to draw one frame onto a bitmap.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Method drawClock = engine.getClass().getDeclaredMethod("drawClock", Canvas.class);
        drawClock.setAccessible(true);
        drawClock.invoke(engine, new Canvas(frame));
        write(frame, "wallpaper.png");
        // Hiding the engine stops its repeating redraw, so no task is left queued after the run.
        engine.onVisibilityChanged(false);
    }

    private static void save(Activity activity, String name) throws Exception {
        // Lets posted work run for a second of looper time before the window is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

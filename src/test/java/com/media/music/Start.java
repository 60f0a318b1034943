/*
 * Runs the whole program once as a smoke run and asserts nothing. It builds MusicService through
 * Host, takes MainActivity through setup, delivers the service starts, and lets the main looper
 * run. It then prints the visible texts and renders the window to a PNG. Host.musicService() is
 * called before the activity is built so that any bindService call made during setup already
 * receives MusicService's binder.
 */
package com.media.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program under Robolectric, its host here: BaseApplication, then the launcher activity
 * through its lifecycle. Prints the texts of the visible view tree and writes target/screen.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host.musicService();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Service starts made during setup wait in the shadow application until this call hands
        // them to onStartCommand.
        Host.deliverStartedServices();
        // The main thread runs on for two seconds, so the lists the app loads in the background arrive.
        for (int i = 0; i < 40; i++) {
            // The sleep gives background threads real time to finish, while idleFor moves the
            // paused main looper's clock by the same 50 ms so that posted and delayed results run
            // on the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view has no real window to size it, so measure and layout are forced to 1080
        // by 1920 with EXACTLY specs, the same size as the bitmap it draws into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and returns at any view that is not VISIBLE, so no descendant of
     * a GONE or INVISIBLE group is printed; empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

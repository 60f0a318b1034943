/*
 * Checks, for each of the seven widget setup dialogs, that the preview shows the background, that
 * moving the overlay bar and ticking round corners change it, and that OK saves the choice and
 * redraws the placed widget with it. A shadow of AppWidgetManager replays partial updates onto the
 * views the launcher holds, so the test can read the widget after an update. For each dialog, a
 * widget is placed, the dialog is opened with its id, edited and confirmed, and the update
 * broadcasts aimed at that provider are handed to a fresh provider.
 */
package com.media.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

/** Each widget's setup dialog, opened by the launcher when the widget is placed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetSetupDialogTest.Launcher.class)
public class WidgetSetupDialogTest {

    /** The launcher applies a partial update onto the widget it shows, as Android's host does. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Applies a partial update to each id in turn through the single-id form.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                partiallyUpdateAppWidget(id, views);
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // Reapplying onto the shown view changes only what the update sets and keeps the rest
            // of the widget.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Alpha of the background bitmap at its centre and at its top-left corner. */
    private static String alphas(ImageView image) {
        // Throws ClassCastException unless the image holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) + "/"
                + Color.alpha(bitmap.getPixel(0, 0));
    }

    @Test
    public void eachDialogPreviewsSavesAndUpdatesItsWidget() throws Exception {
        Host.musicService();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        Object[][] dialogs = {{Act_4x1_Card_DialogBlurActivity.class, AppWidget_4x1_Card.class},
                {Act_4x1_Classic_DialogBlurActivity.class, AppWidget_4x1_Classic.class},
                {Act_4x2_DialogBlurActivity.class, AppWidget_4x2.class}, {Act_4x5_DialogBlurActivity.class, AppWidget_4x5.class},
                {Act_5x1_DialogBlurActivity.class, AppWidget_5x1.class}, {Act_5x2_DialogBlurActivity.class, AppWidget_5x2.class},
                {Act_5x5_DialogBlurActivity.class, AppWidget_5x5.class}};
        for (Object[] row : dialogs) {
            @SuppressWarnings("unchecked")
            Class<? extends DialogBlurActivity> dialogClass = (Class<? extends DialogBlurActivity>) row[0];
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) row[1];
            String name = dialogClass.getSimpleName();
            // The layout id comes from a fresh provider instance, so the launcher shows the same
            // layout the provider updates.
            int id = launcher.createWidget(provider, ((BaseAppWidget) provider.newInstance()).getLayoutId(app));
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            Activity dialog = Robolectric.buildActivity(dialogClass, configure).setup().get();
            ImageView preview = dialog.findViewById(R.id.flPrev_container).findViewById(R.id.img_album);
            // The centre and corner alphas agree at 128 before any change, so the corners are not
            // yet transparent.
            assertEquals(name, "128/128", alphas(preview));

            ((SeekBar) dialog.findViewById(R.id.sbOverlay)).setProgress(80);
            dialog.findViewById(R.id.ckbEnable_Round).performClick();
            // A bar value of 80 gives 255 × 80 / 100 = 204 at the centre, and with round corners
            // on, the corner pixel's alpha is 0.
            assertEquals(name, "204/0", alphas(preview));

            dialog.findViewById(R.id.btnOk).performClick();
            // Lets the work posted by the OK tap run before the result is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(name, dialog.isFinishing());
            assertEquals(name, Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            // The dialog must hand back the same widget id with RESULT_OK, as the launcher expects
            // from a configure screen.
            assertEquals(name, id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            // The host hands the dialog's update to the provider: Robolectric's delivery to a manifest
            // receiver gives it another AppWidgetManager than the launcher's.
            for (Intent update : new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                // Only broadcasts addressed to this row's provider class are replayed.
                if (update.getComponent() != null && provider.getName().equals(update.getComponent().getClassName())) {
                    provider.newInstance().onReceive(app, update);
                }
            }
            // Cleared so that the next row does not replay this row's broadcasts.
            shadowOf(app).clearBroadcastIntents();
            View widget = launcher.getViewFor(id);
            // The placed widget's background now shows the saved overlay and round corners.
            assertEquals(name, "204/0", alphas(widget.findViewById(R.id.widget_blur)));
        }
    }
}

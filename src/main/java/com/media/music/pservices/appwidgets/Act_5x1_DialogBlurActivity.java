/*
 * Blur dialog activity for the 5x1 classic widget. It provides three fixed settings and a preview
 * layout to the base class. When its service-ready hook runs, it waits 50 ms and then refreshes
 * the widget with two broadcasts.
 */
package com.media.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

public class Act_5x1_DialogBlurActivity extends  DialogBlurActivity {

    @Override
    protected int[] getBlurSettings() {
        // Three values that the base class takes exactly as given.
        return new int[]{350, 80, 4};
    }

    @Override
    protected int getPreviewLayoutRes() {
        return com.media.music.R.layout.act_blur_5x1;
    }

    @Override
    protected void onServiceReady() {
        // The no-argument Handler ties this 50 ms delayed post to the current thread's looper.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent intent = new Intent(".appwidgetupdate");
            intent.putExtra("app_widget_name", "app_widget_5x1_classic");
            int[] widgetIds = new int[]{appWidgetId};
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            // Limited to runtime-registered receivers in one fixed package, naming this widget and
            // carrying only the inherited appWidgetId.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

            intent.setPackage("com.media.music.mp3.musicplayer");
            context.sendBroadcast(intent);

            Intent appWidgetIntent = new Intent(context, AppWidget_5x1.class);
            appWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidget_5x1.class));
            // All instances of this provider are looked up. The update broadcast is sent only when
            // at least one is found, and any exception from either send is swallowed.
            if (ids != null && ids.length > 0) {
                appWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(appWidgetIntent);
            }
        } catch (Exception ex) {

        }
    }
}

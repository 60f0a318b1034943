package com.media.music.services.norlalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the floating player notification's delete intent (the user swiped it away) and stops
 * NorlaLioService. A screen still bound to the service keeps it alive until it unbinds.
 */
public class DissmissFNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.media.music.fnotificationdel".equals(intent.getAction())) {
            return;
        }
        context.stopService(new Intent(context, NorlaLioService.class));
    }
}

/*
 * Runs queued background work that reads a transfer key from the intent and, when it is non-empty,
 * passes it to a TransferKeyHandler.
 */
package com.media.music.utils.sendanywheresdk;

import android.content.Context;
import android.content.Intent;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;

import com.media.music.helper.TransferKeyHandler;

public class ReceiverService extends JobIntentService {

    private Context appContext;
    private TransferKeyHandler keyHandler;

    public static void enqueueReceive(Context context, Intent i) {
        // Every call uses job id 1000, so all receive requests share this service's work queue.
        enqueueWork(context, ReceiverService.class, 1000, i);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String key = intent.getStringExtra("key_extra");

        appContext = getApplicationContext();
        keyHandler = new TransferKeyHandler(appContext);

        // A missing or empty key skips handling, though the handler is still created.
        if (!TextUtils.isEmpty(key)) {
            keyHandler.handleKey(key);
        }
    }
}

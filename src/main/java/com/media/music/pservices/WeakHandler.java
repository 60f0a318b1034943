/*
 * A Handler that passes each message on its looper to a MessageCallback held only by a weak
 * reference, so queued messages don't keep the callback reachable. Once the callback has been
 * collected, messages are dropped.
 */
package com.media.music.pservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Handler Weak reference implementation
 */
public class WeakHandler extends Handler {

    private WeakReference target;

    public WeakHandler(MessageCallback target, Looper looper) {
        super(looper);
        this.target = new WeakReference(target);
    }

    public void handleMessage(Message msg) {

        MessageCallback callback = (MessageCallback) this.target.get();
        if (callback != null) {
            try {
                callback.onMessage(msg);
            } catch (Throwable tt) {
                Log.e("WeakHandler", "Error handling message " + msg.what, tt);
                if (callback instanceof Context) {

                }
            }

        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}

package com.media.music.pservices.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.media.music.pservices.MusicService;

import app.player.MusicPlayer;

/**
 * Receives the playing notification's delete intent (the user swiped it away) and hands the action
 * "com.media.music.notificationdel" to MusicService, which quits when nothing is playing.
 */
public class DissmissNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.media.music.notificationdel".equals(intent.getAction())) {
            return;
        }
        MusicService service = MusicPlayer.service;
        if (service == null || service.isDestroyed()) {
            return;
        }
        Intent command = new Intent(context, MusicService.class);
        command.setAction("com.media.music.notificationdel");
        try {
            context.startService(command);
        } catch (IllegalStateException e) {
            // A background start was refused: the service runs in this process, act on it here.
            if (!service.isPlaying()) {
                service.quit("notidel");
            }
        }
    }
}

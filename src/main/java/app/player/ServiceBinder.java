package app.player;

import android.os.Binder;

import com.media.music.pservices.MusicService;

/**
 * The local binder MusicService hands to its clients. The running service is kept in instance,
 * which MusicService sets in onCreate and clears in onDestroy.
 */
public class ServiceBinder extends Binder {
    public static volatile MusicService instance;

    public MusicService getService() {
        return instance;
    }
}

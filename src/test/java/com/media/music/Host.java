package com.media.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.media.music.pservices.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the host's part that Robolectric leaves out: it creates MusicService when the app binds it,
 * hands its binder to the binding, and delivers the intents that the app starts the service with.
 */
public final class Host {

    private static ServiceController<MusicService> music;

    private Host() {
    }

    /** Creates MusicService and answers every bindService call with its binder. */
    public static MusicService musicService() {
        Application app = RuntimeEnvironment.getApplication();
        if (music == null || music.get().getApplication() != app) {
            Intent intent = new Intent(app, MusicService.class);
            music = Robolectric.buildService(MusicService.class, intent).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MusicService.class), music.get().onBind(intent));
        }
        return music.get();
    }

    /** Stops MusicService as the system does (onDestroy), so that musicService() starts a new one. */
    public static void stopMusicService() {
        if (music != null) {
            music.destroy();
            music = null;
        }
    }

    /**
     * The session callback of MusicService's media session: the system's session service hands a
     * controller's commands (Bluetooth, Android Auto, the lock screen) to it.
     */
    public static android.support.v4.media.session.MediaSessionCompat.Callback mediaSessionCallback(
            MusicService service) throws ReflectiveOperationException {
        java.lang.reflect.Field field = MusicService.class.getDeclaredField("mediaSessionCallback");
        field.setAccessible(true);
        return (android.support.v4.media.session.MediaSessionCompat.Callback) field.get(service);
    }

    /** Delivers each intent that the app started MusicService with, in order. */
    public static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = musicService();
        Intent intent;
        int id = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(intent.getComponent() == null ? null
                    : intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, id++);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ServiceController<com.media.music.services.norlalio.NorlaLioService> floating;

    /**
     * Creates NorlaLioService (the floating player's) and answers bindService with its binder; the
     * intents the app started it with are delivered to it.
     */
    public static com.media.music.services.norlalio.NorlaLioService norlaLioService() {
        Application app = RuntimeEnvironment.getApplication();
        Class<com.media.music.services.norlalio.NorlaLioService> type = com.media.music.services.norlalio.NorlaLioService.class;
        if (floating == null || floating.get().getApplication() != app) {
            Intent intent = new Intent(app, type);
            floating = Robolectric.buildService(type, intent).create();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    floating.get().onBind(intent));
        }
        Intent intent;
        int id = 1;
        while ((intent = shadowOf(app).peekNextStartedService()) != null
                && type.getName().equals(intent.getComponent().getClassName())) {
            floating.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, id++);
        }
        return floating.get();
    }
}

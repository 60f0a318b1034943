package com.media.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.media.music.pservices.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Android's media provider, which Robolectric leaves out: it keeps the audio rows the test
     * and the app put in MediaStore and answers the write and delete requests (the system's
     * confirmation screen) with a PendingIntent; the activity result stands for the user's answer.
     */
    public static MediaRows mediaStore() {
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    public static class MediaRows extends ContentProvider {
        public final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private List<ContentValues> matching(Uri uri, String selection, String[] args) {
            List<ContentValues> found = new ArrayList<>();
            String last = uri.getLastPathSegment();
            for (ContentValues row : rows) {
                boolean byId = last != null && last.matches("\\d+") ? last.equals(row.getAsString("_id")) : true;
                if (selection != null && selection.startsWith("_id = ")) {
                    byId = selection.substring(6).trim().equals(row.getAsString("_id"));
                } else if (selection != null && selection.startsWith("_data") && args != null) {
                    byId = args[0].equals(row.getAsString("_data"));
                }
                if (byId) {
                    found.add(row);
                }
            }
            return found;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : matching(uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            if (!row.containsKey("_id")) {
                row.put("_id", 10_000 + rows.size());
            }
            rows.add(row);
            return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> found = matching(uri, selection, args);
            for (ContentValues row : found) {
                row.putAll(values);
            }
            return found.size();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> found = matching(uri, selection, args);
            rows.removeAll(found);
            return found.size();
        }

        @Override
        public String getType(Uri uri) {
            return "audio/*";
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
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

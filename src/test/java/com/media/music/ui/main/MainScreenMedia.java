package com.media.music.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's side for the main screen tests: the media store (an audio table the test fills)
 * and small WAV files the player can open. Also lets the main thread run a while.
 */
public final class MainScreenMedia {

    /** The device's media store audio table: rows of _id, title, path, duration, album, artist. */
    public static class MediaStoreAudio extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_id": values[i] = row[0]; break;
                        case "title": values[i] = row[1]; break;
                        case "_data": values[i] = row[2]; break;
                        case "duration": values[i] = row[3]; break;
                        case "album": values[i] = row[4]; break;
                        case "artist": values[i] = row[5]; break;
                        case "album_id": case "artist_id": values[i] = row[4].hashCode() & 0xffff; break;
                        default: values[i] = 1L;
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainScreenMedia() {
    }

    public static void installMediaStore() {
        MediaStoreAudio.rows.clear();
        Robolectric.setupContentProvider(MediaStoreAudio.class, "media");
    }

    /** A song on the device: a one-second WAV file listed in the media store. */
    public static String addSong(File dir, int id, String title, String album, String artist) throws IOException {
        File file = new File(dir, title + ".wav");
        writeWav(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        MediaStoreAudio.rows.add(new Object[]{id, title, file.getPath(), 200000L, album, artist});
        return file.getPath();
    }

    private static void writeWav(File file) throws IOException {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    /**
     * Starts the app as the launcher does, with music access granted and these songs on the
     * device (ids 1, 2, ..., album "Album n", artist "Artist n"), and lets the start settle.
     */
    public static ActivityController<MainActivity> startWithSongs(Intent intent, String... titles) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        installMediaStore();
        for (int i = 0; i < titles.length; i++) {
            addSong(new File(app.getFilesDir(), "Music"), i + 1, titles[i], "Album " + (i + 1), "Artist " + (i + 1));
        }
        Host.musicService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Host.deliverStartedServices();
        run(1500);
        return controller;
    }

    /** A tap, then the main thread runs on (ButterKnife re-enables clicks in a posted task). */
    public static void click(View view) {
        view.performClick();
        run(300);
    }

    /** The texts on screen, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the main thread and the app's background work run for about ms milliseconds. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

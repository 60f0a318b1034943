package app.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.media.music.data.models.Song;

import java.io.File;
import java.util.HashMap;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * The song files and their media store rows: genre queries, deleting and renaming song files,
 * and writing changed tags back to the files and the media store.
 */
public class GenreUtils {

    /** Genre id to genre name, from the media store. */
    public static HashMap<Long, String> getGenreNames(Context context) {
        HashMap<Long, String> genres = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (name != null && !name.trim().isEmpty()) {
                        genres.put(cursor.getLong(0), name.trim());
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return genres;
    }

    /** Media store song id (a Song's cursor id) to genreId, for every song of that genre. */
    public static HashMap<Integer, Long> getSongIdsByGenre(Context context, long genreId) {
        HashMap<Integer, Long> songs = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                    new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    songs.put(cursor.getInt(0), genreId);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /** The media store row of the file at path in the given collection, or null. */
    public static Uri findExistingUri(Context context, Uri contentUri, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes the file (directly, or through the granted SD card tree) and its media store row.
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            FileUtils.deleteWithTree(context, path);
        }
        if (file.exists()) {
            return false;
        }
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
        }
        return true;
    }

    public static boolean deleteSongFile(Context context, String path) {
        return deleteFile(context, path);
    }

    public static boolean deleteTrashedSongFile(Context context, String path) {
        return deleteFile(context, path);
    }

    /**
     * Renames the song's file within its folder to newName (with extension). Returns 2 when the
     * file and its media store row were renamed, 1 when only the file was (the media scanner then
     * picks it up), 0 when the file could not be renamed. On success the song holds the new path.
     */
    public static int renameSongFile(Context context, Song song, String newName, String mimeType) {
        File oldFile = new File(song.getData());
        File newFile = new File(oldFile.getParent(), newName);
        if (!oldFile.exists() || newFile.exists()) {
            return 0;
        }
        boolean renamed = oldFile.renameTo(newFile) || FileUtils.renameWithTree(context, oldFile.getPath(), newName);
        if (!renamed || !newFile.exists()) {
            return 0;
        }
        song.setData(newFile.getPath());
        song.setNameFile(newName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
        if (mimeType != null && !mimeType.isEmpty() && mimeType.contains("/")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        if (updateRow(context, song, values)) {
            return 2;
        }
        scan(context, oldFile.getPath(), newFile.getPath());
        return 1;
    }

    public static void updateAlbumTag(Context context, Song song) {
        if (writeTag(song, FieldKey.ALBUM, song.getAlbumName())) {
            updateMediaStore(context, song);
        }
    }

    public static void updateArtistTag(Context context, Song song) {
        if (writeTag(song, FieldKey.ARTIST, song.getArtistName())) {
            updateMediaStore(context, song);
        }
    }

    /** The song's file moved (its folder was renamed): point its media store row at the new path. */
    public static void updateSongPath(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getData());
        if (!updateRow(context, song, values)) {
            scan(context, song.getData());
        }
    }

    /** Copies the song's tags (title, artist, album, year, track) into its media store row. */
    public static void updateMediaStore(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, song.getTitle());
        values.put(MediaStore.Audio.Media.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.Media.ALBUM, song.getAlbumName());
        values.put(MediaStore.Audio.Media.YEAR, song.getYear());
        values.put(MediaStore.Audio.Media.TRACK, song.getTrackNumber());
        if (!updateRow(context, song, values)) {
            scan(context, song.getData());
        }
    }

    private static boolean writeTag(Song song, FieldKey key, String value) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(key, value == null ? "" : value);
            audioFile.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean updateRow(Context context, Song song, ContentValues values) {
        if (song.getCursorId() <= 0) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getCursorId());
            return resolver.update(uri, values, null, null) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void scan(Context context, String... paths) {
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        } catch (Exception ignored) {
        }
    }
}

/*
 * Serves playlist data to other components through a content provider backed by a greenDAO SQLite
 * database. onCreate opens the writable database and builds the session that query later reads
 * through, so queries depend on it having run first. query picks fixed SQL by URI shape: the bare
 * collection URI returns the playlist table's columns, while a URI with one extra segment returns
 * the song-to-playlist join rows for that playlist id. Insert, delete and update change nothing
 * and return null or zero.
 */
package com.media.music.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.JoinSongWithPlayListDao;
import com.media.music.data.models.PlaylistDao;

import org.greenrobot.greendao.database.Database;

public class PlaylistProvider extends ContentProvider {

    /**
     * Its authority and path match the uriMatcher patterns, so clients query this URI for all
     * playlists or append one segment to get one playlist's songs.
     */
    public static final Uri contentUri = Uri
            .parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist");
    private static final UriMatcher uriMatcher = new
            UriMatcher(UriMatcher.NO_MATCH);

    private static final String idColumnName = PlaylistDao.Properties.Id.columnName;

    static {
        // Code 0 is the whole playlist collection; code 1 matches any single segment after
        // "playlist", such as ".../playlist/7".
        uriMatcher.addURI("playlist.com.media.music.mp3.musicplayer.provider",
                "playlist", 0);
        uriMatcher.addURI("playlist.com.media.music.mp3.musicplayer.provider",
                "playlist/*", 1);
    }

    private DaoSession daoSession;
    private GreenDAOHelper greenDaoHelper;
    private DatabaseUpgradeHelper databaseUpgradeHelper;
    private Database writableDatabase;

    @Override
    public boolean onCreate() {
        // Opens the "local-music-db" database; the resulting session is shared by every later
        // query.
        databaseUpgradeHelper = new DatabaseUpgradeHelper(getContext(), "local-music-db");
        writableDatabase = databaseUpgradeHelper.getWritableDb();

        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        daoSession = daoMaster.newSession();
        greenDaoHelper = new GreenDAOHelper(getContext(), daoSession);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        String query;
        String[] queryArgs = null;

        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 0:
                query = "select "
                              + PlaylistDao.Properties.Id.columnName + ", "
                              + PlaylistDao.Properties.PlaylistName.columnName + ", "
                              + PlaylistDao.Properties.Favorite.columnName + ", "
                              + PlaylistDao.Properties.Created.columnName + ", "
                              + PlaylistDao.Properties.Modified.columnName + ", "
                              + PlaylistDao.Properties.SortType.columnName + ", "
                              + PlaylistDao.Properties.IsSortAsc.columnName
                              + " from PLAYLIST";
                break;
            case 1:
                // The playlist id comes from the URI, so it is bound as an argument
                query = "select * from JOIN_SONG_WITH_PLAY_LIST where "
                                + "JOIN_SONG_WITH_PLAY_LIST."
                                + JoinSongWithPlayListDao.Properties.PlaylistId.columnName
                                + " = ?";
                // For ".../playlist/7", getLastPathSegment yields "7", which is bound to the
                // placeholder.
                queryArgs = new String[]{uri.getLastPathSegment()};

                break;
            default:
                // A URI matching neither pattern gives -1 and returns a null cursor rather than
                // throwing, so callers must handle null.
                System.out.println("uriType:  Unknown URI: " + uriType + " " + uri);
                return null;
        }

        // The caller owns the returned cursor and must close it.
        return daoSession.getDatabase().rawQuery(query, queryArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

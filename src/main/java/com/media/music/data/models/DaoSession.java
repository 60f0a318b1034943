/*
 * Builds one DAO per entity table for one database connection and registers each under its entity
 * class, so greenDAO's generic session calls reach the right DAO. The constructor runs in three
 * steps that depend on each other: copy each table's configuration and give it an identity scope,
 * create the DAO on that copy, then register it. clear() empties the identity scopes of all eight
 * tables, and the getters hand out the DAOs created here.
 */
package com.media.music.data.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the database: it holds one DAO per table, each with its identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's configuration, kept as fields so clear() can reach the
     * identity scope set up on each one after construction.
     */
    private final DaoConfig audioBookDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig joinSongWithPlayListDaoConfig;
    private final DaoConfig playedPositionDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig scanDaoConfig;
    private final DaoConfig songDaoConfig;

    private final AudioBookDao audioBookDao;
    private final FolderDao folderDao;
    private final HistoryDao historyDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final PlayedPositionDao playedPositionDao;
    private final PlaylistDao playlistDao;
    private final ScanDao scanDao;
    private final SongDao songDao;

    /**
     * Precondition: daoConfigMap must hold an entry for all eight DAO classes; a missing one makes
     * get return null, and the clone call then throws NullPointerException before any DAO exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own configuration, so the identity scope initialised next
        // is not shared with other sessions built from the same map. With
        // IdentityScopeType.Session, loading the same key twice returns the same object; with
        // None, nothing is cached.
        audioBookDaoConfig = daoConfigMap.get(AudioBookDao.class).clone();
        audioBookDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).clone();
        joinSongWithPlayListDaoConfig.initIdentityScope(type);

        playedPositionDaoConfig = daoConfigMap.get(PlayedPositionDao.class).clone();
        playedPositionDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        scanDaoConfig = daoConfigMap.get(ScanDao.class).clone();
        scanDaoConfig.initIdentityScope(type);

        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        // Each DAO is built on the config copy from above and on this session, which DAOs such as
        // FolderDao hand to the entities they load so that lazy relations can query later.
        audioBookDao = new AudioBookDao(audioBookDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        scanDao = new ScanDao(scanDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls like insert(entity) find the
        // DAO from the entity's class.
        registerDao(AudioBook.class, audioBookDao);
        registerDao(Folder.class, folderDao);
        registerDao(History.class, historyDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Scan.class, scanDao);
        registerDao(Song.class, songDao);
    }

    /**
     * Drops every cached entity; later loads go back to the database and return new instances, so
     * objects held from before are no longer the ones the session returns.
     */
    public void clear() {
        audioBookDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        joinSongWithPlayListDaoConfig.clearIdentityScope();
        playedPositionDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        scanDaoConfig.clearIdentityScope();
        songDaoConfig.clearIdentityScope();
    }

    public AudioBookDao getAudioBookDao() {
        return audioBookDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public ScanDao getScanDao() {
        return scanDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }

}

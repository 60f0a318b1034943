package com.media.music.data.models;

import com.media.music.R;
import com.media.music.core.AppComponent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

import app.resources.ResourceProvider;

/**
 * Entity of the PLAYLIST table. Its songs come through JOIN_SONG_WITH_PLAY_LIST (to-many, loaded
 * on first access and dropped again by resetSongList). Negative ids are the system lists that
 * are never saved.
 */
public class Playlist {

    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    private int sortType;
    private int isSortAsc;
    private boolean cphoto;
    private int pos;

    // Not stored in PLAYLIST.
    private int noOfTracks;
    private Song songAvatar;
    private List<JoinSongWithPlayList> listSongIds;
    /** Summed duration (ms) of the songs getSongShowInPlaylist last returned. */
    public long totalTime;

    private List<Song> songList;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified, int sortType,
                    int isSortAsc, boolean cphoto, int pos) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
        this.sortType = sortType;
        this.isSortAsc = isSortAsc;
        this.cphoto = cphoto;
        this.pos = pos;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return this.modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getSortType() {
        return this.sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getIsSortAsc() {
        return this.isSortAsc;
    }

    public void setIsSortAsc(int isSortAsc) {
        this.isSortAsc = isSortAsc;
    }

    public boolean getCphoto() {
        return this.cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getNoOfTracks() {
        return this.noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Song getSongAvatar() {
        return this.songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    public List<JoinSongWithPlayList> getListSongIds() {
        return this.listSongIds;
    }

    public void setListSongIds(List<JoinSongWithPlayList> listSongIds) {
        this.listSongIds = listSongIds;
    }

    /**
     * The favorites playlist is stored under a unique name (the title plus a time stamp), so it
     * shows the plain title in the app's language.
     */
    public String getShowedPlaylistName() {
        if (favorite && AppComponent.getInstance().getContext() != null) {
            return ResourceProvider.getContext(AppComponent.getInstance().getContext()).getString(R.string.tab_favorites);
        }
        return this.playlistName;
    }

    /**
     * To-many relationship, resolved on first access (and after calling resetSongList). Obviously
     * the entity must be attached to a DAO session.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDao targetDao = daoSession.getSongDao();
            List<Song> songListNew = targetDao._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSongList() {
        songList = null;
    }

    /** The songs the playlist shows: those neither excluded, in the trash nor hidden by status. */
    public List<Song> getSongShowInPlaylist() {
        List<Song> shown = new ArrayList<>();
        long total = 0;
        for (Song song : getSongList()) {
            if (!song.getExclude() && !song.getTrash() && song.getStatus() == 0) {
                shown.add(song);
                total += song.getDuration();
            }
        }
        totalTime = total;
        return shown;
    }
}

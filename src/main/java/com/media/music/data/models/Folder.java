package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity of the FOLDER table: a directory that holds songs. Its songs are the SONG rows whose
 * FOLDER_ID is this id (to-many, loaded on first access).
 */
public class Folder implements Parcelable {

    private Long id;
    private String name;
    private String path;
    private long created;
    private boolean isOutStore;

    private List<Song> songList;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Folder() {
    }

    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    public Folder(Long id, String name, String path, long created, boolean isOutStore) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
        this.isOutStore = isOutStore;
    }

    protected Folder(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        path = in.readString();
        created = in.readLong();
        isOutStore = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeByte((byte) (isOutStore ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean getIsOutStore() {
        return this.isOutStore;
    }

    public void setIsOutStore(boolean isOutStore) {
        this.isOutStore = isOutStore;
    }

    public boolean isOutStore() {
        return this.isOutStore;
    }

    public void setOutStore(boolean outStore) {
        this.isOutStore = outStore;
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
            List<Song> songListNew = targetDao._queryFolder_SongList(id);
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
}

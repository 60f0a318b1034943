/*
 * Carries one song, filled in one of three ways: from eleven values (the short constructor that
 * EMPTY_SONG uses), from every stored value (the long constructor), or from a Parcel, so it can
 * pass between Android components. writeToParcel and the Parcel constructor must keep the same
 * field order. Between them they carry the stored values plus idInPlaylist, posInPlaylist and
 * playCount. Equality and hashing rest on the file path in data, falling back to cursorId only
 * when both paths are null. The two checks at the end combine cphoto and fnc to decide how cover
 * art is shown.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity of the SONG table (see SongDao for the column order). The fields below the columns are
 * transient: they describe the song inside one list (playlist row, selection, play count).
 */
public class Song implements Parcelable {

    /** Stands for "no song"; callers compare it by reference. */
    public static final Song EMPTY_SONG = new Song(-1, "", -1, -1, -1L, "", -1L, -1L, "", -1, "");

    static {
        // The short constructor leaves id null, so this block gives EMPTY_SONG the id -1 to match
        // its other -1 fields.
        EMPTY_SONG.setId(-1L);
    }

    /**
     * Boxed so it can be null, as in objects from the short constructor; the parcel marks that
     * case with a leading byte.
     */
    private Long id;
    /**
     * Enters equals and hashCode only when data is null.
     */
    public int cursorId;
    public String title;
    public String artistName;
    public String albumName;
    /**
     * Milliseconds, as Playlist.totalTime sums it over the shown songs.
     */
    public long duration;
    public int trackNumber;
    public int year;
    public long dateModified;
    private long dateAdded;
    public long albumId;
    public int artistId;
    private String genreName;
    private long genreId;
    private boolean isOutStore;
    /**
     * The file path that equals and hashCode key on; changing it while the song sits in a HashSet
     * or as a map key leaves it filed under the old hash.
     */
    public String data;
    private String nameFile;
    private boolean excludeOnlySongList;
    /**
     * Playlist.getSongShowInPlaylist skips a song when this or trash is true.
     */
    private boolean exclude;
    private long folderId;
    private boolean cphoto;
    private boolean trash;
    private long timeGoTrash;
    /**
     * Only status 0 lets a song show in a playlist.
     */
    private int status;
    private long lastUdStatus;
    private String photoName;
    private int titleNum;
    /**
     * Read by isFileNotCoverImg, where only the value 1 has a meaning.
     */
    private int fnc;

    // Not stored in SONG.
    public boolean isCheckBoxSelected;
    /** Id of the JOIN_SONG_WITH_PLAY_LIST row this song was read through. */
    public long idInPlaylist;
    /**
     * This field, idInPlaylist and playCount survive parceling; isCheckBoxSelected, numInFileName,
     * isDeletedSuccess, isFromRestoreQueue and fromAudioBook come back false or 0.
     */
    private int posInPlaylist;
    /** Leading number of the file name, for the file-name sort. */
    public int numInFileName;
    public boolean isDeletedSuccess;
    public boolean isFromRestoreQueue;
    private boolean fromAudioBook;
    private long playCount;

    public Song() {
    }

    /**
     * Parameters run in a different order from the fields (trackNumber and year before duration),
     * so check call sites when adding one; everything unlisted keeps its default: id null, flags
     * false, status and fnc 0.
     */
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data,
                long dateModified, long albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    /**
     * Takes the values in the same order the parcel carries its first 28; none of the per-list
     * fields is set.
     */
    public Song(Long id, int cursorId, String title, String artistName, String albumName, long duration,
                int trackNumber, int year, long dateModified, long dateAdded, long albumId, int artistId,
                String genreName, long genreId, boolean isOutStore, String data, String nameFile,
                boolean excludeOnlySongList, boolean exclude, long folderId, boolean cphoto, boolean trash,
                long timeGoTrash, int status, long lastUdStatus, String photoName, int titleNum, int fnc) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.year = year;
        this.dateModified = dateModified;
        this.dateAdded = dateAdded;
        this.albumId = albumId;
        this.artistId = artistId;
        this.genreName = genreName;
        this.genreId = genreId;
        this.isOutStore = isOutStore;
        this.data = data;
        this.nameFile = nameFile;
        this.excludeOnlySongList = excludeOnlySongList;
        this.exclude = exclude;
        this.folderId = folderId;
        this.cphoto = cphoto;
        this.trash = trash;
        this.timeGoTrash = timeGoTrash;
        this.status = status;
        this.lastUdStatus = lastUdStatus;
        this.photoName = photoName;
        this.titleNum = titleNum;
        this.fnc = fnc;
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a field added, dropped or
     * moved on only one side shifts every later read onto the wrong bytes.
     */
    protected Song(Parcel in) {
        // A 0 byte means no id was written, so none is read and id stays null; otherwise the long
        // follows.
        id = in.readByte() == 0 ? null : in.readLong();
        cursorId = in.readInt();
        title = in.readString();
        artistName = in.readString();
        albumName = in.readString();
        duration = in.readLong();
        trackNumber = in.readInt();
        year = in.readInt();
        dateModified = in.readLong();
        dateAdded = in.readLong();
        albumId = in.readLong();
        artistId = in.readInt();
        genreName = in.readString();
        genreId = in.readLong();
        // Booleans travel as one byte each; any non-zero byte reads as true.
        isOutStore = in.readByte() != 0;
        data = in.readString();
        nameFile = in.readString();
        excludeOnlySongList = in.readByte() != 0;
        exclude = in.readByte() != 0;
        folderId = in.readLong();
        cphoto = in.readByte() != 0;
        trash = in.readByte() != 0;
        timeGoTrash = in.readLong();
        status = in.readInt();
        lastUdStatus = in.readLong();
        photoName = in.readString();
        titleNum = in.readInt();
        fnc = in.readInt();
        // The last three are per-list values that also cross the parcel.
        idInPlaylist = in.readLong();
        posInPlaylist = in.readInt();
        playCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 alone for a null id, or 1 then the value, since writeLong cannot carry null.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(cursorId);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeLong(duration);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(dateModified);
        dest.writeLong(dateAdded);
        dest.writeLong(albumId);
        dest.writeInt(artistId);
        dest.writeString(genreName);
        dest.writeLong(genreId);
        dest.writeByte((byte) (isOutStore ? 1 : 0));
        dest.writeString(data);
        dest.writeString(nameFile);
        dest.writeByte((byte) (excludeOnlySongList ? 1 : 0));
        dest.writeByte((byte) (exclude ? 1 : 0));
        dest.writeLong(folderId);
        dest.writeByte((byte) (cphoto ? 1 : 0));
        dest.writeByte((byte) (trash ? 1 : 0));
        dest.writeLong(timeGoTrash);
        dest.writeInt(status);
        dest.writeLong(lastUdStatus);
        dest.writeString(photoName);
        dest.writeInt(titleNum);
        dest.writeInt(fnc);
        dest.writeLong(idInPlaylist);
        dest.writeInt(posInPlaylist);
        dest.writeLong(playCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds the unparceling entry point through this public static CREATOR field; newArray
     * returns an array of nulls for the caller to fill.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /** Two songs are the same when they point at the same file. */
    @Override
    public boolean equals(Object obj) {
        // The same instance short-circuits; a null or non-Song obj fails the instanceof test.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Song)) {
            return false;
        }
        Song other = (Song) obj;
        // The ternary binds looser than &&, so cursorId is compared only when both data are null.
        // For example, two songs with the same path and cursorIds 3 and 7 are equal, while two
        // null paths need matching cursorIds; id is never compared.
        return data != null ? data.equals(other.data) : other.data == null && cursorId == other.cursorId;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: songs equal by path share the path's hash, and songs without a path that
        // are equal by cursorId hash to that cursorId.
        return data != null ? data.hashCode() : cursorId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCursorId() {
        return this.cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getArtistId() {
        return this.artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getGenreName() {
        return this.genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public long getGenreId() {
        return this.genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public boolean getIsOutStore() {
        return this.isOutStore;
    }

    public void setIsOutStore(boolean isOutStore) {
        this.isOutStore = isOutStore;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNameFile() {
        return this.nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public boolean getExcludeOnlySongList() {
        return this.excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public boolean getExclude() {
        return this.exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public long getFolderId() {
        return this.folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public boolean getCphoto() {
        return this.cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public boolean getTrash() {
        return this.trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    public long getTimeGoTrash() {
        return this.timeGoTrash;
    }

    public void setTimeGoTrash(long timeGoTrash) {
        this.timeGoTrash = timeGoTrash;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastUdStatus() {
        return this.lastUdStatus;
    }

    public void setLastUdStatus(long lastUdStatus) {
        this.lastUdStatus = lastUdStatus;
    }

    public String getPhotoName() {
        return this.photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getTitleNum() {
        return this.titleNum;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public int getFnc() {
        return this.fnc;
    }

    public void setFnc(int fnc) {
        this.fnc = fnc;
    }

    /**
     * isOutStore and getIsOutStore read the same field, as setOutStore and setIsOutStore both
     * write it, so either pair may be used.
     */
    public boolean isOutStore() {
        return this.isOutStore;
    }

    public void setOutStore(boolean outStore) {
        this.isOutStore = outStore;
    }

    /**
     * Same value as getTrash.
     */
    public boolean isTrash() {
        return this.trash;
    }

    public long getIdInPlaylist() {
        return this.idInPlaylist;
    }

    public void setIdInPlaylist(long idInPlaylist) {
        this.idInPlaylist = idInPlaylist;
    }

    public int getPosInPlaylist() {
        return this.posInPlaylist;
    }

    public void setPosInPlaylist(int posInPlaylist) {
        this.posInPlaylist = posInPlaylist;
    }

    public boolean isFromAudioBook() {
        return this.fromAudioBook;
    }

    public void setFromAudioBook(boolean fromAudioBook) {
        this.fromAudioBook = fromAudioBook;
    }

    public long getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /** Fnc 1: loading the file's embedded cover failed, so the file has none. */
    public boolean isFileNotCoverImg() {
        // Any other value, 0 included, counts as not known to lack a cover.
        return this.fnc == 1;
    }

    /** Neither an own cover photo nor an embedded one: show the default art without Glide. */
    public boolean isNotUseGlide() {
        // For example, cphoto false and fnc 1 gives true; cphoto true, or fnc 0, gives false.
        return !this.cphoto && isFileNotCoverImg();
    }
}

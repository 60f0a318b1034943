/*
 * Plain entity for one song's place in one playlist, stored in the JOIN_SONG_WITH_PLAY_LIST table
 * through JoinSongWithPlayListDao.
 */
package com.media.music.data.models;

/**
 * Entity of the JOIN_SONG_WITH_PLAY_LIST table: one song (SONG._id) at one position of one
 * playlist.
 */
public class JoinSongWithPlayList {

    /**
     * Stays null until the row is inserted; the DAO then writes the assigned key back.
     */
    private Long id;
    /**
     * Must be set before insert, because the DAO unboxes it into a NOT NULL column.
     */
    private Long songId;
    private long playlistId;
    private int pos;

    public JoinSongWithPlayList() {
    }

    public JoinSongWithPlayList(Long id, Long songId, long playlistId, int pos) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
        this.pos = pos;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return this.songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public long getPlaylistId() {
        return this.playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}

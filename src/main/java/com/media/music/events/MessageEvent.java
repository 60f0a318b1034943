package com.media.music.events;

/**
 * The app's EventBus message: a type plus the details some types carry.
 */
public class MessageEvent {

    private final EventType type;
    private long playlistId;
    private String songPath;
    private String albumName;
    private String artistName;
    /** Set when the favorites playlist changed, which the system playlist list shows too. */
    private boolean favorite;

    public MessageEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** True when both the system and the user playlists must be reloaded. */
    public boolean isUpdateAll() {
        return favorite;
    }
}

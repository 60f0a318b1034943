package app.popup;

import app.event.BusEventType;
import app.event.BusEvent;

import android.content.Context;
import android.util.Log;

import app.event.EventDispatcher;

/**
 * Turns fragment tags or direct calls into sort events on the shared EventDispatcher.
 */
public class SortEventSender {

    private Context context;

    public SortEventSender(Context context) {
        this.context = context;
    }

    /**
     * Tags are matched exactly and case-sensitively. A tag that matches nothing posts no event but
     * is still logged. A null tag throws on the first equals call.
     */
    public void dispatchSortByTag(String tag) {

        if (tag.equals("SONG")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.SONG_SORT));
        if (tag.equals("ARTIST_DETAILS"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.ARTIST_DETAILS_SORT));
        if (tag.equals("FOLDER_DETAILS"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.FOLDER_DETAILS_SORT));
        if (tag.equals("ALBUM_DETAILS"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.ALBUM_DETAIL_SORT));
        if (tag.equals("ADD_SONG_TO_PLAYLIST"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.ADD_SONG_TO_PLAYLIST_SORT));
        // The book tag reuses ADD_SONG_TO_PLAYLIST_SORT, so receivers cannot tell it from the
        // playlist tag.
        if (tag.equals("ADD_SONG_TO_BOOK"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.ADD_SONG_TO_PLAYLIST_SORT));

        // This log line runs for every tag, including ones that matched nothing above.
        Log.d("sortlog", "fragmentTAg :: " + tag);

        if (tag.equals("ALBUM")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.ALBUM_SORT));
        if (tag.equals("ARTIST")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.ARTIST_SORT));
        if (tag.equals("PLAYLIST")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.PLAYLIST_SORT));
        if (tag.equals("AUDIO_BOOK")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.AUDIO_BOOK_SORT));
        // Exact matching keeps GENRE_DETAILS and GENRE apart. Likewise ALBUM_DETAILS and ALBUM,
        // and ARTIST_DETAILS and ARTIST.
        if (tag.equals("GENRE_DETAILS"))
            EventDispatcher.getInstance().post(new BusEvent(BusEventType.GENRE_DETAILS_SORT));
        if (tag.equals("GENRE")) EventDispatcher.getInstance().post(new BusEvent(BusEventType.GENRE_SORT));
    }

    /**
     * These post methods send a fixed event with no tag check. Each Alt variant posts the same
     * event type as its base method.
     */
    public void postArtistSort() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.ARTIST_SORT));
    }

    public void postPlaylistSort() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.PLAYLIST_SORT));
    }

    public void postPlaylistSortAlt() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.PLAYLIST_SORT));
    }

    public void postGenreSort() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.GENRE_SORT));
    }

    public void postAlbumSort() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.ALBUM_SORT));
    }

    public void postArtistSortAlt() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.ARTIST_SORT));
    }

    public void postPlaylistSortAlt2() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.PLAYLIST_SORT));
    }

    public void postAlbumSortAlt() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.ALBUM_SORT));
    }

    public void postArtistSortAlt2() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.ARTIST_SORT));
    }

    public void postSongSort() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.SONG_SORT));
    }

    public void postSongSortAlt() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.SONG_SORT));
    }

    public void postSongSortAlt2() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.SONG_SORT));
    }

    public void postSongSortAlt3() {
        EventDispatcher.getInstance().post(new BusEvent(BusEventType.SONG_SORT));
    }
}

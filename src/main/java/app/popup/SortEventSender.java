/*
 * Posts sort requests as MessageEvents on the default EventBus, either chosen from a tag string by
 * dispatchSortByTag or fixed per post method. Several post methods send the same type: three send
 * PLAYLIST_SORT, three ARTIST_SORT, four SONG_SORT and two ALBUM_SORT.
 */
package app.popup;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns fragment tags or direct calls into sort events on the shared EventBus.
 */
public class SortEventSender {

    private Context context;

    public SortEventSender(Context context) {
        this.context = context;
    }

    /**
     * Every check is a separate if rather than else-if, using case-sensitive equals; since the
     * literals all differ, at most one event is posted, and an unmatched tag posts nothing. A null
     * tag throws NullPointerException at the first comparison, before anything is logged.
     */
    public void dispatchSortByTag(String tag) {

        if (tag.equals("SONG")) EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
        if (tag.equals("ARTIST_DETAILS"))
            EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
        if (tag.equals("FOLDER_DETAILS"))
            EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
        if (tag.equals("ALBUM_DETAILS"))
            EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
        if (tag.equals("ADD_SONG_TO_PLAYLIST"))
            EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        // ADD_SONG_TO_BOOK posts the same ADD_SONG_TO_PLAYLIST_SORT event as ADD_SONG_TO_PLAYLIST,
        // so subscribers receive identical events for the two tags.
        if (tag.equals("ADD_SONG_TO_BOOK"))
            EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));

        // Logged for every non-null tag, whether or not it matched, between the two groups of
        // checks.
        Log.d("sortlog", "fragmentTAg :: " + tag);

        if (tag.equals("ALBUM")) EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_SORT));
        if (tag.equals("ARTIST")) EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_SORT));
        if (tag.equals("PLAYLIST")) EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_SORT));
        if (tag.equals("AUDIO_BOOK")) EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
        if (tag.equals("GENRE_DETAILS"))
            EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
        if (tag.equals("GENRE")) EventBus.getDefault().post(new MessageEvent(EventType.GENRE_SORT));
    }

    public void postArtistSort() {
        EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_SORT));
    }

    public void postPlaylistSort() {
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_SORT));
    }

    public void postPlaylistSortAlt() {
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_SORT));
    }

    public void postGenreSort() {
        EventBus.getDefault().post(new MessageEvent(EventType.GENRE_SORT));
    }

    public void postAlbumSort() {
        EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_SORT));
    }

    public void postArtistSortAlt() {
        EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_SORT));
    }

    public void postPlaylistSortAlt2() {
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_SORT));
    }

    public void postAlbumSortAlt() {
        EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_SORT));
    }

    public void postArtistSortAlt2() {
        EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_SORT));
    }

    public void postSongSort() {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
    }

    public void postSongSortAlt() {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
    }

    public void postSongSortAlt2() {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
    }

    public void postSongSortAlt3() {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
    }
}

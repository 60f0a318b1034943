/*
 * Exercises MusicService both as a media browser and through its session callback from
 * Host.mediaSessionCallback, calling the callback methods directly as a controller would. Media
 * ids such as "play_all", "shuffle_all" and a song's database id start playback, and browse node
 * ids such as "root" and "album" are listed with BrowseClient.children. Each test creates its own
 * songs after Library.service, so the library holds only those.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.BrowseClient;

import com.media.music.Host;
import com.media.music.data.models.Song;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media session as Bluetooth, the lock screen and Android Auto drive it, and Auto's browse tree. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {

    /**
     * Collects media ids in order, so browse results are compared by id rather than by MediaItem
     * equality.
     */
    private static List<String> ids(List<MediaBrowserCompat.MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : items) {
            ids.add(item.getMediaId());
        }
        return ids;
    }

    @Test
    public void sessionTransportAndPlayFromSearch() throws Exception {
        MusicService service = Library.service();
        Library.songs(3);
        MediaSessionCompat.Callback session = Host.mediaSessionCallback(service);

        // "play_all" queues every song in the library, three here; which one plays first is not
        // assumed, so it is read back below.
        session.onPlayFromMediaId("play_all", null);
        await(() -> service.isPlaying() && service.getPlayingQueue().size() == 3);
        String first = service.getCurrentSong().title;

        session.onSkipToNext();
        await(() -> !first.equals(service.getCurrentSong().title));
        session.onSkipToPrevious();
        await(() -> first.equals(service.getCurrentSong().title));
        session.onPause();
        await(() -> !service.isPlaying());
        session.onPlay();
        await(service::isPlaying);
        // 42 000 ms lies inside the 60 000 ms songs made by Library.songs.
        session.onSeekTo(42000);
        await(() -> service.getSongProgressMillis() >= 42000);

        // The query is lower case while the title is "Song 3", so this also checks that the search
        // ignores case.
        session.onPlayFromSearch("song 3", null);
        await(() -> "Song 3".equals(service.getCurrentSong().title));
    }

    @Test
    public void shuffleAllStartsAtTheHeadOfTheShuffledQueue() throws Exception {
        MusicService service = Library.service();
        Library.songs(50);
        Host.mediaSessionCallback(service).onPlayFromMediaId("shuffle_all", null);
        await(() -> service.isPlaying() && service.getPlayingQueue().size() == 50);
        // Shuffle mode 1 is the value the service reports once "shuffle_all" has shuffled the
        // queue.
        assertEquals(1, service.getShuffleMode());
        // Songs before the start would be skipped: the start must be the queue's first song.
        assertEquals(0, service.getQueueIndex());
    }

    @Test
    public void queueItemsPickedOnAControllerPlay() throws Exception {
        MusicService service = Library.service();
        MediaSessionCompat.Callback session = Host.mediaSessionCallback(service);
        List<Song> songs = Library.songs(3);
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));

        // Queue item 2 is the third entry, Song 3.
        session.onSkipToQueueItem(2);
        await(() -> "Song 3".equals(service.getCurrentSong().title));
        // Removing Songs 2 and 3 leaves only Song 1, so item 2 no longer exists; the await
        // requires the service to keep playing a one-song queue rather than fail.
        MusicPlayer.removeSongsFromQueue(new ArrayList<>(songs.subList(1, 3)));
        session.onSkipToQueueItem(2); // the controller still showed three songs
        await(() -> service.getPlayingQueue().size() == 1 && service.isPlaying());
    }

    @Test
    public void androidAutoBrowsesTheLibraryAndPlaysAnItem() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(3);
        // An unknown package gets a null root and so cannot browse, while Android Auto's package
        // gets the root id "root".
        assertNull("other apps may not browse", service.onGetRoot("com.example.other", 1000, null));
        assertEquals("root", service.onGetRoot("com.google.android.projection.gearhead", 1000, null).getRootId());

        List<String> roots = ids(BrowseClient.children(service, "root"));
        // The root must list exactly these eight nodes, no more.
        assertEquals(8, roots.size());
        assertTrue(roots.containsAll(Arrays.asList("album", "artist", "playlist", "play_all", "shuffle_all",
                "songs", "folder", "genre")));
        List<MediaBrowserCompat.MediaItem> albums = BrowseClient.children(service, "album");
        // Library.song gives every song the album "Album", so the three songs fall under one album
        // node.
        assertEquals(1, albums.size());
        List<String> albumSongs = ids(BrowseClient.children(service, albums.get(0).getMediaId()));
        assertEquals(4, albumSongs.size()); // "shuffle these" and the three songs

        List<MediaBrowserCompat.MediaItem> all = BrowseClient.children(service, "songs");
        // A song's database id as media id plays that song inside a queue of all three songs.
        Host.mediaSessionCallback(service).onPlayFromMediaId(String.valueOf(songs.get(1).getId()), null);
        await(() -> service.isPlaying() && "Song 2".equals(service.getCurrentSong().title));
        assertEquals(3, service.getPlayingQueue().size());
        // The "songs" node lists one item more than the three songs.
        assertEquals(4, all.size());
    }
}

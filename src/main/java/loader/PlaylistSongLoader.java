/*
 * Loads one album's songs on an IO thread, in the sort the settings give for album details, drops
 * those a chosen target already holds, and hands the rest to a SongsLoadCallback on the main
 * thread. loadSongs stores its arguments so that an ALBUM_DETAIL_SORT event can repeat the same
 * load, and a new load disposes the one still running. The constructor registers with EventBus, so
 * release has to be called to unregister it and drop the callback.
 */
package loader;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.player.MusicPlayer;
import app.settings.SettingsPrefs;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the songs of one album, in the album-details sort, that the chosen target (the playing
 * queue, the audiobooks list or a playlist) does not hold yet. Reloads when that sort changes.
 */
public class PlaylistSongLoader {

    private final Context context;
    private SongsLoadCallback callback;
    /**
     * The load in flight. Disposing it before a new one starts keeps an older, slower result from
     * arriving after a newer one.
     */
    private Disposable loading;

    private String albumName;
    private Playlist playlist;
    private boolean playingQueue;
    private boolean audiobook;

    public PlaylistSongLoader(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void setCallback(SongsLoadCallback callback) {
        this.callback = callback;
    }

    public void loadSongs(String albumName, Playlist playlist, boolean playingQueue, boolean audiobook) {
        this.albumName = albumName;
        this.playlist = playlist;
        this.playingQueue = playingQueue;
        this.audiobook = audiobook;
        if (loading != null) {
            loading.dispose();
        }
        // The target is read here on the calling thread, not inside the callable. The filter
        // compares against this snapshot, so songs added to the target afterwards are left out
        // only after the next load.
        final List<Song> target = getTargetSongs(playlist, playingQueue, audiobook);
        loading = Observable.fromCallable(() -> {
                    GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
                    List<Song> songs = dao.getSongListInAlbum(albumName,
                            SettingsPrefs.getSongSortInAlbumBy(context), SettingsPrefs.isSongSortInAlbumAscending(context));
                    return filterNotAdded(songs, target);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null) {
                        callback.onSomeAddedChanged(result.someAdded);
                        callback.onSongsLoaded(result.songs);
                    }
                }, error -> {
                    // On failure the screen gets an empty list and onSomeAddedChanged is not
                    // called, so the last flag it received stands.
                    if (callback != null) {
                        callback.onSongsLoaded(new ArrayList<>());
                    }
                });
    }

    public void release() {
        callback = null;
        if (loading != null) {
            loading.dispose();
        }
        // The check lets release run more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Nothing happens before the first loadSongs, since albumName is still null; after that,
        // the stored target choice is reused.
        if (event.getType() == EventType.ALBUM_DETAIL_SORT && albumName != null) {
            loadSongs(albumName, playlist, playingQueue, audiobook);
        }
    }

    /**
     * The songs the target holds now: the playing queue, the audiobooks, or the playlist's songs.
     * Read on the calling thread, because the queue lives in the service.
     */
    public static List<Song> getTargetSongs(Playlist playlist, boolean playingQueue, boolean audiobook) {
        // The flags are checked in order: playingQueue wins over audiobook, which wins over a
        // playlist. With none of them the result is empty and nothing gets filtered out.
        if (playingQueue) {
            return new ArrayList<>(MusicPlayer.getPlayingQueue());
        }
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (audiobook) {
            return dao.getAllSongsInAudioBook(SongSort.NAME, true);
        }
        if (playlist != null) {
            return dao.getSongListOfPlaylist(playlist.getId(), SongSort.NAME, true);
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the songs the target does not hold, in order; someAdded tells that at least one song
     * was left out.
     */
    public static Result filterNotAdded(List<Song> songs, List<Song> target) {
        Result result = new Result();
        if (songs == null) {
            return result;
        }
        for (Song song : songs) {
            // Matching uses Song.equals through contains. For example, songs [A, B, C] and target
            // [B] give songs [A, C] with someAdded true, while a null target keeps all three with
            // someAdded false.
            if (target != null && target.contains(song)) {
                result.someAdded = true;
            } else {
                result.songs.add(song);
            }
        }
        return result;
    }

    public static class Result {
        public final List<Song> songs = new ArrayList<>();
        public boolean someAdded;
    }
}

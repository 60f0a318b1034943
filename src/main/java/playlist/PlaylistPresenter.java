/*
 * Shows one playlist's details: refreshSongs finds the playlist on an IO thread and passes it to
 * the view on the main thread, and the view reads the songs itself. EventBus events go through
 * reload, which only sets stale while the screen is paused; resume then refreshes once and tells
 * the view through onDataRefresh. The constructor registers with EventBus and onDestroy
 * unregisters. updateSongs writes a dragged order on a plain thread, and only for stored
 * playlists.
 */
package playlist;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.HistoryChangedEvent;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.ui.screens.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Drives one playlist's details screen: finds the playlist by id (the system lists history -1,
 * most played -2 and last added -3 included), hands it to the view to read and show its songs,
 * stores a manual order after a drag, and reloads on playlist, song and history events. While the
 * screen is paused, events only mark the list stale and it reloads on resume.
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {

    private final Context context;
    private long playlistId;
    private Playlist playlist;
    /**
     * pause and resume set paused, and reload sets stale. stale means at least one event arrived
     * while the screen was paused.
     */
    private boolean paused;
    private boolean stale;

    public PlaylistPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** from names the caller, as in the other presenters' init calls; it is not used here. */
    public void init(long playlistId, String from) {
        this.playlistId = playlistId;
        refreshSongs();
    }

    public void refreshSongs() {
        // Clearing stale here means any refresh, whether from init, resume or an event, consumes a
        // pending mark.
        stale = false;
        if (getView() != null) {
            getView().showLoading();
        }
        Observable.fromCallable(() -> {
            Playlist found = findPlaylist(playlistId);
            // The playlist travels in an array because an RxJava 2 callable may not return null.
            // An empty array means the playlist was not found.
            return found == null ? new Object[0] : new Object[]{found};
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoading();
                    // When nothing is found, the loading state is hidden but the view is not told,
                    // and the previous playlist stays in the field.
                    if (result.length > 0) {
                        playlist = (Playlist) result[0];
                        getView().loadPlaylistSongs(playlist);
                    }
                }, error -> {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                });
    }

    private Playlist findPlaylist(long id) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (dao == null) {
            return null;
        }
        // Negative ids are searched among the system playlists. The null check avoids unboxing a
        // null Long in the comparison.
        if (id < 0) {
            for (Playlist p : dao.getSysPlaylistList()) {
                if (p.getId() != null && p.getId() == id) {
                    return p;
                }
            }
            return null;
        }
        return dao.getPlaylist(id);
    }

    /** Saves the list's order as the playlist's manual order. */
    public void updateSongs(List<Song> songs) {
        // Negative ids are the system lists, and their order is not saved.
        if (playlistId < 0) {
            return;
        }
        // The list and id are copied on the calling thread, so later edits to the screen's list or
        // a new init do not change what the thread saves.
        final List<Song> copy = new ArrayList<>(songs);
        final long id = playlistId;
        new Thread(() -> {
            GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
            if (dao != null) {
                dao.saveSongOrderInPlaylist(copy, id);
            }
        }).start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // onDataRefresh is called right after the reload starts, before its result arrives.
        if (stale) {
            refreshSongs();
            if (getView() != null) {
                getView().onDataRefresh();
            }
        }
    }

    private void reload() {
        if (paused) {
            stale = true;
        } else {
            refreshSongs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // The first five types reload any playlist. The others reload only the system list they
        // concern; for example, MOSTPLAYED_LIST_UPDATED reloads -2 but not -1 or a stored
        // playlist.
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.PLAYLIST_CHANGED || type == EventType.PLAYLIST_SORT
                || type == EventType.PLAYLIST_LIST_CHANGED
                || (playlistId == -2 && type == EventType.MOSTPLAYED_LIST_UPDATED)
                || (playlistId == -1 && type == EventType.RECENT_PLAYED_LIST_CHANGED)
                || (playlistId == -3 && type == EventType.OPTION_TIME_CUTOFF_UPDATED)) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HistoryChangedEvent event) {
        // History changes reload history (-1) and most played (-2), but not last added (-3) or
        // stored playlists.
        if (playlistId == -1 || playlistId == -2) {
            reload();
        }
    }
}

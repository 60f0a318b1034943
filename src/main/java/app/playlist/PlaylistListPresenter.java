/*
 * Loads the user and system playlists from the local database on an RxJava io thread and delivers
 * them to a PlaylistView on the main thread. It also filters the user list by a debounced search
 * query and recounts single system-playlist track totals when EventBus messages arrive. Each load
 * or recount is wrapped in Observable.create, and the work runs in synchronized methods that
 * mutate the shared sysPlaylists list; results reach the view only while getMvpView() is non-null.
 * reloadPlaylists is the entry for full loads, and under the import conditions it may first copy
 * device MediaStore playlists into the database and post PLAYLIST_LIST_CHANGED so the event
 * handler reloads. While paused is set, event handlers record bit flags in a PendingUpdateRunner
 * instead of reloading.
 */
package app.playlist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.utility.UtilsLib;

import com.media.music.core.AppComponent;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;
import com.media.music.events.FirstPlaylistChangedEvent;
import com.media.music.events.HistoryChangedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ui.screens.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

import app.analytics.AppPreferences;

import app.settings.SettingsPrefs;

public class PlaylistListPresenter extends BasePresenter {
    private GreenDAOHelper dbHelper;
    /**
     * Last user-playlist list handed to the view; its identity, not just its content, is compared
     * by the search callbacks to detect that a reload replaced it.
     */
    private List playlists;
    /**
     * System playlists, replaced wholesale by loadPlaylists when sysPlaylists are re-read, and
     * otherwise updated in place by the count methods on io threads while they hold the presenter
     * lock.
     */
    private List sysPlaylists = new ArrayList();
    /**
     * Last query that survived the debounce; empty means no filter, so showPlaylists shows the
     * full list.
     */
    private String searchText = "";
    /**
     * Receives raw keystrokes from submitSearch; recreated by attachView after detachView
     * completes and clears it.
     */
    private PublishSubject searchSubject;
    private Context context;
    /**
     * Most recently submitted order save, kept so the next saveSongOrder can cancel it if it has
     * not started yet.
     */
    private SongOrderSaver saveTask;
    /**
     * Static, so one single-thread executor is shared by every presenter instance and order saves
     * from all of them run one at a time in submission order.
     */
    private static ExecutorService executor;
    /** While set, bus events only queue their reload in pendingUpdate. */
    private boolean paused;
    /**
     * Created lazily by the first event that arrives while paused; later events only OR further
     * bits into the same runner.
     */
    private Runnable pendingUpdate;

    /**
     * Registers with EventBus here, and detachView unregisters, so event handlers are active from
     * construction until the first detach.
     */
    public PlaylistListPresenter(Context context) {
        this.context = context;
        this.dbHelper = AppComponent.getInstance().getDaoHelper();
        setupSearchDebounce();
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(Object view) {
        super.attachView(view);
        // detachView leaves searchSubject null, so a re-attach needs a fresh debounce pipeline
        // before submitSearch can be used again.
        if (this.searchSubject == null) {
            setupSearchDebounce();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // searchSubject is null after this until a view attaches again, so submitSearch must not
        // be called while no view is attached.
        this.searchSubject.onComplete();
        this.searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queries that arrive less than 300 ms apart collapse to the last one; typing "r", "ro", "roc"
     * 100 ms apart yields a single onSearchTextChanged("roc") about 300 ms after the last key.
     * Errors are swallowed, which would end this subscription.
     */
    private void setupSearchDebounce() {
        this.searchSubject = PublishSubject.create();
        this.searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((query) -> this.onSearchTextChanged((String)query), (throwable) -> ignoreSearchError((Throwable) throwable));
    }

    private static void ignoreSearchError(Throwable throwable) {
    }

    public void submitSearch(String query) {
        this.searchSubject.onNext(query);
    }

    /**
     * Stores the query before filtering so showSearchResults can later tell whether its result
     * still matches the newest query.
     */
    private void onSearchTextChanged(String query) {
        this.searchText = query;
        this.searchPlaylists(query);
    }

    private void searchPlaylists(String query) {
        // The snapshot reference is kept so the result can be checked against this.playlists by
        // identity; the copy lets the io thread iterate without touching the list the view holds.
        List playlistSnapshot = this.playlists;
        List playlistsCopy = playlistSnapshot == null ? new ArrayList() : new ArrayList(this.playlists);

        Observable.create((emitter) -> {this.filterPlaylists(playlistsCopy, query, emitter);})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> this.showSearchResults(query, playlistSnapshot, (List)result)
                        , (error) -> this.showEmptySearchResults(query, playlistSnapshot, error));
    }

    /**
     * Returns the input unchanged when the query is null or empty, an empty list when there are no
     * playlists, and otherwise the playlists whose shown name contains the lower-cased query,
     * tested both on the name after UtilsLib.removeAccents and on the plain name. Example: query
     * "Rock" becomes "rock" and matches "Classic ROCK".
     */
    private static void filterPlaylists(List playlists, String query, ObservableEmitter emitter) {
        List filtered = new ArrayList();
        if (playlists != null && !playlists.isEmpty()) {
            if (query != null && !query.isEmpty()) {
                String lowerQuery = query.toLowerCase();
                Iterator iterator = playlists.iterator();

                while(iterator.hasNext()) {
                    Playlist playlist = (Playlist)iterator.next();
                    if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(lowerQuery) || playlist.getShowedPlaylistName().toLowerCase().contains(lowerQuery)) {
                        filtered.add(playlist);
                    }
                }

                // Rebinds the local parameter only; the caller's list is not modified.
                playlists = filtered;
            }
        } else {
            playlists = filtered;
        }

        // Each emit is guarded, so a disposed subscription gets neither the result nor completion.
        if (!emitter.isDisposed()) {
            emitter.onNext(playlists);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    /**
     * Drops stale results: a result for "ro" that arrives after searchText became "roc", or after
     * showPlaylists installed a new playlists list, is ignored so it cannot overwrite newer data.
     */
    private void showSearchResults(String query, List originalPlaylists, List filteredPlaylists) {
        if (this.getMvpView() != null && query.equals(this.searchText) && originalPlaylists == this.playlists) {
            ((PlaylistView)this.getMvpView()).updatePlaylists(filteredPlaylists);
        }

    }

    /**
     * On a filter error the view gets an empty list, but only under the same staleness check as
     * showSearchResults.
     */
    private void showEmptySearchResults(String query, List originalPlaylists, Throwable throwable) {
        try {
            if (this.getMvpView() != null && query.equals(this.searchText) && originalPlaylists == this.playlists) {
                ((PlaylistView)this.getMvpView()).updatePlaylists(new ArrayList());
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Recounts only the first user playlist that appears in the system list and then redraws the
     * whole system list.
     */
    private void refreshFirstUserPlaylist() {
        Observable.create((emitter) -> this.countFirstUserPlaylist(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                    this.displayFirstUserPlaylist((List) result);
                }, (throwable) -> {
                    ignoreFirstPlaylistError(throwable);
                });
    }

    /**
     * Entries with id 0 or above are user playlists kept in the system list; only the first such
     * entry is refreshed because of the break, and its count comes from its reloaded song list.
     */
    private synchronized void countFirstUserPlaylist(ObservableEmitter emitter) {
        Iterator iterator = this.sysPlaylists.iterator();

        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            if (playlist.getId() >= 0L) {
                playlist.resetSongList();
                playlist.setNoOfTracks(playlist.getSongShowInPlaylist().size());
                break;
            }
        }

        // The whole sysPlaylists list is emitted, not a copy, so the view receives the same
        // objects that later recounts mutate.
        if (!emitter.isDisposed()) {
            emitter.onNext(this.sysPlaylists);
            emitter.onComplete();
        }

    }

    private static void ignoreFirstPlaylistError(Throwable throwable) {
    }

    private void displayFirstUserPlaylist(List playlists) {
        if (this.getMvpView() != null) {
            ((PlaylistView)this.getMvpView()).updateSystemPlaylists(playlists);
        }

    }

    /**
     * If user playlists were never loaded (null or empty), a full reload with sysPlaylists re-read
     * replaces the cheaper single recount.
     */
    public void refreshMostPlayed() {
        if (this.getMvpView() != null) {
            List currentPlaylists = this.playlists;
            if (currentPlaylists != null && currentPlaylists.size() != 0) {
                this.loadMostPlayed();
            } else {
                this.reloadPlaylists(false, "plpre_getpljumpl");
            }
        }

    }

    public void loadMostPlayed() {
        Observable.create((emitter) -> {
            this.countMostPlayed(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.displayMostPlayed((List) result);
        }, (throwable) -> {
            ignoreMostPlayedError(throwable);
        });
    }

    /**
     * Recomputes only the most-played entry (id -2) from the size of the database's most-played
     * list.
     */
    private synchronized void countMostPlayed(ObservableEmitter emitter) {
        Iterator iterator = this.sysPlaylists.iterator();

        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            if (playlist.getId() == -2L) {
                playlist.setNoOfTracks(this.dbHelper.getSongListMostPlayed().size());
                break;
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(this.sysPlaylists);
            emitter.onComplete();
        }

    }

    private void displayMostPlayed(List playlists) {
        if (this.getMvpView() != null) {
            ((PlaylistView)this.getMvpView()).updateSystemPlaylists(playlists);
        }

    }

    private static void ignoreMostPlayedError(Throwable throwable) {
    }

    /**
     * Recounts history and every user entry in the system list in one pass; PendingUpdateRunner
     * uses this when both first-playlist and history updates are queued.
     */
    public void loadHistoryAndUserPlaylists() {
        Observable.create((emitter) -> {
            this.countHistoryAndUserPlaylists(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.displayHistoryAndUserPlaylists((List) result);
        }, (throwable) -> {
            ignoreHistoryError(throwable);
        });
    }

    /**
     * Unlike countFirstUserPlaylist, there is no break, so every entry with id 0 or above is reset
     * and recounted, along with the history entry.
     */
    private synchronized void countHistoryAndUserPlaylists(ObservableEmitter emitter) {
        Iterator iterator = this.sysPlaylists.iterator();

        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            if (playlist.getId() == -1L) {
                int historyCount = (int) AppComponent.getInstance().getDaoHelper().getSongCountInHistory();
                playlist.setNoOfTracks(historyCount);
            } else if (playlist.getId() >= 0L) {
                playlist.resetSongList();
                playlist.setNoOfTracks(playlist.getSongShowInPlaylist().size());
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(this.sysPlaylists);
            emitter.onComplete();
        }

    }

    private void displayHistoryAndUserPlaylists(List playlists) {
        if (this.getMvpView() != null) {
            ((PlaylistView)this.getMvpView()).updateSystemPlaylists(playlists);
        }

    }

    private static void ignoreHistoryError(Throwable throwable) {
    }

    /**
     * Same fallback as refreshMostPlayed: without loaded user playlists it does a full reload
     * instead of recounting.
     */
    public void refreshHistoryAndMostPlayed() {
        if (this.getMvpView() != null) {
            List currentPlaylists = this.playlists;
            if (currentPlaylists != null && currentPlaylists.size() != 0) {
                this.loadHistoryAndMostPlayed();
            } else {
                this.reloadPlaylists(false, "plpre_getpljurnmp");
            }
        }

    }

    public void loadHistoryAndMostPlayed() {
        Observable.create((emitter) -> {
            this.countHistoryAndMostPlayed(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.displayHistoryAndMostPlayed((List) result);
        }, (throwable) -> {
            ignoreLoadError(throwable);
        });
    }

    /**
     * Recounts history (id -1) from the database's history count and most played (id -2) from the
     * most-played list size; other entries keep their counts.
     */
    private synchronized void countHistoryAndMostPlayed(ObservableEmitter emitter) {
        Iterator iterator = this.sysPlaylists.iterator();

        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            if (playlist.getId() == -1L) {
                int historyCount = (int) AppComponent.getInstance().getDaoHelper().getSongCountInHistory();
                playlist.setNoOfTracks(historyCount);
            } else if (playlist.getId() == -2L) {
                playlist.setNoOfTracks(this.dbHelper.getSongListMostPlayed().size());
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(this.sysPlaylists);
            emitter.onComplete();
        }

    }

    private void displayHistoryAndMostPlayed(List playlists) {
        if (this.getMvpView() != null) {
            ((PlaylistView)this.getMvpView()).updateSystemPlaylists(playlists);
        }

    }

    private static void ignoreLoadError(Throwable throwable) {
    }

    /**
     * Used when the recently-added cutoff option changes; falls back to a full reload if user
     * playlists are not loaded.
     */
    public void refreshRecentlyAdded() {
        if (this.getMvpView() != null) {
            List currentPlaylists = this.playlists;
            if (currentPlaylists != null && currentPlaylists.size() != 0) {
                this.loadRecentlyAdded();
            } else {
                this.reloadPlaylists(false, "plpre_getpljuapl");
            }
        }

    }

    public void loadRecentlyAdded() {
        Observable.create((emitter) -> {
            this.countRecentlyAdded(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.displayRecentlyAdded((List) result);
        }, (throwable) -> {
            ignoreRecentError(throwable);
        });
    }

    /**
     * Only the recently-added entry (id -3) is recounted, using the cutoff from AppPreferences
     * read at call time, so a changed option takes effect here.
     */
    private synchronized void countRecentlyAdded(ObservableEmitter emitter) {
        Iterator iterator = this.sysPlaylists.iterator();

        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            if (playlist.getId() == -3L) {
                long maxAgeMillis = AppPreferences.getInstance(context).getLastAddedCutoffMillis();
                int recentCount = this.dbHelper.getLastAddedSongList(maxAgeMillis).size();
                playlist.setNoOfTracks(recentCount);
                break;
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(this.sysPlaylists);
            emitter.onComplete();
        }

    }

    private void displayRecentlyAdded(List playlists) {
        if (this.getMvpView() != null) {
            ((PlaylistView)this.getMvpView()).updateSystemPlaylists(playlists);
        }

    }

    private static void ignoreRecentError(Throwable throwable) {
    }

    /**
     * Does nothing without a view. getSysPlaylist is passed through to loadPlaylistsFromDb, where
     * false re-reads sysPlaylists and pushes them to the view and true keeps the current list. The
     * from tag is used only when the component graph must be initialised here.
     */
    public void reloadPlaylists(boolean getSysPlaylist, String from) {
        if (this.getMvpView() != null) {
            // dbHelper is fetched lazily, initialising AppComponent with the application context
            // first if needed.
            if (this.dbHelper == null) {
                AppComponent components = AppComponent.getInstance();
                if (!components.isInitialized()) {
                    components.init(this.context.getApplicationContext(), from);
                }

                this.dbHelper = components.getDaoHelper();
            }

            // The MediaStore import is only tried while the imported flag is unset and the import
            // hint count is below 2; otherwise playlists load from the database.
            // getPlaylistQuickly runs on the calling thread.
            if (!SettingsPrefs.isImportedGooglePlaylist(this.context) && SettingsPrefs.getCloseImportPlaylistHintCount(this.context) < 2) {
                List playlists = this.dbHelper.getPlaylistQuickly();
                if (playlists != null && playlists.size() != 0) {
                    this.loadPlaylistsFromDb(getSysPlaylist);
                } else {
                    // The flag is set before reading, so the import is attempted at most once even
                    // if reading yields nothing or fails.
                    SettingsPrefs.setImportedGooglePlaylist(this.context, true);
                    playlists = this.readMediaStorePlaylists();
                    if (playlists != null && !playlists.isEmpty()) {
                        // Nothing is shown directly here: copyPlaylists posts
                        // PLAYLIST_LIST_CHANGED when it finishes or fails, and onMessageEvent then
                        // reloads from the database.
                        this.copyPlaylists(playlists, false);
                    } else {
                        this.loadPlaylistsFromDb(getSysPlaylist);
                    }
                }
            } else {
                this.loadPlaylistsFromDb(getSysPlaylist);
            }
        }

    }

    /**
     * The same flag becomes viewCreated in loadPlaylists and loadOnlyMainPlaylist in
     * showPlaylists.
     */
    public void loadPlaylistsFromDb(boolean getSysPlaylist) {
        Observable.create((emitter) -> {
            this.loadPlaylists(getSysPlaylist, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.showPlaylists(getSysPlaylist, (PlaylistsResult) result);
        }, (throwable) -> {
            ignoreAllPlaylistsError(throwable);
        });
    }

    /**
     * Reads user playlists using the sort and smart-playlist settings, optionally re-reads
     * sysPlaylists, and then sets the avatar and track count of every playlist in both lists. If
     * isStopped() turns true mid-loop, it emits what it has, with counts filled only up to that
     * point, and returns.
     */
    private synchronized void loadPlaylists(boolean viewCreated, ObservableEmitter emitter) {
        List localPlaylists = this.dbHelper.getPlaylistList(SettingsPrefs.getPlaylistSortBy(this.context), SettingsPrefs.isPlaylistSortAscending(this.context), SettingsPrefs.isSmartPlaylistShown(this.context));
        // With viewCreated true the existing sysPlaylists objects are kept, though they are still
        // recounted below.
        if (!viewCreated) {
            this.sysPlaylists = this.dbHelper.getSysPlaylistList();
        }

        Iterator iterator;
        Playlist playlist;

        if (localPlaylists != null && !localPlaylists.isEmpty()) {
            iterator = localPlaylists.iterator();

            while(iterator.hasNext()) {
                playlist = (Playlist)iterator.next();
                if (this.isStopped()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new PlaylistsResult(localPlaylists, this.sysPlaylists));
                        emitter.onComplete();
                    }

                    return;
                }

                playlist.resetSongList();
                playlist.setSongAvatar(this.dbHelper.getASongListOfPlaylist(playlist.getId()));
                int count = playlist.getSongShowInPlaylist().size();
                playlist.setNoOfTracks(count);
            }
        }

        if (this.sysPlaylists != null && !this.sysPlaylists.isEmpty()) {
            iterator = this.sysPlaylists.iterator();

            // The labelled nested loops amount to one pass over sysPlaylists; break label89 exits
            // once the iterator is exhausted.
            label89:
            while(true) {
                while(true) {
                    if (!iterator.hasNext()) {
                        break label89;
                    }

                    playlist = (Playlist)iterator.next();
                    if (this.isStopped()) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new PlaylistsResult(localPlaylists, this.sysPlaylists));
                            emitter.onComplete();
                        }

                        return;
                    }

                    playlist.resetSongList();
                    playlist.setSongAvatar(this.dbHelper.getASongListOfPlaylist(playlist.getId()));
                    // System playlists: -3 recently added, -2 most played, -1 history
                    int count;
                    if (playlist.getId() == -3L) {
                        long maxAgeMillis = AppPreferences.getInstance(this.context).getLastAddedCutoffMillis();
                        count = this.dbHelper.getLastAddedSongList(maxAgeMillis).size();
                    } else if (playlist.getId() == -2L) {
                        count = this.dbHelper.getSongListMostPlayed().size();
                    } else if (playlist.getId() == -1L) {
                        count = (int) AppComponent.getInstance().getDaoHelper().getSongCountInHistory();
                    } else {
                        count = playlist.getSongShowInPlaylist().size();
                    }

                    playlist.setNoOfTracks(count);
                }
            }
        }

        // The result carries both list references, so showPlaylists reads the system list from the
        // result rather than from the field.
        PlaylistsResult result = new PlaylistsResult(localPlaylists, this.sysPlaylists);
        if (!emitter.isDisposed()) {
            emitter.onNext(result);
            emitter.onComplete();
        }

    }

    /**
     * Installing the new list changes the identity of this.playlists, which makes any search
     * result still in flight stale. With an active query the list is re-filtered instead of shown
     * in full.
     */
    private void showPlaylists(boolean loadOnlyMainPlaylist, PlaylistsResult result) {
        if (this.getMvpView() != null) {
            this.playlists = result.userPlaylists;
            List systemPlaylists = result.systemPlaylists;
            if (!loadOnlyMainPlaylist) {
                ((PlaylistView)this.getMvpView()).updateSystemPlaylists(systemPlaylists);
            }

            if (this.searchText.isEmpty()) {
                ((PlaylistView)this.getMvpView()).updatePlaylists(this.playlists);
            } else {
                this.searchPlaylists(this.searchText);
            }
        }

    }

    private static void ignoreAllPlaylistsError(Throwable throwable) {
    }

    /**
     * PLAYLIST_LIST_CHANGED is posted on success and on error alike, so the list is reloaded
     * whatever happened.
     */
    public void copyPlaylists(List playlists, boolean override) {
        Observable.create((emitter) -> {
            this.duplicatePlaylists(playlists, override, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((done) -> {
            postPlaylistListChanged((Boolean) done);
        }, (throwable) -> {
            postPlaylistListChangedOnError(throwable);
        });
    }

    private static void postPlaylistListChanged(Boolean done) {
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    private static void postPlaylistListChangedOnError(Throwable throwable) {
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Copies each non-favorite playlist into the database as a new playlist with its songs. On a
     * name clash it is skipped unless override is set; then "__1" is appended once and it is
     * skipped if that name is also taken. Example: "Chill" taken becomes "Chill__1"; if "Chill__1"
     * exists too, nothing is copied. The rename changes the caller's Playlist object.
     */
    private void duplicatePlaylists(List playlists, boolean override, ObservableEmitter emitter) {
        Iterator iterator;
        if (playlists != null && !playlists.isEmpty()) {
            for(iterator = playlists.iterator(); iterator.hasNext(); ) {
                Playlist playlist = (Playlist)iterator.next();
                if (!playlist.getFavorite()) {
                    String name;
                    if (this.isPlaylistNameTaken(playlist.getPlaylistName())) {
                        if (!override) {
                            continue;
                        }

                        name = playlist.getPlaylistName();
                        name = name + "__" + 1L;
                        playlist.setPlaylistName(name);
                        if (this.isPlaylistNameTaken(playlist.getPlaylistName())) {
                            continue;
                        }
                    }

                    playlist.getId().longValue();
                    Playlist el = new Playlist();
                    el.setPlaylistName(playlist.getPlaylistName());
                    el.setCreated(playlist.getCreated());
                    el.setModified(playlist.getModified());
                    el.setSortType(playlist.getSortType());
                    el.setIsSortAsc(playlist.getIsSortAsc());
                    // A new Playlist is saved instead of the source object, so the database
                    // assigns a fresh id; -1 means the save failed and its songs are skipped.
                    long pid = AppComponent.getInstance().getDaoHelper().savePlayListWithoutFireEvent(el);
                    if (pid != -1L) {
                        el.setId(pid);
                        el.setListSongIds(playlist.getListSongIds());
                        this.copyPlaylistSongs(el);
                    }
                }
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }

    }

    /**
     * Runs synchronously on the caller's thread with manual sort, ascending, and created and
     * modified both set to now.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        this.dbHelper.savePlayList(playlist);
    }

    /**
     * A playlist marked favorite with the same name does not count as taken.
     */
    public boolean isPlaylistNameTaken(String name) {
        Playlist playlistExisted = this.dbHelper.getPlaylistByName(name);
        return playlistExisted != null && !playlistExisted.getFavorite();
    }

    /**
     * Reads playlists from the content provider at the hard-coded URI in two phases, names first
     * and then members, and returns only those with at least one member. Members carry position 0,
     * and any failure gives an empty list.
     */
    public List readGooglePlayPlaylists() {
        Uri uri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        Cursor cursor = null;
        List playlistList = new ArrayList();

        List importedPlaylists;
        try {
            cursor = this.context.getContentResolver().query(uri, new String[]{"_id", "playlist_name"}, (String)null, (String[])null, (String)null);
            if (cursor == null) {
                importedPlaylists = null;
            } else {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    long created = System.currentTimeMillis();
                    long modified = System.currentTimeMillis();
                    int sortType = SongSort.MANUAL.getType();
                    int isSortAsc = 1;
                    boolean isFavorite = false;
                    int playlistSongNumber = 0;
                    Playlist playlist = new Playlist(id, name, false, created, modified, sortType, isSortAsc, isFavorite, playlistSongNumber);
                    playlist.setNoOfTracks(0);
                    playlistList.add(playlist);
                }

                importedPlaylists = playlistList;
            }
        } catch (Exception ignored) {
            importedPlaylists = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        if (importedPlaylists == null) {
            return new ArrayList();
        }

        // All-or-nothing limit: 99 playlists proceed, while 100 or more return an empty list and
        // nothing is imported.
        int maxImportPlaylistCount = 100;
        if (importedPlaylists.size() >= maxImportPlaylistCount) {
            return new ArrayList();
        }

        Iterator iterator = importedPlaylists.iterator();
        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            cursor = null;

            try {
                // A failing member query is swallowed, so that playlist keeps a track count of 0
                // and is dropped by the final filter.
                Uri memberUri = Uri.parse("content://com.google.android.music.MusicContent/playlists/" + playlist.getId() + "/members");
                cursor = this.context.getContentResolver().query(memberUri, new String[]{"SourceId"}, (String)null, (String[])null, (String)null);
                if (cursor != null) {
                    List joinList = new ArrayList();

                    while(cursor.moveToNext()) {
                        long sourceId = cursor.getLong(0);
                        JoinSongWithPlayList join = new JoinSongWithPlayList(0L, sourceId, 0L, 0);
                        joinList.add(join);
                    }

                    playlist.setListSongIds(joinList);
                    playlist.setNoOfTracks(joinList.size());
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }

            }
        }

        // playlistList and importedPlaylists are the same list, so the member counts set above are
        // seen here.
        List validPlaylists = new ArrayList();
        Iterator playlistIterator = playlistList.iterator();

        while(playlistIterator.hasNext()) {
            Playlist playlist = (Playlist)playlistIterator.next();
            if (playlist.getNoOfTracks() > 0) {
                validPlaylists.add(playlist);
            }
        }

        return validPlaylists;
    }

    /**
     * Same two-phase read as readGooglePlayPlaylists but from MediaStore, keeping each member's
     * play_order as its position.
     */
    public List readMediaStorePlaylists() {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        List playlistList = new ArrayList();

        List importedPlaylists;
        try {
            cursor = this.context.getContentResolver().query(uri, new String[]{"_id", "name"}, (String)null, (String[])null, (String)null);
            if (cursor == null) {
                importedPlaylists = null;
            } else {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    long created = System.currentTimeMillis();
                    long modified = System.currentTimeMillis();
                    int sortType = SongSort.MANUAL.getType();
                    int isSortAsc = 1;
                    boolean isFavorite = false;
                    int playlistSongNumber = 0;
                    Playlist playlist = new Playlist(id, name, false, created, modified, sortType, isSortAsc, isFavorite, playlistSongNumber);
                    playlist.setNoOfTracks(0);
                    playlistList.add(playlist);
                }

                importedPlaylists = playlistList;
            }
        } catch (Exception ignored) {
            importedPlaylists = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        if (importedPlaylists == null) {
            return new ArrayList();
        }

        // As in readGooglePlayPlaylists, 100 or more device playlists cancel the import entirely.
        int maxImportPlaylistCount = 100;
        if (importedPlaylists.size() >= maxImportPlaylistCount) {
            return new ArrayList();
        }

        Iterator iterator = importedPlaylists.iterator();
        while(iterator.hasNext()) {
            Playlist playlist = (Playlist)iterator.next();
            cursor = null;

            try {
                // Each row becomes a join built from the device audio_id and play_order;
                // copyPlaylistSongs later maps that id to a local song.
                Uri memberUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getId());
                cursor = this.context.getContentResolver().query(memberUri, new String[]{"audio_id", "play_order"}, (String)null, (String[])null, (String)null);
                if (cursor != null) {
                    List joinList = new ArrayList();

                    while(cursor.moveToNext()) {
                        long sourceId = cursor.getLong(0);
                        int pos = cursor.getInt(1);
                        JoinSongWithPlayList join = new JoinSongWithPlayList(0L, sourceId, 0L, pos);
                        joinList.add(join);
                    }

                    playlist.setListSongIds(joinList);
                    playlist.setNoOfTracks(joinList.size());
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }

            }
        }

        // Playlists whose member query failed, or that have no members, keep a count of 0 and are
        // excluded.
        List validPlaylists = new ArrayList();
        Iterator playlistIterator = playlistList.iterator();

        while(playlistIterator.hasNext()) {
            Playlist playlist = (Playlist)playlistIterator.next();
            if (playlist.getNoOfTracks() > 0) {
                validPlaylists.add(playlist);
            }
        }

        return validPlaylists;
    }

    /**
     * Cancelling only helps if the previous save has not started, because SongOrderSaver checks
     * the flag once on entry. Example: with three quick reorders the first may already be running,
     * the second is skipped if still queued, and the third runs. The ids are copied so later edits
     * by the caller do not affect the queued save.
     */
    public void saveSongOrder(List songIds) {
        if (this.saveTask != null) {
            this.saveTask.cancel();
        }
        this.saveTask = new SongOrderSaver(new ArrayList<>(songIds), this.dbHelper);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(this.saveTask);
    }

    /**
     * Joins arrive holding device song ids; each is looked up as a local song, and the join is
     * kept with its id rewritten to the local one when the song has an id. The id is converted to
     * int for the lookup. The lookup mutates the passed joins.
     */
    private void copyPlaylistSongs(Playlist playlist) {
        List validJoins = new ArrayList();
        Iterator iterator = playlist.getListSongIds().iterator();

        while(iterator.hasNext()) {
            JoinSongWithPlayList join = (JoinSongWithPlayList)iterator.next();
            Song song = AppComponent.getInstance().getDaoHelper().getSongByCursorId(join.getSongId().intValue());
            if (song.getId() != null) {
                join.setSongId(song.getId());
                validJoins.add(join);
            }
        }

        if (!validJoins.isEmpty()) {
            long playlistId = playlist.getId();
            List joinsToSave = new ArrayList();
            Iterator joinIterator = validJoins.iterator();

            while(joinIterator.hasNext()) {
                JoinSongWithPlayList join = (JoinSongWithPlayList)joinIterator.next();
                // Songs already in the playlist in the database are skipped; the check does not
                // look at joinsToSave, only at stored rows.
                if (!AppComponent.getInstance().getDaoHelper().isExistSongInPlayList(join.getSongId(), playlistId)) {
                    JoinSongWithPlayList newJoin = new JoinSongWithPlayList();
                    newJoin.setPlaylistId(playlistId);
                    newJoin.setSongId(join.getSongId());
                    newJoin.setPos(join.getPos());
                    joinsToSave.add(newJoin);
                }
            }

            // All new joins are saved in one call after the loop.
            AppComponent.getInstance().getDaoHelper().saveJoinsWithoutFireEvent(joinsToSave);
        }

    }

    /**
     * Ignored unless the view is active. Events for the user list are routed to a full reload
     * (sysPlaylists re-read) or an up reload (user list only); the most-played, recent-played and
     * cutoff events only recount system entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // getMvpView() is checked before the cast, so events arriving while no view is attached
        // are ignored.
        if (this.getMvpView() != null && ((PlaylistView)this.getMvpView()).isActive()) {
            event.getType();
            // SONG_DELETED, PLAYLIST_SORT and SONG_LIST_CHANGED fall to the final else and get a
            // full reload.
            if (event.getType() != EventType.PLAYLIST_CHANGED && event.getType() != EventType.SONG_DELETED && event.getType() != EventType.PLAYLIST_LIST_CHANGED && event.getType() != EventType.PLAYLIST_SORT && event.getType() != EventType.SONG_LIST_CHANGED) {
                if (event.getType() == EventType.MOSTPLAYED_LIST_UPDATED) {
                    this.refreshMostPlayed();
                } else if (event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED) {
                    this.refreshHistoryAndMostPlayed();
                } else if (event.getType() == EventType.OPTION_TIME_CUTOFF_UPDATED) {
                    this.refreshRecentlyAdded();
                }
            } else if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
                if (event.isUpdateAll()) {
                    this.queueUpdateAll(event);
                } else {
                    this.queueUpdateUp(event);
                }
            } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
                // A PLAYLIST_CHANGED with playlist id -19999 takes the full-reload path; any other
                // id reloads only the user list.
                if (event.getPlaylistId() != -19999L) {
                    this.queueUpdateUp(event);
                } else {
                    this.queueUpdateAll(event);
                }
            } else {
                this.queueUpdateAll(event);
            }
        }

    }

    /**
     * Either reloads the user list now, keeping sysPlaylists, or records the up bit for
     * PendingUpdateRunner.
     */
    private void queueUpdateUp(MessageEvent event) {
        if (paused) {
            if (this.pendingUpdate == null) {
                this.pendingUpdate = new PlaylistListPresenter.PendingUpdateRunner();
            }

            Runnable pending = this.pendingUpdate;
            if (pending instanceof PlaylistListPresenter.PendingUpdateRunner) {
                PlaylistListPresenter.PendingUpdateRunner runner = (PlaylistListPresenter.PendingUpdateRunner)pending;
                // Flags are OR-ed, so repeated events while paused collapse to one bit and one
                // later reload.
                runner.pendingFlags |= 67108864;
            }
        } else {
            this.reloadPlaylists(true, "plpre_handleuup");
        }

    }

    /**
     * Either reloads everything now, re-reading sysPlaylists, or records the full-reload bit,
     * which makes PendingUpdateRunner skip every other queued update.
     */
    private void queueUpdateAll(MessageEvent event) {
        if (paused) {
            if (this.pendingUpdate == null) {
                this.pendingUpdate = new PlaylistListPresenter.PendingUpdateRunner();
            }

            Runnable pending = this.pendingUpdate;
            if (pending instanceof PlaylistListPresenter.PendingUpdateRunner) {
                PlaylistListPresenter.PendingUpdateRunner runner = (PlaylistListPresenter.PendingUpdateRunner)pending;
                runner.pendingFlags |= 134217728;
            }
        } else {
            this.reloadPlaylists(false, "plpre_handleuall");
        }

    }

    /**
     * Recounts the first user entry in the system list now, or queues its bit while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirstPlaylistChangedEvent event) {
        if (this.getMvpView() != null && ((PlaylistView)this.getMvpView()).isActive()) {
            if (paused) {
                if (this.pendingUpdate == null) {
                    this.pendingUpdate = new PlaylistListPresenter.PendingUpdateRunner();
                }

                Runnable pending = this.pendingUpdate;
                if (pending instanceof PlaylistListPresenter.PendingUpdateRunner) {
                    PlaylistListPresenter.PendingUpdateRunner runner = (PlaylistListPresenter.PendingUpdateRunner)pending;
                    runner.pendingFlags |= 16777216;
                }
            } else {
                this.refreshFirstUserPlaylist();
            }
        }

    }

    /**
     * Recounts history and most played now, or queues the history bit while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HistoryChangedEvent event) {
        if (this.getMvpView() != null && ((PlaylistView)this.getMvpView()).isActive()) {
            if (paused) {
                if (this.pendingUpdate == null) {
                    this.pendingUpdate = new PlaylistListPresenter.PendingUpdateRunner();
                }

                Runnable pending = this.pendingUpdate;
                if (pending instanceof PlaylistListPresenter.PendingUpdateRunner) {
                    PlaylistListPresenter.PendingUpdateRunner runner = (PlaylistListPresenter.PendingUpdateRunner)pending;
                    runner.pendingFlags |= 33554432;
                }
            } else {
                this.refreshHistoryAndMostPlayed();
            }
        }

    }

    /**
     * Holds a private copy of the ordered ids and the DAO; runs on the shared single-thread
     * executor.
     */
    private class SongOrderSaver implements Runnable {
        private ArrayList songIds;
        private GreenDAOHelper dao;
        /**
         * volatile because cancel() is called from the presenter's thread while run() reads the
         * flag on the executor thread.
         */
        private volatile boolean cancelled = false;

        public SongOrderSaver(ArrayList songIds, GreenDAOHelper dao) {
            this.songIds = songIds;
            this.dao = dao;
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {
            // The flag is checked only once before saving; a save already in progress is not
            // stopped by cancel(). Failures are logged and not rethrown.
            if (!this.cancelled) {
                try {
                    this.dao.saveOrderInPlaylistTable(this.songIds);
                } catch (Exception e) {
                    Log.e("music", "save order fail: " + e.getMessage(), e);
                }
            }
        }
    }

    // Runs the updates that were queued (as flags) while the presenter was paused.
    private class PendingUpdateRunner implements Runnable {
        /**
         * Bits OR-ed in by the handlers: 134217728 for a full reload, 67108864 for an up reload,
         * 16777216 for the first user playlist and 33554432 for history.
         */
        public int pendingFlags = 0;

        @Override
        public void run() {
            // A full reload covers everything else, so when its bit is set no other queued update
            // runs.
            if ((this.pendingFlags & 134217728) == 134217728) {
                PlaylistListPresenter.this.reloadPlaylists(false, "plpre_ulrun1");
            } else {
                // With both bits set a single pass recounts history and all user entries instead
                // of two separate refreshes; that path does not recount most played. Example:
                // flags 16777216 | 67108864 run refreshFirstUserPlaylist and then
                // reloadPlaylists(true).
                if ((this.pendingFlags & 16777216) == 16777216 && (this.pendingFlags & 33554432) == 33554432) {
                    PlaylistListPresenter.this.loadHistoryAndUserPlaylists();
                } else {
                    if ((this.pendingFlags & 16777216) == 16777216) {
                        PlaylistListPresenter.this.refreshFirstUserPlaylist();
                    }

                    if ((this.pendingFlags & 33554432) == 33554432) {
                        PlaylistListPresenter.this.refreshHistoryAndMostPlayed();
                    }
                }

                // The up reload runs after the system-list recounts, independently of which of
                // them ran.
                if ((this.pendingFlags & 67108864) == 67108864) {
                    PlaylistListPresenter.this.reloadPlaylists(true, "plpre_ulrun2");
                }
            }

        }
    }
}

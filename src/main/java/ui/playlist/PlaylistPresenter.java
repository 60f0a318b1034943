/*
 * Drives a screen for adding songs to playlists. It loads the sorted playlists for the view,
 * collects the songs to add from a Bundle that names one source (a song, album, artist, playlist,
 * folder or genre), and writes song-playlist joins at the end of each chosen playlist. The
 * collected songs stay in selectedSongs, so loadSongsFromArguments must run before
 * addSongsToPlaylists. The presenter listens on the default EventBus from construction until
 * onDestroy, and reloads the playlists when a playlist event arrives.
 */
package ui.playlist;

import com.media.music.core.AppComponent;

import app.media.MusicActions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.analytics.AppPreferences;
import app.settings.SettingsPrefs;

import app.ui.screens.BasePresenter;

import app.resources.ResourceProvider;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;

import android.content.Context;
import android.os.Bundle;

import com.media.music.BaseApplication;
import com.media.music.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends BasePresenter<PlaylistView> {

    private GreenDAOHelper daoHelper;
    private Context context;
    /**
     * Filled by loadSongsFromArguments and read by addSongsToPlaylists. This class only appends to
     * it and never clears it.
     */
    private List<Song> selectedSongs = new ArrayList<>();


    public PlaylistPresenter(Context context) {
        super();
        this.context = context;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        // Because the presenter registers here, onDestroy must be called to unregister it. Until
        // then the bus keeps this presenter and its Context reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carga listas de reproducción.
     */
    public void loadPlaylists() {
        // With no view attached nothing is queried, so playlists load only while a view can show
        // them.
        if (getView() == null) {
            return;
        }

        List<Playlist> playlists = daoHelper.getPlaylistsWFavorite(
                SettingsPrefs.getPlaylistSortBy(context),
                SettingsPrefs.isPlaylistSortAscending(context)
        );

        // resetSongList is called on each loaded playlist before display. The null and empty check
        // only skips the loop, and the list is passed to the view as is.
        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist p: playlists) {
                p.resetSongList();
            }
        }

        getView().showPlaylists(playlists);
    }

    /**
     * Only the first matching key is used, in the order checked below. Its songs are added to
     * selectedSongs, and a message with the source's name in quotes is shown. A bundle with none
     * of these keys adds nothing but still shows the message, with empty quotes.
     */
    public void loadSongsFromArguments(Bundle bundle) {
        if (getView() == null) {
            return;
        }

        // Playlists load first, so the view lists the targets whatever the bundle holds.
        loadPlaylists();

        StringBuilder msg = new StringBuilder();
        msg.append(context.getString(R.string.added_to)).append(' ')
                .append('\"');

        if (bundle.containsKey("SONG_ID")) {
            Song song = daoHelper.getSong(bundle.getLong("SONG_ID"));
            msg.append(song.getTitle());
            selectedSongs.add(song);
        } else if (bundle.containsKey("ALBUM_NAME")) {
            String albumName = bundle.getString("ALBUM_NAME");
            msg.append(albumName);
            List<Song> list =
                    daoHelper.getSongListInAlbum(albumName, SongSort.ORDER_IN_ALBUM, true);
            // A null list from the DAO becomes an empty addAll, so selectedSongs never gets a null
            // list from these branches.
            selectedSongs.addAll(list == null ? new ArrayList<Song>() : list);
        } else if (bundle.containsKey("ARTIST_NAME")) {
            String artistName = bundle.getString("ARTIST_NAME");
            msg.append(artistName);
            List<Song> list =
                    daoHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
            selectedSongs.addAll(list == null ? new ArrayList<Song>() : list);
        } else if (bundle.containsKey("PLAYLIST_ID")) {
            long playlistId = bundle.getLong("PLAYLIST_ID");

            List<Song> list;
            // Identificadores negativos: listas especiales (recientes, más reproducidas, historial)
            if (playlistId == -3L) {
                long time = AppPreferences.getInstance(context).getLastAddedCutoffMillis();
                list = daoHelper.getLastAddedSongList(time);
                msg.append(ResourceProvider.getResources(BaseApplication.appContext).getString(R.string.added_recently));
            } else if (playlistId == -2L) {
                list = daoHelper.getSongListMostPlayed();
                msg.append(ResourceProvider.getResources(BaseApplication.appContext).getString(R.string.most_rated));
            } else if (playlistId == -1L) {
                list = AppComponent.getInstance().getDaoHelper().getSongListInHistory(SettingsPrefs.getSongSortBy(context), SettingsPrefs.isSongSortAscending(context));
                msg.append(ResourceProvider.getResources(BaseApplication.appContext).getString(R.string.history));
            } else {
                // Any other id is looked up as a saved playlist. Its shown name goes into the
                // message and its song list is used.
                Playlist playlist = daoHelper.getPlaylist(playlistId);
                msg.append(playlist.getShowedPlaylistName());
                list = playlist.getSongList();
            }
            selectedSongs.addAll(list == null ? new ArrayList<Song>() : list);
        } else if (bundle.containsKey("FOLDER_ID")) {
            long folderId = bundle.getLong("FOLDER_ID");
            Folder folder = daoHelper.getFolder(folderId);
            if (folder != null) {
                msg.append(folder.getName());
                List<Song> list = folder.getSongList();
                selectedSongs.addAll(list == null ? new ArrayList<Song>() : list);
            } else {
                // An id with no matching folder adds nothing and leaves the quotes in the message
                // empty.
                selectedSongs.addAll(new ArrayList<Song>());
            }
        } else if (bundle.containsKey("FOLDER_PATH")) {
            // This branch appends no name to the message, so the quotes stay empty. The songs come
            // from the DAO's recursive folder query.
            String path = bundle.getString("FOLDER_PATH");
            List<Song> songs = daoHelper.getSongListOfFolderRecursive(path);
            selectedSongs.addAll(songs == null ? new ArrayList<Song>() : songs);
        } else if (bundle.containsKey("GENRE_NAME")) {
            String name = bundle.getString("GENRE_NAME");
            msg.append(name);
            List<Song> list =
                    daoHelper.getSongListOfGenre(name, SongSort.NAME, true);
            selectedSongs.addAll(list == null ? new ArrayList<Song>() : list);
        }

        msg.append('\"').append(' ');

        // For a song titled Intro, the builder holds the added_to text, a space, then "Intro" and
        // a trailing space. trim removes that trailing space.
        getView().showMessage(msg.toString().trim());
    }

    public boolean isPlaylistNameExists(String playListName) {
        // True when the DAO returns a playlist for this name. createPlaylist does no such check
        // itself, so callers must test first.
        return daoHelper.getPlaylistByName(playListName) != null;
    }

    public void createPlaylist(String playListName) {
        Playlist p = new Playlist();
        p.setPlaylistName(playListName);
        p.setCreated(System.currentTimeMillis());
        p.setModified(System.currentTimeMillis());
        // New playlists start in manual sort order, with the ascending flag set to 1.
        p.setSortType(SongSort.MANUAL.getType());
        p.setIsSortAsc(1);
        daoHelper.savePlayList(p);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        // Both playlist event types trigger the same reload. ThreadMode.MAIN delivers on the main
        // thread, so the view is updated directly.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        }
        else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    /**
     * Agrega canciones a playlist.
     */
    public void addSongsToPlaylists(List<Long> selectedPlaylists, boolean allowDuplicates) {
        // An empty selection only shows a warning and returns, writing nothing.
        if (selectedPlaylists.isEmpty()) {
            MusicActions.showToastResId(context, R.string.select_playlists_warning, "stplpresenter");
            return;
        }

        List<JoinSongWithPlayList> joinsToSave = new ArrayList<>();

        for (Long playListId: selectedPlaylists) {
            // Agregar al final de la lista
            int pos = AppComponent.getInstance().getDaoHelper().getMaxPosOfPlaylist(playListId) + 1;

            for (Song s: selectedSongs) {
                // Without allowDuplicates, a song already in this playlist is skipped for it but
                // can still go into the other selected playlists.
                if (!allowDuplicates
                        && AppComponent.getInstance().getDaoHelper().isExistSongInPlayList(s.getId(), playListId)) {
                    continue;
                }

                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playListId);
                join.setSongId(s.getId());
                join.setPos(pos);
                joinsToSave.add(join);
                pos++;
            }
        }
        // All joins are saved in one saveJoins call after the loops. If none were built, because
        // every song was already present or no songs were collected, the already-added toast is
        // shown instead.
        if (joinsToSave.size() > 0) {
            AppComponent.getInstance().getDaoHelper().saveJoins(joinsToSave);
            // The save happens even with no view attached; only the callback is skipped.
            if (getView() != null) getView().onJoinsSaved();
        }
        else {
            MusicActions.showToastResId(context, R.string.already_added, "stpla5");
        }
    }
}

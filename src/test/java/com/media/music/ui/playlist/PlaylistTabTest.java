package com.media.music.ui.playlist;

import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.settle;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.Library;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.songs.SongAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Playlists tab: the user's playlists and the system ones, each opened in its details. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTabTest {

    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

    private Playlist playlist(String name, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        db.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (int i = 0; i < songs.length; i++) {
            joins.add(new JoinSongWithPlayList(null, songs[i].getId(), playlist.getId(), i));
        }
        db.saveJoins(joins);
        return playlist;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static View menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void playlistsAreCreatedRenamedDeletedOpenedPlayedSortedReorderedAndSearched() throws Exception {
        Song charlie = song("Pl", "Charlie", "X", "Ann");
        Song alpha = song("Pl", "Alpha", "X", "Ann");
        Song bravo = song("Pl", "Bravo", "X", "Ann");
        Playlist road = playlist("Road", charlie, alpha, bravo);
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        assertTrue(texts(list).contains("Road"));

        // create: an empty name is refused, a new one is listed
        tap(tab.getView().findViewById(R.id.btn_add_new_playlist));
        dialog().getInputEditText().setText("  ");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        dialog().getInputEditText().setText("Chill");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(texts(list).contains("Chill"));
        android.widget.TextView search = tab.getView().findViewById(R.id.actv_playlist_search);
        search.setText("roa");
        Thread.sleep(600); // the search waits for more typing
        settle();
        assertTrue(texts(list).contains("Road") && !texts(list).contains("Chill"));
        search.setText("");
        Thread.sleep(600);
        settle();

        // rename Chill to Mellow, then delete it
        tap(row(list, indexOfRow(list, "Chill")).findViewById(R.id.ib_item_playlist_more));
        tap(menu().findViewById(R.id.layout_item_rename));
        dialog().getInputEditText().setText("Mellow");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(texts(list).contains("Mellow"));
        tap(row(list, indexOfRow(list, "Mellow")).findViewById(R.id.ib_item_playlist_more));
        tap(menu().findViewById(R.id.layout_item_delete));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertFalse(texts(list).contains("Mellow"));
        assertNull(db.getPlaylistByName("Mellow"));

        // open Road, play it, shuffle it
        tap(row(list, indexOfRow(list, "Road")));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), titles(songs));
        tap(details.findViewById(R.id.fl_detail_play_order));
        assertEquals(Arrays.asList(charlie, alpha, bravo), Host.musicService().getOriginalQueue());
        tap(details.findViewById(R.id.fl_detail_shuffle));
        assertEquals(3, Host.musicService().getPlayingQueue().size());

        // drag Bravo to the top: the new order is kept
        SongAdapter adapter = (SongAdapter) songs.getAdapter();
        adapter.onItemMove(row(songs, 2) == null ? null : songs.findViewHolderForAdapterPosition(2),
                songs.findViewHolderForAdapterPosition(0));
        Thread.sleep(300);
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"),
                names(db.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)));

        // search from the menu's add: only matching songs stay
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvAddToolMenu));
        ((android.widget.TextView) details.findViewById(R.id.actvSongSearchTrack)).setText("cha");
        Thread.sleep(600); // the search waits 400 ms for more typing
        settle();
        assertEquals(Arrays.asList("Charlie"), titles(songs));
        tap(details.findViewById(R.id.btn_close_search_frame));

        // sort by name
        tap(details.findViewById(R.id.btn_sort_list));
        tap(menu().findViewById(R.id.rb_name));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(songs));

        // remove Alpha through multi-choice
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvMultiChoiceToolMenu));
        tap(row(songs, 0).findViewById(R.id.cbItemSelect));
        tap(details.findViewById(R.id.iv_del_option));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertEquals(Arrays.asList("Bravo", "Charlie"), titles(songs));
        assertFalse(db.isExistSongInPlayList(alpha.getId(), road.getId()));
    }

    @Test
    public void systemPlaylistsShowHistoryMostPlayedAndLastAddedWindow() throws Exception {
        Song old = song("Sys", "Old", "X", "Ann");
        old.setDateAdded(System.currentTimeMillis() / 1000 - 20 * 86400L);
        db.updateSong(old);
        Song fresh = song("Sys", "Fresh", "X", "Ann");
        db.saveSongHistory(fresh.getCursorId());
        db.increasePlayCountSongHistory(fresh.getCursorId());
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView system = tab.getView().findViewById(R.id.rv_system_playlist);
        List<String> shown = texts(system);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.history)));

        for (String name : new String[]{activity.getString(R.string.history), activity.getString(R.string.most_rated)}) {
            tap(row(system, indexOfRow(system, name)));
            View details = tab.getView().findViewById(R.id.fr_playlist_details);
            assertEquals(name, Arrays.asList("Fresh"), titles(details.findViewById(R.id.rv_pl_detail)));
            activity.getOnBackPressedDispatcher().onBackPressed();
            settle();
        }

        tap(row(system, indexOfRow(system, activity.getString(R.string.added_recently))));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Fresh", "Old"), titles(songs));
        for (int[] window : new int[][]{{R.id.radio_time_week, 1}, {R.id.radio_time_month, 2},
                {R.id.radio_time_day, 1}, {R.id.radio_time_ninety, 2}, {R.id.radio_time_six_month, 2}}) {
            tap(details.findViewById(R.id.ib_time_options_more));
            tap(menu().findViewById(window[0]));
            assertEquals(window[1], titles(songs).size());
        }
    }

    private static int indexOfRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static List<String> titles(View list) {
        RecyclerView rv = (RecyclerView) list;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((android.widget.TextView) row(rv, i).findViewById(R.id.tvItemTitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> names(List<Song> songs) {
        List<String> names = new ArrayList<>();
        for (Song s : songs) {
            names.add(s.getTitle());
        }
        return names;
    }
}

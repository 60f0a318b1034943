/*
 * Saves three songs to the library through LibraryTabs, opens MainActivity, brings the genres tab
 * forward, and opens the first genre's details. It then plays them in order through the
 * MusicService from Host. Each check waits with waitFor, since lists and playback are filled in
 * after background loads.
 */
package com.media.music.ui.genre;

import static com.media.music.ui.main.LibraryTabs.click;
import static com.media.music.ui.main.LibraryTabs.idle;
import static com.media.music.ui.main.LibraryTabs.open;
import static com.media.music.ui.main.LibraryTabs.row;
import static com.media.music.ui.main.LibraryTabs.save;
import static com.media.music.ui.main.LibraryTabs.song;
import static com.media.music.ui.main.LibraryTabs.tab;
import static com.media.music.ui.main.LibraryTabs.titles;
import static com.media.music.ui.main.LibraryTabs.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.ui.genre.details.GenreDetailsFragment;
import com.media.music.ui.genre.list.GenreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The genres tab: a genre's details list its songs and play them. */
@RunWith(RobolectricTestRunner.class)
public class GenreTabTest {

    @Test
    public void genreDetailsListAndPlayItsSongs() {
        // The arguments are id, title, album, artist, genre and seconds. Two songs are Pop and one
        // is Rock, so two genres are expected.
        save(song(1, "One", "Cobalt", "Ann", "Pop", 200), song(2, "Two", "Amber", "Bob", "Pop", 200),
                song(3, "Three", "Zinc", "Ann", "Rock", 200));
        GenreFragment tab = tab(open(), GenreFragment.class);
        RecyclerView genres = tab.getView().findViewById(R.id.rv_genres);
        // The adapter is checked for null because it is set only once the genres have loaded.
        waitFor("genres listed", () -> genres.getAdapter() != null && genres.getAdapter().getItemCount() == 2);
        assertEquals("Pop", ((TextView) row(genres, 0).findViewById(R.id.tv_item_name)).getText().toString());

        // row() has already advanced the clock by 1100 ms, so this tap is not dropped as a repeat.
        row(genres, 0).performClick();
        idle();
        // The details fragment is added to the tab's child manager under GENRE_DETAILS.
        GenreDetailsFragment details = (GenreDetailsFragment) tab.getChildFragmentManager().findFragmentByTag("GENRE_DETAILS");
        View view = details.getView();
        RecyclerView songs = view.findViewById(R.id.rv_detail);
        waitFor("Pop songs", () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 2);
        assertEquals("Pop", ((TextView) view.findViewById(R.id.tv_detail_title)).getText().toString());

        click(view, R.id.btn_play_order);
        MusicService service = Host.musicService();
        waitFor("One plays", () -> "One".equals(service.getCurrentSong().getTitle()));
        // The Rock song is not in the queue, and the Pop songs keep their listed order.
        assertEquals(Arrays.asList("One", "Two"), titles(service.getPlayingQueue()));
    }
}

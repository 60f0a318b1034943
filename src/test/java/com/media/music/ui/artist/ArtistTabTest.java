/*
 * Checks the artists tab over a library where Ann has three songs on two albums (Cobalt and Amber)
 * and Bob has one on Zinc. The first test opens Ann's details and checks her songs and album
 * strip. Tapping a strip album must bring the albums tab to the front with that album's details
 * shown. The second test opens details for an artist absent from the library and leaves them
 * before their delayed close runs. Data and waiting helpers come from LibraryTabs.
 */
package com.media.music.ui.artist;

import static com.media.music.ui.main.LibraryTabs.idle;
import static com.media.music.ui.main.LibraryTabs.open;
import static com.media.music.ui.main.LibraryTabs.row;
import static com.media.music.ui.main.LibraryTabs.save;
import static com.media.music.ui.main.LibraryTabs.song;
import static com.media.music.ui.main.LibraryTabs.tab;
import static com.media.music.ui.main.LibraryTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.media.music.R;
import com.media.music.data.models.Artist;
import com.media.music.ui.album.details.AlbumDetailsFragment;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.details.ArtistDetailsFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.SettingsPrefs;

/**
 * The artists tab: an artist's details list its songs and, in the album strip, its albums; an
 * album of the strip opens in the albums tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTabTest {

    @Test
    public void artistDetailsShowItsSongsAndAlbumStrip() {
        // With this preference on, the details fill the rv_album_of_artist strip; the wait below
        // counts its rows.
        SettingsPrefs.setShowAlbumOfArtist(RuntimeEnvironment.getApplication(), true);
        save(song(1, "One", "Cobalt", "Ann", "Pop", 200), song(2, "Two", "Cobalt", "Ann", "Pop", 200),
                song(3, "Three", "Amber", "Ann", "Pop", 200), song(4, "Four", "Zinc", "Bob", "Rock", 200));
        MainActivity activity = open();
        ArtistFragment tab = tab(activity, ArtistFragment.class);
        RecyclerView artists = tab.getView().findViewById(R.id.rv_artists);
        // Two artists, Ann and Bob; Ann is listed first.
        waitFor("artists listed", () -> artists.getAdapter() != null && artists.getAdapter().getItemCount() == 2);
        assertEquals("Ann", ((TextView) row(artists, 0).findViewById(R.id.tv_item_artist_name)).getText().toString());

        row(artists, 0).performClick();
        idle();
        // The details fragment is added to the tab's child fragment manager under this tag once
        // idle has run the transaction.
        ArtistDetailsFragment details = (ArtistDetailsFragment) tab.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS");
        RecyclerView songs = details.getView().findViewById(R.id.rv_artist_detail);
        RecyclerView strip = details.getView().findViewById(R.id.rv_album_of_artist);
        // Ann has three songs on two albums, so both lists must reach these counts before the
        // assertions.
        waitFor("Ann's songs and albums", () -> songs.getAdapter().getItemCount() == 3 && strip.getAdapter().getItemCount() == 2);
        assertEquals("Ann", ((TextView) details.getView().findViewById(R.id.tv_artist_detail_title)).getText().toString());

        // The title is read before the tap, so the assertion below holds whichever album the strip
        // lists first.
        String album = ((TextView) row(strip, 0).findViewById(R.id.tv_item_album_title)).getText().toString();
        row(strip, 0).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // The fragment of the pager's current page is the tab the user now sees.
        Object shown = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
        assertTrue("the albums tab is in front", shown instanceof AlbumFragment);
        AlbumDetailsFragment albumDetails = (AlbumDetailsFragment) ((AlbumFragment) shown)
                .getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS");
        assertEquals(album, ((TextView) albumDetails.getView().findViewById(R.id.tv_album_detail_title)).getText().toString());
    }

    @Test
    public void leavingAnEmptyArtistAtOnceDoesNotCrash() {
        save(song(1, "One", "Cobalt", "Ann", "Pop", 200));
        MainActivity activity = open();
        ArtistFragment tab = tab(activity, ArtistFragment.class);
        // Artist id 99 owns no saved song, so its details load an empty result.
        tab.openArtistDetails(new Artist(99, "Nobody", null, 0, 0));
        idle();
        ArtistDetailsFragment details = (ArtistDetailsFragment) tab.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS");
        TextView info = details.getView().findViewById(R.id.tv_info);
        // An info line starting with "0 " shows the empty count has been displayed.
        waitFor("the empty result", () -> info.getText().toString().startsWith("0 "));
        // The empty artist closes itself after 250 ms; the user has left before then.
        tab.getChildFragmentManager().popBackStackImmediate();
        // The test has no assertion. It passes if running the queued work 300 ms later throws
        // nothing once the fragment has been popped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}

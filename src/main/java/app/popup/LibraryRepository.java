package app.popup;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import app.settings.SettingsPrefs;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.album.list.AlbumPresenter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The album, artist and genre lists of the library, built from the song table and sorted the way
 * the library screens are. MusicService's media browser (Android Auto) lists them.
 */
public final class LibraryRepository {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private LibraryRepository() {
    }

    private static List<Song> allSongs() {
        try {
            GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
            List<Song> songs = dao == null ? null : dao.getSongList(SongSort.NAME, true);
            return songs == null ? new ArrayList<>() : songs;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<Album> getAlbums(Context context) {
        List<Album> albums = AlbumPresenter.groupByAlbum(allSongs());
        AlbumPresenter.sortAlbums(albums, SettingsPrefs.getAlbumSortBy(context),
            SettingsPrefs.isAlbumSortAscending(context));
        return albums;
    }

    public static List<Artist> getArtists(Context context) {
        Map<String, Artist> byName = new LinkedHashMap<>();
        Map<String, Set<String>> albumsByArtist = new LinkedHashMap<>();
        for (Song song : allSongs()) {
            String name = song.getArtistName() == null ? "" : song.getArtistName();
            Artist artist = byName.get(name);
            if (artist == null) {
                artist = new Artist(song.getArtistId(), name,
                    ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0, 0);
                byName.put(name, artist);
                albumsByArtist.put(name, new HashSet<>());
            }
            artist.getSongs().add(song);
            artist.setNoOfTracks(artist.getSongs().size());
            albumsByArtist.get(name).add(song.getAlbumName() == null ? "" : song.getAlbumName());
            artist.setNoOfAlbums(albumsByArtist.get(name).size());
        }
        List<Artist> artists = new ArrayList<>(byName.values());
        final Collator collator = Collator.getInstance();
        Comparator<Artist> comparator;
        ArtistSort sort = SettingsPrefs.getArtistSortBy(context);
        if (sort == ArtistSort.NO_OF_TRACKS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
        } else if (sort == ArtistSort.NO_OF_ALBUMS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfAlbums(), b.getNoOfAlbums());
        } else {
            comparator = (a, b) -> collator.compare(a.getArtistName(), b.getArtistName());
        }
        Collections.sort(artists, SettingsPrefs.isArtistSortAscending(context)
            ? comparator : Collections.reverseOrder(comparator));
        return artists;
    }

    /** Songs without a genre are left out. */
    public static List<Genre> getGenres(Context context) {
        Map<String, Genre> byName = new LinkedHashMap<>();
        for (Song song : allSongs()) {
            String name = song.getGenreName();
            if (name == null || name.trim().isEmpty()) {
                continue;
            }
            Genre genre = byName.get(name);
            if (genre == null) {
                genre = new Genre(byName.size() + 1, name,
                    ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0);
                byName.put(name, genre);
            }
            genre.getSongs().add(song);
            genre.setNoOfTracks(genre.getSongs().size());
        }
        List<Genre> genres = new ArrayList<>(byName.values());
        final Collator collator = Collator.getInstance();
        Comparator<Genre> comparator;
        if (SettingsPrefs.getGenreSortBy(context) == GenreSort.NO_OF_TRACKS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
        } else {
            comparator = (a, b) -> collator.compare(a.getGenreName(), b.getGenreName());
        }
        Collections.sort(genres, SettingsPrefs.isGenreSortAscending(context)
            ? comparator : Collections.reverseOrder(comparator));
        return genres;
    }
}

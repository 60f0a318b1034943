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
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.SongSort;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The album, artist and genre lists of the library, built from the song table and sorted the way
 * the library screens are. MusicService's media browser (Android Auto) and the library screens'
 * presenters list them.
 */
public final class LibraryRepository {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private LibraryRepository() {
    }

    /** All songs by name; none without a database. A failing read throws. */
    public static List<Song> songs() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        List<Song> songs = dao == null ? null : dao.getSongList(SongSort.NAME, true);
        return songs == null ? new ArrayList<>() : songs;
    }

    private static List<Song> allSongs() {
        try {
            return songs();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<Album> getAlbums(Context context) {
        return albums(context, allSongs());
    }

    public static List<Artist> getArtists(Context context) {
        return artists(context, allSongs());
    }

    /** Songs without a genre are left out. */
    public static List<Genre> getGenres(Context context) {
        return genres(context, allSongs());
    }

    /** The albums of these songs in the saved album sort. */
    public static List<Album> albums(Context context, List<Song> songs) {
        List<Album> albums = groupByAlbum(songs);
        sortAlbums(albums, SettingsPrefs.getAlbumSortBy(context), SettingsPrefs.isAlbumSortAscending(context));
        return albums;
    }

    /** One Album per album name, in the order the songs come; the first song gives id and artist. */
    public static List<Album> groupByAlbum(List<Song> songs) {
        Map<String, Album> byName = new LinkedHashMap<>();
        if (songs != null) {
            for (Song song : songs) {
                String name = song.getAlbumName() == null ? "" : song.getAlbumName();
                Album album = byName.get(name);
                if (album == null) {
                    album = new Album(song.getAlbumId(), name, song.getArtistName(),
                            ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0);
                    byName.put(name, album);
                }
                album.getSongs().add(song);
                album.setNoOfTracks(album.getSongs().size());
            }
        }
        return new ArrayList<>(byName.values());
    }

    public static void sortAlbums(List<Album> albums, AlbumSort sort, boolean ascending) {
        final Collator collator = Collator.getInstance();
        Comparator<Album> comparator;
        if (sort == AlbumSort.NO_OF_TRACKS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
        } else {
            comparator = (a, b) -> collator.compare(a.getAlbumName(), b.getAlbumName());
        }
        Collections.sort(albums, ascending ? comparator : Collections.reverseOrder(comparator));
    }

    /** One Artist per artist name with its track and album counts, in the saved artist sort. */
    public static List<Artist> artists(Context context, List<Song> songs) {
        Map<String, Artist> byName = new LinkedHashMap<>();
        for (Song song : songs) {
            String name = song.getArtistName() == null ? "" : song.getArtistName();
            Artist artist = byName.get(name);
            if (artist == null) {
                artist = new Artist(song.getArtistId(), name,
                    ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0, 0);
                byName.put(name, artist);
            }
            artist.getSongs().add(song);
            artist.setNoOfTracks(artist.getSongs().size());
        }
        List<Artist> artists = new ArrayList<>(byName.values());
        for (Artist artist : artists) {
            artist.setNoOfAlbums(groupByAlbum(artist.getSongs()).size());
        }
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

    /** One Genre per genre name, in the saved genre sort; songs without a genre are left out. */
    public static List<Genre> genres(Context context, List<Song> songs) {
        Map<String, Genre> byName = new LinkedHashMap<>();
        for (Song song : songs) {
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

    /** The name a search looks at (java.util.function needs API 24). */
    public interface Name<T> {
        String of(T item);
    }

    /** A copy of the items whose name holds the query, ignoring case; all of them for an empty query. */
    public static <T> List<T> filterByName(List<T> items, String query, Name<T> name) {
        String key = query.toLowerCase(Locale.getDefault());
        List<T> result = new ArrayList<>();
        for (T item : items) {
            String text = name.of(item);
            if (query.isEmpty() || text != null && text.toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(item);
            }
        }
        return result;
    }
}

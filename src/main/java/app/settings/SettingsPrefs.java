/*
 * Stores the app's user settings as static get and set pairs, each bound to one fixed key string.
 * Writes to the default shared preferences go through putInt, putString and putBoolean, which
 * apply the change in the background and drop any exception. Most reads go through the
 * SharedPreference utility and give a default per key when nothing is stored. Folder pins, album
 * and artist cover paths and the last playing path each have their own named preference file and
 * are written with commit. The tab bar's shown tabs and full tab order are stored as bracketed,
 * comma-separated lists of place numbers, which getTabList rebuilds into TabItems and saveTabOrder
 * writes back. The later members are alternate names used by screens and the player service, so
 * several names can read and write one stored value.
 */
package app.settings;


import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.pservices.MusicService;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the class works as a namespace; nothing in this file creates an
 * instance.
 */
public abstract class SettingsPrefs {

    /**
     * Sizes go up in steps of 2 from 14: small 14, medium 16, default 18, large 20, xlarge 22.
     * These fields are not final, so each isLyricsSize check compares against whatever value the
     * field holds when it is called.
     */
    public static int LYRICS_SIZE_SMALL = 14;
    public static int LYRICS_SIZE_MEDIUM = LYRICS_SIZE_SMALL + 2;
    public static int LYRICS_SIZE_DEFAULT = LYRICS_SIZE_SMALL + 4;
    public static int LYRICS_SIZE_LARGE = LYRICS_SIZE_SMALL + 6;
    public static int LYRICS_SIZE_XLARGE = LYRICS_SIZE_SMALL + 8;

    /**
     * These codes are what setShapeImagePlayer stores. When nothing is stored, the shape reads as
     * SHAPE_DEFAULT, which is 0.
     */
    public static int SHAPE_CIRCLE = 1;
    public static int SHAPE_SQUARE = 2;
    public static int SHAPE_DEFAULT = 0;

    /**
     * Starts false whatever is stored. It and the three other divider fields only pick up the
     * saved value when setDivLineHidden or refreshDivLineHidden runs.
     */
    public static boolean divLineHidden = false;
    /** The same divider setting under the names the list adapters read. */
    public static boolean hideDivider, isDividerHidden, hideDividerLine;

    public static boolean sortAscendingDefault = true;

    public static boolean seekToolDefaultVisible = true;

    /**
     * The sort is stored as its toString text and turned back into a SongSort by
     * getSongSortFromValue. With no stored value, the NAME text is parsed, so a fresh install
     * sorts songs by NAME, ascending, as isSongSortAscending defaults to true.
     */
    public static SongSort getSongSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setSongSortBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerSONG_SORT_BY", sortBy.toString());
    }

    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ASCENDING", true);
    }

    public static void setSongSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ASCENDING", isAscending);
    }

    /**
     * The stored text goes through valueOf, so it has to be text that valueOf accepts.
     * setArtistSortBy writes toString, which keeps the two matched; a missing key gives NAME.
     */
    public static ArtistSort getArtistSortBy(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, "com.media.music.mp3.musicplayerARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    public static void setArtistSortBy(Context context, ArtistSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerARTIST_SORT_BY", sortBy.toString());
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerARTIST_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerARTIST_SORT_ASCENDING", isAscending);
    }

    /**
     * Same scheme as the artist sort: toString on write, valueOf on read, NAME by default.
     */
    public static AlbumSort getAlbumSortBy(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context, "com.media.music.mp3.musicplayerALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static void setAlbumSortBy(Context context, AlbumSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerALBUM_SORT_BY", sortBy.toString());
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerALBUM_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerALBUM_SORT_ASCENDING", isAscending);
    }

    public static void setFirstAppOpened(Context context, boolean isFirstOpened) {
        putBoolean(context, "com.media.music.mp3.musicplayerFIRST_APP_OPENED", isFirstOpened);
    }

    /**
     * Defaults to true, so a fresh install reports a first open until a caller stores false
     * through setFirstAppOpened.
     */
    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerFIRST_APP_OPENED", true);
    }

    public static void setGenreSortBy(Context context, GenreSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerGENRE_SORT_BY", sortBy.toString());
    }

    /**
     * Parsed with valueOf like the artist and album sorts; NAME when nothing is stored.
     */
    public static GenreSort getGenreSortBy(Context context) {
        return GenreSort.valueOf(SharedPreference.getString(context, "com.media.music.mp3.musicplayerGENRE_SORT_BY", GenreSort.NAME.toString()));
    }

    public static void setGenreSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerGENRE_SORT_ASCENDING", isAscending);
    }

    public static boolean isGenreSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerGENRE_SORT_ASCENDING", true);
    }

    public static void setHideSongOnOff(Context context, boolean isOn) {
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_SONG", isOn);
    }

    /**
     * Short-song hiding is on by default. The alias names isHideShortSongs and isHideSongEnabled
     * read this same key.
     */
    public static boolean isHideSongOn(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_SONG", true);
    }

    /**
     * This key has no package-style prefix. Its setter writes through SharedPreference.setBoolean
     * rather than putBoolean, so both sides go through that utility.
     */
    public static boolean isUpdateTitleNumber(Context context) {
        return SharedPreference.getBoolean(context, "UPDATE_TITLE_NUM", false);
    }

    public static void setUpdateTitleNumber(Context context, boolean on) {
        SharedPreference.setBoolean(context, "UPDATE_TITLE_NUM", on);
    }

    public static void setDurationHideSong(Context context, long duration) {
        SharedPreference.setLong(context, "com.media.music.mp3.musicplayerDURATION_HIDE_SONG", duration);
    }

    /**
     * With no stored value the duration is 10000 ms. Any other stored value, such as 7000, comes
     * back unchanged. setDurationHideSong stores the raw number, so saving 3000 and reading it
     * back gives 5000. The three duration aliases further down all call this method, so they get
     * the same mapping.
     */
    public static long getDurationHideSong(Context context) {
        long duration = SharedPreference.getLong(context, "com.media.music.mp3.musicplayerDURATION_HIDE_SONG", 10000L);
        // a stored 3000 ms is read as 5000 ms
        if(duration == 3000) return 5000;
        return duration;
    }

    public static void setLockscreenPlay(Context context, boolean isOn) {
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", isOn);
    }

    public static boolean isLockscreenPlay(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", false);
    }

    /**
     * The chained assignment sets all four static divider fields before the asynchronous write is
     * queued. Code that reads the fields sees the new value right away, without waiting for the
     * stored one.
     */
    public static void setDivLineHidden(Context context, boolean isHidden) {
        divLineHidden = hideDivider = isDividerHidden = hideDividerLine = isHidden;
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_DIV_LINE", isHidden);
    }

    public static boolean isDivLineHidden(Context context) {
        // Reads the stored flag each time it is called; default false. The static fields are a
        // cached copy that only the set and refresh methods update.
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_HIDE_DIV_LINE", false);
    }

    /**
     * Call this before list adapters read the static fields, for example at startup. Until it
     * runs, all four fields stay false even if hiding was saved.
     */
    public static void refreshDivLineHidden(Context context) {
        divLineHidden = hideDivider = isDividerHidden = hideDividerLine = isDivLineHidden(context);
    }

    public static boolean isResumeWhenCallEnded(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerRESUME_WHEN_CALL_ENDED", true);
    }

    public static void setResumeWhenCallEnded(Context context, boolean isON) {
        putBoolean(context, "com.media.music.mp3.musicplayerRESUME_WHEN_CALL_ENDED", isON);
    }

    /**
     * Playlist sorting defaults to ascending, with the MANUAL sort from getPlaylistSortBy.
     */
    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", isAscending);
    }

    public static void setPlaylistGotSongEvent(Context context, boolean isGot) {
        putBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_GOT_SONG_EVENT", isGot);
    }

    /**
     * False until something stores true through setPlaylistGotSongEvent.
     */
    public static boolean isPlaylistGotSongEvent(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerPLAYLIST_GOT_SONG_EVENT", false);
    }

    public static void setPlaylistSortBy(Context context, PlaylistSort playlistSort) {
        putString(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_BY", playlistSort.toString());
    }

    /**
     * Parsed with valueOf; MANUAL when nothing is stored.
     */
    public static PlaylistSort getPlaylistSortBy(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, "com.media.music.mp3.musicplayerPLAYLIST_SORT_BY", PlaylistSort.MANUAL.toString()));
    }

    public static void setAudiobookSortBy(Context context, SongSort sort) {
        putString(context, "com.media.music.mp3.musicplayerAUDIOBOOK_SORT_BY", sort.toString());
    }

    /**
     * Audiobook lists default to the MANUAL sort, not NAME as the song list does, and to
     * ascending.
     */
    public static SongSort getAudiobookSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerAUDIOBOOK_SORT_BY", SongSort.MANUAL.toString()));
    }

    public static void setAudiobookSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", isAscending);
    }

    public static boolean isAudiobookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", true);
    }

    public static void setTrashSongSortBy(Context context, SongSort sort) {
        putString(context, "com.media.music.mp3.musicplayerTRASH_SONG_SORT_BY", sort.toString());
    }

    /**
     * Trash lists default to TIME_GO_TRASH. Unlike most sorts in this class, their ascending flag
     * defaults to false.
     */
    public static SongSort getTrashSongSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerTRASH_SONG_SORT_BY", SongSort.TIME_GO_TRASH.toString()));
    }

    public static void setTrashSongSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerTRASH_SONG_SORT_ASCENDING", isAscending);
    }

    public static boolean isTrashSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerTRASH_SONG_SORT_ASCENDING", false);
    }

    public static void setLyricsTextSize(Context context, int textSize) {
        putInt(context, "com.media.music.mp3.musicplayerLYRICS_TEXT_SIZE", textSize);
    }

    /**
     * Returns 18 (LYRICS_SIZE_DEFAULT) when nothing is stored. The setter accepts any int, not
     * only the five named sizes.
     */
    public static int getLyricsTextSize(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerLYRICS_TEXT_SIZE", LYRICS_SIZE_DEFAULT);
    }

    /**
     * This needs an exact match. A stored 17, which setLyricsTextSize allows, makes all five
     * isLyricsSize checks false.
     */
    public static boolean isLyricsSizeSmall(Context context) {
        return LYRICS_SIZE_SMALL == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeMedium(Context context) {
        return LYRICS_SIZE_MEDIUM == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeDefault(Context context) {
        return LYRICS_SIZE_DEFAULT == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeLarge(Context context) {
        return LYRICS_SIZE_LARGE == getLyricsTextSize(context);
    }

    public static boolean isLyricsSizeXLarge(Context context) {
        return LYRICS_SIZE_XLARGE == getLyricsTextSize(context);
    }

    public static void setLyricsSizeSmall(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_SMALL);
    }

    public static void setLyricsSizeMedium(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_MEDIUM);
    }

    public static void setLyricsSizeDefault(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_DEFAULT);
    }

    public static void setLyricsSizeLarge(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_LARGE);
    }

    public static void setLyricsSizeXLarge(Context context) {
        setLyricsTextSize(context, LYRICS_SIZE_XLARGE);
    }

    public static boolean isShakeHandOn(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_SHAKE_HAND", false);
    }

    public static void setShakeHand(Context context, boolean is) {
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_SHAKE_HAND", is);
    }

    /**
     * Reads the current value first and writes only when it differs. Because the default is true,
     * calling this with true on a fresh install writes nothing, and the key stays absent.
     */
    public static void setRemoteAdmobEnabled(Context context, boolean enabled) {
        if (SettingsPrefs.isRemoteAdmobEnabled(context)!= enabled) {
            putBoolean(context, "REMOTE_ADMOB_ENABLE", enabled);
        }
    }

    public static boolean isRemoteAdmobEnabled(Context context) {
        return SharedPreference.getBoolean(context, "REMOTE_ADMOB_ENABLE", true);
    }

    public static boolean isSmartPlaylistShown(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSMART_PLAYLIST_SHOW", false);
    }

    /**
     * Auto-hide is on by default. While it is on, isSeekToolSs ignores its own key.
     */
    public static boolean isSeekToolAutoHide(Context context) {
        return SharedPreference.getBoolean(context, "AUTO_HIDE_SEEK_TOOL", true);
    }

    /**
     * Returns false whenever auto-hide is on, whatever SEEK_TOOL_SS holds. The stored flag only
     * counts after setSeekToolAutoHide(false).
     */
    public static boolean isSeekToolSs(Context context) {
        if(isSeekToolAutoHide(context)) return false;
        return SharedPreference.getBoolean(context, "SEEK_TOOL_SS", false);
    }

    public static void setSeekToolSs(Context context, boolean ss) {
        putBoolean(context, "SEEK_TOOL_SS", ss);
    }

    public static void setSeekToolAutoHide(Context context, boolean isOn) {
        putBoolean(context, "AUTO_HIDE_SEEK_TOOL", isOn);
    }

    public static void setDontShowSeekTool(Context context, boolean dontShow) {
        putBoolean(context, "DONT_SHOW_SEEK_TOOL", dontShow);
    }

    /**
     * Defaults to false. isSeekToolHidden is another name for this same key.
     */
    public static boolean isDontShowSeekTool(Context context) {
        return SharedPreference.getBoolean(context, "DONT_SHOW_SEEK_TOOL", false);
    }

    /**
     * lastShowed defaults to 0, so with nothing stored the check is true on the first call. Four
     * hours is 4 × 60 × 60 × 1000 = 14,400,000 ms. The test is strictly greater, so exactly
     * 14,400,000 ms later is still not due. If the clock runs backwards, the difference is
     * negative and the result is false.
     */
    public static boolean isInterstitialDue(Context context) {
        long lastShowed = SharedPreference.getLong(context, "OPENINTER_ST", 0L);
        long now = System.currentTimeMillis();
        // four hours
        return now - lastShowed > 4 * 60 * 60 * 1000L;
    }

    /**
     * Takes a time in milliseconds on the System.currentTimeMillis scale, because
     * isInterstitialDue subtracts it from that clock.
     */
    public static void setOpenInterstitialTime(Context context, long time) {
        SharedPreference.setLong(context, "OPENINTER_ST", time);
    }

    public static boolean isFadeVolume(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_FADE_VOLUME", false);
    }

    public static void setFadeVolume(Context context, boolean isOn) {
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_FADE_VOLUME", isOn);
    }

    public static void setAutoplayAllowed(Context context, boolean isAllow) {
        putBoolean(context, "com.media.music.mp3.musicplayerON_OFF_ALLOW_AUTOPLAY2", isAllow);
    }

    /**
     * Autoplay is allowed by default. isAllowAutoplay and setAllowAutoplay use this same key.
     */
    public static boolean isAutoplayAllowed(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerON_OFF_ALLOW_AUTOPLAY2", true);
    }

    public static void setTouchDragGuideCount(Context context, int count) {
        putInt(context, "com.media.music.mp3.musicplayerCount_Touch_Drag_Guide", count);
    }

    /**
     * Counter that starts at 0 when nothing is stored. The caller reads it, changes it and writes
     * it back with setTouchDragGuideCount.
     */
    public static int getTouchDragGuideCount(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerCount_Touch_Drag_Guide", 0);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int id) {
        putInt(context, "com.media.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", id);
    }

    /**
     * Returns 3 when nothing is stored. getFocusLevel, getAudioFocusLevel and
     * getAudioFocusStrategy all return this same value.
     */
    public static int getAudioFocusLevels(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerAUDIO_FOCUS_LEVELS", 3);
    }

    public static void setAudioFocusLevels(Context context, int levels) {
        putInt(context, "com.media.music.mp3.musicplayerAUDIO_FOCUS_LEVELS", levels);
    }

    public static void setCircleImagePlayer(Context context, boolean isOn) {
        putBoolean(context, "com.media.music.mp3.musicplayerCIRCLE_IMG_PLAYER", isOn);
    }

    /**
     * Defaults to true. isCircleShapeEnabled and isCircleShapeActive only read this flag while the
     * stored shape is SHAPE_DEFAULT.
     */
    public static boolean isCircleImagePlayer(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
    }

    public static void setSquareShape(Context context) {
        setShapeImagePlayer(context, SHAPE_SQUARE);
    }

    public static void applyCircleShape(Context context) {
        setShapeImagePlayer(context, SHAPE_CIRCLE);
    }

    public static void setDefaultShape(Context context) {
        setShapeImagePlayer(context, SHAPE_DEFAULT);
    }

    /**
     * Stores the shape code and also forces the circle flag to true. After any call here, the flag
     * no longer changes the results of isCircleShapeEnabled or isCircleShapeActive; only the shape
     * code does.
     */
    public static void setShapeImagePlayer(Context context, int shape) {
        putInt(context, "com.media.music.mp3.musicplayerSHAPE_IMG_PLAYER", shape);
        setCircleImagePlayer(context, true);
    }

    public static void onSongChanged(Context context, Song song) {
    }

    /**
     * Returns SHAPE_DEFAULT, which is 0, when nothing is stored.
     */
    public static int getShapeImagePlayer(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerSHAPE_IMG_PLAYER", SHAPE_DEFAULT);
    }

    /**
     * For the default shape it returns the circle flag; for any other shape it returns false.
     * Example: shape 0 with the flag true gives true, and shape 1 gives false.
     */
    public static boolean isCircleShapeEnabled(Context context) {
        if(getShapeImagePlayer(context) == SHAPE_DEFAULT) {
            return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
        }
        return false;
    }

    /**
     * Reads the shape twice. The result comes out the same as a direct check that the stored shape
     * equals SHAPE_SQUARE.
     */
    public static boolean isShapeSquare(Context context) {
        if(getShapeImagePlayer(context) == SHAPE_DEFAULT) {
            return false;
        }
        return getShapeImagePlayer(context) == SHAPE_SQUARE;
    }

    /**
     * For the default shape it returns the inverted circle flag, which is false once
     * setShapeImagePlayer has run. Otherwise it is true only for SHAPE_CIRCLE. Example: shape 1
     * gives true, shape 2 gives false, and shape 0 with the flag true gives false.
     */
    public static boolean isCircleShapeActive(Context context) {
        if(getShapeImagePlayer(context) == SHAPE_DEFAULT) {
            return !SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
        }
        return getShapeImagePlayer(context) == SHAPE_CIRCLE;
    }

    public static void setNeedRequestImagePermission(Context context, boolean isNeed) {
        putBoolean(context, "com.media.music.mp3.musicplayerNEED_REQ_IMG_PERMISSION33", isNeed);
    }

    /**
     * Defaults to false. isImagePermissionNeeded is another name for this key.
     */
    public static boolean isNeedRequestImagePermission(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerNEED_REQ_IMG_PERMISSION33", false);
    }

    public static void setGaplessPlay(Context context, boolean is) {
        putBoolean(context, "com.media.music.mp3.musicplayerGAPLESS_PLAY", is);
    }

    public static boolean isGaplessPlay(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerGAPLESS_PLAY", false);
    }

    public static void setGridAlbum(Context context, boolean is) {
        putBoolean(context, "com.media.music.mp3.musicplayerGRID_ALBUM", is);
    }

    /**
     * Albums show as a list by default. isAlbumGridMode and isAlbumGridView read this same key.
     */
    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerGRID_ALBUM", false);
    }

    public static void setCloseImportPlaylistHintCount(Context context, int count) {
        putInt(context, "com.media.music.mp3.musicplayerCLOSE_IMPORT_PLAYLIST_HINT", count);
    }

    /**
     * Starts at 0. getSharedPlaylistHintCount reads it under another name.
     */
    public static int getCloseImportPlaylistHintCount(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerCLOSE_IMPORT_PLAYLIST_HINT", 0);
    }

    public static void setImportedGooglePlaylist(Context context, boolean isGooglePlaylist) {
        putBoolean(context, "com.media.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", isGooglePlaylist);
    }

    public static boolean isImportedGooglePlaylist(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", false);
    }

    public static void setSongSortArtistDetailsBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", sortBy.toString());
    }

    /**
     * Songs on an artist's detail screen default to the ALBUM sort, ascending.
     */
    public static SongSort getArtistDetailsSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", SongSort.ALBUM.toString()));
    }

    public static void setSongSortArtistDetailsAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", isAscending);
    }

    public static boolean isSongSortArtistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", true);
    }

    public static void setAddSongPlaylistSortBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerADDSONGPLAYLIST_SORT_BY", sortBy.toString());
    }

    /**
     * The sort key and the ascending key for the add-song-to-playlist screen use different
     * spellings, ADDSONGPLAYLIST and ADD_SONG_PLAYLIST, so keep both strings exactly as they are.
     */
    public static SongSort getAddSongPlaylistSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerADDSONGPLAYLIST_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setAddSongPlaylistSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", isAscending);
    }

    public static boolean isAddSongPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", true);
    }

    public static void setSongSortInAlbumBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", sortBy.toString());
    }

    /**
     * Songs inside an album default to ORDER_IN_ALBUM.
     */
    public static SongSort getSongSortInAlbumBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", SongSort.ORDER_IN_ALBUM.toString()));
    }

    public static void setSongSortInAlbumAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", isAscending);
    }

    public static boolean isSongSortInAlbumAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", true);
    }

    public static boolean isAddSongBookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerADD_SONG_BOOK_SORT_ASCENDING", false);
    }

    public static void setAddSongBookSortAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerADD_SONG_BOOK_SORT_ASCENDING", isAscending);
    }

    public static void setAddSongBookSortBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerADDSONGBOOK_SORT_BY", sortBy.toString());
    }

    /**
     * The add-song-to-book screen defaults to sorting by DURATION, and its ascending flag defaults
     * to false.
     */
    public static SongSort getAddSongBookSortBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerADDSONGBOOK_SORT_BY", SongSort.DURATION.toString()));
    }

    public static void setSavePlayedSong(Context context, boolean is) {
        putBoolean(context, "com.media.music.mp3.musicplayerSAVE_PLAYED_SONG", is);
    }

    /**
     * Defaults to false. isSavePlayedPosition and isRememberPlayedPosition both return this value.
     */
    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSAVE_PLAYED_SONG", false);
    }

    /**
     * Pins live in their own file, "folderpinprf", with the name parameter as the key and path as
     * the value. commit writes synchronously on the calling thread, and its boolean result is
     * ignored. pinFolder passes the folder path in the name slot, so keys end up being paths.
     */
    public static void setFolderPinPath(Context context, String name, String path) {
        SharedPreferences preferences = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, path);
        editor.commit();
    }

    /**
     * Any stored string counts as pinned, including an empty one; only a missing key gives false.
     */
    public static boolean isFolderPinned(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE);
        return preferences.getString(name, null) != null;
    }

    public static void removeFolderPin(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        editor.commit();
    }

    /**
     * Builds one Folder per stored pin from the stored value, the key, and -1L. The list follows
     * the iteration order of the map from getAll, which this code does not sort. An empty file
     * gives an empty list.
     */
    public static List<Folder> getFolderPinList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE);
        Map<String, ?> map = preferences.getAll();
        List<Folder> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            list.add(new Folder(entry.getValue().toString(), entry.getKey(), -1L));
        }
        return list;
    }

    /**
     * All removals go into one editor and one commit. Each removal is keyed by getPath, which
     * matches pins written through pinFolder. A folder that was never pinned is simply a no-op.
     */
    public static void removeFolderPins(Context context, List<Folder> folders) {
        SharedPreferences preferences = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Folder folder : folders) {
            editor.remove(folder.getPath());
        }
        editor.commit();
    }

    public static void setSongSortFolderDetailsBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", sortBy.toString());
    }

    /**
     * Songs on a folder's detail screen default to FILE_NAME. getFolderDetailsSortBy returns the
     * same value.
     */
    public static SongSort getSongSortFolderDetailsBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", SongSort.FILE_NAME.toString()));
    }

    public static void setSongSortFolderDetailsAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", isAscending);
    }

    public static boolean isSongSortFolderDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", true);
    }

    /**
     * Cover paths have their own file, "albumcvprf", keyed by whatever string the caller passes.
     * The alias methods further down pass an album name.
     */
    public static void saveAlbumCoverPath(Context context, String albumId, String path) {
        SharedPreferences preferences = context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(albumId, path);
        editor.commit();
    }

    /**
     * Returns null when no cover has been saved for that key.
     */
    public static String getAlbumCoverPath(Context context, String albumId) {
        SharedPreferences preferences = context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE);
        return preferences.getString(albumId, null);
    }

    public static void removeAlbumCoverPath(Context context, String albumId) {
        SharedPreferences preferences = context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(albumId);
        editor.commit();
    }

    public static void setSongSortGenreDetailsBy(Context context, SongSort sortBy) {
        putString(context, "com.media.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_BY", sortBy.toString());
    }

    public static SongSort getSongSortGenreDetailsBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.media.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setSongSortGenreDetailsAscending(Context context, boolean isAscending) {
        putBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_ASCENDING", isAscending);
    }

    public static boolean isSongSortGenreDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.media.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_ASCENDING", true);
    }

    public static boolean isShowAlbumOfArtist(Context context) {
        return SharedPreference.getBoolean(context, "SHOW_ALBUM_OF_ARTIST", false);
    }

    public static void setShowAlbumOfArtist(Context context, boolean isShow) {
        putBoolean(context, "SHOW_ALBUM_OF_ARTIST", isShow);
    }

    /**
     * Rebuilds the tab list from two stored strings: the shown places and the full tab order. The
     * shown list is read from NEW_TAB_SHOWED_LIST first, then from the older TAB_SHOWED key, and
     * finally from the built-in default of places 30 to 37.
     */
    public static List<TabItem> getTabList(Context context) {
        List<TabItem> tabItemList = new ArrayList<>();
        String showedOrder = SharedPreference.getString(context, "NEW_TAB_SHOWED_LIST", null);
        if(showedOrder == null) {
            showedOrder = SharedPreference.getString(context, "com.media.music.mp3.musicplayerTAB_SHOWED", "[30,31,32,33,34,35,37,36]");
        }
        // Removing the brackets and splitting on commas turns "[30, 31]" into "30" and " 31". The
        // trim calls below take off the space that Arrays.toString puts after each comma.
        String[] placeArr = showedOrder.replace("[", "").replace("]", "").split(",");
        // places below 10 fall back to the default list
        for(String placeString : placeArr) {
            // Example: a stored "[0,1,2]" has 0 below 10, so the whole shown list is replaced with
            // the default 30 to 37 list, not just that one entry.
            if(Integer.valueOf(placeString.trim()) < 10) {
                showedOrder = "[30,31,32,33,34,35,37,36]";
                placeArr = showedOrder.replace("[", "").replace("]", "").split(",");
                break;
            }
        }

        // The full order lists every tab, shown or hidden, in display order. It has the same
        // default as the shown list.
        String allTabPlaceOrder = SharedPreference.getString(context, "ALL_TAB_ORDER_LIST", "[30,31,32,33,34,35,37,36]");
        String[] allTabPlaceOrderArr = allTabPlaceOrder.replace("[", "").replace("]", "").split(",");

        // Each tab's position i in the full order becomes its order value. saveTabOrder later
        // sorts by that value. Example: shown "[30, 32]" with all "[30, 31, 32]" gives 30
        // selected, 31 not selected and 32 selected, with orders 0, 1 and 2.
        for(int i=0; i<allTabPlaceOrderArr.length; i++) {
            int place = Integer.valueOf(allTabPlaceOrderArr[i].trim());
            TabItem tabItem = new TabItem(place, getTabTitle(context, place), i);
            boolean isShowed = false;
            for(String placeString : placeArr) {
                if(place == Integer.valueOf(placeString.trim())) {
                    isShowed = true;
                    break;
                }
            }
            tabItem.setSelected(isShowed);
            tabItemList.add(tabItem);
        }
        return tabItemList;
    }

    /**
     * Writes to the default shared preferences. apply updates memory at once and saves to disk in
     * the background. The key goes through String.valueOf, so a null key is stored as "null". Any
     * exception is dropped, including the one from unboxing a null Integer, so nothing is written
     * and the caller is not told.
     */
    public static void putInt(Context context, Object objKey, Integer intValue) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(String.valueOf(objKey), intValue);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern as putInt: default shared preferences, apply, and any exception dropped.
     */
    public static void putString(Context context, Object objKey, String strValue) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(String.valueOf(objKey), strValue);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * A null Boolean fails when it is unboxed inside the try, so the write is skipped without a
     * sign.
     */
    public static void putBoolean(Context context, Object objKey, Boolean boolValue) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(String.valueOf(objKey), boolValue);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * If no tab is selected it returns without writing anything, so the previous layout stays in
     * place. This is also why no empty "[]" list is ever saved.
     */
    public static void saveTabOrder(Context context, List<TabItem> tabList) {
        int selecteds = 0;
        for(TabItem item : tabList) {
            if(item.selected) {
                selecteds++;
            }
        }
        if(selecteds == 0) return;
        Integer[] integers = new Integer[selecteds];
        Integer[] allTabs = new Integer[tabList.size()];
        int ins = 0;
        // Selected places are collected in the order of the caller's list, before the sort below.
        // The saved shown list therefore keeps the caller's order, not the order values.
        for(int i=0; i<tabList.size(); i++) {
            TabItem tabItem = tabList.get(i);
            if(tabItem.selected) {
                integers[ins] = tabItem.place;
                ins++;
            }
        }
        // Sorts the caller's own list in place by order, which changes the list it was given.
        // Collections.sort is stable, so items with equal order keep their relative positions.
        Collections.sort(tabList, new Comparator<TabItem>() {
            public int compare(TabItem m1, TabItem m2) {
                return m1.order == m2.order ? 0 : m1.order > m2.order ? 1 : -1;
            }
        });
        // Example: with [place 31 with order 1, place 30 with order 0], both selected, the shown
        // list is saved as "[31, 30]" and the full order as "[30, 31]".
        for(int i=0; i<tabList.size(); i++) {
            allTabs[i] = tabList.get(i).place;
        }
        putString(context, "NEW_TAB_SHOWED_LIST", Arrays.toString(integers));
        putString(context, "ALL_TAB_ORDER_LIST", Arrays.toString(allTabs));
    }

    /**
     * Places 0 to 7 and 30 to 37 map to the same titles, so older saved lists still get labels.
     * Any other place gets the settings title.
     */
    public static String getTabTitle(Context context, int place) {
        switch (place) {
            case 0: return context.getString(R.string.tab_song_title);
            case 1: return context.getString(R.string.tab_album_title);
            case 2: return context.getString(R.string.tab_artist_title);
            case 3: return context.getString(R.string.tab_playlist_title);
            case 4: return context.getString(R.string.book_tab_title);
            case 5: return context.getString(R.string.tab_folders_title);
            case 6: return context.getString(R.string.toolbar_settings);
            case 7: return context.getString(R.string.tab_genre_title);
            case 30: return context.getString(R.string.tab_song_title);
            case 31: return context.getString(R.string.tab_album_title);
            case 32: return context.getString(R.string.tab_artist_title);
            case 33: return context.getString(R.string.tab_playlist_title);
            case 34: return context.getString(R.string.book_tab_title);
            case 35: return context.getString(R.string.tab_folders_title);
            case 36: return context.getString(R.string.toolbar_settings);
            case 37: return context.getString(R.string.tab_genre_title);
            default: return context.getString(R.string.toolbar_settings);
        }
    }

    /**
     * The last playing path is stored in its own file under one key and written with commit.
     */
    public static void saveLastPlayingPath(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences("floastlaststat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_playing_path", path);
        editor.commit();
    }

    /**
     * Returns null when no path has been saved. getLastPlayedSong depends on this null.
     */
    public static String getLastPlayingPath(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("floastlaststat", Context.MODE_PRIVATE);
        return preferences.getString("last_playing_path", null);
    }

    public static boolean isTreeViewEnabled(Context context) {
        return SharedPreference.getBoolean(context, "TREE_VIEW_SWITCH", false);
    }

    public static void setTreeViewEnabled(Context context, boolean isOn) {
        putBoolean(context, "TREE_VIEW_SWITCH", isOn);
    }

    /**
     * Artist cover paths have their own file, "artistcvprf", keyed by whatever string the caller
     * passes.
     */
    public static void saveArtistCoverPath(Context context, String artistId, String path) {
        SharedPreferences preferences = context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(artistId, path);
        editor.commit();
    }

    public static String getArtistCoverPath(Context context, String artistId) {
        SharedPreferences preferences = context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE);
        return preferences.getString(artistId, null);
    }

    public static void removeArtistCoverPath(Context context, String artistId) {
        SharedPreferences preferences = context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(artistId);
        editor.commit();
    }

    /**
     * Defaults to 0. The parameter of setCustomThemeAlpha is named time, but it is stored as-is
     * under this key.
     */
    public static int getCustomThemeAlpha(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerCUS_THEME_EFF_ALPHA", 0);
    }

    public static void setCustomThemeAlpha(Context context, int time) {
        putInt(context, "com.media.music.mp3.musicplayerCUS_THEME_EFF_ALPHA", time);
    }

    /**
     * Defaults to 75 when nothing is stored.
     */
    public static int getCustomThemeBlur(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerCUS_THEME_EFF_BLUR", 75);
    }

    public static void setCustomThemeBlur(Context context, int time) {
        putInt(context, "com.media.music.mp3.musicplayerCUS_THEME_EFF_BLUR", time);
    }

    // Other names the screens use for the settings above.

    /** Remembered choice of the add-to-playlist screen: skip songs already in the playlist. */
    public static boolean preventDuplicate = true;

    public static boolean isHideShortSongs(Context context) {
        return isHideSongOn(context);
    }

    public static boolean isHideSongEnabled(Context context) {
        return isHideSongOn(context);
    }

    public static void setHideShortSongs(Context context, boolean isOn) {
        setHideSongOnOff(context, isOn);
    }

    /**
     * All three duration getters call getDurationHideSong, so each one gets the 10000 ms default
     * and the 3000 to 5000 mapping.
     */
    public static long getMinSongDuration(Context context) {
        return getDurationHideSong(context);
    }

    public static long getHideShortDuration(Context context) {
        return getDurationHideSong(context);
    }

    public static long getHideSongTime(Context context) {
        return getDurationHideSong(context);
    }

    public static void setHideSongTime(Context context, long duration) {
        setDurationHideSong(context, duration);
    }

    /**
     * Both names read the SAVE_PLAYED_SONG key, which defaults to false.
     */
    public static boolean isSavePlayedPosition(Context context) {
        return isSavePlayedSong(context);
    }

    public static boolean isRememberPlayedPosition(Context context) {
        return isSavePlayedSong(context);
    }

    public static void setRememberPlayedPosition(Context context, boolean is) {
        setSavePlayedSong(context, is);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return isLockscreenPlay(context);
    }

    public static void setLockScreenEnabled(Context context, boolean isOn) {
        setLockscreenPlay(context, isOn);
    }

    public static boolean isAlbumGridMode(Context context) {
        return isGridAlbum(context);
    }

    public static boolean isAlbumGridView(Context context) {
        return isGridAlbum(context);
    }

    public static void setAlbumGridView(Context context, boolean is) {
        setGridAlbum(context, is);
    }

    public static boolean isSeekToolHidden(Context context) {
        return isDontShowSeekTool(context);
    }

    public static boolean isHideDivLine(Context context) {
        return isDivLineHidden(context);
    }

    /**
     * This method shares its name with the static field isDividerHidden. The method reads the
     * stored value; the field holds the cached copy from setDivLineHidden or refreshDivLineHidden.
     */
    public static boolean isDividerHidden(Context context) {
        return isDivLineHidden(context);
    }

    public static void setHideDivLine(Context context, boolean isHidden) {
        setDivLineHidden(context, isHidden);
    }

    public static boolean isAllowAutoplay(Context context) {
        return isAutoplayAllowed(context);
    }

    public static void setAllowAutoplay(Context context, boolean isAllow) {
        setAutoplayAllowed(context, isAllow);
    }

    public static boolean isShakeToChangeSong(Context context) {
        return isShakeHandOn(context);
    }

    public static void setShakeToChangeSong(Context context, boolean is) {
        setShakeHand(context, is);
    }

    public static boolean isResumeEnabled(Context context) {
        return isResumeWhenCallEnded(context);
    }

    public static void setResumeEnabled(Context context, boolean isOn) {
        setResumeWhenCallEnded(context, isOn);
    }

    /**
     * The four focus names return the same stored int, which defaults to 3.
     */
    public static int getFocusLevel(Context context) {
        return getAudioFocusLevels(context);
    }

    public static int getAudioFocusLevel(Context context) {
        return getAudioFocusLevels(context);
    }

    public static int getAudioFocusStrategy(Context context) {
        return getAudioFocusLevels(context);
    }

    public static void setFocusLevel(Context context, int levels) {
        setAudioFocusLevels(context, levels);
    }

    public static boolean isGapless(Context context) {
        return isGaplessPlay(context);
    }

    public static void setGapless(Context context, boolean is) {
        setGaplessPlay(context, is);
    }

    public static boolean isImagePermissionNeeded(Context context) {
        return isNeedRequestImagePermission(context);
    }

    public static void setImagePermissionNeeded(Context context, boolean isNeed) {
        setNeedRequestImagePermission(context, isNeed);
    }

    public static boolean isShowFolderTree(Context context) {
        return isTreeViewEnabled(context);
    }

    public static void setShowFolderTree(Context context, boolean isOn) {
        setTreeViewEnabled(context, isOn);
    }

    /**
     * Both folder-tree setters write the TREE_VIEW_SWITCH key, so either one changes what
     * isShowFolderTree returns.
     */
    public static void setFolderTreeMode(Context context, boolean isOn) {
        setTreeViewEnabled(context, isOn);
    }

    /**
     * Returns a fresh list each call, so changes to it only persist when passed to saveTabs.
     */
    public static List<TabItem> getTabs(Context context) {
        return getTabList(context);
    }

    /**
     * saveTabs sorts the given list in place, as saveTabOrder does.
     */
    public static void saveTabs(Context context, List<TabItem> tabList) {
        saveTabOrder(context, tabList);
    }

    public static AlbumSort getAlbumSort(Context context) {
        return getAlbumSortBy(context);
    }

    public static ArtistSort getArtistSort(Context context) {
        return getArtistSortBy(context);
    }

    public static GenreSort getGenreSort(Context context) {
        return getGenreSortBy(context);
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        return getPlaylistSortBy(context);
    }

    public static PlaylistSort getPlaylistSortType(Context context) {
        return getPlaylistSortBy(context);
    }

    public static boolean isPlaylistSortAsc(Context context) {
        return isPlaylistSortAscending(context);
    }

    public static SongSort getGenreDetailsBy(Context context) {
        return getSongSortGenreDetailsBy(context);
    }

    public static SongSort getFolderDetailsSortBy(Context context) {
        return getSongSortFolderDetailsBy(context);
    }

    public static int getSharedPlaylistHintCount(Context context) {
        return getCloseImportPlaylistHintCount(context);
    }

    public static void setSharedPlaylistHintCount(Context context, int count) {
        setCloseImportPlaylistHintCount(context, count);
    }

    public static boolean isSharedPlaylistsImported(Context context) {
        return isImportedGooglePlaylist(context);
    }

    public static void setSharedPlaylistsImported(Context context, boolean imported) {
        setImportedGooglePlaylist(context, imported);
    }

    /** Pins are keyed by the folder path and hold its name. */
    public static void pinFolder(Context context, String path, String name) {
        // path goes into setFolderPinPath's name parameter, so it becomes the key, and name
        // becomes the stored value.
        setFolderPinPath(context, path, name);
    }

    public static void unpinFolder(Context context, String path) {
        // Removes the pin by path, which is the key that pinFolder uses.
        removeFolderPin(context, path);
    }

    /**
     * Uses the album name as the key in the album cover file, the same key that
     * setAlbumCustomPhotoName writes.
     */
    public static String getCustomAlbumArtPath(Context context, String albumName) {
        return getAlbumCoverPath(context, albumName);
    }

    public static String getAlbumCustomPhotoName(Context context, String albumName) {
        return getAlbumCoverPath(context, albumName);
    }

    public static void setAlbumCustomPhotoName(Context context, String albumName, String photoName) {
        saveAlbumCoverPath(context, albumName, photoName);
    }

    public static void removeAlbumCustomPhotoName(Context context, String albumName) {
        removeAlbumCoverPath(context, albumName);
    }

    /**
     * Artist photos are keyed by artist name in the artist cover file.
     */
    public static String getArtistCustomPhotoName(Context context, String artistName) {
        return getArtistCoverPath(context, artistName);
    }

    public static void setArtistCustomPhotoName(Context context, String artistName, String photoName) {
        saveArtistCoverPath(context, artistName, photoName);
    }

    public static void removeArtistCustomPhotoName(Context context, String artistName) {
        removeArtistCoverPath(context, artistName);
    }

    /** Player art shape, as the shape popup of the player screen names it. */
    public static boolean isShapeDefault(Context context) {
        // These three checks compare only the stored shape int. Unlike isCircleShapeEnabled and
        // isCircleShapeActive, they never read the circle flag.
        return getShapeImagePlayer(context) == SHAPE_DEFAULT;
    }

    public static boolean isShapeCircle(Context context) {
        return getShapeImagePlayer(context) == SHAPE_CIRCLE;
    }

    /**
     * SHAPE_SQUARE is shown here under the name rounded. The result matches isShapeSquare.
     */
    public static boolean isShapeRounded(Context context) {
        return getShapeImagePlayer(context) == SHAPE_SQUARE;
    }

    public static void setShapeDefault(Context context) {
        setDefaultShape(context);
    }

    public static void setShapeCircle(Context context) {
        applyCircleShape(context);
    }

    public static void setShapeRounded(Context context) {
        setSquareShape(context);
    }

    /** The older player screen: a turning circle (the default shape), a still circle, a square. */
    public static boolean isCircleImage(Context context) {
        return isShapeDefault(context);
    }

    public static boolean isCircleNoRotateImage(Context context) {
        return isShapeCircle(context);
    }

    public static boolean isSquareImage(Context context) {
        return isShapeRounded(context);
    }

    /**
     * Stores SHAPE_DEFAULT, not SHAPE_CIRCLE. In the older naming, the default shape is the
     * turning circle.
     */
    public static void setCircleImage(Context context) {
        setDefaultShape(context);
    }

    /**
     * The still circle is stored as SHAPE_CIRCLE, the same code that setShapeCircle stores.
     */
    public static void setCircleNoRotateImage(Context context) {
        applyCircleShape(context);
    }

    public static void setSquareImage(Context context) {
        setSquareShape(context);
    }

    public static void saveLastSong(Context context, Song song) {
        // Saves song.getData() as the path, and that path is what getLastPlayedSong looks up.
        saveLastPlayingPath(context, song.getData());
    }

    public static String getLastSongPath(Context context) {
        return getLastPlayingPath(context);
    }

    /** The library's song at the last playing path, or null when none was saved. */
    public static Song getLastPlayedSong(Context context) {
        String path = getLastPlayingPath(context);
        // Returns null when no path has been saved or when the DAO helper is not available yet.
        // Otherwise it returns whatever getSongByPath gives for that path.
        if (path == null || AppComponent.getInstance().getDaoHelper() == null) {
            return null;
        }
        return AppComponent.getInstance().getDaoHelper().getSongByPath(path);
    }

    // Names the list screens use (lists).
    public static SongSort getSongSort(Context context) {
        // Songs tab sort under the name the list screens use; NAME by default.
        return getSongSortBy(context);
    }

    /** The alphabet index's one flag (AlphabetSettings), under each screen's name. */
    public static boolean isAlternateAlphabet(Context context) {
        // The answer comes from AlphabetSettings, not from any key in this class.
        return com.media.music.ui.settings.AlphabetSettings.isAlternate(context);
    }

    /**
     * Each of these six names returns exactly isAlternateAlphabet's value; none of them inverts
     * it.
     */
    public static boolean isExtendedAlphabet(Context context) { return isAlternateAlphabet(context); }
    public static boolean isAlphabetExpanded(Context context) { return isAlternateAlphabet(context); }
    public static boolean isLatinAlphabet(Context context) { return isAlternateAlphabet(context); }
    public static boolean isAzAlphabetSelected(Context context) { return isAlternateAlphabet(context); }
    public static boolean isNormalAlphabet(Context context) { return isAlternateAlphabet(context); }
    public static boolean isAlphabetAscending(Context context) { return isAlternateAlphabet(context); }
    /** Folder details (its only caller) sorts its songs and orders its letter index by this. */
    public static boolean isSortAscending(Context context) { return isSongSortFolderDetailsAscending(context); }

    /** The playlists tab reads its lists when it is built. */
    public static boolean shouldLoadPlaylists(Context context) {
        return true;
    }

    // Names the player service and its widgets use (core).
    public static Song getCurrentSong(MusicService service) {
        // Asks the running service for its current song; this class stores nothing for it.
        return service.getCurrentSong();
    }

    /**
     * Despite the name, this returns the ascending flag, true by default, not a SongSort.
     */
    public static boolean getSongSortOrder(Context context) {
        return isSongSortAscending(context);
    }

    public static boolean isSongSortAsc(Context context) {
        return isSongSortAscending(context);
    }

    /** The older player screen fades the cover in, as the newer one does, unless the art is a circle. */
    public static boolean isAltCoverLoading(Context context) {
        // Tracing through isCircleShapeActive: shape 1 gives false, shape 2 gives true, and shape
        // 0 with the circle flag true gives true.
        return !isCircleShapeActive(context);
    }
}

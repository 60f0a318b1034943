/*
 * Shows an anchored popup menu for choosing how a list screen is sorted, keyed by a fragment tag
 * string such as "SONG", "ALBUM_DETAILS" or "PLAYLIST". showSortMenu inflates the menu, places it
 * above or below the anchor, and shows only the sections that apply to the tag. It then reads the
 * stored sort key and direction from SettingsPrefs into the boolean fields and checks the matching
 * buttons. Each button handler writes the chosen key or direction into the preference for that
 * tag, announces the change through EventBus or SortEventSender, and closes the popup. On the song
 * tab the menu also reaches a hide-short-songs dialog, which needs setFragment first, and the
 * exclude-songs screen; release clears the context, after which showing again would use a null
 * context.
 */
package app.popup;

import app.settings.SettingsPrefs;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;

import app.media.MusicActions;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.media.music.R;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.playlist.details.DragGuideDialog;
import com.media.music.ui.settings.ChooseTimeToHideSongDialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static app.settings.SettingsPrefs.*;
import static com.media.music.data.models.sorts.SongSort.*;

/**
 * Holds one popup at a time. Every view field is rebound from a fresh inflation on each
 * showSortMenu call, so the view fields are null until the first call and references into older
 * popups are replaced.
 */
public class SortMenu {

    /**
     * Must be an Activity, because displayPopupMenu casts it to read the screen height. It is also
     * used to start the exclude-songs screen and to read and write every preference, and release
     * sets it to null.
     */
    private Context context;
    /**
     * Section and row views looked up by id in showSortMenu. updateLayoutVisibility decides which
     * of them show for the current tag; any it does not touch keep the visibility given by the
     * inflated layout.
     */
    private LinearLayout manualSortLayout;
    private LinearLayout nameSortLayout;
    private LinearLayout artistSortLayout;
    private LinearLayout playlistSortLayout;
    private LinearLayout albumSortLayout;
    private LinearLayout genreSortLayout;
    private LinearLayout orderInAlbumLayout;
    /**
     * Opens the drag guide dialog. It is shown together with the manual row only for the audiobook
     * and playlist tags.
     */
    private ImageView dragGuideIcon;
    private LinearLayout folderOrderLayout;
    private LinearLayout artistOrderLayout;
    private LinearLayout hideSongTimeLayout;
    private View hideSongDivider;
    private LinearLayout excludeSongLayout;
    private View excludeSongDivider;
    /**
     * Label of the hide-short-songs row. It is written only through updateHideTimeText, which
     * needs it bound, so the dialog callback works only after showSortMenu has run.
     */
    TextView hideTimeText;
    /**
     * Shared by two sort keys: on the playlist tag it mirrors PlaylistSort.MANUAL, and on the
     * audiobook tag it mirrors the song MANUAL key. refreshRadioButtons picks which flag drives
     * it.
     */
    private RadioButton manualSortButton;
    private RadioButton orderInAlbumButton;
    private RadioButton sortByNameButton;
    private RadioButton sortByFileNameButton;
    private RadioButton sortByAlbumButton;
    private RadioButton sortByArtistButton;
    private RadioButton sortByDurationButton;
    private RadioButton sortByYearButton;
    private RadioButton albumSortByNameButton;
    private RadioButton albumSortByTracksButton;
    private RadioButton genreSortByNameButton;
    private RadioButton genreSortByTracksButton;

    private RadioButton artistSortByNameButton;
    private RadioButton artistSortByAlbumsButton;
    private RadioButton artistSortByTracksButton;

    private RadioButton playlistSortByNameButton;
    private RadioButton playlistSortByDateAddedButton;
    private RadioButton playlistSortByDateModifiedButton;

    private RadioButton sortByDateModifiedButton;
    private RadioButton sortByDateModifiedRealButton;
    /**
     * Sort direction for the tag currently shown. checkSortAscendingByTab loads it and the
     * ascending checkbox flips it. A tag that method does not know leaves the value from the
     * previous showing in place.
     */
    private boolean ascending = false;
    /**
     * Flags mirroring the stored sort keys. checkSortByFragment fills them and refreshRadioButtons
     * pushes them to the radio buttons. A flag is true when the stored key for its screen equals
     * the key the flag stands for.
     */
    private boolean manualSort = false;
    private boolean orderInAlbumSort = false;
    private boolean nameSort = false;
    private boolean fileNameSort = false;
    private boolean artistSort = false;
    private boolean albumSort = false;
    private boolean durationSort = false;
    private boolean yearSort = false;
    private boolean dateModifiedSort = false;
    private boolean dateModifiedRealSort = false;
    /**
     * The album, artist, playlist and genre flags are read from their own preferences on every
     * showing, whatever the tag. Their buttons therefore match the stored order even while their
     * sections are hidden.
     */
    private boolean albumNameSort = false;
    private boolean albumTracksSort = false;
    private boolean artistNameSort = false;
    private boolean artistAlbumsSort = false;
    private boolean artistTracksSort = false;
    private boolean playlistNameSort = false;
    private boolean playlistDateAddedSort = false;
    private boolean playlistDateModifiedSort = false;
    private boolean playlistManualSort = false;
    private boolean genreNameSort = false;
    private boolean genreTracksSort = false;
    /**
     * The most recently displayed popup. Every button handler dismisses through this field rather
     * than a local, and showSortMenu dismisses it before building a new one, so at most one menu
     * from this instance stays open.
     */
    private PopupWindow popupWindow;
    /**
     * Created once in the constructor with the same context. The song-tab, album, artist, playlist
     * and ascending handlers notify through it instead of posting to EventBus directly.
     */
    private SortEventSender sortEventSender;


    /**
     * Only stores the context and builds the event sender; no view work happens until
     * showSortMenu.
     */
    public SortMenu(Context context) {
        this.context = context;
        sortEventSender = new SortEventSender(context);
    }

    /**
     * Loads the stored ascending flag for the tag into the field, testing each tag with its own
     * if. These twelve tags are the same twelve that saveSortAscending writes, so the two lists
     * must be kept in step when a tag is added. Example: "GENRE" reads isGenreSortAscending, while
     * an unknown tag such as "FOLDER" reads nothing and keeps the old value.
     */
    private void checkSortAscendingByTab(String fragmentTag) {
        Log.d("devuser", "checkSortAscendingByTab :: " + fragmentTag);
        if (fragmentTag.equals("AUDIO_BOOK"))
            ascending = SettingsPrefs.isAudiobookSortAscending(context);

        if (fragmentTag.equals("SONG"))
            ascending = SettingsPrefs.isSongSortAscending(context);

        if (fragmentTag.equals("ALBUM_DETAILS"))
            ascending = SettingsPrefs.isSongSortInAlbumAscending(context);

        if (fragmentTag.equals("ARTIST_DETAILS"))
            ascending = SettingsPrefs.isSongSortArtistDetailsAscending(context);

        if (fragmentTag.equals("FOLDER_DETAILS"))
            ascending = isSongSortFolderDetailsAscending(context);

        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST"))
            ascending = SettingsPrefs.isAddSongPlaylistSortAscending(context);

        if (fragmentTag.equals("ADD_SONG_TO_BOOK"))
            ascending = SettingsPrefs.isAddSongBookSortAscending(context);

        if (fragmentTag.equals("ALBUM"))
            ascending = SettingsPrefs.isAlbumSortAscending(context);

        if (fragmentTag.equals("ARTIST"))
            ascending = SettingsPrefs.isArtistSortAscending(context);

        if (fragmentTag.equals("PLAYLIST"))
            ascending = SettingsPrefs.isPlaylistSortAscending(context);

        if (fragmentTag.equals("GENRE_DETAILS"))
            ascending = isSongSortGenreDetailsAscending(context);

        if (fragmentTag.equals("GENRE"))
            ascending = SettingsPrefs.isGenreSortAscending(context);
    }

    /**
     * Translates the stored sort key for the tag into the song flags, one equals test per flag,
     * then refreshes the album, artist, playlist and genre flags for every tag. The getter is
     * called again for each comparison rather than cached. Only the matched branch assigns song
     * flags. manualSort is written only for AUDIO_BOOK, and orderInAlbumSort only for
     * ALBUM_DETAILS and FOLDER_DETAILS, so on other tags they keep whatever an earlier showing
     * left.
     */
    private void checkSortByFragment(String fragmentTag) {
        if (fragmentTag.equals("AUDIO_BOOK")) {
            // Audiobooks are the only song-type branch here that can map to the MANUAL key.
            manualSort = getAudiobookSortBy(context).equals(MANUAL);
            nameSort = getAudiobookSortBy(context).equals(NAME);
            fileNameSort = getAudiobookSortBy(context).equals(FILE_NAME);
            albumSort = getAudiobookSortBy(context).equals(ALBUM);
            artistSort = getAudiobookSortBy(context).equals(ARTIST);
            durationSort = getAudiobookSortBy(context).equals(DURATION);
            yearSort = getAudiobookSortBy(context).equals(YEAR);
            dateModifiedSort = getAudiobookSortBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = getAudiobookSortBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            // Both add-song screens read their own preferences but compare against the same song
            // key constants. Neither branch assigns the manual or in-album flags.
            nameSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getAddSongPlaylistSortBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
            nameSort = SettingsPrefs.getAddSongBookSortBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getAddSongBookSortBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getAddSongBookSortBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getAddSongBookSortBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getAddSongBookSortBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getAddSongBookSortBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getAddSongBookSortBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getAddSongBookSortBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("ALBUM_DETAILS")) {
            // Album details, like folder details below, can yield ORDER_IN_ALBUM; this branch
            // assigns no album flag.
            orderInAlbumSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(ORDER_IN_ALBUM);
            nameSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(FILE_NAME);
            artistSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getSongSortInAlbumBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("ARTIST_DETAILS")) {
            nameSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getArtistDetailsSortBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("FOLDER_DETAILS")) {
            orderInAlbumSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(ORDER_IN_ALBUM);
            nameSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(DATE_MODIFIED_REAL);
        } else if (fragmentTag.equals("GENRE_DETAILS")) {
            nameSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(DATE_MODIFIED_REAL);
        } else {
            // Fallback for "SONG" and for every tag without a branch above, including ALBUM,
            // ARTIST, PLAYLIST and GENRE. For those tags the song flags come from the main song
            // preference, while their song rows are hidden.
            nameSort = SettingsPrefs.getSongSortBy(context).equals(NAME);
            fileNameSort = SettingsPrefs.getSongSortBy(context).equals(FILE_NAME);
            albumSort = SettingsPrefs.getSongSortBy(context).equals(ALBUM);
            artistSort = SettingsPrefs.getSongSortBy(context).equals(ARTIST);
            durationSort = SettingsPrefs.getSongSortBy(context).equals(DURATION);
            yearSort = SettingsPrefs.getSongSortBy(context).equals(YEAR);
            dateModifiedSort = SettingsPrefs.getSongSortBy(context).equals(DATE_MODIFIED);
            dateModifiedRealSort = SettingsPrefs.getSongSortBy(context).equals(DATE_MODIFIED_REAL);
        }
        // Computed for every tag. The unqualified keys above are the song keys, while these are
        // qualified with their sort classes, so each NAME here is the album, artist, playlist or
        // genre variant.
        albumNameSort = SettingsPrefs.getAlbumSortBy(context).equals(AlbumSort.NAME);
        albumTracksSort = SettingsPrefs.getAlbumSortBy(context).equals(AlbumSort.NO_OF_TRACKS);
        artistNameSort = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NAME);
        artistAlbumsSort = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NO_OF_ALBUMS);
        artistTracksSort = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NO_OF_TRACKS);
        playlistNameSort = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.NAME);
        playlistDateAddedSort = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.DATE_ADDED);
        playlistDateModifiedSort = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.DATE_MODIFIED);
        playlistManualSort = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.MANUAL);
        genreNameSort = SettingsPrefs.getGenreSortBy(context).equals(GenreSort.NAME);
        genreTracksSort = SettingsPrefs.getGenreSortBy(context).equals(GenreSort.NO_OF_TRACKS);
    }

    /**
     * Creates the popup window for the inflated view and shows it beside the anchor. It chooses
     * between below and above from the anchor's position on screen and switches which arrow image
     * is visible to match. It also assigns popupWindow, which every click handler later dismisses.
     */
    private void displayPopupMenu(View anchorView, View popupView) {
        popupWindow = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT);
        // Outside touches are enabled so a tap elsewhere can dismiss the window. The transparent
        // background leaves the layout's own drawing, including the arrows, as the only visible
        // frame.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowDown = popupView.findViewById(R.id.arrow_down);
        ImageView arrowUp = popupView.findViewById(R.id.arrow_up);
        // Anchor bounds in absolute screen pixels: getLocationOnScreen fills x then y, and the
        // width and height extend them to the right and bottom. Example: an anchor at (900, 150)
        // sized 100 by 60 gives the rect 900,150 to 1000,210.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        // Screen metrics are needed only for the above-anchor case, where the offset is measured
        // from the bottom edge. The cast below fails unless the context is an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Estimated, not measured, height of the popup: the title height is cast to int and then
        // multiplied by four. Example: a dimension of 56.5 px truncates to 56 and gives 224.
        int popupHeight = (int) context.getResources().getDimension(R.dimen.page_title_height) * 4;
        // Margin by which the popup is pulled toward the anchor in both placements, so it overlaps
        // the anchor edge by this amount.
        int y = (int) context.getResources().getDimension(R.dimen.marginNormal);
        // Horizontal edge the popup hugs: the left edge in right-to-left layouts and the right
        // edge otherwise. The x offset of half the anchor width is measured from that edge.
        int xPos = MusicActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Too little room above the anchor: show the popup below it, otherwise above it
        if (anchorRect.top < popupHeight + anchorView.getHeight()) {
            // With an estimated height of 224 and an anchor 60 tall, an anchor top of 150 is under
            // 284, so this branch runs. With TOP gravity, y is the distance from the screen top.
            // An anchor bottom of 210 and a margin of 16 put the popup's top at 194.
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            popupWindow.showAtLocation(anchorView, xPos | Gravity.TOP, anchorView.getWidth() / 2, anchorRect.bottom - y);
        } else {
            // With BOTTOM gravity, y counts up from the screen bottom. Example: a screen height of
            // 2000, an anchor top of 1500 and a margin of 16 give y = 484. The popup's bottom then
            // sits at 1516, one margin below the anchor top.
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            popupWindow.showAtLocation(anchorView, xPos | Gravity.BOTTOM, anchorView.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - y);
        }
    }

    /**
     * Click callback handed to the hide-duration dialog. It records only the on/off switch in
     * settings and refreshes the row label. When the switch may have changed, it posts
     * SONG_LIST_CHANGED and then HIDE_SHORT_SONG_CHANGED. Example: if hiding is on and the user
     * confirms 0, hiding turns off and both events go out; if hiding is already off, confirming 0
     * posts nothing. Views with any other id fall through the switch and post nothing.
     */
    private void onHideDurationClicked(View v) {
        boolean isChanged = false;
        switch (v.getId()) {
            // Explicit "do not hide" choice: it counts as a change only when hiding was on, and
            // the label is reset to the not-hide text either way.
            case R.id.tvNotHideSong:
                isChanged = true;
                if (isHideSongOn(context)) {
                    setHideSongOnOff(context, false);
                } else {
                    isChanged = false;
                }
                // Runs after setHideSongOnOff because updateHideTimeText reads the stored switch,
                // not its argument, to pick the text.
                updateHideTimeText(0);
                break;
            case R.id.tv_ok_dialog:
                // The chosen duration travels in the view tag and is read as milliseconds, since
                // updateHideTimeText divides it by 1000 before the seconds label. The cast unboxes
                // a Long, so a null tag or one of another type throws here.
                long duration = (long) v.getTag();
                // A positive duration turns hiding on and always counts as a change. This holds
                // even when hiding was already on, so the two events are posted again.
                if (duration > 0) {
                    isChanged = true;
                    setHideSongOnOff(context, true);
                    updateHideTimeText(duration);
                } else {
                    // Zero or a negative duration behaves like the explicit not-hide choice above.
                    isChanged = true;
                    if (isHideSongOn(context)) {
                        setHideSongOnOff(context, false);
                    } else {
                        isChanged = false;
                    }
                    updateHideTimeText(0);
                }
                break;

        }
        // Both events go to the default EventBus, so every registered subscriber receives them; a
        // choice that changes nothing posts neither.
        if (isChanged) {
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            EventBus.getDefault().post(new MessageEvent(EventType.HIDE_SHORT_SONG_CHANGED));
        }
    }

    /**
     * Writes the new direction into the preference for the tag, using the same twelve tags that
     * checkSortAscendingByTab reads. An unlisted tag writes nothing, so its toggle changes only
     * the in-memory field and the checkbox.
     */
    private void saveSortAscending(String fragmentTag, boolean ascending) {
        if (fragmentTag.equals("AUDIO_BOOK"))
            setAudiobookSortAscending(context, ascending);

        if (fragmentTag.equals("SONG"))
            setSongSortAscending(context, ascending);

        if (fragmentTag.equals("ALBUM_DETAILS"))
            setSongSortInAlbumAscending(context, ascending);

        if (fragmentTag.equals("ARTIST_DETAILS"))
            setSongSortArtistDetailsAscending(context, ascending);

        if (fragmentTag.equals("GENRE_DETAILS"))
            setSongSortGenreDetailsAscending(context, ascending);

        if (fragmentTag.equals("FOLDER_DETAILS"))
            setSongSortFolderDetailsAscending(context, ascending);

        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST"))
            setAddSongPlaylistSortAscending(context, ascending);

        if (fragmentTag.equals("ADD_SONG_TO_BOOK"))
            setAddSongBookSortAscending(context, ascending);

        Log.d("devuser", "fragmentTAg :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM"))
            setAlbumSortAscending(context, ascending);

        if (fragmentTag.equals("ARTIST"))
            setArtistSortAscending(context, ascending);

        if (fragmentTag.equals("PLAYLIST"))
            setPlaylistSortAscending(context, ascending);

        if (fragmentTag.equals("GENRE"))
            setGenreSortAscending(context, ascending);
    }

    /**
     * Pushes the flags into the radio buttons. It must run after the buttons are bound and after
     * checkSortByFragment has filled the flags for the same tag. Buttons in hidden sections are
     * set as well.
     */
    private void refreshRadioButtons(String fragmentTag) {
        // The manual button serves two keys, so the playlist tag reads the playlist flag and every
        // other tag reads the song one.
        if (fragmentTag.equals("PLAYLIST"))
            manualSortButton.setChecked(playlistManualSort);
        else
            manualSortButton.setChecked(manualSort);
        orderInAlbumButton.setChecked(orderInAlbumSort);
        sortByNameButton.setChecked(nameSort);
        sortByFileNameButton.setChecked(fileNameSort);
        sortByAlbumButton.setChecked(albumSort);
        sortByArtistButton.setChecked(artistSort);
        sortByDurationButton.setChecked(durationSort);
        sortByYearButton.setChecked(yearSort);
        sortByDateModifiedButton.setChecked(dateModifiedSort);
        sortByDateModifiedRealButton.setChecked(dateModifiedRealSort);
        albumSortByNameButton.setChecked(albumNameSort);
        albumSortByTracksButton.setChecked(albumTracksSort);
        artistSortByNameButton.setChecked(artistNameSort);
        artistSortByAlbumsButton.setChecked(artistAlbumsSort);
        artistSortByTracksButton.setChecked(artistTracksSort);
        playlistSortByNameButton.setChecked(playlistNameSort);
        playlistSortByDateAddedButton.setChecked(playlistDateAddedSort);
        playlistSortByDateModifiedButton.setChecked(playlistDateModifiedSort);
        genreSortByNameButton.setChecked(genreNameSort);
        genreSortByTracksButton.setChecked(genreTracksSort);
    }

    /**
     * Builds the hide row label from the stored switch rather than the argument, so when hiding is
     * off the duration is ignored. The duration is divided by 1000 with integer division: 45000
     * shows 45 and 1500 shows 1.
     */
    private void updateHideTimeText(long time) {
        String s;
        if (!isHideSongOn(context)) {
            s = context.getResources().getString(R.string.not_hide);
        } else
            s = context.getResources().getString(R.string.hide_less_than) + " " + (time / 1000) + " " + context.getResources().getString(R.string.second);
        hideTimeText.setText(s);
    }

    /**
     * Applies per-tag visibility with independent ifs, so one tag can match more than one block:
     * "SONG" runs both the first block and the SONG block. Any view a block does not mention keeps
     * the visibility from the freshly inflated layout. Examples are the hide and exclude rows on
     * every tag but SONG, and artistOrderLayout on every tag but ARTIST_DETAILS.
     */
    private void updateLayoutVisibility(String fragmentTag) {
        if (fragmentTag.equals("SONG") || fragmentTag.equals("AUDIO_BOOK")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.GONE);
            folderOrderLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        // Folder details and album details are the tags that show the in-album order row alongside
        // the song keys.
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.VISIBLE);
            folderOrderLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.GONE);
            artistOrderLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }

        // Only the song tab shows the hide-short-songs and exclude rows. The label is filled from
        // the stored duration so it is correct as soon as the menu opens.
        if (fragmentTag.equals("SONG")) {
            hideSongTimeLayout.setVisibility(View.VISIBLE);
            hideSongDivider.setVisibility(View.VISIBLE);
            excludeSongLayout.setVisibility(View.VISIBLE);
            excludeSongDivider.setVisibility(View.VISIBLE);
            long duration = getDurationHideSong(context);
            updateHideTimeText(duration);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.VISIBLE);
            folderOrderLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        // The album, artist, playlist and genre list tabs hide the song keys and show only their
        // own section.
        if (fragmentTag.equals("ALBUM")) {
            nameSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.VISIBLE);
            artistSortLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ARTIST")) {
            nameSortLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.VISIBLE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("PLAYLIST")) {
            nameSortLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.VISIBLE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("GENRE")) {
            nameSortLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.VISIBLE);
        }
        if (fragmentTag.equals("GENRE_DETAILS")) {
            nameSortLayout.setVisibility(View.VISIBLE);
            orderInAlbumLayout.setVisibility(View.GONE);
            playlistSortLayout.setVisibility(View.GONE);
            artistSortLayout.setVisibility(View.GONE);
            albumSortLayout.setVisibility(View.GONE);
            genreSortLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Host fragment whose child fragment manager shows the hide-duration dialog. It is null until
     * setFragment or setListener is called, and release clears it.
     */
    private BaseFragment fragment = null;

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes any open popup and drops the fragment and context references. Afterwards every show
     * path and preference call would run against the null context, so the instance is not shown
     * again after this.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        fragment = null;
        context = null;
    }

    /**
     * Main entry, also reached through show, showSortOptions and showSortPopup. It closes the
     * previous popup, inflates and displays a new menu, and binds the views. It then sets section
     * visibility, loads the stored key and direction for the tag, checks the matching buttons and
     * attaches handlers. Each handler captures fragmentTag, saves to the preference belonging to
     * that tag, notifies, and dismisses.
     */
    public void showSortMenu(View anchorView, String fragmentTag) {
        // Only dismissed here; displayPopupMenu replaces the field a few lines later.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the PopupWindow becomes its container. A new view tree
        // each time means no listener or checked state carries over from an earlier showing.
        View popupView = inflater.inflate(R.layout.sort_menu, null);
        // Shown before its content is configured, so the visibility and checked states set below
        // apply to the window already on screen.
        displayPopupMenu(anchorView, popupView);
        // The drag guide dialog is built from the stored context each time the icon is tapped.
        dragGuideIcon = popupView.findViewById(R.id.drag_guide_icon);
        dragGuideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DragGuideDialog(context).show();
            }
        });
        manualSortLayout = popupView.findViewById(R.id.manual_sort_layout);
        nameSortLayout = popupView.findViewById(R.id.name_sort_layout);
        orderInAlbumLayout = popupView.findViewById(R.id.order_in_album_layout);
        folderOrderLayout = popupView.findViewById(R.id.folder_order_layout);
        artistOrderLayout = popupView.findViewById(R.id.artist_order_layout);
        albumSortLayout = popupView.findViewById(R.id.album_sort_layout);
        genreSortLayout = popupView.findViewById(R.id.genre_sort_layout);
        artistSortLayout = popupView.findViewById(R.id.artist_sort_layout);
        playlistSortLayout = popupView.findViewById(R.id.playlist_sort_layout);
        hideSongTimeLayout = popupView.findViewById(R.id.hide_song_time_layout);
        hideSongDivider = popupView.findViewById(R.id.hide_song_time_divider);
        excludeSongLayout = popupView.findViewById(R.id.exclude_song_layout);
        excludeSongDivider = popupView.findViewById(R.id.exclude_song_divider);
        hideTimeText = popupView.findViewById(R.id.tvHideSong);
        manualSortButton = popupView.findViewById(R.id.button_sort_by_manual);
        orderInAlbumButton = popupView.findViewById(R.id.button_sort_order_in_album);
        sortByNameButton = popupView.findViewById(R.id.button_sort_by_name);
        sortByFileNameButton = popupView.findViewById(R.id.button_sort_by_file_name);
        sortByAlbumButton = popupView.findViewById(R.id.button_sort_by_album);
        sortByArtistButton = popupView.findViewById(R.id.button_sort_by_artist);
        sortByDurationButton = popupView.findViewById(R.id.button_sort_by_duration);
        sortByYearButton = popupView.findViewById(R.id.button_sort_by_year);
        albumSortByNameButton = popupView.findViewById(R.id.button_sort_album_by_name);
        albumSortByTracksButton = popupView.findViewById(R.id.button_sort_album_by_tracks);
        genreSortByNameButton = popupView.findViewById(R.id.button_sort_genre_by_name);
        genreSortByTracksButton = popupView.findViewById(R.id.button_sort_genre_by_tracks);
        artistSortByNameButton = popupView.findViewById(R.id.button_sort_artist_by_name);
        artistSortByAlbumsButton = popupView.findViewById(R.id.button_sort_artist_by_albums);
        artistSortByTracksButton = popupView.findViewById(R.id.button_sort_artist_by_tracks);
        playlistSortByNameButton = popupView.findViewById(R.id.button_sort_playlist_by_name);
        playlistSortByDateAddedButton = popupView.findViewById(R.id.button_sort_playlist_by_date_added);
        playlistSortByDateModifiedButton = popupView.findViewById(R.id.button_sort_playlist_by_date_modified);
        sortByDateModifiedButton = popupView.findViewById(R.id.button_sort_by_date_modified);
        sortByDateModifiedRealButton = popupView.findViewById(R.id.button_sort_by_date_modified_real);
        // Direction checkbox, kept as a local that its own listener captures rather than in a
        // field like the radio buttons.
        CheckBox buttonAscending = popupView.findViewById(R.id.button_sort_by_ascending_descending);
        // Manual ordering, and the drag guide that goes with it, exist only for audiobooks and
        // playlists.
        if (fragmentTag.equals("AUDIO_BOOK") ||
                fragmentTag.equals("PLAYLIST")) {
            manualSortLayout.setVisibility(View.VISIBLE);
            dragGuideIcon.setVisibility(View.VISIBLE);
        } else {
            manualSortLayout.setVisibility(View.GONE);
            dragGuideIcon.setVisibility(View.GONE);
        }
        // Visibility does not depend on the flags, so it can run first. checkSortByFragment must
        // come before refreshRadioButtons, and checkSortAscendingByTab must come before the
        // checkbox is set.
        updateLayoutVisibility(fragmentTag);
        checkSortByFragment(fragmentTag);
        checkSortAscendingByTab(fragmentTag);
        buttonAscending.setChecked(ascending);
        refreshRadioButtons(fragmentTag);
        // Manual order is saved only for AUDIO_BOOK and PLAYLIST, the tags that show this row; for
        // any other tag the click just updates the buttons and closes the menu. It clears both the
        // song keys and the playlist keys because the button is shared between the two groups.
        manualSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(true);
                playlistSortByNameButton.setChecked(false);
                playlistSortByDateAddedButton.setChecked(false);
                playlistSortByDateModifiedButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, MANUAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("PLAYLIST")) {
                    SettingsPrefs.setPlaylistSortBy(context, PlaylistSort.MANUAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_SORT));
                }
                popupWindow.dismiss();
            }
        });
        // In-album order maps to ORDER_IN_ALBUM only on album, folder and artist details. The
        // audiobook tag, both add-song tags and the fallback branch save NAME instead.
        // GENRE_DETAILS has no branch here, so it falls into the fallback and writes the main song
        // preference.
        orderInAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(true);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    // Fallback for SONG and any other tag: the main song preference is written and
                    // sortEventSender is notified.
                    setSongSortBy(context, NAME);
                    sortEventSender.postSongSortAlt3();
                }
                popupWindow.dismiss();
            }
        });
        // Each song-key handler below checks its own button and clears the other song keys itself.
        // It then saves the key under the preference for the tag and posts that tag's event.
        // Unlike the in-album handler, these handlers have a GENRE_DETAILS branch.
        sortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(true);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    // The add-to-book screen saves its own preference but posts the same
                    // ADD_SONG_TO_PLAYLIST_SORT event as the add-to-playlist screen, here and in
                    // every song-key handler.
                    setAddSongBookSortBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    // On the song tab the sortEventSender call differs by key. Alt3 is used for
                    // name, file name and in-album order, Alt for artist, the plain call for
                    // album, and Alt2 for duration, year and both modified dates.
                    setSongSortBy(context, NAME);
                    sortEventSender.postSongSortAlt3();
                }
                popupWindow.dismiss();
            }
        });
        // File name: the same tag routing as name, with FILE_NAME saved.
        sortByFileNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(true);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, FILE_NAME);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, FILE_NAME);
                    sortEventSender.postSongSortAlt3();
                }
                popupWindow.dismiss();
            }
        });
        // Artist: the same tag routing, with ARTIST saved and postSongSortAlt on the song tab.
        sortByArtistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByArtistButton.setChecked(true);
                sortByAlbumButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, ARTIST);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, ARTIST);
                    sortEventSender.postSongSortAlt();
                }
                popupWindow.dismiss();
            }
        });
        // Album: the same tag routing, with ALBUM saved and postSongSort on the song tab.
        sortByAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByAlbumButton.setChecked(true);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, ALBUM);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, ALBUM);
                    sortEventSender.postSongSort();
                }
                popupWindow.dismiss();
            }
        });
        // Duration: the same tag routing, with DURATION saved.
        sortByDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(true);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, DURATION);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, DURATION);
                    sortEventSender.postSongSortAlt2();
                }
                popupWindow.dismiss();
            }
        });
        // Year: the same tag routing, with YEAR saved.
        sortByYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(true);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, YEAR);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, YEAR);
                    sortEventSender.postSongSortAlt2();
                }
                popupWindow.dismiss();
            }
        });
        // Date modified: the same tag routing, with DATE_MODIFIED saved.
        sortByDateModifiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(true);
                sortByDateModifiedRealButton.setChecked(false);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, DATE_MODIFIED);
                    sortEventSender.postSongSortAlt2();
                }
                popupWindow.dismiss();
            }
        });
        // DATE_MODIFIED_REAL is a separate key from DATE_MODIFIED, with its own button and flag;
        // the tag routing is the same.
        sortByDateModifiedRealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameButton.setChecked(false);
                sortByFileNameButton.setChecked(false);
                sortByAlbumButton.setChecked(false);
                sortByArtistButton.setChecked(false);
                sortByDurationButton.setChecked(false);
                sortByYearButton.setChecked(false);
                sortByDateModifiedButton.setChecked(false);
                sortByDateModifiedRealButton.setChecked(true);
                manualSortButton.setChecked(false);
                orderInAlbumButton.setChecked(false);
                if (fragmentTag.equals("AUDIO_BOOK")) {
                    setAudiobookSortBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    setSongSortInAlbumBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    setSongSortFolderDetailsBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    setSongSortArtistDetailsBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    setAddSongPlaylistSortBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_BOOK")) {
                    setAddSongBookSortBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    setSongSortGenreDetailsBy(context, DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new MessageEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    setSongSortBy(context, DATE_MODIFIED_REAL);
                    sortEventSender.postSongSortAlt2();
                }
                popupWindow.dismiss();
            }
        });
        // The album, artist, genre and playlist handlers ignore the tag and always write the
        // shared list preference for their kind. Their sections are shown by
        // updateLayoutVisibility for the matching list tab.
        albumSortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumSortByNameButton.setChecked(true);
                albumSortByTracksButton.setChecked(false);
                setAlbumSortBy(context, AlbumSort.NAME);
                sortEventSender.postAlbumSortAlt();
                popupWindow.dismiss();
            }
        });
        // Track-count order for albums notifies with postAlbumSort, while name order uses
        // postAlbumSortAlt.
        albumSortByTracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumSortByNameButton.setChecked(false);
                albumSortByTracksButton.setChecked(true);
                setAlbumSortBy(context, AlbumSort.NO_OF_TRACKS);
                sortEventSender.postAlbumSort();
                popupWindow.dismiss();
            }
        });
        // Each of the three artist orders makes its own sortEventSender call: Alt for name, the
        // plain call for album count, and Alt2 for track count.
        artistSortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                artistSortByNameButton.setChecked(true);
                artistSortByAlbumsButton.setChecked(false);
                artistSortByTracksButton.setChecked(false);
                setArtistSortBy(context, ArtistSort.NAME);
                sortEventSender.postArtistSortAlt();
                popupWindow.dismiss();
            }
        });
        artistSortByAlbumsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                artistSortByNameButton.setChecked(false);
                artistSortByAlbumsButton.setChecked(true);
                artistSortByTracksButton.setChecked(false);
                setArtistSortBy(context, ArtistSort.NO_OF_ALBUMS);
                sortEventSender.postArtistSort();
                popupWindow.dismiss();
            }
        });
        artistSortByTracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                artistSortByNameButton.setChecked(false);
                artistSortByAlbumsButton.setChecked(false);
                artistSortByTracksButton.setChecked(true);
                setArtistSortBy(context, ArtistSort.NO_OF_TRACKS);
                sortEventSender.postArtistSortAlt2();
                popupWindow.dismiss();
            }
        });
        // Both genre orders use the same postGenreSort call; only the stored key differs.
        genreSortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genreSortByNameButton.setChecked(true);
                genreSortByTracksButton.setChecked(false);
                setGenreSortBy(context, GenreSort.NAME);
                sortEventSender.postGenreSort();
                popupWindow.dismiss();
            }
        });
        genreSortByTracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genreSortByNameButton.setChecked(false);
                genreSortByTracksButton.setChecked(true);
                setGenreSortBy(context, GenreSort.NO_OF_TRACKS);
                sortEventSender.postGenreSort();
                popupWindow.dismiss();
            }
        });
        // Choosing a playlist order also clears the shared manual button, since manual is the
        // fourth playlist key.
        playlistSortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistSortByNameButton.setChecked(true);
                playlistSortByDateAddedButton.setChecked(false);
                playlistSortByDateModifiedButton.setChecked(false);
                manualSortButton.setChecked(false);
                SettingsPrefs.setPlaylistSortBy(context, PlaylistSort.NAME);
                sortEventSender.postPlaylistSortAlt2();
                popupWindow.dismiss();
            }
        });
        playlistSortByDateAddedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistSortByNameButton.setChecked(false);
                playlistSortByDateAddedButton.setChecked(true);
                playlistSortByDateModifiedButton.setChecked(false);
                manualSortButton.setChecked(false);
                SettingsPrefs.setPlaylistSortBy(context, PlaylistSort.DATE_ADDED);
                sortEventSender.postPlaylistSort();
                popupWindow.dismiss();
            }
        });
        playlistSortByDateModifiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistSortByNameButton.setChecked(false);
                playlistSortByDateAddedButton.setChecked(false);
                playlistSortByDateModifiedButton.setChecked(true);
                manualSortButton.setChecked(false);
                SettingsPrefs.setPlaylistSortBy(context, PlaylistSort.DATE_MODIFIED);
                sortEventSender.postPlaylistSortAlt();
                popupWindow.dismiss();
            }
        });
        // Direction toggle for the tag the menu was opened with. It flips the field, saves it for
        // the tag, and asks sortEventSender to dispatch the matching sort event.
        buttonAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself before this listener runs, so flipping the
                // field keeps the two in step. setChecked below then forces the box to the field
                // should they ever differ.
                ascending = !ascending;
                buttonAscending.setChecked(ascending);
                saveSortAscending(fragmentTag, ascending);
                sortEventSender.dispatchSortByTag(fragmentTag);
                popupWindow.dismiss();
            }
        });
        // Opens the duration dialog over the popup without dismissing it, so the row label that
        // onHideDurationClicked updates stays on screen.
        hideSongTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDurationDialog();
            }
        });
        // Starts the exclude screen; openExcludeSongs closes the popup itself.
        excludeSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExcludeSongs();
            }
        });
    }

    /**
     * Shows the duration picker with onHideDurationClicked as its click callback. Nothing appears
     * unless a host fragment was set. Any exception from showing it is swallowed, so a failed show
     * leaves no dialog and no log.
     */
    public void showHideDurationDialog() {
        ChooseTimeToHideSongDialog chooseTimeToHideSongDialog = new ChooseTimeToHideSongDialog();
        chooseTimeToHideSongDialog.setClickListener(this::onHideDurationClicked);
        if (fragment != null) {
            try {
                chooseTimeToHideSongDialog.show(fragment.getChildFragmentManager(), "choose_duration");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts ExcludeSongActivity from the stored context and then closes the popup if one is open.
     * The null check lets it be called with no menu showing.
     */
    public void openExcludeSongs() {
        Intent intent = new Intent(context, ExcludeSongActivity.class);
        context.startActivity(intent);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Same as showSortMenu; the three public show methods are interchangeable.
     */
    public void show(View anchorView, String fragmentTag) {
        showSortMenu(anchorView, fragmentTag);
    }

    public void showSortOptions(View anchorView, String fragmentTag) {
        showSortMenu(anchorView, fragmentTag);
    }

    public void showSortPopup(View anchorView, String fragmentTag) {
        showSortMenu(anchorView, fragmentTag);
    }

    /**
     * Same as setFragment.
     */
    public void setListener(BaseFragment fragment) {
        setFragment(fragment);
    }
}

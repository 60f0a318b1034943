/*
 * Edits one song's tags. newInstance stores the song, and getLayoutId restores it from the saved
 * bundle when the dialog is recreated. initViews hides the lyric label and fills each field,
 * placing the cursor at the end of its text. The OK button runs saveTags, which rejects a blank
 * title, closes without writing when nothing changed, and otherwise hands the trimmed values to
 * MusicActions.saveSongTags before closing. onResume resizes the host window to wrap its content
 * and centres it.
 */
package com.media.music.ui.tageditor;

import com.google.android.gms.ads.AdView;

import app.media.MusicActions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.media.music.R;
import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

/**
 * Edits the tags of one song. The entered values are passed to MusicActions.saveSongTags, keyed by
 * FieldKey.
 */
public class DialogEditTagSong extends BaseTagDialog {

    @BindView(R.id.edit_song)
    EditText songTitle;

    @BindView(R.id.edit_album)
    EditText albumTitle;

    @BindView(R.id.edit_artist)
    EditText artist;

    @BindView(R.id.edit_genre)
    EditText genre;

    @BindView(R.id.edit_year)
    EditText year;

    @BindView(R.id.edit_track_number)
    EditText trackNumber;

    @BindView(R.id.edit_lyrics)
    EditText lyrics;

    @BindView(R.id.tv_edit_lyric)
    TextView tv_edit_lyric;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    boolean hasPendingEdit = false;
    AdView adController;

    private Song song;
    int cursorPosition = 0;

    /**
     * Requires song to be non-null, because it is dereferenced directly. The null checks guard
     * only the length lookup for the cursor, since setText runs either way. Year and track number
     * pass through String.valueOf, the same form saveTags later compares against.
     */
    private void populateFields() {
        songTitle.setText(song.getTitle());
        if (song.getTitle() != null) {
            setCursorPosition(songTitle, song.getTitle().length());
        }
        albumTitle.setText(song.getAlbumName());
        if (song.getAlbumName() != null) {
            setCursorPosition(albumTitle, song.getAlbumName().length());
        }
        artist.setText(song.getArtistName());
        if (song.getArtistName() != null) {
            setCursorPosition(artist, song.getArtistName().length());
        }
        genre.setText(song.getGenreName());
        if (song.getGenreName() != null) {
            setCursorPosition(genre, song.getGenreName().length());
        }
        year.setText(String.valueOf(song.getYear()));
        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        try {
            setCursorPosition(year, String.valueOf(song.getYear()).length());
            setCursorPosition(trackNumber, String.valueOf(song.getTrackNumber()).length());
        } catch (Exception ignored) {
        }
    }

    /**
     * The song is kept in a plain field, not in fragment arguments, so it survives recreation only
     * through onSaveInstanceState and getLayoutId.
     */
    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        dialog.song = song;
        return dialog;
    }

    /**
     * setSelection throws for a position outside the text. The exception is swallowed so that one
     * field cannot stop the others from being filled.
     */
    private void setCursorPosition(final EditText editText, final int cursorPosition) {
        try {
            editText.setSelection(cursorPosition);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected List<String> getFilePaths() {
        // Holds at most one path, the song's data field. The list is empty when no song is set.
        List<String> filePathsList = new ArrayList<>(1);

        if (song != null) {
            filePathsList.add(song.data);
        }

        return filePathsList;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        tv_edit_lyric.setVisibility(View.GONE);
        populateFields();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // On recreation, the song stored under "SONG" by onSaveInstanceState replaces the field. A
        // missing entry keeps whatever newInstance set.
        if (savedInstanceState != null) {
            Song song = savedInstanceState.getParcelable("SONG");
            if (song != null) {
                this.song = song;
            }
        }
        return R.layout.dialog_edit_tag_song;
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        closeDialog();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        saveTags();
    }

    /**
     * Reads every field and calls beforeSave, then validates. Each early return leaves the tags
     * unwritten.
     */
    protected void saveTags() {
        String title = songTitle.getText().toString();
        String albumName = albumTitle.getText().toString();
        String artistName = artist.getText().toString();
        String genreName = genre.getText().toString();
        String yearValue = year.getText().toString();
        String trackNumberValue = trackNumber.getText().toString();
        lyrics.getText().toString();
        beforeSave();
        // A title of only whitespace, such as "   ", counts as empty. The message is shown and the
        // dialog stays open so the title can be corrected.
        if (TextUtils.isEmpty(title) || title.trim().length() == 0) {
            MusicActions.showMessage(getActivity(), R.string.empty_title, "detagsong");
            return;
        }
        // Without a song there is nothing to write, so the dialog only closes.
        if (song == null) {
            closeDialog();
            return;
        }

        // nothing changed
        if (song.getTitle() != null && song.getAlbumName() != null && song.getArtistName() != null && song.getGenreName() != null
                && song.getTitle().equals(title) && song.getAlbumName().equals(albumName) && song.getArtistName().equals(artistName)
                && String.valueOf(song.getYear()).equals(yearValue) && String.valueOf(song.getTrackNumber()).equals(trackNumberValue)
                && song.getGenreName().equals(genreName)) {
            closeDialog();
            return;
        }

        // Reached when any value differs, or when the song's title, album, artist or genre is
        // null. The check used the untrimmed input, so "Song " against "Song" lands here and still
        // saves "Song".
        Map<FieldKey, String> out = new EnumMap<FieldKey, String>(FieldKey.class);
        out.put(FieldKey.TITLE, title.trim());
        out.put(FieldKey.ALBUM, albumName.trim());
        out.put(FieldKey.ARTIST, artistName.trim());
        out.put(FieldKey.GENRE, genreName.trim());
        out.put(FieldKey.YEAR, yearValue.trim());
        out.put(FieldKey.TRACK, trackNumberValue.trim());
        out.put(FieldKey.MEDIA, song.getData());
        // closeDialog follows saveSongTags directly and does not wait for any outcome of the save.
        MusicActions.saveSongTags(getActivity(), song, out);
        closeDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view, when present, follows the fragment lifecycle: it is paused in onPause,
        // resumed in onResume and destroyed here after super.
        if (adController != null) {
            adController.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }

        // Copies the current window attributes first so that only width, height and gravity
        // change. Because this runs on every resume, the wrap-content centred size is applied
        // again each time the dialog returns.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getHostDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getHostDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only a non-null song is written. getLayoutId reads it back under the same "SONG" key.
        if (song != null) {
            savedInstanceState.putParcelable("SONG", song);
        }
    }


}

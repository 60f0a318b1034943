/*
 * A dialog that shows an album's title, album artist, genre and year in four bound text fields,
 * and fills them in initViews. getLayoutId supplies the layout that holds those fields.
 */
package com.media.music.ui.tageditor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.media.music.R;

import java.util.List;

public class DialogEditTagAlbum extends BaseTagDialog {

    @BindView(R.id.edit_album_name)
    EditText albumTitle;

    @BindView(R.id.edit_album_artist)
    EditText albumArtist;

    @BindView(R.id.edit_genre)
    EditText genre;

    @BindView(R.id.edit_year)
    EditText year;

    /**
     * Copies the values from getAlbumTitle, getAlbumArtist, getGenre and getYear into the fields.
     * The fields must already be bound, since calling setText on a null field throws a
     * NullPointerException.
     */
    private void populateFields() {
        albumTitle.setText(getAlbumTitle());
        albumArtist.setText(getAlbumArtist());
        genre.setText(getGenre());
        year.setText(getYear());
    }

    @Override
    protected List<String> getFilePaths() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        populateFields();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_tag_album;
    }

}

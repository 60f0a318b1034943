package com.media.music.ui.genre.list;

import android.view.View;

import com.media.music.data.models.Genre;

/** What GenreAdapter reports to its host: a genre tapped and a genre's more button. */
public interface GenreListener {

    void openGenreDetails(Genre genre);

    void showPopupMenu(View view, Genre genre, int position);
}

/*
 * Declares what GenrePresenter pushes to the genres tab: genre lists, reloads, banner ad,
 * multi-choice and alphabet updates.
 */
package com.media.music.ui.genre.list;

import com.media.music.data.models.Genre;

import java.util.List;

import app.ui.screens.BaseView;

/** The genres tab as GenrePresenter sees it. */
public interface GenreView extends BaseView, GenreListener {

    void setGenres(List<Genre> genres);

    void reloadData();

    void loadBannerAd();

    void hideMultiChoiceIfShown();

    void updateAlphabet();
}

/*
 * Declares the audiobook screen's callbacks: songs arrive together with the AudioBook records in
 * one call, alongside banner, multi-choice, data-loaded and resume hooks.
 */
package com.media.music.ui.audiobook;

import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.ui.songs.SelectionListener;

import java.util.List;

import app.ui.screens.BaseView;

/** The audiobooks screen as AudioBookPresenter and AudioBookAdapter see it. */
public interface AudioBookView extends BaseView, SelectionListener {

    void onSongsLoaded(List<Song> songs, List<AudioBook> audioBooks);

    void showBannerAd();

    boolean isMultiChoiceShown();

    void dismissMultiChoice();

    boolean isDataLoaded();

    void onFragmentResumed();
}

/*
 * Gives the tag editor dialogs a shared frame. onCreateDialog inflates the subclass layout, binds
 * it with ButterKnife, lets the subclass set up its views and wraps them in an AlertDialog, and
 * onDestroyView unbinds. The album, album artist, genre and year getters all read one tag, loaded
 * on first use from the first path of getFilePaths and then cached in firstTag.
 */
package com.media.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.util.List;

/**
 * Base of the tag editing dialogs: inflates the subclass layout into a dialog, binds it, and reads
 * the current tags of the first file the subclass names.
 */
public abstract class BaseTagDialog extends DialogFragment {
    private Unbinder unbinder;
    private Tag firstTag;

    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState, View view);

    protected abstract List<String> getFilePaths();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(getLayoutId(savedInstanceState), null, false);
        // Binding comes before initViews, so the subclass finds its bound fields already filled.
        unbinder = ButterKnife.bind(this, view);
        initViews(savedInstanceState, view);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding, so a later call does not unbind a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected Dialog getHostDialog() {
        return getDialog();
    }

    protected void closeDialog() {
        dismissAllowingStateLoss();
    }

    /** Hides the soft keyboard before the values are written. */
    protected void beforeSave() {
        Dialog dialog = getDialog();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (dialog != null && dialog.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected String getAlbumTitle() {
        return getTagValue(FieldKey.ALBUM);
    }

    protected String getAlbumArtist() {
        return getTagValue(FieldKey.ALBUM_ARTIST);
    }

    protected String getGenre() {
        return getTagValue(FieldKey.GENRE);
    }

    protected String getYear() {
        return getTagValue(FieldKey.YEAR);
    }

    private String getTagValue(FieldKey key) {
        try {
            // The file is read on the first getter call only; later calls reuse the cached tag, so
            // a file changed on disk after that is not read again.
            if (firstTag == null) {
                List<String> paths = getFilePaths();
                // No paths means no value, and nothing is cached, so a later call tries again.
                if (paths == null || paths.isEmpty()) {
                    return null;
                }
                AudioFile audioFile = EditLyricsActivity.readAudioFile(paths.get(0));
                firstTag = audioFile.getTagOrCreateDefault();
            }
            return firstTag.getFirst(key);
        } catch (Exception e) {
            return null;
        }
    }
}

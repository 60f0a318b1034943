package com.media.music.ui.songs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The song dialogs a list screen can leave open: the tag editor that SongPopupMenu shows
 * ("EditSongTag") and the hide-short-songs duration picker that SortMenu shows
 * ("choose_duration"). When the host's song list is reloaded or handed to another screen, these
 * dialogs would act on songs that are no longer shown, so the host's hooks close them here. The
 * host is a Fragment (its child fragments are searched) or a FragmentActivity.
 */
public final class SongDialogs {

    private static final String[] TAGS = {"EditSongTag", "choose_duration"};

    private SongDialogs() {
    }

    public static void dismissOpen(Object host) {
        FragmentManager fm = null;
        if (host instanceof Fragment && ((Fragment) host).isAdded()) {
            fm = ((Fragment) host).getChildFragmentManager();
        } else if (host instanceof FragmentActivity) {
            fm = ((FragmentActivity) host).getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }
        for (String tag : TAGS) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f instanceof DialogFragment && f.isAdded()) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    // The hosts name this hook differently.
    public static void attach(Object host) { dismissOpen(host); }
    public static void handleListChanged(Object host) { dismissOpen(host); }
    public static void showPlaylistChooser(Object host) { dismissOpen(host); }
    public static void showTools(Object host) { dismissOpen(host); }
    public static void open(Object host) { dismissOpen(host); }
    public static void refresh(Object host) { dismissOpen(host); }
    public static void showOptions(Object host) { dismissOpen(host); }
    public static void showSongChooser(Object host) { dismissOpen(host); }
    public static void showSongPicker(Object host) { dismissOpen(host); }
}

package com.media.music.ui.player.fragments.playing;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of the song list on the lock screen, whose rows are PlayingAdapter$ViewHolder (abstract,
 * like this class). LockScreenView only refreshes it.
 */
public abstract class PlayingAdapter extends RecyclerView.Adapter<PlayingAdapter$ViewHolder> {
}

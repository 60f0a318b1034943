package com.media.music.ui.player;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {

    public PlayingPlayerView_ViewBinding(final PlayingPlayerView playingPlayerView, View view) {
        // Throws, naming tvSongTitle, if R.id.tv_song_title is missing or is not a TextView.
        TextView songTitle = Utils.findRequiredViewAsType(view, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        throw null;
    }

    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

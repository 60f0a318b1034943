/*
 * Binds only the ib_play view, requiring it to be present and an ImageView; no target is stored,
 * so unbind has nothing to clear and throws IllegalStateException on every call.
 */
package com.media.music.ui.player;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayingPlayerViewNew_ViewBinding implements Unbinder {
    public PlayingPlayerViewNew_ViewBinding(final PlayingPlayerViewNew playingPlayerViewNew, View view) {
        final ImageView imageView = Utils.castView(Utils.findRequiredView(view, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'"), R.id.ib_play, "field 'ibPlay'", ImageView.class);
        throw null;
    }

    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

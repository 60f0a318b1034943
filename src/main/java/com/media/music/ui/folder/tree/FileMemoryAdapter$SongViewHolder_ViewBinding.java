/*
 * Looks up each view of a song row by its resource id and stores it into the matching field of a
 * FileMemoryAdapter.SongViewHolder, then unbind sets those fields back to null. The constructor
 * must run before the holder's fields are used. Every lookup here is required, so a layout that
 * lacks one of these ids, or holds the wrong widget type for it, fails when the holder is created
 * instead of leaving a null field. unbind may run only once per binding.
 */
package com.media.music.ui.folder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private FileMemoryAdapter.SongViewHolder target;

    public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target, View source) {
        this.target = target;

        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.tvItemOrderField = Utils.findRequiredViewAsType(source, R.id.tv_item_order_field, "field 'tvItemOrderField'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
        // The divider is only shown or hidden, so it is kept as a plain View with no type check.
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FileMemoryAdapter.SongViewHolder target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the binding counts as released even though the
        // holder object stays alive.
        this.target = null;

        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.tvItemSongDuration = null;
        target.tvItemOrderField = null;
        target.checkbox = null;
        target.ivWave = null;
        target.vDivLine = null;
    }
}

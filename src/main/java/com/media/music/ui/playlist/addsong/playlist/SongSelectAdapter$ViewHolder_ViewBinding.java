/*
 * Wires one song-picker row's views onto its ViewHolder fields and later clears them. The
 * constructor looks up each view by id in the inflated row and throws if any is missing, since
 * every lookup is a required one. unbind then nulls the same fields so the holder stops
 * referencing the row.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongSelectAdapter.ViewHolder holder;

    /**
     * Keeps the holder so unbind can reach it. The view passed in must be the row root that
     * contains all nine ids.
     */
    public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        holder.ivItemSongAvatar = Utils.findRequiredViewAsType(view, R.id.ivItemSongAvatar, "field 'ivItemSongAvatar'", ImageView.class);
        holder.llSongInfo = Utils.findRequiredView(view, R.id.llSongInfo, "field 'llSongInfo'");
        holder.tvItemSongTitle = Utils.findRequiredViewAsType(view, R.id.tvItemSongTitle, "field 'tvItemSongTitle'", TextView.class);
        holder.tvItemSongArtist = Utils.findRequiredViewAsType(view, R.id.tvItemSongArtist, "field 'tvItemSongArtist'", TextView.class);
        holder.tvItemSongExtra = Utils.findRequiredViewAsType(view, R.id.tvItemSongExtra, "field 'tvItemSongExtra'", TextView.class);
        holder.cbItemSongSelected = Utils.findRequiredViewAsType(view, R.id.cbItemSongSelected, "field 'cbItemSongSelected'", CheckBox.class);
        holder.ivWave = Utils.findRequiredViewAsType(view, R.id.ivWave, "field 'ivWave'", ImageView.class);
        holder.llWave = Utils.findRequiredView(view, R.id.llWave, "field 'llWave'");
        holder.ivPause = Utils.findRequiredView(view, R.id.ivPause, "field 'ivPause'");
    }

    @Override
    public void unbind() {
        SongSelectAdapter.ViewHolder viewHolder = this.holder;
        // A null holder means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Dropping the holder reference first makes any later unbind hit the check above.
            this.holder = null;
            viewHolder.ivItemSongAvatar = null;
            viewHolder.llSongInfo = null;
            viewHolder.tvItemSongTitle = null;
            viewHolder.tvItemSongArtist = null;
            viewHolder.tvItemSongExtra = null;
            viewHolder.cbItemSongSelected = null;
            viewHolder.ivWave = null;
            viewHolder.llWave = null;
            viewHolder.ivPause = null;
        }
    }
}

/*
 * Connects the row views of an AudioBookAdapter.ViewHolder to its fields and releases them again.
 * The constructor fills every field from the given root view, and unbind nulls the same fields and
 * forgets the holder, so a binding can be released only once.
 */
package com.media.music.ui.audiobook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class AudioBookAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are bound. It becomes null after unbind, which marks the binding as
     * cleared.
     */
    private AudioBookAdapter.ViewHolder target;

    public AudioBookAdapter$ViewHolder_ViewBinding(AudioBookAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup needs a view with that id and type under source. ButterKnife's Utils throws,
        // naming the quoted field, when the view is missing or of another type.
        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'playProgress'", ProgressBar.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.ibItemSongDel = Utils.findRequiredViewAsType(source, R.id.ib_item_song_del, "field 'ibItemSongDel'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_drag, "field 'ivDrag'", ImageView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, com.media.music.R.id.checkbox, "field 'checkbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        AudioBookAdapter.ViewHolder target = this.target;
        // A second unbind fails here instead of doing nothing silently, because the holder
        // reference was already dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views.
        target.ivItemSongVisualization = null;
        target.ivItemSongAvatar = null;
        target.playProgress = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.ibItemSongDel = null;
        target.tvItemSongDuration = null;
        target.ivDrag = null;
        target.rlSong = null;
        target.checkbox = null;
    }
}

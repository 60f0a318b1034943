/*
 * Shows a checkable list of playlists and records the ids of the ones the user picks in
 * selectedIds, which callers read through getSelectedIds. Each row is a ViewHolder whose
 * constructor binds its views and sets click handlers on both the checkbox and the whole row. Both
 * handlers toggle that row's playlist id in selectedIds and then redraw every row, and bind sets
 * each checkbox from that list. The playlist whose id equals currentPlaylistId can't be toggled:
 * clicks on it show a toast, and its checkbox is drawn disabled.
 */
package com.media.music.ui.playlist.addsong.song;

import app.media.MusicActions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Playlist;

import java.util.ArrayList;
import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Playlist> playlists;
    /**
     * Shared by all rows and kept across rebinds, so a checked state follows the playlist rather
     * than the recycled row view.
     */
    private List<Long> selectedIds = new ArrayList<>();

    // Playlist that can't be picked; -1 if none.
    private long currentPlaylistId;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long currentPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = currentPlaylistId;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public void bindItem(BaseViewHolder baseViewHolder, int pos) {
        baseViewHolder.bind(pos);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_song_to_playlist, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which always returns a BaseViewHolder
        // subclass, so this cast holds.
        bindItem((BaseViewHolder) holder, position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;

        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;

        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            cbItemPlaylistSelected.setOnClickListener(v -> {
                onCheckBoxClicked(v);
            });

            itemView.setOnClickListener(v -> {
                onRowClicked(v);
            });
        }

        private void onCheckBoxClicked(View view) {
            int adapterPosition = getAdapterPosition();
            // A negative position means the row no longer maps to an adapter item, so the click is
            // ignored rather than indexing playlists with it.
            if (adapterPosition < 0) return;

            Playlist playlist = playlists.get(adapterPosition);

            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                MusicActions.showToast(context, R.string.add_song_to_current_playlist, "stpladap1");
                return;
            }

            // A second click on the same playlist removes its id again, so an id is added only
            // when absent and never appears twice.
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            // Redraws every row so that bind refreshes each checkbox from the updated selectedIds.
            notifyDataSetChanged();
        }

        /**
         * Same steps as onCheckBoxClicked, so a tap anywhere on the row toggles its playlist just
         * like the checkbox does.
         */
        private void onRowClicked(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) return;

            Playlist playlist = playlists.get(adapterPosition);

            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                MusicActions.showToast(context, R.string.add_song_to_current_playlist, "stpladap2");
                return;
            }

            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            notifyDataSetChanged();
        }

        @Override
        protected void clearContent() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            Playlist playlist = playlists.get(pos);

            ivItemSongToPlAvatar.setImageResource(R.drawable.bg_playlist_detail_top);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());

            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // Disabling only affects the checkbox; taps elsewhere on this row still reach
            // onRowClicked, whose guard shows the toast instead.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }
        }
    }

}

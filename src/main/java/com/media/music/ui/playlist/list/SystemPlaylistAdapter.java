/*
 * Shows a list of playlists in a RecyclerView, one row per playlist with its display name and
 * track count, and reports taps on a row to a listener. Rows are inflated from the system playlist
 * layout, and ButterKnife binds their widgets inside the holder. Each holder then fills itself by
 * position from the adapter's shared list. The adapter keeps the caller's list by reference, so
 * that list's size and contents decide what appears.
 */
package com.media.music.ui.playlist.list;

import com.media.music.ui.playlist.list.PlaylistClickListener;

import app.media.DebouncedClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Playlist;

import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

public class SystemPlaylistAdapter extends RecyclerView.Adapter {

    private Context context;
    private PlaylistClickListener listener;
    private List<Playlist> playlists;

    public SystemPlaylistAdapter(Context context, List<Playlist> playlists, PlaylistClickListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_playlist, parent, false));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BaseViewHolder instances.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.item_tv_playlist_title)
        TextView tvItemPlaylistTitle;

        @BindView(R.id.number_of_track)
        TextView numberOfTrack;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            tvItemPlaylistTitle.setText("");
            numberOfTrack.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The click listener below captures this instance, so a tap reports the playlist that
            // was bound last to this row.
            Playlist playlist = playlists.get(position);
            tvItemPlaylistTitle.setText(playlist.getShowedPlaylistName());
            // The count is shown in parentheses, for example 12 tracks shows as (12).
            numberOfTrack.setText("(" + playlist.getNoOfTracks() + ")");
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // With no listener set, a tap does nothing.
                    if (listener != null) {
                        listener.onPlaylistClick(playlist);
                    }
                }
            });
        }
    }
}

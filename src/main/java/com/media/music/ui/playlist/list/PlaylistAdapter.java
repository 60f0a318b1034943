/*
 * Supplies the rows of the RecyclerView it is set on, one per Playlist, from a list it shares with
 * its creator. Each item_playlist row is filled by the inner ViewHolder with name, track info,
 * artwork, divider and an optional drag handle, and clicks go back to a PlaylistActionListener.
 * Reordering arrives through onItemMove, which moves the entry in that same list and then asks the
 * listener to persist the order. setManualSort and setItemTouchHelper should be called before rows
 * bind in manual mode, because onBind reads manualSort and the drag handle's touch listener calls
 * into the helper.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Playlist;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.ItemTouchCallback;
import app.media.DebouncedClickListener;
import app.media.MusicActions;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> implements
        ItemTouchCallback.ItemTouchListener {
    private Context context;
    /**
     * Stored by reference, not copied: the fragment refills this same list and onItemMove edits it
     * in place, so both sides see one order.
     */
    private List<Playlist> playlists;
    private PlaylistActionListener listener;
    /**
     * Off by default; while true, rows show the drag handle and the more-button reports the
     * playlist's current index instead of its bind-time position.
     */
    private boolean manualSort = false;
    /**
     * Stays null until setItemTouchHelper is called; in manual mode every press on a drag handle
     * calls into it.
     */
    private ItemTouchHelper itemTouchHelper;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistActionListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding is left to the holder, which reads the playlist at this position from the
        // shared list.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_playlist and viewType is not consulted; attachToRoot is false so the
        // inflated view is returned without being added to parent.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_playlist, parent, false));
    }

    public void setManualSort(boolean manualSort) {
        this.manualSort = manualSort;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public class HViewHolder extends BaseViewHolder {

        @BindView(com.media.music.R.id.title) TextView tvTitle;

        protected HViewHolder() {
            super(null);
        }

        @Override protected void clear() {
            throw new AbstractMethodError();
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_playlist_art) ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name) TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info) TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more) ImageButton ibItemPlaylistMore;
        @BindView(R.id.v_div_line) View vDivLine;
        @BindView(R.id.iv_item_drag) ImageView ivDrag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the two texts are reset; artwork, divider and drag handle are set again on every
         * onBind.
         */
        @Override protected void clear() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override public void onBind(int position) {
            super.onBind(position);
            final Playlist playlist = playlists.get(position);

            if (SettingsPrefs.hideDividerLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // Info text examples: 1 track gives "1 " plus info_song_one, 0 tracks also takes the
            // singular string because the test is <= 1, and 12 tracks gives "12 " plus
            // info_song_multi.
            StringBuilder playlistInfo = new StringBuilder();
            playlistInfo.append(playlist.getNoOfTracks()).append(" ");
            if (playlist.getNoOfTracks() <= 1) {
                playlistInfo.append(context.getString(com.media.music.R.string.info_song_one));
            } else {
                playlistInfo.append(context.getString(com.media.music.R.string.info_song_multi));
            }

            // The bracketed total time is added only under 500 tracks: 499 tracks shows it, 500 or
            // more shows the count alone.
            if (playlist.getNoOfTracks() < 500) {
                playlistInfo.append(" [").append(MusicActions.formatDuration(playlist.totalTime)).append("]");
            }

            // Artwork takes the first match: the playlist's own custom photo, then a custom photo
            // of its avatar song, then the avatar song's cover from its data field, or an empty
            // string with no avatar song; every branch falls back to ic_img_playlist_default.
            if (playlist.getCphoto()) {
                String mCurrentPlaylistId = MusicActions.getPlaylistPhotoPath(playlist.getId() + "");
                MusicActions.loadCustomPhoto(context, mCurrentPlaylistId, com.media.music.R.drawable.ic_img_playlist_default, ivPlaylistArt);
            } else if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                String id = MusicActions.getSongPhotoPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(),
                        playlist.getSongAvatar().getPhotoName());
                MusicActions.loadCustomPhoto(context, id, com.media.music.R.drawable.ic_img_playlist_default, ivPlaylistArt);
            } else {
                String mCoverUri =
                        playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "";
                MusicActions.loadCover(context, mCoverUri, com.media.music.R.drawable.ic_img_playlist_default, ivPlaylistArt);
            }
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(playlistInfo.toString());

            // position is captured when the row binds and may no longer match after onItemMove
            // reorders the shared list, so manual mode looks the playlist up by identity instead.
            ibItemPlaylistMore.setOnClickListener(view -> {
                if (listener != null) {
                    if (manualSort) {
                        listener.onPlaylistMoreClick(view, playlist, indexOfPlaylist(playlist));
                    } else {
                        listener.onPlaylistMoreClick(view, playlist, position);
                    }
                }
            });
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.openPlaylistDetails(playlist);
                }
            });

            if (manualSort) {
                ivDrag.setVisibility(View.VISIBLE);
                ivDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN hands this holder to the helper, and returning false
                        // leaves the touch event unconsumed for other handlers.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            itemTouchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });
            } else {
                ivDrag.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onItemDismiss(int position) {

    }

    /**
     * Moves the playlist within the shared list: for [A,B,C,D] from 0 to 2, removing A leaves
     * [B,C,D] and inserting at 2 gives [B,C,A,D]; a(sourcePos, targetPos) then runs and the
     * listener is asked to save the new order.
     */
    @Override public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourcePos = source.getAdapterPosition();
        int targetPos = target.getAdapterPosition();
        Playlist album = playlists.remove(sourcePos);
        playlists.add(targetPos, album);
        notifyItemMoved(sourcePos, targetPos);
        if (listener != null) listener.onPlaylistOrderChanged();
    }

    /**
     * Compares references rather than equals, so it finds the exact object bound to the row;
     * returns 0 when that object is not in the list.
     */
    private int indexOfPlaylist(Playlist song) {
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i) == song) {
                return i;
            }
        }
        return 0;
    }
}

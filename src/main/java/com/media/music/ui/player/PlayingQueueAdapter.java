/*
 * Shows the playback queue as a list whose rows can be dragged to reorder it. The adapter keeps
 * the caller's song list as given, so a drag changes that list in onItemMove and also asks
 * PlaybackController to make the same move, keeping the list and the playback order matched. Each
 * ViewHolder shows a song's title, duration and artist, its artwork, and a wave icon if it is the
 * current song. Pressing a row's drag handle starts a drag through the ItemTouchHelper passed to
 * setTouchHelper. Taps and the more button go to the SelectionListener with the song's current
 * index.
 */
package com.media.music.ui.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.ItemTouchCallback;
import com.media.music.ui.songs.SelectionListener;
import app.media.MusicActions;

import com.bumptech.glide.Glide;

import java.util.List;

public class PlayingQueueAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements ItemTouchCallback.ItemTouchListener{
    private Context context;
    /**
     * Kept as given, not copied here. onItemMove reorders it in place, so its order must stay
     * equal to the playback queue's order.
     */
    private List<Song> songs;

    /**
     * May be null. Both row click handlers check for null and then do nothing.
     */
    private SelectionListener songActionListener;
    /**
     * Must be set through setTouchHelper before any drag handle is pressed, because the handle's
     * touch listener calls startDrag on it directly.
     */
    private ItemTouchHelper touchHelper;

    public PlayingQueueAdapter(Context context, List<Song> songs,
                               SelectionListener songActionListener) {
        this.context = context;
        this.songs = songs;
        this.songActionListener = songActionListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_song_in_playing_queue2, parent,
                        false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder reads the song at this position from the shared list.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Removing and then inserting at the target index moves one song. For example, with A,B,C
        // and a move from 0 to 2, the removal leaves B,C and the insert at 2 gives B,C,A.
        Song song = songs.remove(fromPosition);
        songs.add(toPosition, song);

        // Only the two rows involved swap their "#n" labels, so the numbers follow the move
        // without a rebind. Rows of any other holder type keep their old text.
        if (source instanceof PlayingQueueAdapter.ViewHolder && target instanceof PlayingQueueAdapter.ViewHolder) {
            ViewHolder sourceHolder = (ViewHolder) source;
            ViewHolder targetHolder = (ViewHolder) target;
            swapRankText(sourceHolder, targetHolder);
        }

        // The list has already changed, so the same from and to indexes are reported for the
        // animation.
        notifyItemMoved(fromPosition, toPosition);
        // Applies the same move to the playback queue so that taps and playback keep the same
        // order as the list.
        MusicPlayer.moveQueueItem(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * An inner class, so it can read the adapter's context, songs, listener and touchHelper.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongPlaying;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.iv_drag_item)
        ImageView ivDrag;
        @BindView(R.id.ll_drag_item)
        LinearLayout ll_drag_item;
        @BindView(R.id.iv_rank_order)
        TextView iv_rank_order;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints the wave icon with the theme accent color. This runs once per holder, not on
            // every bind.
            ivWave.setColorFilter(ContextCompat.getColor(context,
                    MusicActions.resolveThemeResourceIdFromContext(context, R.attr.home_accent_color)));
        }

        @Override
        protected void clear() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
           final Song song = songs.get(position);
            tvItemSongTitle.setText(song.title);
            String songInfo = String.valueOf(MusicActions.formatDuration(song.getDuration()));
            // The second line is the formatted duration, a space, then the artist name.
            tvItemSongArtist.setText(songInfo + " " + song.artistName);
            String path = song.data;
            // If getCphoto is set, the art comes from a URI built from the cursor id, song id and
            // photo name. Otherwise it loads from the song's file path. Both fall back to the
            // default song image.
            if (song.getCphoto()) {
                MusicActions.loadFileImage(context,
                        MusicActions.getCoverPathOrDefault(song.getCursorId(), song.getId().longValue(), song.getPhotoName()),
                        R.drawable.ic_img_song_default, ivItemSongAvatar);
            } else {
                MusicActions.loadImage(context, path, R.drawable.ic_img_song_default, ivItemSongAvatar);
            }

            Song currentSong = MusicPlayer.getCurrentSong();
            // The current song is matched by its data path, so any entry with the same path also
            // shows the wave.
            if (currentSong.getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                // While playing, the wave shows the raw animated resource; when paused, it shows a
                // still drawable.
                if (MusicPlayer.isPlaying()) {
                    Glide.with(context).load(Integer.valueOf(R.raw.playing_icon)).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
            } else {
                // Recycled holders must hide the wave, or the icon from an earlier bind would stay
                // on this row.
                ivWave.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                if (songActionListener != null) {
                    v.setTag("PlayingQueue");
                    // Passes songs.indexOf(song) rather than the bound position, so the index
                    // stays current after drags. If the list holds equal entries, this is the
                    // first match.
                    songActionListener.onSongClicked(song, songs.indexOf(song));
                }
            });
            // Ranks start at 1, so position 0 shows "#1".
            iv_rank_order.setText("#" + (position + 1));
            ll_drag_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag starts on touch-down of the handle, without a long press. Returning
                    // false leaves the event to other handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });
            ibItemSongMore.setOnClickListener(v -> {
                if (songActionListener != null) {
                    v.setTag("PlayingQueue");
                    songActionListener.onSongMoreClicked(v, song, songs.indexOf(song));
                }
            });



        }
    }


    /**
     * Swaps only the labels of the two rows on screen. Other rows' labels are set again on their
     * next bind.
     */
    public void swapRankText(ViewHolder sourceHolder, ViewHolder targetHolder) {
        String sourceRankText = sourceHolder.iv_rank_order.getText().toString();
        String targetRankText = targetHolder.iv_rank_order.getText().toString();

        // Swap the rank texts
        sourceHolder.iv_rank_order.setText(targetRankText);
        targetHolder.iv_rank_order.setText(sourceRankText);
    }
}

/*
 * Binds audio book tracks to list rows. Each row shows how far the track was listened to, whether
 * it is the current playback track, and optional drag and checkbox controls. The adapter and its
 * ViewHolder share the song list, the audio book records, the drag and check-mode flags and the
 * running checked count, and bind reads all of them each time a row is shown. Row clicks,
 * more-menu clicks, drag moves and checkbox changes all go out through the SelectionListener. A
 * drag move reorders the song list in place before asking the listener to reload. setCheckMode
 * refreshes the rows itself, while setDragEnabled relies on the caller to refresh.
 */
package com.media.music.ui.audiobook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.ItemTouchCallback;
import com.media.music.ui.songs.SelectionListener;
import app.media.MusicActions;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AudioBookAdapter extends RecyclerView.Adapter<BaseViewHolder> implements
        ItemTouchCallback.ItemTouchListener {
    /**
     * When true, rows show the drag handle, and click callbacks look up the song's current index
     * instead of using the position captured at bind time.
     */
    private boolean dragEnabled = false;
    private ItemTouchHelper touchHelper;
    private boolean checkMode;
    /**
     * Number of songs whose isCheckBoxSelected flag is set. checkAll, uncheckAll and the row
     * checkbox listener keep it in step and report each new value to the listener.
     */
    private int checkedCount = 0;
    private Context context;
    /**
     * Kept as the list passed in, not copied, so drag moves reorder the caller's list in place.
     */
    private List<Song> songs;
    /**
     * Saved positions, looked up per row by matching an AudioBook's track id to the song's cursor
     * id.
     */
    private List<AudioBook> audioBooks;
    private SelectionListener listener;

    public AudioBookAdapter(Context context, List<Song> songs, List<AudioBook> audioBooks, SelectionListener listener) {
        this.context = context;
        this.songs = songs;
        this.audioBooks = audioBooks;
        this.listener = listener;
    }

    /**
     * Clears every selection flag and resets the count to zero even when songs is null. It then
     * tells the listener and redraws all rows so the visible checkboxes follow.
     */
    public void uncheckAll() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = false;
            }
        }
        checkedCount = 0;
        if (listener != null) {
            listener.setCheckedCount(checkedCount);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks all songs selected, and the count becomes the list size, so 7 songs give 7. When songs
     * is null, nothing is counted or reported, but the rows are still redrawn.
     */
    public void checkAll() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = true;
            }
            checkedCount = songs.size();
            if (listener != null) {
                listener.setCheckedCount(checkedCount);
            }
        }
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setItemTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setSeekPosition(long seekPosition) {

    }

    /**
     * Switching mode in either direction always clears the selection first, so a newly shown
     * checkbox column starts with nothing checked.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        uncheckAll();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.item_audiobook, parent, false);

        return new ViewHolder(customView);
    }


    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Index of the given song instance in the song list, or 0 if it is not there.
     */
    private int findSongPosition(Song song) {
        for (int i = 0; i < songs.size(); i++) {
            // Compares by reference, so an equal but distinct Song object is not found.
            if (songs.get(i) == song) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        // Positions are read from the holders at move time, so each step of a continuing drag uses
        // the current indices.
        int fromIndex = fromViewHolder.getAdapterPosition();
        int toIndex = toViewHolder.getAdapterPosition();
        // Remove-then-insert shifts the rows in between. With [A,B,C,D], moving 1 to 3 removes B
        // to give [A,C,D], then inserts at 3 to give [A,C,D,B].
        Song fromSong = songs.remove(fromIndex);
        songs.add(toIndex, fromSong);
        // Only the move is announced, so other rows are not rebound and keep the pos captured at
        // their last bind.
        notifyItemMoved(fromIndex, toIndex);
        if (listener != null) {
            // Lets the listener persist the new order now held in songs.
            listener.reloadSongs();
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ib_item_song_del)
        ImageButton ibItemSongDel;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.playProgress)
        ProgressBar playProgress;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.bestplayer_iv_item_drag)
        ImageView ivDrag;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(com.media.music.R.id.checkbox)
        CheckBox checkbox;
        /**
         * Time of the last accepted row click. It is kept per holder and survives rebinds, and is
         * used to drop rapid repeat clicks.
         */
        private long lastClickTime = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Progress is shown as a percentage, so the range is fixed at 0 to 100 and starts
            // empty until bind sets it.
            playProgress.setMax(100);
            playProgress.setProgress(0);

            // Without a listener nothing would receive menu clicks, so the more button is
            // collapsed to zero width. bind also skips its more-button and checkbox logic in that
            // case.
            if (listener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void reset() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            Song song = songs.get(pos);
            final String songPath = song.getData();
            // Songs flagged as having their own photo load it from a URI built from cursor id, id
            // and photo name. Other songs load art from the file path.
            if (song.getCphoto()) {
                MusicActions.loadImage(context, MusicActions.getPhotoUri(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            } else {
                MusicActions.loadImageFromPath(context, songPath, ivItemSongAvatar);
            }

            AudioBook lastBook = null;
            // Takes the first audio book whose track id equals the song's cursor id. With no
            // match, the saved position stays 0 and the bar stays empty.
            for (AudioBook audioBook : audioBooks) {
                if (audioBook.getTrackId() == song.getCursorId()) {
                    lastBook = audioBook;
                    break;
                }
            }
            long lastPos = 0;
            if (lastBook != null) {
                lastPos = lastBook.getSeekPos();
            }
            int progress = 0;
            // A zero or negative duration would divide by zero below, so such songs show an empty
            // bar.
            if (song.duration <= 0) {
                progress = 0;
            } else {
                // lastPos is a long, so the product cannot overflow int before the division. A
                // saved position of 30000 with duration 120000 gives 3000000 / 120000 = 25.
                progress = (int) (lastPos * 100 / song.duration);
            }
            playProgress.setProgress(progress);
            final String pausedPoint = context.getString(R.string.paused_point_txt);
            tvItemSongTitle.setText(song.getTitle());
            // The same guard blanks the paused-point text when there is no usable duration.
            if (song.duration <=0 ) {
                tvItemSongArtist.setText("");
            } else {
                tvItemSongArtist.setText(pausedPoint + "  " + MusicActions.formatDuration(lastPos));
            }
            tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));

            // Active playback of this file path shows the animated indicator. If this is the
            // current song by cursor id but not playing, a static indicator is shown instead. Any
            // other row hides the indicator, which matters because holders are recycled.
            if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                highlightedPosition = pos;
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.raw.wave)).into(ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                highlightedPosition = pos;
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
            }

            ibItemSongDel.setOnClickListener(view -> {
                List<Song> tracks = new ArrayList<>();
                if (null != song) {
                    tracks.add(song);
                    MusicActions.confirmRemoveAudioBooks(context, tracks);
                }
            });

            ibItemSongMore.setOnClickListener(view -> {
                if (listener != null) {
                    view.setTag(Long.valueOf(-789L));
                    // Dragging is the only case where the captured pos can drift, so the index is
                    // recomputed by identity here. Otherwise pos is used as is.
                    if (dragEnabled) {
                        listener.onSongMoreClicked(view, song, findSongPosition(song));
                    } else {
                        listener.onSongMoreClicked(view, song, pos);
                    }
                }
            });

            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });
            itemView.setOnClickListener(view -> {
                // Avoid double clicks issue
                long clickTime = System.currentTimeMillis();
                // Clicks within 400 ms of the last accepted one are ignored. For example, with
                // clicks at 1000 and 1300 only the first is delivered, and a click at 1450 is
                // accepted because 1450 - 1000 = 450.
                if (clickTime - lastClickTime < 400L) {
                    return;
                }
                lastClickTime = clickTime;

                if (listener != null) {
                    if (dragEnabled) {
                        listener.onSongClicked(song, findSongPosition(song));
                    } else {
                        listener.onSongClicked(song, pos);
                    }

                }
            });

            // Handle visibility is set on every bind because a recycled holder may have been bound
            // under the other setting. ACTION_DOWN on the handle starts the drag through the
            // shared ItemTouchHelper, and returning false leaves the event to other handlers.
            if (dragEnabled) {
                ivDrag.setVisibility(View.VISIBLE);
                ivDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            touchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });
            } else {
                ivDrag.setVisibility(View.GONE);
            }

            // Check mode swaps the more button for the checkbox. With no listener, neither view is
            // touched.
            if (listener != null) {
                if (checkMode) {
                    ibItemSongMore.setVisibility(View.GONE);
                    checkbox.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so restoring a recycled
                    // checkbox's state does not fire a change for the row's previous song.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setChecked(song.isCheckBoxSelected);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Ignoring changes that match the stored flag keeps the count from
                            // moving twice for one song.
                            if (song.isCheckBoxSelected == isChecked) return;

                            song.isCheckBoxSelected = isChecked;
                            // Each real change moves the count by one and reports the new total,
                            // so checking a third song after two gives 3.
                            if (isChecked) {
                                checkedCount++;
                                if (listener != null) {
                                    listener.setCheckedCount(checkedCount);
                                }
                            } else {
                                checkedCount--;
                                if (listener != null) {
                                    listener.setCheckedCount(checkedCount);
                                }
                            }
                        }
                    });
                } else {
                    ibItemSongMore.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.GONE);
                }
            }
        }
    }

    // Highlight bookkeeping for AudioBookFragment: the row last drawn as the current song.
    private int highlightedPosition = -1;

    public int getSelectedPosition() {
        return highlightedPosition;
    }

    /** Index of the current song in the list, matched by cursor id; -1 when it is not listed. */
    public int findCurrentPosition() {
        Song current = MusicPlayer.getCurrentSong();
        if (current == null || songs == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null && songs.get(i).cursorId == current.cursorId) {
                return i;
            }
        }
        return -1;
    }

    public void resetHighlight() {
        highlightedPosition = -1;
    }
}

/*
 * Feeds a RecyclerView with rows for a list of Song objects and reports taps, the more button,
 * drag reordering and checkbox selection to a SongListener. onCreateViewHolder inflates a row and
 * the ViewHolder binds its views and handlers. bindData then fills the texts from the adapter's
 * sort and mode flags and marks the song MusicPlayer reports as current with an accent title and a
 * wave icon. A partial bind with an Integer payload refreshes only that marking. The song list,
 * the selection count, the highlighted position and the last started wave animation are adapter
 * state that the holders read and change.
 */
package com.media.music.ui.songs;

import com.media.music.ui.songs.SongListener;

import app.player.MusicPlayer;

import app.media.MusicActions;

import app.model.FileUtils;

import app.analytics.AnalyticsLogger;

import app.settings.SettingsPrefs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

public class SongAdapter extends
        RecyclerView.Adapter implements ItemTouchCallback.ItemTouchListener {
    private Context context;
    /**
     * When true, clicks report the song's index found by identity instead of the adapter position,
     * and rows show the drag handle.
     */
    private boolean useSongIndex = false;
    public boolean showFileInfo = false;
    /**
     * Held by reference, so onItemMove and clearSongs change the caller's list in place.
     */
    private List songs;
    /**
     * When null, rows use the follow-theme layout, give the more button zero width, and skip
     * click, highlight and checkbox handling.
     */
    private SongListener listener;
    private ItemTouchHelper touchHelper;
    /**
     * Values 0, -1, -2 and -3 count as no filter in hasFilterId, and -2 also makes rows prefix the
     * play count. The value reaches the more handler as the button's tag.
     */
    private long filterId = 0;
    private boolean checkboxMode;
    private boolean albumMode = false;
    public boolean multiSelect = false;
    /**
     * Number of checked songs, kept in step with Song.isCheckBoxSelected by onCheckChanged,
     * clearSelection and selectAll and sent to the listener on each change.
     */
    private int selectedCount = 0;
    /**
     * Position of the last row bound as the current song, or -1 after resetHighlight; onItemMove
     * shifts it along with the moved row.
     */
    private int highlightedPosition = -1;
    /**
     * Last animation started by startWaveAnimation, kept so stopWaveAnimation can stop it without
     * finding its row.
     */
    private AnimationDrawable waveAnimation;
    public SongSort sortOrder = SongSort.NAME;
    public boolean showExtraInfo = false;
    /** Set by the list screens when their sort is by file name: rows then show the file name. */
    public boolean showFileName, sortByFileName, isSortByFileName;
    /**
     * The ViewHolder constructor compares a view's tag to this value to recognise a placeholder
     * row.
     */
    public static String placeholderTag = "fback";

    public SongAdapter(Context context, List songs, SongListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }
    /**
     * With a real filter id, a path match alone is not enough, because the list may hold the same
     * file more than once. An equal idInPlaylist decides it; otherwise the row counts only when
     * exactly one song in the list has the current song's cursorId. Example: one file appears
     * twice with idInPlaylist 4 and 9 and the player holds entry 9; if both carry the current
     * cursorId the count is 2, so entry 4 is not marked. Without a filter, every row with the
     * current path is marked.
     */
    private boolean isCurrentSong(Song song) {
        if (hasFilterId()) {
            Song current = MusicPlayer.getCurrentSong();
            if (current.getData().equals(song.getData())) {
                if (current.idInPlaylist == song.idInPlaylist) {
                    return true;
                }

                int samePathCount = 0;
                for (Song s : (List<Song>) songs) {
                    if (s.cursorId == current.cursorId) {
                        samePathCount++;
                    }
                }
                return samePathCount == 1;
            }
            return false;
        } else {
            return MusicPlayer.getCurrentSong().getData().equals(song.getData());
        }
    }
    private boolean hasFilterId() {
        return filterId != 0 && filterId != -1 && filterId != -2 && filterId != -3;
    }
    /**
     * Compares by reference, so it returns the first slot holding this very object, and 0 when no
     * slot does.
     */
    private int indexOfSong(Song song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) == song) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Starts the view's existing animation if it is stopped, or first loads the playing animation
     * resource into the view; either way the started animation is remembered in waveAnimation.
     */
    private void startWaveAnimation(ImageView iv, int color) {
        Drawable d = iv.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) d;
            if (!ad.isRunning()) {
                ad.start();
                waveAnimation = ad;
            }
        } else {
            iv.setImageResource(R.drawable.ic_anim_is_playing);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            if (ad != null) {
                ad.start();
                waveAnimation = ad;
            }
        }
    }
    /**
     * The running animation is stopped before the image is removed, so nothing keeps animating on
     * the emptied view.
     */
    private void clearWave(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) d;
            if (ad.isRunning()) {
                ad.stop();
            }
        }
        iv.setImageDrawable(null);
    }
    /**
     * Stops the animation and puts the static icon in its place, for a current song while
     * MusicPlayer reports no sequence playing.
     */
    private void setWaveIdle(ImageView iv, int color) {
        Drawable d = iv.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) d;
            if (ad.isRunning()) {
                ad.stop();
            }
        }
        iv.setImageResource(R.drawable.ic_not_paused_new);
    }
    /**
     * Unchecks every song, resets the count to 0, tells the listener and rebinds all rows so their
     * checkboxes refresh.
     */
    public void clearSelection() {
        if (songs != null) {
            for (Object obj : songs) {
                Song song = (Song) obj;
                song.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if (listener != null) listener.onSelectionChanged(selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Sends no change notification to the RecyclerView.
     */
    public void clearSongs() {
        songs.clear();
    }
    /**
     * Returns the first position that isCurrentSong marks, or -1. A NullPointerException raised
     * while comparing a row skips that row instead of ending the search.
     */
    public int findCurrentPosition() {
        for (int i = 0; i < songs.size(); i++) {
            Song s = (Song) songs.get(i);
            if (s != null) {
                try {
                    if (isCurrentSong(s)) {
                        return i;
                    }
                } catch (NullPointerException ignore) {}
            }
        }
        return -1;
    }

    /**
     * Only clears the stored position; rows keep their look until they are rebound.
     */
    public void resetHighlight() {
        highlightedPosition = -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a listener the rows use the follow-theme layout.
        int resId = this.listener == null ?
                R.layout.item_songs_follow_theme :
                R.layout.item_songs;
        try {
            View view = LayoutInflater.from(this.context)
                    .inflate(resId, parent, false);
            return new ViewHolder(view);
        } catch (InflateException ex) {
            if (this.context instanceof Activity) {
                Activity activity = ((Activity) this.context);
                if (MusicActions.isMotoG35()){
                    AnalyticsLogger.logMotoException(this.context, "sadap");
                    MusicActions.showDeviceNotSupported(activity);
                    // 1x1 placeholder view instead of the item layout that failed to inflate
                    View view2 = new View(parent.getContext());
                    view2.setLayoutParams(
                            new ViewGroup.LayoutParams(1, 1)
                    );
                    // The tag makes the ViewHolder constructor set placeholder, so binding,
                    // partial binding and recycling all skip this row.
                    view2.setTag(placeholderTag);
                    return new ViewHolder(view2);
                }
            }
            throw ex;
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder)holder, position);
    }
    /**
     * Placeholder rows have no bound views, so they are left untouched.
     */
    public void bindItem(BaseViewHolder baseHolder, int position) {
        if(baseHolder.placeholder) {
            return;
        }
        baseHolder.bindData(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        partialBindItem((BaseViewHolder)holder, position, payloads);
    }
    /**
     * An empty payload list falls back to a full bind through the base adapter, which calls
     * onBindViewHolder(holder, position). Only the first payload is read, and only Integer 1 or 2
     * is acted on: both refresh the current-song wave, and 1 also recolors the title. Rows of an
     * adapter without a listener are never marked, as in bindData.
     */
    public void partialBindItem(BaseViewHolder baseHolder, int position, List payloads) {
        if(baseHolder.placeholder) {
            return;
        }
        if (payloads.isEmpty()) {
            super.onBindViewHolder(baseHolder, position, payloads);
            return;
        }
        if (!(payloads.get(0) instanceof Integer)) {
            return;
        }
        Integer i = (Integer) payloads.get(0);
        if (i != 1 && i != 2) {
            return;
        }
        Song song = (Song) songs.get(position);
        if (song == null || (baseHolder instanceof SongAdapter.ViewHolder) == false) {
            return;
        }
        if (listener == null) {
            return;
        }
        ViewHolder holder = (ViewHolder)baseHolder;
        boolean isCurrent = isCurrentSong(song);
        if (isCurrent) {
            int themeColor = ContextCompat.getColor(this.context,
                    MusicActions.getAttrResourceId(this.context, R.attr.home_accent_color));
            if (holder.ivWave.getVisibility() != View.VISIBLE) {
                holder.ivWave.setVisibility(View.VISIBLE);
            }
            // Recording the position lets getHighlightedPosition report the row now marked.
            highlightedPosition = position;
            if (MusicPlayer.isSequencePlaying()) {
                startWaveAnimation(holder.ivWave, themeColor);
            } else {
                // A missing idle icon resource is ignored, leaving the wave as it was.
                try {
                    setWaveIdle(holder.ivWave, themeColor);
                } catch (Resources.NotFoundException ignore) {
                }
            }
            if (i == 1) {
                holder.tvItemSongTitle.setTextColor(themeColor);
            }
        } else {
            if (i == 1) {
                holder.tvItemSongTitle.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            }
            clearWave(holder.ivWave);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder)holder);
    }

    /**
     * The base recycle runs first. A running wave animation is then stopped, because the reused
     * holder may next show a row that is not current.
     */
    public void recycleHolder(BaseViewHolder baseHolder) {
        super.onViewRecycled(baseHolder);
        if(baseHolder.placeholder) {
            return;
        }
        if(baseHolder instanceof SongAdapter.ViewHolder == false) {
            return;
        }
        ViewHolder holder = (ViewHolder)baseHolder;
        Drawable d = holder.ivWave.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) d;
            if (ad.isRunning()) {
                ad.stop();
            }
        }
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Remove-then-insert moves the song: [A, B, C, D] moved from 1 to 3 becomes [A, C, D] and
        // then [A, C, D, B]. MusicActions recomputes the highlighted position for the same move
        // before the RecyclerView is told, and the listener hears of the new order last.
        int fromPos = srcHolder.getAdapterPosition();
        int toPos = targetHolder.getAdapterPosition();
        Song item = (Song) songs.remove(fromPos);
        songs.add(toPos, item);
        highlightedPosition = MusicActions.adjustIndexAfterMove(
                highlightedPosition, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        if (this.listener != null)
            this.listener.onOrderChanged();
    }

    @Override
    public void onItemDismiss(int i) {
    }

    public void setUseSongIndex(boolean useSongIndex) {
        this.useSongIndex = useSongIndex;
    }

    /**
     * In album mode the subtitle shows the album name instead of the artist, which also changes
     * what the extra info line leaves out.
     */
    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }

    public int getHighlightedPosition() {
        return highlightedPosition;
    }
    /**
     * Takes effect at the next bind; hasFilterId lists the values that mean no filter.
     */
    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    /**
     * Clearing the selection also rebinds every row, which shows or hides the checkboxes for the
     * new mode.
     */
    public void setCheckboxMode(boolean checkboxMode) {
        this.checkboxMode = checkboxMode;
        clearSelection();
    }

    // The screens' names for setCheckboxMode, clearSelection and setAlbumMode.
    public void setMultiChoiceMode(boolean checkboxMode) {
        setCheckboxMode(checkboxMode);
    }

    public void deselectAll() {
        clearSelection();
    }

    public void unselectAll() {
        clearSelection();
    }

    /** In an artist's details the row shows the album instead of the artist. */
    public void setInDetailScreen(boolean inDetailScreen) {
        setAlbumMode(inDetailScreen);
    }

    /** The rows have no header; a screen that turns it off needs nothing more. */
    public void setShowHeader(boolean showHeader) {
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Stops only the animation last started by startWaveAnimation, then forgets it.
     */
    public void stopWaveAnimation() {
        if (waveAnimation != null && waveAnimation.isRunning()) {
            waveAnimation.stop();
        }
        waveAnimation = null;
    }

    /**
     * Checks every song and sets the count to the list size; rows are rebound even when the list
     * is null.
     */
    public void selectAll(){
        if (songs != null) {
            for (Object obj : songs) {
                ((Song)obj).isCheckBoxSelected = true;
            }
            selectedCount = songs.size();
            if (listener != null) {
                listener.onSelectionChanged(selectedCount);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views and handles its click, more button, drag handle and checkbox;
     * placeholder holders skip all of this.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ivItemAvatar) ImageView ivItemSongAvatar;
        @BindView(R.id.tvItemTitle) TextView tvItemSongTitle;
        @BindView(R.id.tvItemOrderField) TextView tvItemOrderField;
        @BindView(R.id.tvItemSubTitle) TextView tvItemSongArtist;
        @BindView(R.id.ibItemSongMore) ImageButton ibItemSongMore;
        @BindView(R.id.tvItemSongDuration) TextView tvItemSongDuration;
        @BindView(R.id.cbItemSelect) CheckBox checkbox;
        @BindView(R.id.ivWave) ImageView ivWave;
        @BindView(R.id.vDivLine) View vDivLine;
        @BindView(R.id.ivDrag) ImageView ivDrag;
        @Nullable @BindView(R.id.tvExtraInfo) TextView tvExtraInfo;
        @Nullable @BindView(R.id.tvItemSongFname) TextView tvItemSongFname;
        /**
         * Minimum gap, in milliseconds, between two accepted row clicks.
         */
        private final long clickDebounceMs = 400L;
        private long lastClickTime = 0;

        public ViewHolder(View holderView) {
            super(holderView);
            // A view tagged with placeholderTag comes from the inflate fallback and has none of
            // the bound views, so setup stops here.
            placeholder = holderView.getTag() != null && holderView.getTag().equals(SongAdapter.placeholderTag);
            if(placeholder) {
                return;
            }
            // ButterKnife.bind builds the generated binding that fills the @BindView fields.
            ButterKnife.bind(this, holderView);
            holderView.setOnClickListener(this::onItemClick);
            // The wave animation follows the row's attachment. On attach it restarts only while
            // MusicPlayer reports a sequence playing, and on detach it stops, so scrolled-off rows
            // do not keep animating.
            ivWave.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Drawable d = ivWave.getDrawable();
                    if (d instanceof AnimationDrawable && MusicPlayer.isSequencePlaying()) {
                        AnimationDrawable ad = (AnimationDrawable) d;
                        if (!ad.isRunning()) {
                            ad.start();
                        }
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    Drawable d = ivWave.getDrawable();
                    if (d instanceof AnimationDrawable) {
                        AnimationDrawable ad = (AnimationDrawable) d;
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                    }
                }
            });
            // Without a listener, the more button's layout params get a width of 0.
            if (listener == null) {
                ViewGroup.LayoutParams lp = ibItemSongMore.getLayoutParams();
                lp.width = 0; // 0px
            }
            ibItemSongMore.setOnClickListener(this::onMoreClick);
            ivDrag.setOnTouchListener(this::onDragTouch);
        }
        /**
         * A click within clickDebounceMs of the last accepted one is dropped. Example: after a
         * click accepted at 1000 ms, one at 1300 ms is ignored and one at 1450 ms passes, since
         * 450 is not below 400. Only accepted clicks move lastClickTime.
         */
        private void onItemClick(View view) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < clickDebounceMs) {
                return;
            }
            lastClickTime = now;
            // A negative position, such as NO_POSITION while the row is being removed, ends the
            // click.
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (listener == null || pos == RecyclerView.NO_POSITION)
                return;
            Song song = (Song) songs.get(pos);
            if (song == null) return;
            // With useSongIndex the listener gets the index found by identity, the first slot
            // holding the same object.
            if (useSongIndex) {
                listener.onSongClicked(song, indexOfSong(song));
            } else {
                listener.onSongClicked(song, pos);
            }
        }
        private void onMoreClick(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (listener == null || pos == RecyclerView.NO_POSITION)
                return;
            // The filter id travels to the listener as the button's tag.
            view.setTag(filterId);
            listener.onSongMore(view, (Song) songs.get(pos),
                    useSongIndex ? indexOfSong((Song) songs.get(pos)) : pos);
        }
        /**
         * Pressing the drag handle starts a drag through the ItemTouchHelper. Returning false
         * leaves the event unconsumed.
         */
        private boolean onDragTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (touchHelper!= null)
                    touchHelper.startDrag(this);
            }
            return false;
        }
        @Override
        protected void clearViews() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }
        @Override
        public void bindData(int position) {
            super.bindData(position);
            if (placeholder) return;
            Song song = (Song) songs.get(position);
            song.getData();
            // Visibility is written only when it differs from the current value.
            if (SettingsPrefs.divLineHidden) {
                if (vDivLine.getVisibility() != View.GONE) {
                    vDivLine.setVisibility(View.GONE);
                }
            } else {
                if (vDivLine.getVisibility() != View.VISIBLE) {
                    vDivLine.setVisibility(View.VISIBLE);
                }
            }

            MusicActions.loadSongCoverDefault(SongAdapter.this.context, song, ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            // what is already shown in the row is left out of the extra info line
            boolean albumShown = true;
            boolean artistShown = false;
            boolean fileNameShown = false;
            // Any of the three file-name flags forces the FILE_NAME layout whatever sortOrder
            // holds. Each case fills the order field, the duration slot and the subtitle, and
            // records whether album, artist and file name are already visible.
            switch (showFileName || sortByFileName || isSortByFileName ? SongSort.FILE_NAME : sortOrder) {
                case NAME:
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                        albumShown = false;
                    }
                    break;
                case DURATION:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemOrderField.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemSongDuration.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                        albumShown = false;
                    }
                    break;
                // In album mode the album goes to the order field and the subtitle is hidden, so
                // artistShown stays false. Otherwise album and artist both show.
                case ALBUM:
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setVisibility(View.GONE);
                        tvItemOrderField.setVisibility(View.VISIBLE);
                        tvItemSongDuration.setVisibility(View.VISIBLE);
                        tvItemOrderField.setText(song.getAlbumName());
                        tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    } else {
                        tvItemSongArtist.setVisibility(View.VISIBLE);
                        tvItemOrderField.setVisibility(View.VISIBLE);
                        tvItemSongDuration.setVisibility(View.VISIBLE);
                        tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                        tvItemOrderField.setText(song.getAlbumName());
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                    }
                    break;
                case ARTIST:
                    tvItemSongArtist.setVisibility(View.GONE);
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemOrderField.setText(song.getArtistName());
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    artistShown = true;
                    albumShown = false;
                    break;
                // The file name fills the order field. albumShown follows albumMode because the
                // subtitle shows the album only in that mode.
                case FILE_NAME:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setText(song.getNameFile());
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                    }
                    albumShown = SongAdapter.this.albumMode;
                    fileNameShown = true;
                    break;
                case YEAR:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    // A year of 0 or less shows as dashes.
                    if (song.getYear() <= 0) {
                        tvItemOrderField.setText("----");
                    } else {
                        tvItemOrderField.setText("" + song.getYear());
                    }
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                        albumShown = false;
                    }
                    break;
                case ORDER_IN_ALBUM:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    // A track number of 0 or less shows two spaces; track 3 shows as "3.".
                    if (song.getTrackNumber() <= 0) {
                        tvItemOrderField.setText("  ");
                    } else {
                        tvItemOrderField.setText(song.getTrackNumber() + ".");
                    }
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                        albumShown = false;
                    }
                    break;
                default:
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    if (SongAdapter.this.albumMode) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                        artistShown = true;
                        albumShown = false;
                    }
                    break;
            }
            // tvExtraInfo is optional in the binding, so it may be null and is then skipped.
            // Example: NAME sort outside album mode already shows the artist, so the extra line is
            // the album name, three spaces, then the file name.
            if (tvExtraInfo != null) {
                if (showExtraInfo) {
                    tvExtraInfo.setVisibility(View.VISIBLE);
                    String s = (albumShown ? "" : song.getAlbumName() + "   ")
                            + (artistShown ? "" : song.getArtistName() + "  ")
                            + (fileNameShown ? "" : song.getNameFile());
                    tvExtraInfo.setText(s);
                } else {
                    tvExtraInfo.setVisibility(View.GONE);
                }
            }
            // Runs after the switch, so the file info replaces whatever the sort put in the order
            // field.
            if(SongAdapter.this.showFileInfo){
                String info = FileUtils.getSongInfo(
                        SongAdapter.this.context, song,
                        FileUtils.getInfoOption(SongAdapter.this.context));
                tvItemOrderField.setVisibility(View.VISIBLE);
                tvItemOrderField.setText(info);
            }
            // For filter id -2 the play count and two spaces go before the duration text, with a
            // track icon at its start. With 12 plays the text becomes 12, two spaces, then the
            // formatted duration.
            if (filterId == -2) {
                String playCountPrefix = song.getPlayCount() + "  ";
                tvItemSongDuration.setText(playCountPrefix + tvItemSongDuration.getText());
                tvItemSongDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_audio_track, 0, 0, 0);
            }
            // The same current-song marking as partialBindItem with payload 1. Rows of an adapter
            // without a listener are neither marked nor cleared.
            if (listener != null) {
                boolean isCurrent = isCurrentSong(song);
                if (isCurrent) {
                    int themeColor = ContextCompat.getColor(SongAdapter.this.context,
                            MusicActions.getAttrResourceId(SongAdapter.this.context, R.attr.home_accent_color));
                    if (ivWave.getVisibility() != View.VISIBLE) {
                        ivWave.setVisibility(View.VISIBLE);
                    }
                    highlightedPosition = position;
                    if (MusicPlayer.isSequencePlaying()) {
                        startWaveAnimation(ivWave, themeColor);
                    } else {
                        try {
                            setWaveIdle(ivWave, themeColor);
                        } catch (Resources.NotFoundException ignore) {
                        }
                    }
                    tvItemSongTitle.setTextColor(themeColor);
                } else {
                    tvItemSongTitle.setTextColor(ContextCompat.getColor(SongAdapter.this.context, R.color.white));
                    clearWave(ivWave);
                }
            }

            // The drag handle shows only with useSongIndex.
            if (useSongIndex) {
                if (ivDrag.getVisibility() != View.VISIBLE) {
                    ivDrag.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivDrag.getVisibility() != View.GONE) {
                    ivDrag.setVisibility(View.GONE);
                }
            }

            if (listener != null) {
                if (checkboxMode) {
                    if (ibItemSongMore.getVisibility() != View.INVISIBLE) {
                        ibItemSongMore.setVisibility(View.INVISIBLE);
                    }
                    if (checkbox.getVisibility() != View.VISIBLE) {
                        checkbox.setVisibility(View.VISIBLE);
                    }
                    // The old listener is removed before setChecked. Otherwise setChecked would
                    // call the listener left from the row this holder showed before and change
                    // that song's state and the count.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setChecked(song.isCheckBoxSelected);
                    checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        onCheckChanged(song, buttonView, isChecked);
                    });
                } else {
                    if (ibItemSongMore.getVisibility() != View.VISIBLE) {
                        ibItemSongMore.setVisibility(View.VISIBLE);
                    }
                    if (checkbox.getVisibility() != View.GONE) {
                        checkbox.setVisibility(View.GONE);
                    }
                }
            }
        }
        /**
         * Ignoring a call that does not change the song's state keeps selectedCount from counting
         * one song twice. Each real change moves the count by one and reports the new total.
         */
        private void onCheckChanged(Song song, CompoundButton buttonView, boolean songSelected) {
            if (song.isCheckBoxSelected == songSelected) return;
            song.isCheckBoxSelected = songSelected;
            if (song.isCheckBoxSelected) {
                selectedCount++;
                if (listener != null) {
                    listener.onSelectionChanged(selectedCount);
                }
            }
            else {
                selectedCount--;
                if (listener != null) {
                    listener.onSelectionChanged(selectedCount);
                }
            }
        }
    }
}

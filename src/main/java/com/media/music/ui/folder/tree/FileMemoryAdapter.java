/*
 * Backs a RecyclerView that lists FileInfo entries from a folder tree. An entry carrying a song is
 * drawn by SongViewHolder, and any other entry by ViewHolder as a folder or file row. Folder row
 * clicks go to FileListListener, while song row clicks and selection counts go to
 * FolderActionListener. Each entry's isCheckBoxSelected flag holds the selection, mirrored by
 * selectedCount. The song row for the track MusicPlayer reports as current is tinted and shows a
 * wave animation, and the adapter remembers the last animation it started so stopAnimation can
 * halt it. sortOrder and sortByName are read during bind, so rows change only after they are
 * rebound.
 */
package com.media.music.ui.folder.tree;

import app.settings.SettingsPrefs;

import com.media.music.ui.folder.tree.FolderActionListener;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import app.player.MusicPlayer;

import app.media.MusicActions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import app.model.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

import com.media.music.ui.folder.tree.FileListListener;

public class FileMemoryAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, read pin settings, and resolve colors and date formats.
     */
    private Context context;
    /**
     * Every element is cast to FileInfo. getItemCount reads its size without a null check, so it
     * must be non-null while the list is shown.
     */
    private List files;
    /**
     * Receives song clicks and selection counts. When it is null at row creation, song rows
     * collapse their more button.
     */
    private FolderActionListener listener;
    /**
     * When true, song rows show a checkbox in place of the more button.
     */
    private boolean selectionMode;
    /**
     * Must equal the number of items whose isCheckBoxSelected is true. Only clearSelection,
     * selectAll and onCheckChanged change it, and setFiles recounts it from the new list.
     */
    private int selectedCount = 0;
    /**
     * Receives folder row clicks; when null, those clicks are dropped.
     */
    private FileListListener folderListener;

    /**
     * Chooses the secondary text of song rows unless sortByName is true.
     */
    public SongSort sortOrder = SongSort.NAME;
    /** Set by the tree when its sort is by file name: song rows then show the file name. */
    public boolean sortByName;

    /**
     * Only the most recently started wave is kept here, even if several rows have animated.
     */
    private AnimationDrawable animatingDrawable;

    public FileMemoryAdapter(Context context, List files,
                             FileListListener folderListener,
                             FolderActionListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.folderListener = folderListener;
    }

    /**
     * Starts the playing-wave animation on the view and records it in animatingDrawable. If the
     * view already holds an AnimationDrawable, that one is reused rather than reloaded.
     */
    private void startWave(ImageView ivWave) {

        Drawable currentDrawable = ivWave.getDrawable();

        if (currentDrawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) currentDrawable;
            if (!anim.isRunning()) {
                anim.start();
                this.animatingDrawable = anim;
            }
            // An animation that is already running is left alone and is not recorded again.
            return;
        }

        // Fallback for static icon
        ivWave.setImageResource(R.drawable.ic_wave_playing);
        // The cast relies on ic_wave_playing inflating to an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) ivWave.getDrawable();
        if (anim != null) {
            anim.start();
            this.animatingDrawable = anim;
        }
    }

    /**
     * Used for rows that are not the current song. A recycled view may still hold a running wave
     * from its earlier row, so it is stopped and removed.
     */
    private void clearWave(ImageView ivWave) {

        Drawable currentDrawable = ivWave.getDrawable();

        // If currently an animation → stop it
        if (currentDrawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) currentDrawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }

        // Always clear image
        ivWave.setImageDrawable(null);
    }

    /**
     * Used when the current song is paused: stops any running wave and shows the static wave icon.
     */
    private void resetWave(ImageView ivWave) {

        Drawable currentDrawable = ivWave.getDrawable();

        // If currently an animation → stop it
        if (currentDrawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) currentDrawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }

        ivWave.setImageResource(R.drawable.ic_wave_static);
    }

    /**
     * Unflags every entry, sets the count to 0 and reports it, then rebinds all rows so visible
     * checkboxes clear. deselectAll and setSelectionMode(false) both land here.
     */
    public void clearSelection() {
        if (files != null) {
            for (Object item : files) {
                FileInfo file = (FileInfo) item;
                file.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if (listener != null) {
            listener.onSelectedCountChanged(0);   // notify UI: 0 selected
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for entries that carry a song.
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tree_song, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tree_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseViewHolder, so binding is handed to the holder's own bind.
        BaseViewHolder folderHolder = (BaseViewHolder) holder;
        bindHolder(folderHolder, position);
    }

    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    // 1 = song row, 0 = file or folder row
    @Override
    public int getItemViewType(int position) {
        FileInfo file = (FileInfo) files.get(position);
        if (null != file.song) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Flags only entries that are files both by their isDirectory flag and on disk, and counts
     * them. For example, a list of one folder and two songs gives a count of 2.
     */
    public void selectAll() {
        if (files != null) {
            int count = 0;
            for (Object item : files) {
                FileInfo file = (FileInfo) item;
                if (!file.isDirectory) {
                    // An entry not flagged as a directory but whose path is a directory on disk is
                    // skipped as well.
                    if (!new File(file.getPath()).isDirectory()) {
                        file.isCheckBoxSelected = true;
                        count++;
                    }
                }
            }
            // The count is replaced, not added to, so entries that were already selected are not
            // counted twice.
            selectedCount = count;
            if (listener != null) {
                listener.onSelectedCountChanged(selectedCount);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selection flags already on the new entries are kept, and selectedCount is recounted from
     * them to stay equal to the flagged total. For example, a new list with one flagged entry
     * gives 1. The listener is not told of this count.
     */
    public void setFiles(List files) {
        this.files = files;
        int count = 0;
        if (files != null) {
            for (Object item : files) {
                if (((FileInfo) item).isCheckBoxSelected) {
                    count++;
                }
            }
        }
        selectedCount = count;
        notifyDataSetChanged();
    }

    public void setMultiChoice(boolean multiChoice) {
        setSelectionMode(multiChoice);
    }

    public void deselectAll() {
        clearSelection();
    }

    /**
     * Turning selection mode off clears every flag first. The rebind then makes each song row swap
     * its checkbox back for the more button.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (!selectionMode) {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    /**
     * Stops and forgets only the tracked animation.
     */
    public void stopAnimation() {
        if (animatingDrawable != null && animatingDrawable.isRunning()) {
            animatingDrawable.stop();
        }
        animatingDrawable = null;
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.time)
        TextView timeCreate;
        @BindView(R.id.item_size_count)
        TextView itemSizeCount;
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.more_option)
        ImageView moreOption;
        @BindView(R.id.more_pin)
        ImageView morePin;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            morePin.setOnClickListener(this::onPinClick);
            itemView.setOnClickListener(this::onItemClick);
            moreOption.setOnClickListener(this::onMoreClick);
        }

        /**
         * Toggles the pin for this row's path in SettingsPrefs. The icon is updated at once
         * without a rebind, and FOLDER_PIN_CHANGED is posted so that other subscribers can react.
         */
        private void onPinClick(View view) {

            int pos = getPosition();
            // A negative position means the holder is no longer tied to an item, so the click is
            // dropped.
            if (pos < 0) {
                return;
            }
            FileInfo fileInfo = (FileInfo) files.get(pos);

            if (SettingsPrefs.isFolderPinned(context, fileInfo.getPath())) {
                SettingsPrefs.unpinFolder(context, fileInfo.getPath());
                morePin.setImageResource(R.drawable.ic_unpin);
            } else {
                SettingsPrefs.pinFolder(context, fileInfo.getPath(), fileInfo.getName());
                morePin.setImageResource(R.drawable.ic_pin);
            }
            EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_PIN_CHANGED));
        }

        private void onItemClick(View view) {
            int pos = getPosition();
            if (pos < 0) {
                return;
            }
            FileInfo fileInfo = (FileInfo) files.get(pos);
            if (folderListener != null) {
                folderListener.onFolderClick(view, fileInfo, pos);
            }
        }

        private void onMoreClick(View view) {
            int pos = getPosition();
            if (pos < 0) {
                return;
            }
            FileInfo fileInfo = (FileInfo) files.get(pos);
            if (folderListener != null) {
                folderListener.onFolderMore(view, fileInfo, pos);
            }
        }

        /**
         * Clears the texts before reuse. The two optional views may be null in this layout.
         */
        @Override
        protected void recycle() {
            title.setText("");
            if (timeCreate != null) timeCreate.setText("");
            if (itemSizeCount != null) itemSizeCount.setText("");
        }

        /**
         * Sets the title, then picks the thumbnail, date and pin icon from the path. itemSizeCount
         * is not filled here.
         */
        @Override
        public void bind(int position) {
            super.bind(position);
            FileInfo fileInfo = (FileInfo) files.get(position);
            String path = fileInfo.getPath();
            title.setText(fileInfo.getName());
            // With no path, only the title changes; the thumbnail and pin icon keep whatever the
            // view showed before.
            if (path == null) {
                return;
            }
            // A directory is recognized either by its flag or by checking the path on disk.
            if (fileInfo.isDirectory || new File(fileInfo.getPath()).isDirectory()) {
                thumbnail.setImageResource(R.drawable.ic_folder_thumb);
            } else {
                // A file that is not a music file gets no thumbnail set, so it keeps the view's
                // previous image.
                if (FileUtils.isMusicFile(path)) {
                    thumbnail.setImageResource(R.drawable.ic_song_thumb);
                }
            }
            if (timeCreate != null) timeCreate.setText(FileUtils.formatFileTime(path, FileUtils.getDateFormat(context)));

            if (SettingsPrefs.isFolderPinned(context, fileInfo.getPath())) {
                morePin.setImageResource(R.drawable.ic_pin);
            } else {
                morePin.setImageResource(R.drawable.ic_unpin);
            }
        }
    }

    public class SongViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;

        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        @BindView(R.id.tv_item_order_field)
        TextView tvItemOrderField;

        @BindView(R.id.checkbox)
        CheckBox checkbox;

        @BindView(R.id.iv_wave)
        ImageView ivWave;

        @BindView(R.id.v_div_line)
        View vDivLine;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Decided once at creation: without a listener the more button gets zero width, since
            // its clicks would go nowhere.
            if (listener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }

            ibItemSongMore.setOnClickListener(this::onMoreClick);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onMoreClick(View view) {
            int pos = getPosition();
            if (pos < 0) {
                return;
            }
            Song song = ((FileInfo) files.get(pos)).song;
            if (listener != null) {
                // The listener receives the button with its tag set to -1L.
                view.setTag(Long.valueOf(-1));
                listener.onSongMoreClick(view, song, pos);
            }
        }

        private void onItemClick(View view) {
            int pos = getPosition();
            if (pos < 0) {
                return;
            }
            Song song = ((FileInfo) files.get(pos)).song;
            if (listener != null) {
                listener.onSongClick(song, pos);
            }
        }

        @Override
        protected void recycle() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        /**
         * Keeps selectedCount in step with the flag and reports each change. For example, with 2
         * selected, checking an unflagged row makes it 3.
         */
        private void onCheckChanged(FileInfo item, CompoundButton buttonView, boolean isChecked) {
            // No change in state means no count change, so setting the same value twice cannot
            // make the count drift.
            if (item.isCheckBoxSelected == isChecked) {
                return;
            }
            item.isCheckBoxSelected = isChecked;
            if (isChecked) {
                selectedCount++;
                if (listener != null) {
                    listener.onSelectedCountChanged(selectedCount);
                }
            } else {
                selectedCount--;
                if (listener != null) {
                    listener.onSelectedCountChanged(selectedCount);
                }
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = ((FileInfo) files.get(position)).song;
            FileInfo file = (FileInfo) files.get(position);
            song.getData();

            // Read from a static setting each time the row binds.
            if (SettingsPrefs.isDividerHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            MusicActions.loadAvatar(context, song, ivItemSongAvatar);

            tvItemSongTitle.setText(song.getTitle());

            // sortByName forces the file-name layout whatever sortOrder holds. In every layout,
            // tvItemOrderField shows the sort key and is hidden when there is none.
            switch (sortByName ? SongSort.FILE_NAME : sortOrder) {
                case NAME:
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                // The duration moves into the order field, so the usual duration view is hidden.
                case DURATION:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemOrderField.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemSongDuration.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                case ALBUM:
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setText(song.getAlbumName());
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                // The artist appears in the order field, so the separate artist line is hidden.
                case ARTIST:
                    tvItemSongArtist.setVisibility(View.GONE);
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setText(song.getArtistName());
                    break;
                case FILE_NAME:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setText(song.getNameFile());
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                case YEAR:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));

                    // A year of 0 or less shows "----" instead of a number.
                    if (song.getYear() <= 0) {
                        tvItemOrderField.setText("----");
                    } else {
                        tvItemOrderField.setText(song.getYear() + "");
                    }

                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                case ORDER_IN_ALBUM:
                    tvItemOrderField.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));

                    // Track 3 shows "3."; a track of 0 or less shows blank spaces.
                    if (song.getTrackNumber() <= 0) {
                        tvItemOrderField.setText("  ");
                    } else {
                        tvItemOrderField.setText(song.getTrackNumber() + ".");
                    }

                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
                default:
                    tvItemSongDuration.setVisibility(View.VISIBLE);
                    tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));
                    tvItemOrderField.setVisibility(View.GONE);
                    tvItemSongArtist.setVisibility(View.VISIBLE);
                    tvItemSongArtist.setText(song.getArtistName());
                    break;
            }

            // The current song is matched by comparing its data value with this row's song.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);

                if (MusicPlayer.isPlaying()) {
                    startWave(ivWave);
                } else {
                    // If the static wave drawable cannot be loaded, the view is left as it was.
                    try {
                        resetWave(ivWave);
                    } catch (Resources.NotFoundException ignored) {
                    }
                }

                // The accent color comes from the theme attribute, so it follows the active theme.
                @ColorInt final int actionColor = ContextCompat.getColor(context, MusicActions.resolveThemeAttr(context, R.attr.home_accent_color));
                tvItemSongTitle.setTextColor(actionColor);
            } else {
                final @ColorInt int titleTextColor = ContextCompat.getColor(context, R.color.white);
                tvItemSongTitle.setTextColor(titleTextColor);

                clearWave(ivWave);
            }

            if (selectionMode) {
                // The more button is made invisible rather than gone, so it still keeps its space
                // in the row.
                ibItemSongMore.setVisibility(View.INVISIBLE);
                checkbox.setVisibility(View.VISIBLE);

                // The old listener is removed first. Otherwise setChecked on a recycled checkbox
                // would fire the previous row's lambda and change that entry's flag and the count.
                checkbox.setOnCheckedChangeListener(null);

                checkbox.setChecked(file.isCheckBoxSelected);

                // The new lambda captures this row's FileInfo, so later taps update the right
                // entry.
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(file, buttonView, isChecked));

            } else {
                ibItemSongMore.setVisibility(View.VISIBLE);
                // The checkbox keeps its last listener while hidden; it is replaced on the next
                // bind in selection mode.
                checkbox.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows a folder's entries in a RecyclerView, with one row type for entries that carry a Song and
 * another for plain files and folders. The adapter holds the FileInfo list and a running count of
 * checked songs. Each entry's isCheckBoxSelected flag is the selection state: row checkboxes,
 * selectAll and clearSelection all write to it and report the new count through the
 * SelectionListener. Clicks on file and folder rows go to the FileItemListener with the entry and
 * its position. Song rows also show whether that song is current in PlaybackController.
 */
package com.media.music.ui.addfromfolder.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.SettingsPrefs;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.SelectionListener;
import app.media.MusicActions;
import app.model.FileUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Shared by both holder types, which read entries by adapter position, so it must not be
     * changed without a matching notify call.
     */
    private List<FileInfo> files;
    private FileItemListener itemClickListener;

    /**
     * Starts true and no method here resets it, so song rows show a checkbox in place of the more
     * button.
     */
    private boolean selectionMode = true;
    /**
     * Running total that the checkbox listener adjusts by one per change, and that selectAll and
     * clearSelection overwrite outright.
     */
    private int selectedCount = 0;
    private SelectionListener selectionListener;

    public FileMemoryAdapter(Context context, List<FileInfo> files, FileItemListener itemClickListener, SelectionListener selectionListener) {
        this.context = context;
        this.files = files;
        this.selectionListener = selectionListener;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the displayed files and refreshes the whole list.
     *
     * @param files list of files
     */
    public void setFiles(List<FileInfo> files) {
        // The list is stored as given, so later changes the caller makes to it show up here after
        // the next notify.
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * A non-null song picks type 1, the SongViewHolder and item_song layout; anything else is type
     * 0, the file or folder row.
     */
    @Override
    public int getItemViewType(int position) {
        if (files.get(position).song != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Resets every flag and forces the count to zero before notifying, so rebound checkboxes start
     * unchecked without firing their listeners' count changes.
     */
    public void clearSelection() {
        if (files != null) {
            for (FileInfo f : files) {
                f.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Only entries that are neither flagged nor found on disk as directories get checked, so a
     * folder of two songs and one subfolder reports a count of 2.
     */
    public void selectAll() {
        if (files != null) {
            int count = 0;
            for (FileInfo f : files) {
            	// Checks the flag first so the filesystem lookup only runs for entries not already
            	// marked as folders.
            	if (!f.isDirectory && !new File(f.getPath()).isDirectory()) {
	                f.isCheckBoxSelected = true;
	                count++;
            	}
            }
            // Set from this pass's count rather than added to the old total, so calling selectAll
            // twice still reports the same number.
            selectedCount = count;
            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(count);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each holder reads its own entry from files, so binding only needs the position.
        holder.bind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Row for a folder or a non-song file; the date and size views may be absent from the layout,
     * hence the null checks below.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.item_name_folder)
        TextView title;
        @BindView(R.id.item_create_time)
        TextView timeCreate;
        @BindView(R.id.item_size)
        TextView itemSizeCount;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_more_option)
        ImageView moreOption;
        @BindView(R.id.item_more_pin)
        ImageView morePin;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

        }

        @Override
        protected void clearContent() {
            title.setText("");
            if (timeCreate != null) {
                timeCreate.setText("");
            }
            if (itemSizeCount != null) {
                itemSizeCount.setText("");
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final FileInfo info = files.get(position);
            String path = info.getPath();
            title.setText(info.getName());
            // With no path only the name is set; the thumbnail and click handler are cleared and no
            // date is set for that row.
            if (path == null) {
                Glide.clear(thumbnail);
                thumbnail.setImageDrawable(null);
                itemView.setOnClickListener(null);
                return;
            }
            // An entry counts as a folder when its flag says so or the path is a directory on
            // disk; an audio path gets the music icon, and any other file leaves the thumbnail as
            // it is.
            if (info.isDirectory || new File(info.getPath()).isDirectory()) {
            	Glide.with(context).load(R.drawable.ic_folder_yel).into(thumbnail);
            } else if (FileUtils.isAudioFile(path)){
                Glide.with(context).load(R.drawable.ic_music_default).into(thumbnail);
            }

            if (timeCreate != null) {
                timeCreate.setText(FileUtils.formatFileDate(path, FileUtils.getDateFormat(context)));
            }

            moreOption.setVisibility(View.GONE);
            morePin.setVisibility(View.GONE);

            // Captures this bind's info and position, so a recycled row always reports the entry
            // it currently shows.
            itemView.setOnClickListener(view1 -> {
                if (itemClickListener != null) {
                    itemClickListener.onFileClick(view1, info, position);
                }
            });

            boolean isCheckBoxSelected = info.isCheckBoxSelected;
        }
    }


    /**
     * Row for an entry with an attached Song: artwork, title, artist, duration, a playing marker
     * and a selection checkbox.
     */
    public class SongViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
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
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(com.media.music.R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints the wave marker with the color resolved from the theme's home_accent_color
            // attribute.
            ivWave.setColorFilter(ContextCompat.getColor(context, MusicActions.getAttrResId(context, R.attr.home_accent_color)));
            // Without a selection listener the more button is collapsed to zero width rather than
            // hidden.
            if (selectionListener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void clearContent() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Only used for type 1 rows, where getItemViewType already ensured song is non-null.
            final Song song = files.get(position).song;
            final FileInfo fileInfo = files.get(position);
            String path = song.getData();

            if (SettingsPrefs.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // Songs flagged with getCphoto load artwork from a built photo URI; the rest load it
            // from the audio file path.
            if (song.getCphoto() == true)
                MusicActions.loadImageFromUri(context, MusicActions.getPhotoUri(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            else
                MusicActions.loadImageFromFile(context, song.getData(), ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(String.valueOf(MusicActions.formatDuration(song.getDuration())));

            // The current song is matched by its data path, so the marker follows the same file
            // even across different Song objects.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                if (MusicPlayer.isPlaying()) {
                    Glide.with(context).load(R.raw.playing_icon).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
            } else {
                ivWave.setVisibility(View.GONE);
            }

            ibItemSongMore.setVisibility(View.GONE);
            if (selectionMode) {
                ibItemSongMore.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);

                // Detaching first stops the recycled row's old listener, which may belong to
                // another entry, from firing on setChecked and skewing selectedCount.
                checkbox.setOnCheckedChangeListener(null);

                checkbox.setChecked(fileInfo.isCheckBoxSelected);

                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ignores calls that match the stored flag, so the count moves only on a
                        // real change and stays equal to the number of checked entries.
                        if (fileInfo.isCheckBoxSelected == isChecked) {
                            return;
                        }
                        fileInfo.isCheckBoxSelected = isChecked;

                        if (isChecked) {
                            selectedCount++;
                            if (selectionListener != null) {
                                selectionListener.onSelectionCountChanged(selectedCount);
                            }
                        } else {
                            selectedCount--;
                            if (selectionListener != null) {
                                selectionListener.onSelectionCountChanged(selectedCount);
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

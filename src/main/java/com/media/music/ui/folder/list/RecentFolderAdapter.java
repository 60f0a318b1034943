/*
 * Shows folders as rows with a song count, a title and an optional checkbox, and keeps the folders
 * the user ticks. Each row's ViewHolder reads the folder at its position from the shared folders
 * list and asks the repository for a song count. In selection or remove mode it restores the
 * checkbox from selectedFolders and writes new ticks back into that same list. Row taps go through
 * a debounced listener to FolderListListener. The adapter keeps the caller's list rather than a
 * copy, so changes to that list appear on the next bind.
 */
package com.media.music.ui.folder.list;

import com.media.music.core.AppComponent;

import app.media.DebouncedClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Folder;

import java.util.ArrayList;
import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

import com.media.music.ui.folder.list.FolderListListener;

public class RecentFolderAdapter extends RecyclerView.Adapter {
    /**
     * When either this or isRemoveMode is true, bind shows the row checkbox; this adapter reads
     * the flags only in bind, so rows must be rebound after changing them.
     */
    public boolean selectionMode = false;
    /** The screens' name for selectionMode: rows show checkboxes to pick folders to unpin. */
    public boolean isRemoveMode = false;
    /**
     * Holds the folders currently ticked; this class fills and empties it only through the
     * checkbox listener and clearSelection, and checks it with contains during bind.
     */
    public List selectedFolders = new ArrayList();
    private Context context;
    private List folders;
    private FolderListListener clickListener;

    public RecentFolderAdapter(Context context, List folders, FolderListListener clickListener) {
        this.context = context;
        this.folders = folders;
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    /**
     * Empties the selection without notifying the RecyclerView, so visible checkboxes keep their
     * state until their rows are rebound.
     */
    public void clearSelection() {
        selectedFolders.clear();
    }

    public void clearSelectedFolders() {
        clearSelection();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.rl_item_recent_folder)
        LinearLayout rlRecentFolder;
        @BindView(R.id.tv_item_song_number)
        TextView tvItemSongNumber;
        @BindView(R.id.cb_item_folder)
        CheckBox cb_item_folder;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (clickListener != null) {
                        // A row that is being removed or is not yet laid out reports a negative
                        // position, and the tap is then dropped rather than indexing the list.
                        int position = getAdapterPosition();
                        if (position < 0) return;
                        Folder folder = (Folder) folders.get(position);
                        clickListener.onFolderClick(folder);
                    }
                }
            });
        }

        private void onFolderChecked(Folder folder, CompoundButton button, boolean isChecked) {
            if (isChecked) {
                selectedFolders.add(folder);
            } else selectedFolders.remove(folder);
        }

        @Override
        protected void resetViews() {
            tvItemFolderTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The song count takes two repository calls: the folder is looked up again by path to
            // get its stored id, and that id is counted; an unknown path leaves the count blank.
            Folder folder = (Folder) folders.get(position);

            Folder folderItem =  AppComponent.getComponent().getRepository().getFolderByPath(folder.getPath());
            if (folderItem != null){
                long songsOfFolder = AppComponent.getComponent().getRepository().getSongCountInFolder(folderItem.getId());
                tvItemSongNumber.setText(String.valueOf(songsOfFolder));
            } else {
                tvItemSongNumber.setText("");
            }

            tvItemFolderTitle.setText(folder.getName());
            if (selectionMode || isRemoveMode) {
                cb_item_folder.setVisibility(View.VISIBLE);
                // Detach the listener so restoring the checked state does not change the selection
                cb_item_folder.setOnCheckedChangeListener(null);
                if (selectedFolders.contains(folder)) {
                    cb_item_folder.setChecked(true);
                } else {
                    cb_item_folder.setChecked(false);
                }
                // The listener captures this row's folder, so each rebind must replace it, or
                // ticks on a recycled row would change a previously bound folder.
                cb_item_folder.setOnCheckedChangeListener((button, isChecked) -> onFolderChecked(folder, button, isChecked));
            } else cb_item_folder.setVisibility(View.GONE);
        }
    }
}

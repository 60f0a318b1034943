package com.media.music.ui.exclude.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder rows of the hidden-folders screen: name, number of songs and a check box. A tap on
 * the row opens the folder's songs (onOpenFolder). With multiSelect the box adds the folder to
 * getSelectedFolders (the hidden list, whose save action acts on the selection); without it the
 * box is the folder's own action (onIncludeFolder: the picker hides that folder at once). The
 * folder list is the caller's own, refreshed with notifyDataSetChanged.
 */
public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface FolderActionListener {
        void onIncludeFolder(int position, Folder folder);

        void onOpenFolder(int position, Folder folder);
    }

    private Context context;
    private List folders;
    private boolean multiSelect;
    private FolderActionListener listener;
    private List<Folder> selectedFolders = new ArrayList<>();

    public FolderSelectAdapter(Context context, List folders, boolean multiSelect, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    /** The checked folders that are still in the list, in list order. */
    public List getSelectedFolders() {
        List<Folder> result = new ArrayList<>();
        for (Object item : folders) {
            if (selectedFolders.contains(item)) {
                result.add((Folder) item);
            }
        }
        return result;
    }

    public void clearSelected() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends BaseViewHolder {
        CheckBox cbFolder;
        TextView tvTitle;
        TextView tvSongNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            cbFolder = itemView.findViewById(R.id.cb_item_folder);
            tvTitle = itemView.findViewById(R.id.tv_item_folder_title);
            tvSongNumber = itemView.findViewById(R.id.tv_item_song_number);
            // The recent-folder strips' chip, here a full row with its box shown.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            cbFolder.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Folder folder = (Folder) folders.get(position);
            tvTitle.setText(folder.getName());
            tvSongNumber.setText(folder.getSongList().size() + " " + context.getString(R.string.songs));
            cbFolder.setOnCheckedChangeListener(null);
            cbFolder.setChecked(multiSelect && selectedFolders.contains(folder));
            cbFolder.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (multiSelect) {
                    if (cbFolder.isChecked()) {
                        if (!selectedFolders.contains(folder)) {
                            selectedFolders.add(folder);
                        }
                    } else {
                        selectedFolders.remove(folder);
                    }
                } else {
                    cbFolder.setChecked(false);
                    if (listener != null) {
                        listener.onIncludeFolder(pos, folder);
                    }
                }
            });
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onOpenFolder(pos, folder);
                }
            });
        }
    }
}

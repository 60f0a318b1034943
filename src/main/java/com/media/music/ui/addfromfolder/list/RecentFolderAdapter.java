/*
 * Shows recent folders as item_recent_folder rows that display only the folder name, and reports a
 * tapped row's Folder to the FolderSelectListener. It follows FolderAdapter: the holder reads the
 * shared list by position and sets a new click listener on each bind, capturing the Folder shown
 * at that moment.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Folder;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.DebouncedClickListener;

import java.util.List;

public class RecentFolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private FolderSelectListener listener;

    /**
     * Held by reference, not copied; changes to it need notify calls on this adapter.
     */
    private List<Folder> folders;

    private Context context;

    public RecentFolderAdapter(Context context, List<Folder> folders, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent supplies layout params only; RecyclerView attaches the row itself.
        return new RecentFolderAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_recent_folder, viewGroup, false));
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.rl_recent_folder)
        LinearLayout rlRecentFolder;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void clear() {
            // Only the title is reset; the avatar is never set by bind.
            this.tvItemFolderTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Folder folder = RecentFolderAdapter.this.folders.get(position);
            this.tvItemFolderTitle.setText(folder.getName());
            // The listener is replaced on every bind, so a recycled row reports its current
            // folder.
            this.itemView.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View view) {
                    if (RecentFolderAdapter.this.listener != null) {
                        RecentFolderAdapter.this.listener.onFolderSelected(folder);
                    }

                }

            });
        }

    }

}

/*
 * Shows Folder items as item_folder rows in a RecyclerView: name, path, creation date as
 * dd/MM/yyyy, and an icon that depends on whether the data manager marks the folder as excluded.
 * The adapter inflates rows and leaves binding to ViewHolder.bind, which reads the adapter's list
 * by position. The list is held by reference, so changes to it need the usual RecyclerView notify
 * calls. Tapping a row passes its Folder to the listener if one was given.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.data.models.Folder;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.MusicActions;
import app.media.DebouncedClickListener;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * May be null; the click handler checks before calling it.
     */
    private FolderSelectListener listener;

    /**
     * The caller's list itself, not a copy; getItemCount and bind both read it directly.
     */
    private List<Folder> folders;

    private Context context;

    public FolderAdapter(Context context, List<Folder> folders, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding happens in the holder, which fetches its own item from folders.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return this.folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new FolderAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_folder, viewGroup, false));
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;

        @BindView(R.id.ib_item_folder_pin)
        ImageButton ib_item_folder_pin;

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;

        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void clear() {
            this.tvItemFolderTitle.setText("");
            this.tvItemFolderPath.setText("");
            this.tvItemFolderCreated.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Folder folder = FolderAdapter.this.folders.get(position);
            // Read on every bind, so a change to hideDividers shows on rows as they are rebound.
            if (SettingsPrefs.divLineHidden) {
                this.vDivLine.setVisibility(View.GONE);
            } else {
                this.vDivLine.setVisibility(View.VISIBLE);
            }
            this.tvItemFolderTitle.setText(folder.getName());
            this.tvItemFolderPath.setText(folder.getPath());
            TextView createdView = this.tvItemFolderCreated;
            // getCreated is boxed to Long and formatted day first.
            createdView.setText(UtilsLib.getDateTime(Long.valueOf(folder.getCreated()), "dd/MM/yyyy"));
            // Excluded folders get the blacklist icon
            if (AppComponent.getInstance().getDataManager().isExcludeFolder(folder.getId())) {
                // The exclude check runs on every bind, so a folder's icon changes once its row is
                // rebound.
                MusicActions.loadImage(FolderAdapter.this.context, Integer.valueOf(R.drawable.folder_blacklist_yel), R.drawable.folder_blacklist_yel, this.ivItemFolderAvatar);
            } else {
                MusicActions.loadImage(FolderAdapter.this.context, Integer.valueOf(R.drawable.ic_folder_yel), R.drawable.ic_folder_yel, this.ivItemFolderAvatar);
            }
            ImageButton button = this.ibItemFolderMore;
            if (button != null) {
                // INVISIBLE hides the buttons but keeps their space in the row, unlike GONE.
                button.setVisibility(View.INVISIBLE);
            }
            button = this.ib_item_folder_pin;
            if (button != null) {
                button.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on each bind; folder is final and captured, so a click reports
            // the item this row showed when bound.
            this.itemView.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View view) {
                    if (FolderAdapter.this.listener != null) {
                        FolderAdapter.this.listener.onFolderSelected(folder);
                    }

                }

            });
        }

    }

}

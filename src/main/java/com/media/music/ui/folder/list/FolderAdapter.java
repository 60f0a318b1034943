/*
 * Shows each Folder from a shared list as a RecyclerView row and sends row taps and
 * overflow-button taps to a FolderListListener. The adapter keeps the same List instance the
 * caller passes in, so the caller changes that list and then notifies the adapter. getItemCount
 * and onBind read the list directly. Each ViewHolder fills its views from the folder at its
 * position and picks an icon from the database's exclude state. It also shows and toggles the pin
 * state that AppSettings keeps for the folder's path.
 */
package com.media.music.ui.folder.list;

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
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.MusicActions;
import app.media.DebouncedClickListener;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * All rows are one view type, inflated from item_folder. The context is used for inflation and for
 * the settings and image calls in the holder.
 */
public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * The list is not copied. The adapter reads whatever the owner puts in it, so items must be
     * changed before notifyDataSetChanged is called.
     */
    private List<Folder> folders;

    /**
     * May be null. Every callback checks it before use.
     */
    private FolderListListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderListListener listener) {
        this.context = context;
        this.folders = folders;

        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All filling is left to the holder, which reads folders at the position it is given.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout params of item_folder apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    /**
     * View holder class
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_folder_avatar) ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title) TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path) TextView tvItemFolderPath;
        @BindView(R.id.ib_item_folder_more) ImageButton ibItemFolderMore;
        @BindView(R.id.ib_item_folder_pin) ImageButton ibItemFolderPin;
        @BindView(R.id.tv_item_folder_created) TextView tvItemFolderCreated;

        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields of this holder from the inflated row. They stay null
            // until this call.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // Only the three texts are emptied. The icon and the pin image are set again on every
            // bind.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            final Folder folder = folders.get(position);

            // The divider follows a global setting read on each bind, so a row picks up a change
            // only when it is rebound.
            if(SettingsPrefs.isDividerHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The created time is formatted as day/month/year through UtilsLib.getDateTime.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));

            // The database is asked on every bind whether this folder id is excluded. Excluded
            // folders get the blacklist icon and others the plain folder icon, with the same
            // drawable as placeholder and as final image.
            if (AppComponent.getInstance().getDatabase().isExcludeFolder(folder.getId())){
                // folder excluded
                MusicActions.loadImage(context,
                        R.drawable.folder_blacklist_yel,
                        R.drawable.folder_blacklist_yel,
                        ivItemFolderAvatar);
            }else {
                // folder not excluded
                MusicActions.loadImage(context,
                        R.drawable.ic_folder_yel,
                        R.drawable.ic_folder_yel,
                        ivItemFolderAvatar);
            }

            // The position passed on is the one this bind received, captured by the lambda.
            ibItemFolderMore.setOnClickListener(view -> {
                if (listener != null)
                    listener.onFolderMoreClicked(view, folder, position);
            });

            // Pin state is keyed by folder path, not by id, so two folders with the same path
            // share it.
            final boolean isPinned = SettingsPrefs.isFolderPinned(context, folder.getPath());

            if (isPinned)
                ibItemFolderPin.setImageResource(R.drawable.ic_favorite_active);
            else
                ibItemFolderPin.setImageResource(R.drawable.ic_favorite);


            // The branch reads the pin state at the click, so a second tap undoes the first. A
            // click unpins or pins by path
            // and swaps the icon at once without a rebind. It then builds a FOLDER_PIN_CHANGED
            // MessageEvent for the default EventBus.
            ibItemFolderPin.setOnClickListener(view -> {
                if (SettingsPrefs.isFolderPinned(context, folder.getPath())) {
                    SettingsPrefs.unpinFolder(context, folder.getPath());
                    ibItemFolderPin.setImageResource(R.drawable.ic_favorite);
                } else {
                    SettingsPrefs.pinFolder(context, folder.getPath(), folder.getName());
                    ibItemFolderPin.setImageResource(R.drawable.ic_favorite_active);
                }
                EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_PIN_CHANGED));
            });

            // A tap on the whole row goes through SafeClickListener and reports the folder to the
            // listener.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null)
                        listener.onFolderClicked(folder);
                }
            });
        }
    }
}

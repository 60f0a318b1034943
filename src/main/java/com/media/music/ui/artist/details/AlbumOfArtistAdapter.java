/*
 * Feeds a RecyclerView with one row per album from a list supplied by the caller. Each row shows a
 * cover, the album name and the track count in parentheses. Clicking a row opens the album's
 * details through MainActivity when the adapter's context is one. The list is held by reference,
 * so the owner changes it in place and calls notifyDataSetChanged for the changes to appear.
 */
package com.media.music.ui.artist.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Album;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.main.MainActivity;
import app.media.MusicActions;
import app.media.DebouncedClickListener;

import java.util.List;

public class AlbumOfArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Album> albums;

    public AlbumOfArtistAdapter(Context context, List<Album> albums) {
        this.context = context;
        // The list is not copied; getItemCount and bindData read it directly, so it must not be
        // null.
        this.albums = albums;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to parent itself.
        return new AlbumOfArtistAdapter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_album_of_artist, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is delegated to the holder, which looks up the album by position on its own.
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_album_cover)
        ImageView ivItemAlbumAvatar;
        @BindView(R.id.tv_item_album_title)
        TextView tvItemAlbumTitle;
        @BindView(R.id.tv_number_track)
        TextView tvNumberTrack;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            Album album = albums.get(position);

            // A cover path saved in preferences under the album name takes priority; otherwise the
            // album art URI is loaded, with the default album drawable as the fallback.
            String filePath = SettingsPrefs.getAlbumCoverPath(context, album.getAlbumName());
            if (filePath != null) {
                MusicActions.loadImageFile(context, MusicActions.fileFromPath(filePath), ivItemAlbumAvatar);
            } else {
                MusicActions.loadImage(context, album.getAlbumArtUri(),
                    R.drawable.ic_img_album_default,
                    ivItemAlbumAvatar);
            }
            tvItemAlbumTitle.setText(album.getAlbumName());
            // For example, an album with 12 tracks shows "(12)".
            tvNumberTrack.setText("(" + album.getNoOfTracks() + ")");

            // A new listener is set on every bind and replaces the one from the holder's previous
            // position, so the captured album always matches the current row.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Clicks do nothing when the context is not a MainActivity.
                    if (context instanceof MainActivity) {
                        ((MainActivity)context).openAlbumDetails(album);
                    }
                }
            });
        }

        @Override
        protected void onRecycle() {

        }
    }

}

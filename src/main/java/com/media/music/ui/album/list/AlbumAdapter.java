/*
 * Supplies album rows to a RecyclerView, inflating either a grid cell or a list row depending on
 * gridMode and filling each row from the album list it was given. The list is kept by reference
 * and never copied, so the owner refills it in place and then calls notifyDataSetChanged. Taps on
 * a row go to the AlbumListener's openAlbumDetails, and taps on the overflow button go to
 * showAlbumMenu with the album and its adapter position.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Album;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.MusicActions;
import app.media.DebouncedClickListener;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Album> albums;
    private AlbumListener listener;
    private Context context;
    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards.
     * AlbumFragment therefore re-sets the adapter and layout manager when it switches modes.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context context, List<Album> albums, AlbumListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View rootView = LayoutInflater.from(context).inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false);
        return new AlbumAdapter.ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void resetViews() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null) {
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bind(int position) {
            Album album = albums.get(position);
            // The divider is only toggled in list mode; grid cells keep it as inflated. The
            // hideDivider setting is read on each bind, so rebinding picks up a change.
            if(!gridMode){
                if(SettingsPrefs.hideDivider) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
            }

            // An image path stored for the album name takes priority. Without one, the album's art
            // URI is loaded with ic_img_album_default as the fallback.
            String albumArt = SettingsPrefs.getCustomAlbumArtPath(context, album.getAlbumName());
            if (albumArt != null) {
                MusicActions.loadImage(context, MusicActions.buildImageSource(albumArt), ivItemAlbumArt);
            } else {
                MusicActions.loadImageWithDefault(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            }
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            int numberOfTracks = album.getNoOfTracks();
            // Example: 5 tracks gives "5 " plus the plural string. Both 0 and 1 take the singular
            // string.
            String albumInfo = numberOfTracks + " ";
            if (numberOfTracks <= 1) {
                albumInfo = albumInfo + context.getString(R.string.info_song_one);
            } else {
                albumInfo = albumInfo + context.getString(R.string.info_song_multi);
            }
            if (tvSongCount != null) {
                tvSongCount.setText(albumInfo);
            }
            // The info line puts the album info first, so 5 tracks becomes "<album info>, 5
            // <plural>". The song count view keeps the shorter count-only text.
            albumInfo = album.getAlbumInfo() + ", " + albumInfo;
            tvItemAlbumInfo.setText(albumInfo);
            // Listeners are set again on every bind so they capture this row's album and position
            // rather than those of an earlier bound item. A null listener makes both taps do
            // nothing.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(listener != null)
                        listener.openAlbumDetails(album);
                }
            });
            if (ibItemAlbumMore != null) {
                ibItemAlbumMore.setOnClickListener(view -> {
                    if(listener != null)
                        listener.showAlbumMenu(view, album, position);
                });
            }
        }
    }
}

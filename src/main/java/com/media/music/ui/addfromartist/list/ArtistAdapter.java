/*
 * RecyclerView adapter for a list of artists. Each row shows the artist image, the name, and an
 * album count plus song count, and tapping a row passes the artist to ArtistActionListener. The
 * caller's list is held by reference, so changes to it appear only after the caller notifies the
 * adapter. The more button is hidden on every row, so onMoreClick is wired but cannot be reached
 * from this list.
 */
package com.media.music.ui.addfromartist.list;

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
import com.media.music.data.models.Artist;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.DebouncedClickListener;
import app.media.MusicActions;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; getItemCount and bind read it directly.
     */
    private List<Artist> artists;
    /**
     * May be null; both click paths check it before calling.
     */
    private ArtistActionListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistActionListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Resets only the two text views; the image, divider and button state are set again in
         * bind.
         */
        @Override
        protected void clear() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Artist artist = artists.get(position);
            // Set both ways because recycled rows keep the visibility from their last artist.
            if (SettingsPrefs.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // Counts of 0 and 1 both take the singular string; for example 0 gives "0 " plus
            // info_album_one, and 3 gives "3 " plus info_album_multi.
            String infoNoAlbums = artist.getNoOfAlbums() + " ";
            if (artist.getNoOfAlbums() <= 1) {
                infoNoAlbums += context.getString(R.string.info_album_one);
            } else {
                infoNoAlbums += context.getString(R.string.info_album_multi);
            }
            String infoNoSongs = artist.getNoOfTracks() + " ";
            if (artist.getNoOfTracks() <= 1) {
                infoNoSongs += context.getString(R.string.info_song_one);
            } else {
                infoNoSongs += context.getString(R.string.info_song_multi);
            }
            // The album part, a comma and the song part, with each count pluralised the same way.
            String moreInfo = infoNoAlbums + ", " + infoNoSongs;
            MusicActions.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(moreInfo);
            // The lambda captures the position as it was at bind time.
            ibItemArtistMore.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onMoreClick(view, artist, position);
                }
            });
            // The more button is not offered in this list
            if (ibItemArtistMore != null) {
                // Hidden on every row, so the listener set above never fires in this list.
                ibItemArtistMore.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        // Reports the artist object bound to this row, not a position.
                        listener.onArtistClick(artist);
                    }
                }
            });
        }
    }
}

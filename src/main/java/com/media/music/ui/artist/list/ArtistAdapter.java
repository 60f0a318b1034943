/*
 * Inflates item_artist for each row and fills it in ViewHolder.bind. bind first runs the
 * BaseViewHolder reset through super.bind, then reads the artist at that position. Listeners are
 * set again on every bind, and each one captures that bind's artist and position.
 */
package com.media.music.ui.artist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.data.models.Artist;
import com.media.music.ui.base.BaseViewHolder;

import java.util.List;

import app.media.DebouncedClickListener;
import app.media.MusicActions;
import app.settings.SettingsPrefs;

/**
 * Rows of the artists tab: art, name, album and song counts and a more button. A tap opens the
 * artist's details and the more button its menu, both through the ArtistListView. The caller's
 * list is held by reference; the caller notifies after changing it.
 */
public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context context;
    private final List<Artist> artists;
    /**
     * May be null, in which case both row actions do nothing.
     */
    private final ArtistListView listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistListView listener) {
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
        // Delegates to the holder, which reads artists.get(position) itself.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView ivItemArtistArt;
        TextView tvItemArtistName;
        TextView tvItemArtistInfo;
        ImageButton ibItemArtistMore;
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ivItemArtistArt = itemView.findViewById(R.id.iv_item_artist_art);
            tvItemArtistName = itemView.findViewById(R.id.tv_item_artist_name);
            tvItemArtistInfo = itemView.findViewById(R.id.tv_item_artist_info);
            ibItemArtistMore = itemView.findViewById(R.id.ib_item_artist_more);
            vDivLine = itemView.findViewById(R.id.v_div_line);
        }

        /**
         * Called through BaseViewHolder.bind before the new values are set. It empties the two
         * texts; the art is not cleared here but replaced by loadImage in bind.
         */
        @Override
        protected void clear() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Artist artist = artists.get(position);
            // hideDivider is read on every bind, so a changed setting shows up as rows rebind.
            vDivLine.setVisibility(SettingsPrefs.hideDivider ? View.GONE : View.VISIBLE);
            // Counts of 0 or 1 take the _one string, and larger counts take _multi. For example, 1
            // album and 3 songs gives "1 " + info_album_one + ", 3 " + info_song_multi.
            String albumsInfo = artist.getNoOfAlbums() + " " + context.getString(
                    artist.getNoOfAlbums() <= 1 ? R.string.info_album_one : R.string.info_album_multi);
            String songsInfo = artist.getNoOfTracks() + " " + context.getString(
                    artist.getNoOfTracks() <= 1 ? R.string.info_song_one : R.string.info_song_multi);
            // The image is loaded by uri through MusicActions, with ic_img_artist_default passed
            // as its default-image argument.
            MusicActions.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default,
                    ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(albumsInfo + ", " + songsInfo);
            ibItemArtistMore.setVisibility(View.VISIBLE);
            // A plain listener, so unlike the row tap this one is not wrapped in
            // DebouncedClickListener.
            ibItemArtistMore.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showArtistMenu(view, artist, position);
                }
            });
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.openArtistDetails(artist);
                    }
                }
            });
        }
    }
}

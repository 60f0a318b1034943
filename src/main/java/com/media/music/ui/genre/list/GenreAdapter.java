/*
 * Renders each genre as one list row showing artwork, name, a track-count line and a divider, and
 * routes row taps and "more" taps to a GenreListener. The adapter holds the caller's list by
 * reference, so its size and contents are whatever that list holds when RecyclerView asks. The
 * owner must call a notify method after changing the list. Each ViewHolder reads the genre at its
 * position during bindItem and sets fresh click handlers for it.
 */
package com.media.music.ui.genre.list;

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
import com.media.music.data.models.Genre;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.MusicActions;
import app.media.DebouncedClickListener;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<com.media.music.ui.base.BaseViewHolder> {

    private Context context;
    /**
     * Same list instance the caller passed in; the constructor does not copy it, so changes made
     * by the owner show up after a notify call.
     */
    private List<Genre> genres;
    private GenreListener listener;

    public GenreAdapter(Context context, List<Genre> genres, GenreListener listener) {
        this.context = context;
        this.genres = genres;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is delegated to the holder, which looks the genre up by position in the shared
        // list.
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve.
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_genre_list, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivItemArt;

        @BindView(R.id.tv_item_name)
        TextView tvItemName;

        @BindView(R.id.tv_item_info)
        TextView tvItemInfo;

        @BindView(R.id.ib_item_more)
        ImageButton ibItemMore;

        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clearText() {
            // Empties both text views so a recycled row shows no stale name or count.
            tvItemName.setText("");
            tvItemInfo.setText("");
        }

        @Override
        public void bindItem(final int position) {
            // The base bindItem runs first, before this row's views are filled.
            super.bindItem(position);
            final Genre genre = genres.get(position);
            // Visibility is set on every bind in both branches, because a recycled holder may keep
            // the previous row's state.
            if (SettingsPrefs.hideDivider) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            int noOfTracks = genre.getNoOfTracks();
            String numberSongsInfoText = noOfTracks + " ";
            // Zero and one both use the singular string: 1 gives "1 " plus info_song_one, 0 gives
            // "0 " plus the same string, and 5 gives "5 " plus info_song_multi.
            if (noOfTracks <=1) {
                numberSongsInfoText += context.getString(R.string.info_song_one);
            } else {
                numberSongsInfoText += context.getString(R.string.info_song_multi);
            }

            MusicActions.loadImage(context, genre.getAlbumArtUri(), R.drawable.ic_img_song_default,
                    ivItemArt);
            tvItemName.setText(genre.getGenreName());
            tvItemInfo.setText(numberSongsInfoText);

            // Handlers are replaced on each bind, so the captured genre and position always belong
            // to the row currently shown; a null listener turns both taps into no-ops.
            ibItemMore.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showPopupMenu(view, genre, position);
                }
            });

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.openGenreDetails(genre);
                    }
                }
            });
        }
    }

}

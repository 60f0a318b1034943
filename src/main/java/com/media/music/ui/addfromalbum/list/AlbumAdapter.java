/*
 * Shows a list of albums in a RecyclerView and reports taps on rows and on the overflow button to
 * an AlbumClickListener. The adapter keeps the caller's list by reference, so the caller can
 * change that list and the change shows up the next time a row is bound. onCreateViewHolder picks
 * one of two row layouts from the gridMode flag. Each ViewHolder binds its fields with
 * ButterKnife, reads its album from the shared list by position, and takes divider and cover-art
 * choices from AppSettings.
 */
package com.media.music.ui.addfromalbum.list;

import app.settings.SettingsPrefs;

import app.media.DebouncedClickListener;
import app.media.MusicActions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import albumbrowser.AlbumClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Album;

import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Raw list held by reference, not copied; every read casts the entry to Album, so it must hold
     * only Album objects.
     */
    private List albums;
    private AlbumClickListener listener;
    /**
     * Read only when a holder is inflated, so changing it affects rows created afterwards, not
     * rows already on screen.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context mContext, List albums, AlbumClickListener listener) {
        this.context = mContext;
        this.albums = albums;
        this.listener = listener;
    }
    /**
     * Empties the shared list itself, so the caller's list is emptied too; no change notification
     * is sent.
     */
    public void clearAlbums() {
        albums.clear();
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is chosen here, once per holder, from the current gridMode value.
        final View adapterView = LayoutInflater.from(context).
                inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, viewGroup, false);

        return new ViewHolder(adapterView);
    }

    public void setGridMode(boolean grid) {
        gridMode = grid;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_song_count) @Nullable TextView tvSongCount;
        @BindView(R.id.tv_item_album_name) TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info) TextView tvItemAlbumInfo;
        @BindView(R.id.iv_item_album_art) ImageView ivItemAlbumArt;
        @BindView(R.id.v_div_line) View vDivLine;
        @BindView(R.id.ib_item_album_more) @Nullable ImageButton ibItemAlbumMore;

        public ViewHolder(View view) {
            super(view);
            // Must run before the listeners below, because it fills the annotated view fields they
            // use.
            ButterKnife.bind(this, view);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(listener!=null){
                        int position = getAdapterPosition();
                        // A negative value is treated as "no valid row", and the tap is ignored
                        // instead of reaching into the list.
                        if(position < 0)
                            return;

                        Album album = (Album) albums.get(position);
                        listener.openAlbum(album);
                    }
                }
            });
            // The overflow button is optional in the layouts and is always hidden when present.
            if(ibItemAlbumMore!=null){
                ibItemAlbumMore.setVisibility(View.GONE);
                ibItemAlbumMore.setOnClickListener(this::showMoreMenu);
            }
        }
        private void showMoreMenu(View view){
            if(listener!=null){
                // Same position guard as the row click, so a menu is only requested for a row that
                // is still valid.
                int position = getAdapterPosition();
                if(position < 0)
                    return;

                Album album = (Album) albums.get(position);
                listener.showAlbumMenu(view, album, position);
            }
        }
        @Override
        protected void clearViews() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if(tvSongCount!=null)
                tvSongCount.setText("0");
        }

        @Override
        public void bind(int i) {
            // The position indexes directly into the shared list, so it must be within its current
            // size.
            Album album = (Album) albums.get(i);

            // Visibility is set in both branches because holders are reused, and a divider hidden
            // for one row must come back for the next.
            if(SettingsPrefs.divLineHidden){
                vDivLine.setVisibility(View.GONE);
            }else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // A locally stored cover takes precedence over the album's own art
            final String localAlbumArt = SettingsPrefs.getCustomAlbumArtPath(context, album.getAlbumName());
            if(localAlbumArt!=null) {
                MusicActions.loadImageIntoView(context, MusicActions.getImageFromPath(localAlbumArt), ivItemAlbumArt);
            }else {
                MusicActions.loadAlbumArt(context, album.getAlbumArtUri(), R.drawable.ic_album_default, ivItemAlbumArt);
            }


            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));

            int no = album.getNoOfTracks();
            String songText = String.valueOf(no) + " ";
            // A count of 0 or 1 takes the first string resource and anything larger takes the
            // second; for example, 12 gives "12 " followed by the second string.
            if(no <=1 ){
                songText += context.getString(R.string.info_song_one);
            }else {
                songText += context.getString(R.string.info_song_multi);
            }

            // The album info and the count text are joined with a comma, e.g. "<info>, 12 <text>".
            String infoText = album.getAlbumInfo() + ", " + songText;

            tvItemAlbumInfo.setText(infoText);
            // The plain number is shown only in layouts that have a separate count view.
            if(tvSongCount!=null)
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
        }
    }
}

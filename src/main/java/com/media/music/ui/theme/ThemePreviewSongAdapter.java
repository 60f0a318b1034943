/*
 * Shows a sample song list for theme previews: a built-in placeholder row followed by the songs
 * passed in. Each row shows an avatar, a title and a duration-plus-artist line, and its more icon
 * is tinted with moreIconColor. The placeholder row instead gets a fixed image and a wave icon
 * tinted with waveColor. Both colors are read at bind time, so set them before rows are bound or
 * rebind the rows afterwards.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewSongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Song> songs;
    /**
     * Public, with no setter; applied as a color filter only on the placeholder row, and with no
     * zero check, so the default 0 is applied as it stands.
     */
    public int waveColor;
    private int moreIconColor;

    public ThemePreviewSongAdapter(Context context, List<Song> songs) {
        this.context = context;
        // Copies into a new list so the placeholder can be put first without touching the caller's
        // list; with three songs passed in, getItemCount returns 4 and the placeholder is at
        // position 0.
        this.songs = new ArrayList<>();

        // Placeholder entry shown as the currently playing song
        Song song = new Song();
        song.cursorId = -2;
        song.title = context.getString(R.string.playing_song_txt);
        song.artistName = context.getString(R.string.artist);
        this.songs.add(song);

        this.songs.addAll(songs);
    }

    public void setMoreIconColor(int moreIconColor) {
        this.moreIconColor = moreIconColor;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_preview_song, parent, false);
        return new ViewHolder(v);
    }

    public void onPlayStarted(int position) {

        // ChangeThemeActNew passes the style's colours here: main text, accent, secondary text.
        textMainColor = position;
    }

    public void onPlayPaused(int position) {
        accentColor = position;
    }

    public void onPlayStopped(int position) {
        textSubColor = position;
    }

    private int textMainColor, accentColor, textSubColor;


    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageView ibItemSongMore;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(R.id.iv_wave)
        ImageView iv_wave;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            Song song = songs.get(position);
            String songUrl = song.getData();
            // A cursorId of -2 marks the placeholder built in the constructor, which has no file
            // to load art from, so a drawable resource is used instead.
            if (song.cursorId == -2) {
                ivItemSongAvatar.setImageResource(R.drawable.default_image_5);
                iv_wave.setVisibility(View.VISIBLE);
                iv_wave.setColorFilter(waveColor);
            } else {
                iv_wave.setVisibility(View.GONE);
                // Songs flagged by getCphoto load a photo from the path that AppUtils.getPhotoPath
                // builds from the cursor id, id and photo name; other songs load cover art from
                // the song's data path.
                if (song.getCphoto()) {
                    AppUtils.loadPhoto(context,
                            AppUtils.getPhotoPath(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
                } else {
                    AppUtils.loadSongCover(context, songUrl, ivItemSongAvatar);
                }
            }

            tvItemSongTitle.setText(song.getTitle());
            // The sample playing row takes the accent colour; 0 keeps the layout's colour.
            int titleColor = song.cursorId == -2 ? accentColor : textMainColor;
            if (titleColor != 0) {
                tvItemSongTitle.setTextColor(titleColor);
            }
            if (textSubColor != 0) {
                tvItemSongArtist.setTextColor(textSubColor);
            }

            // Duration and artist share one line, separated by a single space.
            tvItemSongArtist.setText(AppUtils.formatDuration(song.getDuration()) + " " + song.getArtistName());
            ibItemSongMore.setColorFilter(moreIconColor);

        }

        @Override
        protected void reset() {
        }
    }
}

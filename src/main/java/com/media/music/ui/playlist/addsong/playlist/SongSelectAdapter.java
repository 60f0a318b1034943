/*
 * Shows a list of songs as checkable rows for picking tracks, and a tap on a row plays that song
 * alone as a preview. The adapter keeps three pieces of state: the song list it was given, a
 * separate selection list, and the song being previewed. Checkbox changes and the select-all and
 * clear calls edit the selection list. Each bind reads this state to set the row's checkbox and to
 * show or hide the playing wave. Clicks start or pause playback through MusicPlayer, record the
 * previewed song, and rebind every row so that only the matching row shows the wave.
 */
package com.media.music.ui.playlist.addsong.playlist;

import app.player.MusicPlayer;

import app.media.MusicActions;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

import com.media.music.ui.base.BaseViewHolder;

public class SongSelectAdapter extends RecyclerView.Adapter {
    /**
     * This is the same list object the caller passed in, so clearSongs empties the caller's list
     * too.
     */
    private List songs;
    private List selectedSongs = new ArrayList();
    private Context context;
    public boolean clickable = false;
    /**
     * Holds only the animation most recently started by startWaveAnimation, so stopPlayingWave can
     * stop it.
     */
    private AnimationDrawable waveAnimation;
    /**
     * The song currently previewed. Rows are compared against it by getData, not by object
     * identity.
     */
    private Song playingSong;

    public SongSelectAdapter(Context context, List list) {
        this.context = context;
        this.songs = list;
    }

    /**
     * If the view already holds a running animation, nothing changes. Otherwise it starts the
     * existing animation, or loads the wave drawable and starts that, and remembers whichever one
     * it started.
     */
    private void startWaveAnimation(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (!anim.isRunning()) {
                anim.start();
                waveAnimation = anim;
            }
        } else {
            view.setImageResource(R.drawable.wave_animation_48dp);
            AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
            if (anim != null) {
                anim.start();
                waveAnimation = anim;
            }
        }
    }

    /**
     * Stops a running animation, then removes the image entirely so an idle row shows no wave.
     */
    private void stopWaveAnimation(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
        view.setImageDrawable(null);
    }

    public void clearSelection() {
        selectedSongs.clear();
        notifyDataSetChanged();
    }

    /**
     * Also stops the wave animation held by the adapter; no rebind is requested here.
     */
    public void clearSongs() {
        songs.clear();
        stopPlayingWave();
    }

    public List getSelectedSongs() {
        return selectedSongs;
    }

    public void bindHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bind(i);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.content_pick_song_item, viewGroup, false));
    }

    /**
     * Clearing first keeps the selection free of duplicates before every song is copied in.
     */
    public void selectAllSongs() {
        selectedSongs.clear();
        selectedSongs.addAll(songs);
        notifyDataSetChanged();
    }

    // The add-from-artist and add-from-folder pickers' names for the two above.
    public void selectAll() {
        selectAllSongs();
    }

    public void deselectAll() {
        clearSelection();
    }

    public void stopPlayingWave() {
        AnimationDrawable animationDrawable = waveAnimation;
        if (animationDrawable != null && animationDrawable.isRunning()) {
            waveAnimation.stop();
        }
        waveAnimation = null;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseViewHolder) holder, i);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemSongSelected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.ivItemSongAvatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.ivPause)
        View ivPause;
        @BindView(R.id.ivWave)
        ImageView ivWave;
        @BindView(R.id.llSongInfo)
        View llSongInfo;
        @BindView(R.id.llWave)
        View llWave;
        @BindView(R.id.tvItemSongArtist)
        TextView tvItemSongArtist;
        @BindView(R.id.tvItemSongExtra)
        TextView tvItemSongExtra;
        @BindView(R.id.tvItemSongTitle)
        TextView tvItemSongTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Read once per holder at creation, so changing clickable affects only holders created
            // afterwards. When it is true, the avatar, info and wave areas get no click listeners.
            if (!clickable) {
                ivItemSongAvatar.setOnClickListener(v -> onAvatarClick(v));
                llSongInfo.setOnClickListener(v -> onInfoClick(v));
                llWave.setOnClickListener(v -> onWaveClick(v));
            }
        }

        private void onAvatarClick(View v) {
            // A negative position means there is no row to act on, so the click is ignored.
            int position = getValidAdapterPosition();
            if (position < 0) return;

            Song song = (Song) songs.get(position);
            // Plays a one-item list from index 0, so only the tapped song is queued. The full
            // rebind afterwards moves the wave to this row.
            List playSong = new ArrayList();
            playSong.add(song);
            playingSong = song;
            MusicPlayer.playSongs(context, playSong, 0, true);
            notifyDataSetChanged();
        }

        private void onInfoClick(View v) {
            int position = getValidAdapterPosition();
            if (position < 0) return;

            Song song = (Song) songs.get(position);
            List playSong = new ArrayList();
            playSong.add(song);
            playingSong = song;
            MusicPlayer.playSongs(context, playSong, 0, true);
            notifyDataSetChanged();
        }

        private void onWaveClick(View v) {
            int position = getValidAdapterPosition();
            if (position < 0) return;

            Song song = (Song) songs.get(position);
            // Tapping the wave of the row already being previewed pauses playback and clears the
            // preview. Tapping any other row's wave switches the preview to that song.
            if (playingSong != null && playingSong.getData().equals(song.getData())) {
                playingSong = null;
                MusicPlayer.pausePlayer();
            } else {
                List playSong = new ArrayList();
                playSong.add(song);
                playingSong = song;
                MusicPlayer.playSongs(context, playSong, 0, true);
            }
            notifyDataSetChanged();
        }

        private void onCheckChanged(Song song, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The contains check keeps a song from being added twice if the same checked state
                // is reported again.
                if (!selectedSongs.contains(song)) {
                    selectedSongs.add(song);
                }
            } else {
                selectedSongs.remove(song);
            }
        }

        @Override
        protected void clearViews() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            Song song = (Song) songs.get(pos);
            tvItemSongTitle.setText(song.getTitle());

            // The second line is the formatted duration, then two spaces, then album and artist
            // joined by a comma and a space.
            String artist = MusicActions.formatDuration(song.getDuration()) + "  " + song.getAlbumName() + ", " + song.getArtistName();
            tvItemSongArtist.setText(artist);

            String info = "";
            // A year of 0 or less shows as four dashes. For example, with year 0 and file a.mp3
            // the text reads '---- a.mp3'.
            if (song.getYear() > 0) {
                info += song.getYear();
            } else {
                info += "----";
            }
            info += " " + song.getNameFile();
            tvItemSongExtra.setText(info);

            MusicActions.loadSongArt(context, song, ivItemSongAvatar);
            // A recycled row still carries the listener for its previous song, so that listener is
            // removed before setChecked. Without this, restoring the checked state would add or
            // remove the other song from the selection.
            cbItemSongSelected.setOnCheckedChangeListener(null);
            boolean isChecked = selectedSongs.contains(song);
            cbItemSongSelected.setChecked(isChecked);
            cbItemSongSelected.setOnCheckedChangeListener((buttonView, isChecked1) -> onCheckChanged(song, buttonView, isChecked1));

            // Matching by getData lets a different Song instance for the same track still show as
            // playing.
            if (playingSong != null && playingSong.getData().equals(song.getData())) {
                showPlaying();
            } else {
                showIdle();
            }
        }

        public void showIdle() {
            // GONE (8) hides the pause icon. The wave view keeps its visibility, but its image is
            // cleared.
            stopWaveAnimation(ivWave);
            ivPause.setVisibility(8);
        }

        public void showPlaying() {
            // Both views are set to VISIBLE (0). Since showIdle leaves ivWave with no image,
            // startWaveAnimation takes its loading branch and sets the wave drawable again.
            ivWave.setVisibility(0);
            ivPause.setVisibility(0);
            startWaveAnimation(ivWave);
        }
    }
}

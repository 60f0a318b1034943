/*
 * A dialog listing the songs of one Folder, which newInstance passes in as a parcelable argument.
 * onCreateView binds the views, reads the folder, sets the title and applies the theme background.
 * onViewCreated then builds the SongAdapter and loads the folder's songs through the data manager,
 * sorted by the current settings. While resumed, the fragment registers itself with a
 * BaseMusicActivity as a PlaybackListener, and most callbacks just refresh the adapter. An empty list
 * shows a no-songs image, text and ad container.
 */
package com.media.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.core.AppComponent;
import app.settings.AppSettings;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.R;
import app.playback.PlaybackListener;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.songs.SongAdapter;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.media.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment  implements PlaybackListener {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;



    private Unbinder unbinder;

    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private SongAdapter songAdapter;
    private Context context;


    private Folder folder;

    /**
     * Refilled in place by setSongs; this same list instance is given to the SongAdapter
     * constructor.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private Theme currentTheme;


    public static SongsIncludeExclueFragment newInstance(Folder folder) {

        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        // The dialog has no title bar; the fragment's own layout draws the title text.
        fragment.setStyle(STYLE_NO_TITLE,0);
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyState(boolean isEmpty) {
        if(isEmpty){
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        }else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    private void notifyAdapter() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView(){
        songAdapter = new SongAdapter(context, songs, null);
        // Marks the adapter when the song sort setting is by file name.
        songAdapter.sortByFileName = AppSettings.getSongSort(context) == SongSort.FILE_NAME;
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    public void loadSongs() {
        // Songs come from the folder's id, with the sort field and order from AppSettings; by the
        // method name, excluded songs are left out.
        List<Song> songs = AppComponent.getInstance().getDataManager().getSongListInFolderIgnoreExcluded(folder.getId(), AppSettings.getSongSort(context) , AppSettings.getSongSortOrder(context));
        setSongs(songs);
    }

    /**
     * A null list is treated as empty, which shows the empty state. songAdapter must exist, so
     * setupRecyclerView has to run first.
     */
    public void setSongs(List<Song> songs){
        this.songs.clear();
        if(songs!=null){
            this.songs.addAll(songs);
        }
        songAdapter.notifyDataSetChanged();
        showEmptyState(this.songs.isEmpty());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        // context is set here, before onViewCreated, because setupRecyclerView and loadSongs read
        // it.
        context = getActivity();

        // The folder key must match the one used in newInstance; the folder's name goes into the
        // dialog title.
        folder = getArguments().getParcelable("folder");
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title  ) +" '"+folder.getName()+"'");
        // Setting the title selected lets a long folder name scroll if the view is set up to
        // marquee.
        tvTitleDialogSongInFolder.setSelected(true);
        // Apply initial background
        applyThemeBackground(view);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null){
            unbinder.unbind();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before loading, because setSongs calls songAdapter directly without
        // a null check.
        setupRecyclerView();
        loadSongs();
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            // Widens the dialog window to full screen width and fits its height to the content,
            // when the dialog is non-null.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    @Override
    public void onPlaylistChanged() {
        notifyAdapter();
    }

    @Override
    public void onSortChanged() {
        notifyAdapter();
    }

    @Override
    public void onSongListChanged() {
        notifyAdapter();
    }

    @Override
    public void onSongAdded() {
        notifyAdapter();
    }

    @Override
    public void onSongRemoved() {
        notifyAdapter();
    }

    @Override
    public void onQueueChanged() {
        notifyAdapter();
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onFavoriteChanged() {
        notifyAdapter();
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onServiceConnected() {
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removed when paused, so callbacks only arrive between onResume and onPause.
        if(getActivity() instanceof BaseMusicActivity){
            ((BaseMusicActivity) getActivity()).removePlaybackCallback(this);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).addPlaybackCallback(this);
            // Refreshes once when resuming, to show any changes made while the callback was not
            // registered.
            notifyAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPlaybackStopped() {
    }


    protected void applyThemeBackground(View viewToStyle) {
        Object baseTheme = ThemeManager.getInstance().getCurrentTheme();
        Theme colorTheme;

        if (baseTheme instanceof Theme) {
            colorTheme = (Theme) baseTheme;
        } else {
            colorTheme = ThemeManager.getDefaultTheme(); // Fallback
        }

        // The background is set again only when the theme differs from the last one applied.
        if ((currentTheme == null || !colorTheme.equals(currentTheme)) && viewToStyle != null) {
            currentTheme = colorTheme;

            int startColor = colorTheme.startColor;
            int endColor = colorTheme.endColor;

            // With equal colors, startColor is passed as a drawable resource id; otherwise a
            // gradient from startColor to endColor is built.
            if (startColor == endColor) {
                viewToStyle.setBackgroundResource(startColor);
            } else {
                viewToStyle.setBackground(AppUtils.createGradientDrawable(context, startColor, endColor));
            }
        }
    }
}

/*
 * Builds a toolbar and a frame where an empty-state text lies over the song list. It loads the
 * trashed songs on an IO thread into the songs list that SongAdapter reads. Tapping a song or its
 * more button opens a two-item menu. Restore runs in the background and then posts
 * SONG_LIST_CHANGED; this activity receives that event itself and reloads. Delete hands over to
 * MusicActions' dialog. Loads and restores share one CompositeDisposable, and the EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.media.music.ui.trash;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.MusicActions;
import app.settings.SettingsPrefs;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The trash that the settings screen opens: the songs moved to the trash, in the trash sort order
 * from the settings. A song's menu puts it back into the library or deletes its file for good
 * (MusicActions' delete-from-trash dialog). The list reloads on SONG_LIST_CHANGED.
 */
public class TrashActivity extends BaseActivity implements SongListener {

    /**
     * The adapter holds this same instance, so showSongs changes it in place instead of replacing
     * it.
     */
    private final List<Song> songs = new ArrayList<>();
    private final CompositeDisposable loads = new CompositeDisposable();
    private SongAdapter songAdapter;
    private TextView tvEmpty;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        applyThemeBackground(root);
        // Registered after the views exist, so a delivered event can safely reload into
        // songAdapter and tvEmpty.
        EventBus.getDefault().register(this);
        loadSongs();
    }

    private View buildContent() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.trash_title);
        }

        FrameLayout content = new FrameLayout(this);
        RecyclerView rvSongs = new RecyclerView(this);
        rvSongs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        songAdapter = new SongAdapter(this, songs, this);
        rvSongs.setAdapter(songAdapter);
        content.addView(rvSongs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvEmpty = new TextView(this);
        tvEmpty.setText(R.string.tab_song_no_song);
        tvEmpty.setGravity(Gravity.CENTER);
        content.addView(tvEmpty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void loadSongs() {
        loads.add(Observable.fromCallable(() -> {
                    List<Song> list = AppComponent.getInstance().getDbHelper().getSongListOfTrash(
                            SettingsPrefs.getTrashSongSortBy(this), SettingsPrefs.isTrashSongSortAscending(this), 0);
                    // A null result becomes an empty list, so showSongs always gets a list.
                    return list == null ? Collections.<Song>emptyList() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, error -> showSongs(Collections.<Song>emptyList())));
    }

    private void showSongs(List<Song> list) {
        songs.clear();
        songs.addAll(list);
        songAdapter.notifyDataSetChanged();
        // The empty text is laid over the list and shown only when there are no songs.
        tvEmpty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void restoreSong(Song song) {
        final List<Song> list = new ArrayList<>();
        // restoreSongsOutTrash takes a list, so the single song is wrapped.
        list.add(song);
        loads.add(Completable.fromAction(() -> AppComponent.getInstance().getDbHelper().restoreSongsOutTrash(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED)),
                        error -> loadSongs()));
    }

    private void deleteSong(Song song) {
        List<Song> list = new ArrayList<>();
        list.add(song);
        MusicActions.showDeleteFromTrashDialog(this, getString(R.string.delete_song_title),
                getString(R.string.delete_cannot_undo), list);
    }

    private void showSongMenu(Song song) {
        new MaterialDialog.Builder(this)
                .title(song.getTitle())
                .items(getString(R.string.restore_action), getString(R.string.delete_action))
                .itemsCallback((dialog, view, which, text) -> {
                    // Index 0 is the first item, restore; every other index deletes.
                    if (which == 0) {
                        restoreSong(song);
                    } else {
                        deleteSong(song);
                    }
                })
                .show();
    }

    @Override
    public void onSongClicked(Song song, int position) {
        showSongMenu(song);
    }

    @Override
    public void onSongMore(View view, Song song, int position) {
        showSongMenu(song);
    }

    @Override
    public void onSelectionChanged(int checkedCount) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A content change and a sort change both reload the whole list.
        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.TRASH_SONG_SORT) {
            loadSongs();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposes of pending loads and restores before unregistering, so no callback runs after
        // destruction.
        loads.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

package com.media.music.ui.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.settings.SettingsPrefs;
import app.settings.TabItem;

import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.audiobook.BookFragment;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.genre.list.GenreFragment;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.settings.SettingsFragment;
import com.media.music.ui.songs.SongsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the main screen, in the order and selection stored in the settings. A tab's place
 * code (30-37, older builds 0-7) names its screen: songs, albums, artists, playlists, audio books,
 * folders, settings, genres.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final int SONGS = 0, ALBUMS = 1, ARTISTS = 2, PLAYLISTS = 3, AUDIO_BOOKS = 4,
            FOLDERS = 5, SETTINGS = 6, GENRES = 7;

    private final Context context;
    private final List<TabItem> tabs = new ArrayList<>();
    /**
     * One fragment per tab, made up front so MainActivity can reach a tab before the pager has
     * shown it; a fragment the pager restores replaces the new one (instantiateItem).
     */
    private final Map<Integer, Fragment> fragments = new HashMap<>();

    /**
     * Pages are created hidden except the one shown, so each tab inflates its content only when it
     * is first shown (see BaseFragment.loadIfNeeded).
     */
    @SuppressWarnings("deprecation")
    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        loadTabs();
    }

    private void loadTabs() {
        tabs.clear();
        for (TabItem item : SettingsPrefs.getTabList(context)) {
            if (item.isSelected()) {
                tabs.add(item);
                if (!fragments.containsKey(screenOf(item))) {
                    fragments.put(screenOf(item), newFragment(screenOf(item)));
                }
            }
        }
    }

    /** Reads the tab settings again and redraws the pages. */
    public void refreshTabs() {
        loadTabs();
        notifyDataSetChanged();
    }

    private static int screenOf(TabItem item) {
        return item.getPlace() >= 30 ? item.getPlace() - 30 : item.getPlace();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(screenOf(tabs.get(position)));
    }

    private static Fragment newFragment(int screen) {
        switch (screen) {
            case SONGS:
                return SongsFragment.newInstance();
            case ALBUMS:
                return AlbumFragment.newInstance();
            case ARTISTS:
                return ArtistFragment.newInstance();
            case PLAYLISTS:
                return PlaylistFragment.newInstance();
            case AUDIO_BOOKS:
                return BookFragment.newInstance();
            case FOLDERS:
                return FolderFragment.newInstance();
            case GENRES:
                return GenreFragment.newInstance();
            default:
                return SettingsFragment.newInstance();
        }
    }

    /** Ids follow the screen, so a tab keeps its fragment when the order changes. */
    @Override
    public long getItemId(int position) {
        return screenOf(tabs.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    private int indexOf(int screen) {
        for (int i = 0; i < tabs.size(); i++) {
            if (screenOf(tabs.get(i)) == screen) {
                return i;
            }
        }
        return -1;
    }

    public int getAlbumTabIndex() {
        return indexOf(ALBUMS);
    }

    public int getArtistTabIndex() {
        return indexOf(ARTISTS);
    }

    public int getFolderTabIndex() {
        return indexOf(FOLDERS);
    }

    /**
     * The fragment of the tab at this position (not yet added while the pager has not shown it).
     */
    public Fragment getFragmentAt(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return fragments.get(screenOf(tabs.get(position)));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(screenOf(tabs.get(position)), fragment);
        return fragment;
    }

    public SettingsFragment getSettingsFragment() {
        Fragment fragment = fragments.get(SETTINGS);
        return fragment instanceof SettingsFragment ? (SettingsFragment) fragment : null;
    }
}

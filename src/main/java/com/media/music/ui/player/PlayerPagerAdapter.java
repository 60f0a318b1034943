/*
 * Builds the fragment for each pager position and tracks the fragments currently in place. getItem
 * makes new fragments, instantiateItem records whichever fragment the pager actually uses in
 * fragments, and destroyItem removes it again. The typed getters read that map and return null
 * when the page is not in place or, in classic mode, when it holds a different class.
 */
package com.media.music.ui.player;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;

/**
 * Pages of the player screens. PlayerActivityNew: 0 queue, 1 song (PlayingPlayerFragmentNew),
 * 2 lyrics. The classic PlayerActivity: 0 queue, 1 song (PlayingPlayerFragment); its lyrics open in
 * a separate panel. The fragments in place, new or restored, are kept so the host can reach them.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {
    private final boolean classicPlayer;
    /**
     * Position to live fragment; filled only by instantiateItem and cleared by destroyItem.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PlayerPagerAdapter(FragmentManager fm) {
        this(fm, false);
    }

    public PlayerPagerAdapter(FragmentManager fm, boolean classicPlayer) {
        super(fm);
        this.classicPlayer = classicPlayer;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the queue in both modes.
        if (position == 0) {
            return PlayingListFragment.newInstance();
        }
        if (classicPlayer) {
            return PlayingPlayerFragment.newInstance();
        }
        // getCount is 3 here, so any position other than 0 and 1 is 2, the lyrics page.
        return position == 1 ? PlayingPlayerFragmentNew.newInstance() : LyricsFragment.newInstance();
    }

    @Override
    public int getCount() {
        // The classic player has no lyrics page, so it stops at two pages.
        return classicPlayer ? 2 : 3;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super can return a fragment the FragmentManager restored rather than one from getItem,
        // so storing its result keeps the map pointing at the fragment in use.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed first so the getters return null rather than a fragment being torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public PlayingListFragment getPlayingListFragment() {
        Fragment fragment = fragments.get(0);
        return fragment instanceof PlayingListFragment ? (PlayingListFragment) fragment : null;
    }

    /**
     * In classic mode page 1 is a PlayingPlayerFragment, so this returns null there.
     */
    public PlayingPlayerFragmentNew getPlayerFragment() {
        Fragment fragment = fragments.get(1);
        return fragment instanceof PlayingPlayerFragmentNew ? (PlayingPlayerFragmentNew) fragment : null;
    }

    /**
     * Always null in classic mode, where position 2 never exists.
     */
    public LyricsFragment getLyricsFragment() {
        Fragment fragment = fragments.get(2);
        return fragment instanceof LyricsFragment ? (LyricsFragment) fragment : null;
    }
}

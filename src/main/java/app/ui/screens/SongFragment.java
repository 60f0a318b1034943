/*
 * Song-list counterpart of the audiobook screen. It highlights the playing and selected rows
 * through whichever of its two adapter fields is set, and listens for playback events only while
 * resumed. It also stops the adapter's wave animation when paused or when its view is destroyed.
 * Unlike the audiobook list, an emptied queue rebinds the whole list and a service connection
 * changes nothing. isPaused is true from onPause until the end of the next onResume.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.settings.ChooseTimeToHideSongDialog;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.tageditor.DialogEditTagSong;
import app.playback.PlaybackListener;

public class SongFragment extends BaseFragment implements PlaybackListener {
    public boolean isPaused = false;
    // When set, onPendingRestore() runs on the next resume.
    public boolean pendingRestore = false;
    // Skips the next onRefreshRequested() once.
    public boolean skipNextUpdate = false;
    protected SongAdapter adapter;
    // The song tabs and detail screens keep their adapter under this name.
    protected SongAdapter songAdapter;
    private boolean restoredFromState = false;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        bindViews(view, savedInstanceState);
    }

    private SongAdapter listAdapter() {
        // adapter wins when both fields are set; with neither set, every caller returns without
        // doing anything.
        return adapter != null ? adapter : songAdapter;
    }

    private void notifyAdapterChanged() {
        SongAdapter adapter = listAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Update highlight state only.
     */
    private void updateSelection() {
        // This local shadows the adapter field, so the rest of the method works on whichever
        // adapter listAdapter chose.
        SongAdapter adapter = listAdapter();
        if (adapter == null) return;

        // Uses getHighlightedPosition where the audiobook list uses getSelectedPosition;
        // out-of-range values such as -1 or getItemCount() count as absent.
        int selectedPos = adapter.getHighlightedPosition();
        int currentPos = adapter.findCurrentPosition();
        int total = adapter.getItemCount();

        adapter.resetHighlight();

        boolean hasSelected = selectedPos >= 0 && selectedPos < total;
        boolean hasPlaying = currentPos >= 0 && currentPos < total;

        if (hasSelected) {
            if (selectedPos == currentPos) {
                // currentPos equals selectedPos here, so this is the same row; for example, both 7
                // give a single payload 2 on row 7, and the later check is skipped.
                adapter.notifyItemChanged(currentPos, new Integer(2));
            } else {
                adapter.notifyItemChanged(selectedPos, new Integer(1));
            }
        }

        // Example: selected 2 and playing 6 in 10 items give payload 1 on rows 2 and 6.
        if (hasPlaying && currentPos != selectedPos) {
            adapter.notifyItemChanged(currentPos, new Integer(1));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listAdapter() != null) {
            listAdapter().stopWaveAnimation();
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        removePlaybackListener(this);
        super.onPause();
        // Stopped after super.onPause(); the animation is also stopped in onDestroyView.
        if (listAdapter() != null) listAdapter().stopWaveAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredFromState = (savedInstanceState != null);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (restoredFromState) {
            // Consumed once, so only the first onStart after recreation dismisses the restored
            // dialogs tagged choose_duration and EditSongTag.
            restoredFromState = false;

            Fragment f1 = getChildFragmentManager().findFragmentByTag("choose_duration");
            if (f1 instanceof ChooseTimeToHideSongDialog) {
                ((DialogFragment) f1).dismiss();
            }

            Fragment f2 = getChildFragmentManager().findFragmentByTag("EditSongTag");
            if (f2 instanceof DialogEditTagSong) {
                ((DialogFragment) f2).dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Run the deferred restore and skip the next refresh.
        if (pendingRestore) {
            onPendingRestore();
            pendingRestore = false;
            // The hook runs before the fragment re-registers as a playback listener, and isPaused
            // is cleared only after both.
            skipNextUpdate = true;
        }
        addPlaybackListener(this);
        isPaused = false;
    }

    @Override
    protected void onRefreshRequested() {
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }

        updateSelection();
    }

    @Override
    public void onPlaybackRefresh() { updateSelection(); }

    // --- PlaybackListener ---
    @Override
    public void onQueueChangedEmpty() {
        // An emptied queue rebinds every row instead of recomputing the highlight.
        notifyAdapterChanged();
    }

    /**
     * Nothing to do on connection; later meta and queue events refresh the highlight.
     */
    @Override
    public void onPlaybackServiceConnected() {
    }

    @Override public void onRepeatModeChanged() { }
    @Override public void onShuffleModeChanged() { }
    @Override public void onMetaAndPlayStateChanged() { updateSelection(); }
    @Override public void onQueueChanged() { updateSelection(); }
    @Override public void onShuffleRepeatNextChanged() { }
    @Override
    public void onPlayingPositionChanged() { }
    @Override public void onPlayStateChanged() { updateSelection(); }

    @Override
    public void onMediaStoreChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onMetaChanged() { updateSelection(); }
    @Override
    public void onMetaAndQueueChanged() { updateSelection(); }
    @Override
    public void onMetaPlaylistQueueChanged() { updateSelection(); }

    @Override
    public void onPlaybackServiceDisconnected() {
        updateSelection();
    }

    @Override public void onAutoNextModeChanged() { }

    /**
     * No-op hooks for subclasses.
     */
    public void onPendingRestore() { }
    public void onDataRefresh() { }
}

/*
 * Keeps the highlighted rows of an audiobook list in step with playback, listening for playback
 * events only between onResume and onPause. Most song, queue and play-state events redo the
 * highlight through updateSelection, while a service connection or a media-store change rebinds
 * the whole list. After the fragment is recreated from saved state, onStart closes two child
 * dialogs once. A pendingRestore flag set from outside runs a subclass hook on the next resume and
 * suppresses one refresh.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.media.music.ui.audiobook.AudioBookAdapter;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.settings.ChooseTimeToHideSongDialog;
import com.media.music.ui.tageditor.DialogEditTagSong;
import app.playback.PlaybackListener;

public class AudioBookFragment extends BaseFragment implements PlaybackListener {

    /**
     * True only for an instance created with saved state, and only until onStart consumes it.
     */
    private boolean restoredFromState = false;
    protected AudioBookAdapter adapter;

    public boolean isPaused = false;
    // When set, onPendingRestore() runs on the next resume.
    public boolean pendingRestore = false;
    // Skips the next onRefreshRequested() once.
    public boolean skipNextUpdate = false;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Update highlight state only.
     */
    private void updateSelection() {
        if (adapter == null) return;

        // Positions are read before resetHighlight; a negative value, or one at or past
        // getItemCount(), counts as absent.
        int selectedPos = adapter.getSelectedPosition();
        int currentPos = adapter.findCurrentPosition();
        int total = adapter.getItemCount();

        adapter.resetHighlight();

        boolean hasSelected = selectedPos >= 0 && selectedPos < total;
        boolean hasPlaying = currentPos >= 0 && currentPos < total;

        // Example: selected 4 and playing 4 give one payload 2 on row 4; selected 3 and playing 5
        // in a list of 10 give payload 1 on both rows; selected -1 and playing 5 touch only row 5.
        if (hasSelected) {
            if (selectedPos == currentPos) {
                adapter.notifyItemChanged(selectedPos, new Integer(2));
            } else {
                adapter.notifyItemChanged(selectedPos, new Integer(1));
            }
        }

        if (hasPlaying && currentPos != selectedPos) {
            adapter.notifyItemChanged(currentPos, new Integer(1));
        }
    }

    @Override public void onPause() {
        // Removed before super.onPause(), paired with the addPlaybackListener call in onResume.
        removePlaybackListener(this);
        super.onPause();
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
            // Cleared first so a later onStart of the same instance leaves the dialogs alone;
            // instanceof is false for a missing tag, so absent dialogs are skipped.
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
            // The hook runs before the addPlaybackListener(this) call below.
            onPendingRestore();
            pendingRestore = false;
            skipNextUpdate = true;
        }
        addPlaybackListener(this);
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
    @Override public void onRepeatModeChanged() { }
    /**
     * Mode and position events leave the list untouched.
     */
    @Override public void onShuffleModeChanged() { }
    @Override
    public void onQueueChangedEmpty() { updateSelection(); }
    /**
     * A connection triggers a full notifyDataSetChanged rather than the targeted highlight update.
     */
    @Override
    public void onPlaybackServiceConnected() { notifyAdapterChanged(); }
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

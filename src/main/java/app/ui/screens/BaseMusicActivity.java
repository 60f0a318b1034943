/*
 * Service-following base for playback screens, built around three pieces of shared state. The
 * first is the listener list that every broadcast is fanned out to. The second is a receiver
 * registered from onResume and on service connection, and dropped on pause, disconnection and
 * destroy. The third is a fake status bar that two requests hold open under ids 2 (rebinding) and
 * 3 (queue restore). The bar stays up until every id that showed it is removed. Id 2 also goes
 * after 3000 ms, or once both a connection and a queue change have been seen.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import app.analytics.AnalyticsLogger;
import app.media.MusicActions;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.ServiceStopInformAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base for screens that follow the playback service. It binds on create, rebinds on resume, turns
 * service broadcasts into PlaybackListener calls and fans them out to registered listeners; a song
 * change also reaches its own onPlayingMetaChanged.
 */
public abstract class BaseMusicActivity extends BaseActivity implements PlaybackListener {
    /**
     * Static, so it is shared by every instance and reflects whichever instance last ran onCreate,
     * onResume, onPause or onDestroy.
     */
    public static boolean resumed = false;
    /**
     * Raw list cast on each loop; duplicates are kept, so a listener added twice gets each event
     * twice, and one remove call takes out only its first entry.
     */
    private final ArrayList listeners = new ArrayList<>();
    private MusicPlayer.ServiceBinding serviceBinding;
    private MusicReceiver musicReceiver;
    /**
     * Guards both directions, since unregisterReceiver on a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    /**
     * Set in onPause and not cleared here, so every onResume after the first pause rebinds the
     * service.
     */
    private boolean paused = false;
    /**
     * serviceReady and stopped are reset by each rebind. Together they hide banner id 2 once both
     * a connection and a queue change have arrived while the banner is up, in either order.
     */
    private boolean serviceReady = false;
    private boolean stopped = false;
    /**
     * Holds the handler from the latest onBound so that onDestroy can drop its pending hide
     * callback.
     */
    private Handler handler;
    private boolean bannerVisible = false;
    /**
     * Ids of the requests holding the banner open; the view is hidden only when the last one is
     * removed.
     */
    protected HashSet<Integer> visibleViewIds = new HashSet<>();
    /**
     * Set when bindService throws, so the next onResume rebinds even without a prior pause.
     */
    private boolean bindFailed = false;
    /**
     * True from onPause until onResume; onReceive ignores every broadcast while it is set.
     */
    private boolean inBackground = false;
    /**
     * Cleared in onCreate and onDestroy; while it is true, .servicedestroyed does not launch
     * ServiceStopInformAct.
     */
    public boolean stopInformShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = false;
        try {
            AnalyticsLogger.sourceCallStartService = "Basemusicactivity oncreate";
            AnalyticsLogger.screenName = this.getClass().getName();
            AnalyticsLogger.startTime = System.currentTimeMillis();
            serviceBinding = MusicPlayer.bindService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iservice) {
                    // Callbacks that arrive after the activity is destroyed are dropped.
                    if (!isDestroyed()) {
                        boolean restored = inBackground;
                        onPlaybackServiceConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (!isDestroyed()) {
                        boolean wasinBackground = inBackground;
                        onPlaybackServiceDisconnected();
                    }
                }
            });

        } catch (Exception e) {
            // Nothing is rethrown; the flag makes onResume retry through rebindService.
            bindFailed = true;
        }
        inBackground = false;
        stopInformShown = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        inBackground = true;
        resumed = false;
        // Broadcasts stop arriving until onResume registers the receiver again.
        unregisterMusicReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        resumed = true;
        // bindFailed is cleared before the retry, and only onCreate ever sets it.
        if (paused || bindFailed) {
            bindFailed = false;
            MusicPlayer.rebindService(this, new MusicPlayer.BindCallback() {
                // hideView removes only id 2, so the bar stays while id 3 is still in the set.
                private void hideBannerIfVisible() {
                    if (bannerVisible) {
                        hideView(findViewById(R.id.fake_status_bar), 2);
                    }
                }

                @Override
                public void onBound() {
                    // Each bind shows banner id 2 and resets the two hide conditions; the posted
                    // check removes id 2 after 3000 ms if the banner is still showing.
                    showView(findViewById(R.id.fake_status_bar), 2);
                    stopped = false;
                    serviceReady = false;
                    handler = new Handler();
                    handler.postDelayed(this::hideBannerIfVisible, 3000);
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Forwards without its own isDestroyed check; onPlaybackServiceConnected
                    // returns early for a destroyed activity.
                    onPlaybackServiceConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        }

        // Runs on every resume; registerMusicReceiver does nothing while the receiver is already
        // registered.
        registerMusicReceiver();
    }

    protected void showView(View view, int id) {
        if (view == null) return;
        // Re-adding an id already in the set leaves one entry, so a single hideView call for that
        // id undoes any number of showView calls.
        setViewVisibility(view, true);
        visibleViewIds.add(id);
    }

    protected void hideView(View view, int id) {
        if (view == null) return;
        // Example: with ids {2, 3}, hiding 2 leaves {3} and the view visible; hiding 3 then
        // empties the set and sets GONE. Removing an absent id changes nothing, even when the set
        // is empty.
        boolean removed = visibleViewIds.remove(id);
        if (removed && visibleViewIds.size() == 0) setViewVisibility(view, false);
    }

    private void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
                // bannerVisible follows the last visibility this method set.
                bannerVisible = true;
            } else {
                view.setVisibility(View.GONE);
                bannerVisible = false;
            }
        }
    }

    private void hideBannerIfNeeded() {
        // Runs from the timer in showBannerDelayed; when id 2 is up, id 3 remains until
        // .endrestorequeue calls hideBanner.
        if (bannerVisible && !isBannerRequired()) hideBanner();
    }

    /**
     * Only the restore request's id 3 is removed, so a banner held by id 2 stays.
     */
    private void hideBanner() {
        hideView(findViewById(R.id.fake_status_bar), 3);
    }

    private void showBannerDelayed() {
        // The view is shown at once under id 3 only when id 2 is not already holding it, and the
        // keep-or-hide check follows 3000 ms later.
        if (!visibleViewIds.contains(2)) {
            showView(findViewById(R.id.fake_status_bar), 3);
            new Handler().postDelayed(this::hideBannerIfNeeded, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inBackground = false;
        stopInformShown = false;
        MusicPlayer.unbindService(serviceBinding);
        unregisterMusicReceiver();
        listeners.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resumed = false;
    }

    private void registerMusicReceiver() {
        if (!receiverRegistered) {
            // One receiver instance is created lazily and reused across registrations.
            if (musicReceiver == null) musicReceiver = new MusicReceiver(this);
            final IntentFilter filter = new IntentFilter();
            // Each of these 16 actions has a matching case in MusicReceiver.onReceive; an action
            // added here without a case is received and ignored.
            filter.addAction(".playstatechanged");
            filter.addAction(".shufflemodechanged");
            filter.addAction(".autonextmodechanged");
            filter.addAction(".repeatmodechanged");
            filter.addAction(".shufrepnextchanged");
            filter.addAction(".metachanged");
            filter.addAction(".metanplaystatechanged");
            filter.addAction(".metanqueuechanged");
            filter.addAction(".metaplstqueuechged");
            filter.addAction(".queuechanged");
            filter.addAction(".queuechangedempty");
            filter.addAction(".mediastorechanged");
            filter.addAction(".playingchangedpos");
            filter.addAction(".servicedestroyed");
            filter.addAction(".startrestorequeue");
            filter.addAction(".endrestorequeue");
            MusicActions.registerReceiver(this, musicReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterMusicReceiver() {
        if (receiverRegistered) {
            if (musicReceiver != null) {
                unregisterReceiver(musicReceiver);
            }
            // The flag is cleared even when no receiver exists, so a later register starts fresh.
            receiverRegistered = false;
        }
    }

    // add PlaybackListener to  list
    public void addListener(PlaybackListener listener) {
        if (listener != null) listeners.add(listener);
    }

    // remove PlaybackListener from the list
    public void removeListener(PlaybackListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    // call when service connected
    @Override
    public void onPlaybackServiceConnected() {
        if (isDestroyed()) return;
        // May register while paused, when the onCreate connection fires in the background;
        // onReceive then still drops broadcasts because inBackground is set.
        registerMusicReceiver();
        // A for-each over an ArrayList throws ConcurrentModificationException if the list changes
        // during the loop. So a listener must not add or remove listeners from inside its
        // callback, and the same holds for every fan-out below.
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onPlaybackServiceConnected();
            }
        }
        // Records the connection; if a queue change already set stopped, banner id 2 goes now,
        // otherwise the next queue change removes it.
        if (bannerVisible) {
            serviceReady = true;
            if (stopped) hideView(findViewById(R.id.fake_status_bar), 2);
        }
    }

    // call when service disconnected
    @Override
    public void onPlaybackServiceDisconnected() {
        // Uses the same receiverRegistered guard as unregisterMusicReceiver, so a later onResume
        // or connection registers the receiver again.
        if (receiverRegistered) {
            unregisterReceiver(musicReceiver);
            receiverRegistered = false;
        }
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onPlaybackServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaAndPlayStateChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                System.currentTimeMillis();
                listener.onMetaAndPlayStateChanged();
            }
        }
        // Listeners see the event before onPlayingMetaChanged runs; the same order holds for the
        // other three meta events.
        onPlayingMetaChanged();
    }

    @Override
    public void onPlayStateChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }

        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        System.currentTimeMillis();
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
        onPlayingMetaChanged();
    }

    @Override
    public void onQueueChangedEmpty() {
        System.currentTimeMillis();
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onQueueChangedEmpty();
            }
        }
        // Mirror of the check in onPlaybackServiceConnected: the queue event sets stopped and
        // hides id 2 only if the connection came first. onQueueChanged does the same.
        if (bannerVisible) {
            stopped = true;
            if (serviceReady) hideView(findViewById(R.id.fake_status_bar), 2);
        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
        if (bannerVisible) {
            stopped = true;
            if (serviceReady) hideView(findViewById(R.id.fake_status_bar), 2);
        }
    }

    @Override
    public void onMetaPlaylistQueueChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onMetaPlaylistQueueChanged();
            }
        }
        onPlayingMetaChanged();
    }

    @Override
    public void onMetaAndQueueChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onMetaAndQueueChanged();
            }
        }
        onPlayingMetaChanged();
    }

    @Override
    public void onShuffleRepeatNextChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onShuffleRepeatNextChanged();
            }
        }
    }

    @Override
    public void onPlayingPositionChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onPlayingPositionChanged();
            }
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onAutoNextModeChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onAutoNextModeChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    /**
     * Set when the user quits from the exit dialog.
     */
    public boolean isQuitting = false;

    // The screens register with this activity under several names.
    public void addEventListener(PlaybackListener listener) {
        // Each alias ends in addListener, so registering one listener under two names delivers
        // each event to it twice.
        addListener(listener);
    }

    public void addPlaybackCallback(PlaybackListener listener) {
        addListener(listener);
    }

    public void registerPlaybackCallback(PlaybackListener listener) {
        addListener(listener);
    }

    public void registerCallback(PlaybackListener listener) {
        addListener(listener);
    }

    public void removePlaybackCallback(PlaybackListener listener) {
        removeListener(listener);
    }

    public void unregisterPlaybackCallback(PlaybackListener listener) {
        removeListener(listener);
    }

    public void unregisterCallback(PlaybackListener listener) {
        removeListener(listener);
    }

    public void removeMusicServiceEventListener(PlaybackListener listener) {
        removeListener(listener);
    }

    /**
     * The restore banner (id 3) is kept past its 3000 ms only while the rebind banner (id 2) is
     * also up.
     */
    protected boolean isBannerRequired() {
        return visibleViewIds.contains(2);
    }

    // Player views of the screens; the base has no mini player of its own.
    public void hidePlayer() {
    }

    public void hidePlayerControls() {
    }

    public void updatePlayerVisibility() {
    }

    private static final class MusicReceiver extends BroadcastReceiver {

        /**
         * Weak, so the registered receiver does not keep a finished activity reachable.
         */
        private final WeakReference activityRef;

        public MusicReceiver(BaseMusicActivity playerActivity) {
            this.activityRef = new WeakReference(playerActivity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            System.currentTimeMillis();
            final String action = intent.getAction();
            final BaseMusicActivity baseMusicActivity = (BaseMusicActivity) activityRef.get();
            if (baseMusicActivity == null) {
                return;
            }
            // A cleared reference, a destroyed activity or a paused one ends the call before any
            // dispatch.
            if (baseMusicActivity.isDestroyed() || baseMusicActivity.inBackground) {
                return;
            }

            if (baseMusicActivity.inBackground) {
                if (action != null) {
                    try {
                        if (action.length() >= 20) {
                            action.substring(action.length() - 19);
                        }
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            }

            // Actions without a case fall through the switch and do nothing.
            switch (action) {
                case ".metachanged":
                    baseMusicActivity.onMetaChanged();
                    break;
                case ".metaplstqueuechged":
                    baseMusicActivity.onMetaPlaylistQueueChanged();
                    break;
                case ".metanqueuechanged":
                    baseMusicActivity.onMetaAndQueueChanged();
                    break;
                case ".metanplaystatechanged":
                    baseMusicActivity.onMetaAndPlayStateChanged();
                    break;
                case ".playstatechanged":
                    baseMusicActivity.onPlayStateChanged();
                    break;

                case ".queuechanged":
                    baseMusicActivity.onQueueChanged();
                    break;

                case ".queuechangedempty":
                    baseMusicActivity.onQueueChangedEmpty();
                    break;

                case ".mediastorechanged":
                    baseMusicActivity.onMediaStoreChanged();
                    break;

                case ".shufflemodechanged":
                    baseMusicActivity.onShuffleModeChanged();
                    break;

                case ".autonextmodechanged":
                    baseMusicActivity.onAutoNextModeChanged();
                    break;

                case ".repeatmodechanged":
                    baseMusicActivity.onRepeatModeChanged();
                    break;

                case ".shufrepnextchanged":
                    baseMusicActivity.onShuffleRepeatNextChanged();
                    break;

                case ".playingchangedpos":
                    baseMusicActivity.onPlayingPositionChanged();
                    break;

                case ".servicedestroyed":
                    if (!baseMusicActivity.inBackground && !baseMusicActivity.stopInformShown && !baseMusicActivity.isDestroyed()) {
                        baseMusicActivity.startActivity(new Intent(baseMusicActivity, ServiceStopInformAct.class));
                    }
                    break;
                case ".startrestorequeue":
                    // The start of a queue restore shows banner id 3, and .endrestorequeue removes
                    // it through hideBanner.
                    baseMusicActivity.showBannerDelayed();
                    break;
                case ".endrestorequeue":
                    baseMusicActivity.hideBanner();
                    break;
            }
        }
    }

}

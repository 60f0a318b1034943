/*
 * A compact now-playing bar that mirrors the state held by PlaybackController: title, artist or
 * sleep-timer countdown, queue position, cover art, a next-song hint and a progress bar. Playback
 * callbacks and EventBus messages all lead into refreshSong, updatePlayControls and
 * updateShuffleIcon, which read the controller again each time and keep only currentSong and
 * currentDuration between calls. inflateView must run first, because it sets context, binds the
 * views, registers on EventBus and draws the first state. onViewDetached undoes the EventBus and
 * service-listener registrations. While a song plays, a Handler polls the position every 250 ms,
 * and taps forward to the controller or open PlayerActivity.
 */
package com.media.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.events.MusicEvent;
import com.media.music.data.models.Song;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.base.view.BaseMusicView;
import com.media.music.ui.player.PlayerActivity;
import app.media.ScreenUtils;
import app.media.MusicActions;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSongView extends BaseMusicView implements PlaybackListener {

    @BindView(R.id.iv_cover_playing_song)
    ImageView ivCoverPlayingSong;

    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;

    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;

    @BindView(R.id.tv_current_per_total)
    TextView tvCurrentPerTotal;

    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;

    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;

    @BindView(R.id.iv_playing_next)
    AppCompatImageView ivPlayingNext;

    @BindView(R.id.iv_playing_prev)
    AppCompatImageView ivPlayingPrev;

    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;

    @BindView(R.id.iv_queue_playing)
    AppCompatImageView iv_queue_playing;

    @BindView(R.id.ll_queue_list)
    View ll_queue_list;

    @BindView(R.id.iv_focus_current)
    View iv_focus_current;

    @BindView(R.id.ll_focus_current)
    View ll_focus_current;

    @BindView(R.id.tv_current_pos)
    TextView tv_focus_current;

    @BindView(R.id.tv_next_song_title)
    TextView tv_next_song_title;

    /**
     * Song read by the last refreshSong; updatePlayControls and the cover-change handler reuse it
     * without asking the controller again.
     */
    private Song currentSong;
    /**
     * Denominator for the progress bar; reset to 0 on every refresh and only set when the current
     * song has a non-empty data path.
     */
    private long currentDuration;
    /**
     * Created on the thread that builds the view, so the polling runnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * When true, taps on the cover or title switch the existing PlayerActivity to its song page
     * instead of launching a new one.
     */
    public boolean inPlayerActivity = false;
    /**
     * Built once and reused so removeCallbacks can find and cancel the exact instance that is
     * already queued.
     */
    private Runnable progressUpdater = null;
    /**
     * Assigned in inflateView from getBaseActivity; every method that loads images, reads strings
     * or starts activities relies on that having run.
     */
    private Context context;
    private View layoutView;

    public PlayerSongView(Context context) {
        super(context);
    }

    /**
     * The 0..100 range matches the percentage that the polling runnable passes to setProgress.
     */
    private void initProgressBar() {
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        applyProgressStyle();
    }

    /**
     * Replaces the progress bar's layers with theme-coloured shapes, and paints the play button as
     * an accent-coloured oval. The foreground is wrapped in a ClipDrawable so the bar's level
     * reveals it from the left edge in proportion to progress.
     */
    private void applyProgressStyle() {
        //Background
        ShapeDrawable bg = new ShapeDrawable();
        bg.getPaint().setStyle(Paint.Style.FILL);
        bg.getPaint().setColor(MusicActions.resolveThemeData(context.getTheme(), R.attr.bottom_progress_bg_color));

        //Progress
        int colorProgress = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.home_accent_color));
        ShapeDrawable fg = new ShapeDrawable();
        fg.getPaint().setStyle(Paint.Style.FILL);
        fg.getPaint().setColor(colorProgress);

        //Clip
        ClipDrawable clipDrawable = new ClipDrawable(fg, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colorProgress);
        ivPlayingPlay.setBackground(shape);

        //Layers
        LayerDrawable layers = (LayerDrawable) pbPlayingSong.getProgressDrawable();
        layers.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        layers.setDrawableByLayerId(android.R.id.background, bg);
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshSong();
        updatePlayControls();
    }

    @Override
    public void onMediaStoreChanged() {
        DebugLog.logd("onMediaStoreChanged");
        refreshSong();
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        DebugLog.logd("onPlayingPosInOriQueueChanged");
        refreshSong();
    }

    /**
     * Only a song with a non-empty data path counts as playable. For such a song the labels, cover
     * and polling are refreshed; otherwise the old content stays on screen unless the queue is
     * null or empty.
     */
    public void refreshSong() {
        currentSong = MusicPlayer.getCurrentSong();
        currentDuration = 0;
        if (currentSong != null && currentSong.data != null && !currentSong.data.isEmpty()) {
            currentDuration = currentSong.duration;
            setVisibility(View.VISIBLE);
            tvPlayingSongTitle.setText(currentSong.title);

            // Position is zero-based, so index 2 in a queue of 10 gives "#3/10" in the counter and
            // "#3" in the focus label.
            String current = "#" + (MusicPlayer.getCurrentPosition() + 1);
            String currentAndTotal = current + "/" + MusicPlayer.getPlayingQueue().size();
            tvCurrentPerTotal.setText(currentAndTotal);
            tv_focus_current.setText(current);

            updateShuffleIcon();

            // getCphoto selects a custom cover stored at a path built from cursor id, id and photo
            // name; otherwise artwork is loaded from the song file itself.
            if (currentSong.getCphoto()) {
                MusicActions.loadFileImage(context,
                        MusicActions.getCoverPathOrDefault(currentSong.getCursorId(),
                                currentSong.getId(), currentSong.getPhotoName()), R.drawable.ic_img_song_default,
                        ivCoverPlayingSong);
            } else {
                MusicActions.loadThumbnail(context, currentSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong, currentSong.dateModified);
            }

            // Restarts polling so the bar moves to the new song's position at once instead of
            // waiting for the old loop.
            startProgressUpdates();
        } else {
            if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
                setVisibility(View.GONE);
            }
        }
        // Runs in both branches, so the play icon and artist line are redrawn even when the song
        // is not playable.
        updatePlayControls();
    }

    /**
     * Called from refreshSong and onPlayStateChanged. The first tick is always posted 250 ms
     * later, even when paused, so a paused song still shows its position.
     */
    public void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler();
        }

        // Polls the playback position while the song is playing
        if (progressUpdater == null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    final int pos = MusicPlayer.getSongProgressMillis();
                    pbPlayingSong.setProgress(MusicActions.getProgressPercent(pos, currentDuration));
                    // The loop posts itself again only while playing; after a pause it makes one
                    // last update and stops until onPlayStateChanged restarts it.
                    if (MusicPlayer.isPlaying()) {
                        handler.postDelayed(this, 250);
                    }
                }
            };
        }
        // Dropping any pending tick first keeps a single loop alive; without it, repeated calls
        // would stack loops and multiply the poll rate.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 250);
    }

    public void updateShuffleIcon() {
        // Mode 1 shows the shuffle icon; every other value shows the plain queue icon.
        if (MusicPlayer.getShuffleMode() == 1) {
            iv_queue_playing.setImageResource(R.drawable.ic_play_shuffle);
        } else {
            iv_queue_playing.setImageResource(R.drawable.ic_play_queue);
        }
    }

    public void updatePlayControls() {
        if (MusicPlayer.isPlaying()) {
            ivPlayingPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ivPlayingPlay.setImageResource(R.drawable.ic_play_min);
        }

        // While playing with a sleep timer running, the artist line shows the countdown. The
        // next-song hint is left untouched in that case and keeps its last text.
        if (MusicPlayer.isPlaying() && MusicPlayer.getSleepTimeRemaining() > 0) {
            tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ictimestopmusicdis, 0, 0, 0);
            tvPlayingSongAuthor.setText(MusicActions.formatDuration(MusicPlayer.getSleepTimeRemaining()));
            tvPlayingSongAuthor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (currentSong != null) {
                tvPlayingSongAuthor.setText(currentSong.getArtistName());
            }
            Song next = MusicPlayer.getNextSong();
            String nextSongTitle;
            if (next != null) {
                nextSongTitle = "->> " + next.title;
            } else {
                // With no next song the hint ends the queue with the localized end text in
                // brackets.
                nextSongTitle = "->> (" + context.getString(R.string.end_txt) + ")";
            }
            tv_next_song_title.setText(nextSongTitle);
        }
    }

    /**
     * Mirrors inflateView: the EventBus registration and the service listener are removed before
     * the base class detaches.
     */
    @Override
    public void onViewDetached() {
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        EventBus.getDefault().unregister(this);
        ((BaseMusicActivity) getBaseActivity()).removeMusicServiceEventListener(this);
        super.onViewDetached();
    }

    /**
     * Order matters: context is needed to inflate, the views must be bound before EventBus can
     * deliver events that touch them, and the progress style must be applied before refreshSong
     * starts polling.
     */
    @Override
    public void inflateView() {
        context = getBaseActivity();
        // Inflated without a parent and then added as a child, so this view itself is the layout's
        // container.
        layoutView = LayoutInflater.from(context).inflate(R.layout.subview_home_player, null);
        this.addView(layoutView);

        ButterKnife.bind(this, layoutView);

        EventBus.getDefault().register(this);

        initProgressBar();
        refreshSong();
    }

    @Override
    public void onQueueChangedEmpty() {
        DebugLog.logd("onQueueChangedEmpty");
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        refreshSong();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
    }

    /**
     * Polling is restarted because the loop stops itself on pause and would not resume on its own.
     */
    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updatePlayControls();
        startProgressUpdates();
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        refreshSong();
    }

    @Override
    public void refreshPlaybackInfo() {
        updatePlayControls();
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        updateShuffleIcon();
        updatePlayControls();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        updatePlayControls();
    }

    /**
     * Landscape shrinks the cover and play button to 32 dp and prev/next to 28 dp; portrait
     * restores 42 dp and wrap_content. The layout params are edited in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivCoverPlayingSong.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 32));
            ivPlayingPlay.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 32));
            ivPlayingNext.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 28));
            ivPlayingPrev.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 28));
        } else {
            ivCoverPlayingSong.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 42));
            ivPlayingPlay.getLayoutParams().height = (UtilsLib.convertDPtoPixel(context, 42));
            ivPlayingNext.getLayoutParams().height = (ViewGroup.LayoutParams.WRAP_CONTENT);
            ivPlayingPrev.getLayoutParams().height = (ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent sendBackActivity) {
        switch (sendBackActivity.getType()) {
            default:
                break;
        }
    }

    /**
     * Also bound to iv_song_title_author, which has a click binding but no field.
     */
    @OnClick({R.id.iv_song_title_author, R.id.iv_cover_playing_song})
    void onOpenPlayerScreen() {
        // Inside the player screen this never starts an activity; it returns even when context is
        // not a PlayerActivity.
        if (inPlayerActivity) {
            if (context instanceof PlayerActivity) {
                ((PlayerActivity) getBaseActivity()).showSongPage();
            }
            return;
        }

        if (MusicPlayer.getPlayingQueue() != null
                && MusicPlayer.getPlayingQueue().size() >= 1) {
            // Request code 12 is shared with the queue-page launch, so the caller's result
            // handling sees both the same way.
            Intent i = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(i, 12);
        }
    }

    /**
     * Unlike the other handlers this one starts the player whatever the queue size, adding the
     * queue-page extra with value 0.
     */
    @OnClick(R.id.ll_queue_list)
    void onOpenPlayerScreenQueuePage() {
        Intent i = new Intent(context, PlayerActivity.class);
        i.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        ((Activity) context).startActivityForResult(i, 12);
    }

    /**
     * Toggles pause and resume; with a null or empty queue the tap does nothing.
     */
    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        if (MusicPlayer.getPlayingQueue() != null
                && MusicPlayer.getPlayingQueue().size() >= 1) {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.pausePlayer();
            } else {
                MusicPlayer.resumePlaying();
            }
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        if (MusicPlayer.getPlayingQueue() != null
                && MusicPlayer.getPlayingQueue().size() >= 1) {
            MusicPlayer.playNextSong();
        }
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        if (MusicPlayer.getPlayingQueue() != null
                && MusicPlayer.getPlayingQueue().size() >= 1) {
            MusicPlayer.playPreviousSong();
        }
    }

    /**
     * Swaps the queue button for the focus-current button; the null checks let this run before
     * binding or after unbind.
     */
    public void showFocusView() {
        if (ll_queue_list != null) {
            ll_queue_list.setVisibility(GONE);
        }
        if (ll_focus_current != null) {
            ll_focus_current.setVisibility(VISIBLE);
        }
    }

    /**
     * Only other subscribers act on this event; this view's own MessageEvent handler ignores
     * FOCUS_CURRENT_SONG.
     */
    @OnClick(R.id.ll_focus_current)
    void focusCurrentSong() {
        EventBus.getDefault().post(new MessageEvent(EventType.FOCUS_CURRENT_SONG));
    }

    /**
     * Reloads the cover with the same rule as refreshSong, using the cached currentSong rather
     * than reading the controller again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == EventType.COVER_IMAGE_CHANGED && currentSong != null) {
            if (currentSong.getCphoto()) {
                MusicActions.loadFileImage(context,
                        MusicActions.getCoverPathOrDefault(currentSong.getCursorId(),
                                currentSong.getId(), currentSong.getPhotoName()), R.drawable.ic_img_song_default,
                        ivCoverPlayingSong);
            } else {
                MusicActions.loadThumbnail(context, currentSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong, currentSong.dateModified);
            }
        }
    }
}

/*
 * Runs the player's control panel: it inflates its layout, binds the controls, and forwards taps
 * to the static PlaybackController, then mirrors playback state back into labels, icons and a seek
 * bar. The view registers with EventBus and its activity in initView and unregisters in onDetach.
 * As a PlaybackCallback it refreshes through updateSongInfo whenever the service, queue, metadata or
 * play state changes. updateSongInfo caches currentSong and currentDuration, which the favorite
 * button, the progress loop and the seek helpers then read. A 250 ms Handler loop keeps the
 * position and progress current while playing and stops itself on pause.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.media.music.core.AppComponent;
import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;
import com.media.music.events.MusicEvent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.base.view.BaseMusicView;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.media.SortPopupHelper;
import app.media.MusicActions;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends BaseMusicView implements PlaybackListener {
    @BindView(R.id.iv_fav)
    ImageView ibFavorite;

    @BindView(R.id.ib_play)
    ImageButton ibPlay;

    @BindView(R.id.iv_queue_playing)
    AppCompatImageView iv_queue_playing;

    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;

    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;

    @BindView(R.id.ib_save_queue_as)
    ImageView ivSaveQueueAs;

    @BindView(R.id.iv_fav_add)
    ImageView ivAddSongToPlaylist;

    @BindView(R.id.tv_change_speed)
    TextView ibChangeSpeed;

    @BindView(R.id.ll_queue_title)
    View llQueueTitle;

    @BindView(R.id.fl_line_seek_buttons)
    ViewGroup layoutSeekButtons;

    @BindView(R.id.rl_song_action)
    ViewGroup layoutSongAction;

    @BindView(R.id.sb_progress)
    SeekBar sbProgress;

    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;

    @BindView(R.id.tv_position)
    TextView tvPosition;

    @BindView(R.id.tv_queue_title)
    TextView tvQueueTitle;

    @BindView(R.id.tv_duration)
    TextView tvDuration;

    @BindView(R.id.tv_current_per_total)
    TextView tvCurrentPerTotal;

    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    /**
     * Set to the hosting activity in initView; every dialog and popup below is built from it, so
     * none of them may run before initView.
     */
    private Context context;
    private GreenDAOHelper daoHelper;
    private Song currentSong;
    /**
     * Copied from currentSong in updateSongInfo and passed to AppUtils.toProgress as the total
     * when turning a position into seek bar progress.
     */
    private long currentDuration;
    /**
     * Created eagerly, but scheduleProgressUpdate still recreates it if it is found null.
     */
    private Handler progressHandler = new Handler();
    /**
     * Only the save-queue dialog is kept here, so showSaveQueueAsDialog can refuse to open a
     * second one while one is showing; the speed dialog uses a local instead.
     */
    private MaterialDialog dialog;
    private View rootView;

    public PlayingPlayerView(Context context) {
        super(context);
    }
    /**
     * Holds the last shuffle or repeat popup so that a new one can dismiss it before replacing it.
     */
    private PopupWindow popupWindow;

    @Override
    public void initView() {
        this.context = getBaseActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_player_control_playing_screen2,
                null);
        addView(rootView);

        ButterKnife.bind(this, rootView);
        // Must be balanced by the unregister in onDetach, or the bus keeps delivering events to a
        // detached view.
        EventBus.getDefault().register(this);
        ((BaseMusicActivity) getBaseActivity()).addPlaybackCallback(this);
        setChangeSpeedVisible(true);
        daoHelper = AppComponent.get().getDaoHelper();
        initSeekBar();

    }

    @OnClick(R.id.tv_change_speed)
    void OnClickSpeed(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_speed, null);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();

        Integer[] speedIds = new Integer[]{
                R.id.rb_speed_05,
                R.id.rb_speed_06,
                R.id.rb_speed_07,
                R.id.rb_speed_08,
                R.id.rb_speed_09,
                R.id.rb_speed_10,
                R.id.rb_speed_11,
                R.id.rb_speed_12,
                R.id.rb_speed_13,
                R.id.rb_speed_14,
                R.id.rb_speed_15,
                R.id.rb_speed_16,
                R.id.rb_speed_17,
                R.id.rb_speed_18,
                R.id.rb_speed_19,
                R.id.rb_speed_20
        };
        final List<RadioButton> buttons = new ArrayList<>();

        float currentSpeed = MusicPlayer.getPlaybackSpeed();
        for (int i = 0; i < speedIds.length; i++){
            RadioButton radioButton = dialogView.findViewById(speedIds[i]);
            float _speed = 1f;
            try {
                _speed = Float.parseFloat(radioButton.getText().toString());
            } catch (Exception ignored) {
            }

            // Exact float match of parsed label and stored speed, e.g. "1.5" parses to 1.5f and
            // matches a stored 1.5f; if the current speed equals no label, no button ends up
            // checked.
            if (currentSpeed == _speed)
                radioButton.setChecked(true);
            else {
                radioButton.setChecked(false);
            }

            buttons.add(radioButton);

        }

        // Each listener captures its own button. A tap sets the speed, closes the dialog and
        // writes the parsed value to the speed label, so tapping "0.8" shows "0.8".
        for (final RadioButton btn : buttons) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String speedRate = btn.getText().toString();
                    float _speed = 1f;
                    try {
                        _speed = Float.parseFloat(speedRate);
                    } catch (Exception ignored) {
                    }
                    MusicPlayer.setPlaybackSpeed(_speed);
                    dialog.dismiss();
                    ibChangeSpeed.setText(String.valueOf(_speed));
                }
            });
        }

        // Closes without touching the playback speed.
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        dialog.show();


    }


    /**
     * Central refresh, called from initSeekBar and from most PlaybackCallback methods. When the
     * controller has no current song it does nothing at all: earlier labels stay and the progress
     * loop is not restarted.
     */
    private void updateSongInfo() {
        currentSong = MusicPlayer.getCurrentSong();
        if (currentSong != null) {
            currentDuration = currentSong.duration;
            ibChangeSpeed.setText(String.valueOf(MusicPlayer.getPlaybackSpeed()));


            // The controller index is zero-based and is shown one-based, so index 2 in a ten-song
            // queue reads "#3/10".
            int pos = MusicPlayer.getCurrentIndex()+1;
                String posStr = "#"+pos;
                posStr+="/"+MusicPlayer.getOriginalQueue().size();
               tvCurrentPerTotal.setText(posStr);

            updateQueueIcon();


            // Update time labels
            tvDuration.setText(MusicActions.formatTime(currentDuration));

            // Update button icons
            updateButtonIcons();

            // Start progress updates
            scheduleProgressUpdate();
        }
    }

    /**
     * Shuffle mode 1 shows the shuffle icon and any other value shows the plain queue icon;
     * onShuffleModeChanged also calls this.
     */
    public void updateQueueIcon(){
        if(MusicPlayer.getShuffleMode() == 1){
            iv_queue_playing.setImageResource(R.drawable.ic_play_shuffle);
        }
        else {
            iv_queue_playing.setImageResource(R.drawable.ic_play_queue);
        }

    }

    /**
     * Favorite state is read from the database on every call; a song with a null id always gets
     * the inactive icon.
     */
    private void updateButtonIcons() {


        if (currentSong!= null && currentSong.getId()!=null && daoHelper.isExistSongInFavorites(
                currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        }


        // Play / Pause button
        if (MusicPlayer.isPlaying()) {
            ibPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play_min);
        }

        // Shuffle button
        ibShuffle.setImageResource(MusicPlayer.getShuffleIcon());

        // Repeat button
        ibRepeat.setImageResource(MusicPlayer.getRepeatIcon());
    }

    @OnClick(R.id.iv_fav_add)
    void onAddSongToPlaylist() {
        if(getBaseActivity() instanceof PlayerActivity){
            ((PlayerActivity)getBaseActivity()).addToPlaylist( ivAddSongToPlaylist);
        }


    }

    @OnClick(R.id.iv_fav)
    void onFavoriteCurrentSong() {
        if (currentSong == null) {
            return;
        }

        // In both branches the icon changes before the stored state does, so the button reacts at
        // once.
        if (daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            daoHelper.removeSongOutFavorite(currentSong.getId());
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            MusicPlayer.addToFavorites(currentSong);

        }
    }


    @OnClick(R.id.ib_goto)
    void onGoToClicked() {
        MusicActions.showSongOptionsDialog(context, MusicPlayer.getCurrentSong());
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pausePlayer();
        } else {
            MusicPlayer.play();
        }
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicPlayer.playNextSong();
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.playPrevious();
    }

    @OnClick(R.id.bt_action_next_10)
    void onPlayaction_next_10() {
        seekTo(MusicPlayer.getSongProgressMillis() + 10000);
    }

    @OnClick(R.id.bt_action_next_30)
    void onPlayaction_next_30() {
        seekTo(MusicPlayer.getSongProgressMillis() + 30000);
    }

    @OnClick(R.id.bt_action_next_5)
    void onPlayaction_next_5() {
        seekTo(MusicPlayer.getSongProgressMillis() + 5000);
    }

    @OnClick(R.id.bt_action_next_60)
    void onPlayaction_next_60() {
        seekTo(MusicPlayer.getSongProgressMillis() + 60000);
    }

    @OnClick(R.id.bt_action_prev_10)
    void onPlayaction_prev_10() {
        seekTo(MusicPlayer.getSongProgressMillis() - 10000);
    }

    @OnClick(R.id.bt_action_prev_30)
    void onPlayaction_prev_30() {
        seekTo(MusicPlayer.getSongProgressMillis() - 30000);
    }

    @OnClick(R.id.bt_action_prev_5)
    void onPlayaction_prev_5() {
        seekTo(MusicPlayer.getSongProgressMillis() - 5000);
    }

    @OnClick(R.id.bt_action_prev_60)
    void onPlayaction_prev_60() {
        seekTo(MusicPlayer.getSongProgressMillis() - 60000);
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        showRepeatShufflePopup(ibShuffle,true);
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        showRepeatShufflePopup(ibRepeat,false);
    }

    @OnClick(R.id.ib_save_queue_as)
    void onSaveQueueAsClick() {
        showSaveQueueAsDialog();
    }

    @OnLongClick({R.id.ib_next})
    void onShowforward() {
        showHideSeekLine();
    }

    @OnLongClick({R.id.ib_prev})
    void onShowRewind() {
        showHideSeekLine();
    }

    @OnClick({R.id.tv_item_song_next, R.id.bt_show_music_queue})
    void showPlayQueueAct(){
        ((PlayerActivity)getBaseActivity()).showQueuePage();

    }

    @OnClick({R.id.action_settings, R.id.bt_close_seek_line})
    void showHideSeekLine() {
        if (layoutSeekButtons.getVisibility() == View.VISIBLE) {
            layoutSeekButtons.setVisibility(View.GONE);
            if(context instanceof PlayerActivity) {
                if (((PlayerActivity) context).lyricsShowing) {
                    layoutSongAction.setVisibility(View.GONE);
                } else {
                    layoutSongAction.setVisibility(View.VISIBLE);
                    if(getBaseActivity() instanceof PlayerActivity){
                        ((PlayerActivity) getBaseActivity()).restoreLayout();
                    }
                }
            }
        } else {
            layoutSeekButtons.setVisibility(View.VISIBLE);
            if(getBaseActivity() instanceof PlayerActivity){
                ((PlayerActivity) getBaseActivity()).showPlayingView();
            }
            layoutSongAction.setVisibility(View.GONE);
        }
    }

    private void initSeekBar() {
        // Tints the thumb with the theme accent; applyAccentColors covers the progress fill and
        // the play button.
        Drawable drawable_thumb = sbProgress.getThumb();
        drawable_thumb.setColorFilter(ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context,
                R.attr.home_accent_color)), PorterDuff.Mode.SRC_IN);
        applyAccentColors();
        sbProgress.setProgress(0);
        // Progress is a 0 to 100 percentage, not milliseconds.
        sbProgress.setMax(100);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek. The runnable's setProgress calls arrive with fromUser
                // false, so they never feed back into seekTo.
                if (b) {
                    // Multiplies before dividing so truncation only happens once: dragging to 25
                    // on a 200000 ms track gives 25 * 200000 / 100 = 50000 ms.
                    int pos = i * (int) MusicPlayer.getDuration() / 100;
                    MusicPlayer.seekTo(pos);
                    tvPosition.setText(MusicActions.formatTime(pos));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        updateSongInfo();
    }



    /**
     * removeCallbacks first, so repeated calls never stack two loops; the first tick comes after
     * 250 ms.
     */
    public void scheduleProgressUpdate() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 250);
    }

    /**
     * Each tick reads the live position and shows default_position while it is under one second.
     * It reposts only while playing, so a pause ends the loop until updateSongInfo restarts it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = MusicPlayer.getSongProgressMillis();

            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(MusicActions.formatTime(position));
            }

            sbProgress.setProgress(MusicActions.percentOf(position, currentDuration));

            if (MusicPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }

    };

    /**
     * A name counts as taken whenever getPlaylistByName returns a playlist for it.
     */
    public boolean isPlaylistNameExist(String name) {
        Playlist playlist = daoHelper.getPlaylistByName(name);
        return playlist != null;
    }

    /**
     * The playlist starts with manual, ascending sort and equal created and modified times. It is
     * saved before saveSongsToPlaylist because that method reads playlist.getId() for every join.
     */
    public void createPlaylist(String name, List<Song> songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);

        daoHelper.savePlayList(playlist);
        saveSongsToPlaylist(playlist, songs);
    }

    private void saveSongsToPlaylist(Playlist toApp, List<Song> songs) {
        Observable.create(emitter -> {
            // A null or empty list skips the join step entirely.
            if (songs != null && !songs.isEmpty()) {
                long playListId = toApp.getId();
                int count = 0;
                List<JoinSongWithPlayList> joinSongWithPlayLists = new ArrayList<>();
                // The current maximum is read once; new positions continue after it, and count
                // rises only for songs actually added. With a max of 4 and three new songs, the
                // positions are 5, 6 and 7 with no gaps.
                int maxPosOfNewPlaylist = AppComponent.get().getDaoHelper().getMaxPosOfPlaylist(playListId);
                for (Song a : songs) {
                    // Songs already stored in the playlist are skipped; a song queued twice gets
                    // two joins, as in the other save-queue paths.
                    if (!AppComponent.get().getDaoHelper().isExistSongInPlayList(a.getId(), playListId)) {
                        JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                        joinSongWithPlayList.setPlaylistId(playListId);
                        joinSongWithPlayList.setSongId(a.getId());
                        joinSongWithPlayList.setPos(count + maxPosOfNewPlaylist + 1);
                        joinSongWithPlayLists.add(joinSongWithPlayList);
                        count++;
                    }

                }
                daoHelper.saveJoins(joinSongWithPlayLists);
            }
            emitter.onNext(true);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // A toast confirms success; errors are only logged.
                    MusicActions.showToast(context, R.string.msg_playlist_copy_ok,"ppview5");
                }, error -> {
                    DebugLog.loge(error.getMessage());
                });
    }


    /**
     * Returns early while the dialog is already showing. On Add, the trimmed name must be
     * non-empty and unused; on failure a toast explains why and the handler returns before
     * dismiss, so the user can retry.
     */
    private void showSaveQueueAsDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final String sName = context.getString(R.string.add_new_playlist_hint);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.save_q_as);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.input("" + sName, "", (dialog, input) -> {
        });
        builder.negativeText(R.string.msg_cancel);
        builder.onNegative((dialog, which) -> {
            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
            dialog.dismiss();
        });
        builder.positiveText(R.string.msg_add);
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) -> {
            String listName = dialog.getInputEditText().getText().toString().trim();
            if (listName.isEmpty()) {
                MusicActions.showToast(context, R.string.msg_playlist_name_empty,"ppview3");
                return;
            } else if (isPlaylistNameExist(listName)) {
                MusicActions.showToast(context, R.string.msg_playlist_name_exist,"ppview4");
                return;
            }

            // Saves the controller's current song list under the new name.
            createPlaylist(listName, MusicPlayer.getOriginalQueue());

            dialog.dismiss();
        });
        dialog = builder.build();

        dialog.show();
    }

    /**
     * Dismisses any previous popup and inflates fresh content each time. The item count of 4 for
     * shuffle or 6 for repeat only sizes the placement estimate in showPopup. Shuffle shows the
     * order-of-play section and repeat shows the repeat section; the separator is hidden in both.
     */
    private void showRepeatShufflePopup(View v, boolean shuffle) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_queue_suffle_repeat, null);
        showPopup(v, contentView, shuffle ? 4 : 6);

        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme when the current theme is not a ColorTheme.
        Theme theme = currentTheme instanceof Theme ? (Theme) currentTheme
                : ThemeManager.getDefaultTheme();

        View llContainer = contentView.findViewById(com.media.music.R.id.container);
        llContainer.setBackgroundResource(theme.background);

        if (shuffle) {
            contentView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);

        } else {
            contentView.findViewById(R.id.ll_contain_order_of_play).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_contain_repeat_n_stop).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.v_line_sep).setVisibility(View.GONE);
        }




        SortPopupHelper.showPopupWindow(popupWindow, contentView);
    }


    /**
     * Estimates the popup height as itemNum * 41 dp and centres it on a width of 270 dp. If the
     * anchor's top is above that height plus the anchor's own height, the popup goes below the
     * anchor; otherwise it goes above. For shuffle, 164 dp, say 328 px, with a 100 px anchor at
     * top 300 gives 300 < 428, so it opens at the anchor's bottom.
     */
    private void showPopup(View anchorView, View contentView, int itemNum) {
        popupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight()
        );

        // The metrics are only used for the screen width in the centring sum.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int yPos = UtilsLib.convertDPtoPixel(context, itemNum * 41);

        int popupWidth =  UtilsLib.convertDPtoPixel(context, 270);


        if (anchorRect.top < yPos + anchorView.getHeight()) {
            // Hiển thị bên dưới nút
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, metrics.widthPixels / 2 - popupWidth / 2, anchorRect.bottom);
        } else {
            // Hiển thị phía trên nút
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, metrics.widthPixels / 2 - popupWidth / 2, anchorRect.top - yPos);
        }

    }

    @OnClick(R.id.bt_lyric)
    void onlyrics(){
        SortPopupHelper.addFragment(LyricsFragment.newInstance(), true, "LYRIC_FRAGMENT",
                getBaseActivity().getSupportFragmentManager(),
                R.id.fr_fragment_lyrics);
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).stopPlayingView();
            ((PlayerActivity) getBaseActivity()).lyricsShowing = true;
            if(((PlayerActivity) getBaseActivity()).getPlayingView() !=null)
                ((PlayerActivity) getBaseActivity()).showPlayingView();
        }
    }


    // Event Bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A playlist change may have added or removed the current song from favorites, so the icon
        // is re-read from the database.
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (currentSong != null && daoHelper.isExistSongInFavorites(
                    currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            }
        }

        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {

        } else if (event.getType() == EventType.PLAYER_QUEUE_PAGE_SELECTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }
        // Returning to the song page shows the speed control again and hides the queue title.
        if (event.getType() == EventType.PLAYER_SONG_PAGE_SELECTED) {
            setChangeSpeedVisible(true);
            llQueueTitle.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent musicEvent) {
        musicEvent.handle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        progressHandler.removeCallbacks(progressRunnable);
        ((BaseMusicActivity) getBaseActivity()).removePlaybackCallback(this);
    }

    // PlaybackCallback implementation
    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        try{
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception e){
            DebugLog.loge(e);
        }

    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updateSongInfo();
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        updateQueueIcon();
        ibShuffle.setImageResource(MusicPlayer.getShuffleIcon());
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        // Only the repeat icon changes; nothing else depends on repeat mode here.
        ibRepeat.setImageResource(MusicPlayer.getRepeatIcon());
    }

    @Override
    public void onAutoNextModeChanged() {
        // Logs only; no control here reflects auto-next mode.
        DebugLog.logd("onAutoNextModeChanged");
    }

    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void onQueueUpdateLogged() {
        // Logs under the onQueueChanged tag but does not refresh anything.
        DebugLog.logd("onQueueChanged");
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        DebugLog.logd("onPlayingPosInOriQueueChanged");
        updateSongInfo();
    }


    public void showSongActions() {
        // Keeps the same rule as showHideSeekLine: the action row and the seek row never show
        // together.
        layoutSongAction.setVisibility(View.VISIBLE);
        layoutSeekButtons.setVisibility(View.GONE);
    }

    public void hideSongAndSeekButtons() {
        layoutSongAction.setVisibility(View.GONE);
        layoutSeekButtons.setVisibility(View.GONE);
    }

    /**
     * While playing, the running progress loop picks up the new position within 250 ms. While
     * paused that loop has stopped, so the bar and label are set directly from the target.
     */
    private void seekTo(int seekTo){
        MusicPlayer.seekTo(seekTo);

        if (!MusicPlayer.isPlaying()) {
            sbProgress.setProgress(MusicActions.percentOf(seekTo, currentDuration));
            tvPosition.setText(MusicActions.formatTime(seekTo));
        }
    }

    private void applyAccentColors() {
        int accentColor = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.home_accent_color));
        // Expects a LayerDrawable with at least three layers and tints layer 2 as the progress
        // fill.
        LayerDrawable layerDrawable = (LayerDrawable) sbProgress.getProgressDrawable();
        Drawable progressFill = layerDrawable.getDrawable(2);
        progressFill.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
        // Replaces the play button's background with an accent-coloured oval.
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(accentColor);
        ibPlay.setBackground(circleDrawable);
    }

    private void setChangeSpeedVisible(boolean visible){
        // Returns quietly while the field is not yet bound. Below API 23 the control is always
        // hidden, whatever the visible argument says.
        if(ibChangeSpeed == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(visible){
                ibChangeSpeed.setVisibility(View.VISIBLE);
            } else {
                ibChangeSpeed.setVisibility(View.GONE);
            }

        } else {
            ibChangeSpeed.setVisibility(View.GONE);
        }
    }
}

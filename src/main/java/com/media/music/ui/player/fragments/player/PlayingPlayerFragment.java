/*
 * Drives the now-playing screen: it shows the current song's title, artist, next-song label, cover
 * art, lyrics and sleep-timer state, and offers popup menus for cover shape and per-song actions.
 * Updates arrive from three places: playback callbacks from the host PlayerActivity (added in
 * onResume, removed in onPause), EventBus messages (registered in onCreateView, unregistered in
 * onDestroyView), and the fragment's own clicks. Handlers almost always read the song from
 * PlaybackController when they run rather than keeping one, so each refresh reflects whatever is
 * playing at that moment. The cover-shape setting in AppSettings decides which of the two image
 * views is shown and whether the round one spins.
 */
package com.media.music.ui.player.fragments.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.events.MusicEvent;
import app.popup.SongWriteHandler;
import app.popup.SongPopupMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.CircleImageView;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.media.music.ui.tageditor.EditLyricsActivity;
import com.media.music.ui.wallpaper.WallpaperFragment;
import app.media.MusicActions;
import app.media.SortPopupHelper;
import app.media.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by a PlayerActivity, because onPause and onResume cast the stored context to it
 * without checking.
 */
public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {
    @BindView(R.id.flAdContainer)
    LinearLayout flAdContainer;

    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;

    @BindView(R.id.ib_player_timer)
    ImageButton ibPlayerTimer;

    @BindView(R.id.ivClose)
    ImageView ivClose;

    @BindView(R.id.iv_gift_ads)
    ImageView ivGiftHome;

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;

    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    /** Container of the square cover; bound by the checked-in binding only. */
    View ctSongAvatarSquare;

    @BindView(R.id.iv_remove_ads)
    ImageView iv_remove_ads;
    /**
     * Set in onCreate from getContext(). The popup methods cast it to Activity and the
     * pause/resume callbacks cast it to PlayerActivity, so it has to be the host activity.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * Built on the first layout pass of the root view. setAvatarSpinning only starts it when it is
     * non-null.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Keeps the open popup so that opening a new one dismisses the old one first. The item
     * listeners also dismiss it through this field.
     */
    private PopupWindow moreOptionsPopup;

    @BindView(R.id.ib_player_setting_background)
    ImageButton ibPlayerSetting;

    @BindView(R.id.rlAdContainer)
    RelativeLayout rlAdContainer;

    @BindView(R.id.rl_cover_img)
    RelativeLayout rlCoverImage;
    /**
     * Same role as moreOptionsPopup, for the cover-shape and wallpaper popup.
     */
    private PopupWindow settingsPopup;

    AdView adView;

    @BindView(R.id.tvAddLyrics)
    TextView tvAddLyrics;

    @BindView(R.id.tv_lyrics_detail)
    TextView tvLyricsDetail;

    @BindView(R.id.tvSearchLyrics)
    TextView tvSearchLyrics;

    @BindView(R.id.tv_item_song_artist)
    TextView tvSongArtist;

    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;

    @BindView(R.id.tv_time_end)
    TextView tvTimer;

    @BindView(R.id.tv_item_song_next)
    TextView tv_item_song_next;

    @BindView(R.id.sv_lyrics)
    View svLyrics;
    /**
     * Created in onViewCreated. The ringtone menu item relies on that having already run.
     */
    private SongWriteHandler ringtoneHelper;

    @BindView(R.id.ib_player_back)
    View viewBack;
    /**
     * One full turn from 0 to 360 degrees takes 30 seconds at constant speed because of the linear
     * interpolator. clearAnimation in setAvatarSpinning is what stops it.
     */
    private void setupRotateAnimation() {
        this.rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        this.rotateAnimation.setDuration(30000L);
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * The bundle stays empty because the fragment takes no arguments and reads all state from
     * PlaybackController.
     */
    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any remaining time of zero or less falls through to the disabled icon and hides the label. A
     * positive value shows the enabled icon plus the formatted time.
     */
    private void updateTimerView() {
        if (MusicPlayer.getSleepTimerLeft() > 0) {
            this.ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
            this.tvTimer.setVisibility(View.VISIBLE);
            this.tvTimer.setText(ScreenUtils.formatTime(MusicPlayer.getSleepTimerLeft()));
            return;
        }
        this.ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
        this.tvTimer.setVisibility(View.GONE);
    }

    /**
     * The lyrics file is read off the main thread. The text view is only updated later, in
     * LoadLyricsTask.onPostExecute.
     */
    private void loadLyrics(Song song) {
        new LoadLyricsTask().execute(song);
    }

    /**
     * When nothing is left to play, the screen is closed through the activity's back handling.
     * Otherwise only the labels are refreshed for the remaining queue.
     */
    @Override
    public void onQueueEmptied() {
        if (MusicPlayer.getPlayingQueue().size() == 0) {
            getBaseActivity().onBackPressed();
        } else {
            updateSongInfo();
        }
    }

    /**
     * The avatar spins only in plain circle mode while playback is active. The no-rotate circle
     * mode and square mode always stop it.
     */
    public void updateRotationState() {
        if (SettingsPrefs.isCircleNoRotateImage(this.context) || SettingsPrefs.isSquareImage(this.context)) {
            setAvatarSpinning(false);
        } else if (MusicPlayer.isPlaying()) {
            setAvatarSpinning(true);
        } else {
            setAvatarSpinning(false);
        }
    }

    /**
     * With no current song the method returns without touching the labels, so they keep the
     * previous song's text. The next-song label is cleared when there is no next song.
     */
    public void updateSongInfo() {
        Song song = MusicPlayer.getCurrentSong();
        if (song != null) {
            this.tvSongTitle.setText(song.title);
            this.tvSongTitle.setSelected(true);
            String artist = song.artistName;
            Song nxtSong = MusicPlayer.getNextSong();

            if (nxtSong != null) {
                this.tv_item_song_next.setText("->> " + nxtSong.title);
            } else {
                this.tv_item_song_next.setText("");
            }
            this.tvSongArtist.setText(artist);
        }
    }

    /**
     * Any running animation is cleared first, so stopping takes effect at once. Starting is
     * delayed by 200 ms. After the delay it checks again that playback is on, the round view is
     * still bound and visible, and the animation exists, because a pause, a switch to square mode
     * or view teardown can happen during the delay.
     */
    public void setAvatarSpinning(boolean isSpinning) {
        if (this.ivSongAvatar != null) {
            this.ivSongAvatar.clearAnimation();
            if (isSpinning) {
                new Handler().postDelayed(() -> {
                    if (MusicPlayer.isPlaying() && PlayingPlayerFragment.this.ivSongAvatar != null && PlayingPlayerFragment.this.ivSongAvatar.getVisibility() == View.VISIBLE && PlayingPlayerFragment.this.rotateAnimation != null) {
                        PlayingPlayerFragment.this.ivSongAvatar.startAnimation(PlayingPlayerFragment.this.rotateAnimation);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onPlaybackInfoChanged() {
        updateSongInfo();
    }

    @Override
    public void onPlaybackPaused() {
        // Only pausing is handled here. Spinning restarts through updateRotationState, which runs
        // on layout changes, settings changes and every circle-mode cover refresh.
        setAvatarSpinning(false);
    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onSongChanged() {
        // Order matters: showSongCover also re-evaluates spinning in circle mode. Lyrics, timer
        // and labels follow.
        showSongCover(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
        updateTimerView();
        updateSongInfo();
    }

    @Override
    public void onPlaylistChanged() {
        updateSongInfo();
    }

    @Override
    public void onQueueUpdated() {
        updateSongInfo();
    }

    @OnClick({R.id.ivClose})
    void onCloseLyrics() {
        // Swaps the lyrics panel back for the cover. The host is told only when it is a
        // PlayerActivity.
        this.rlCoverImage.setVisibility(View.VISIBLE);
        this.svLyrics.setVisibility(View.GONE);
        if (this.getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) this.getBaseActivity()).hideLyrics();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is stored here, before any view exists, so the view callbacks can use it.
        this.context = this.getContext();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering with EventBus here is paired with unregistering in onDestroyView, which
        // activates both subscriber methods. The layout listener runs on every layout pass; it
        // creates the animation once and re-applies the rotation state only while the avatar is
        // not already spinning during playback.
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)-> {
                if (this.rotateAnimation == null) {
                    this.setupRotateAnimation();
                }
                if (this.ivSongAvatar != null
                        && (this.ivSongAvatar.getAnimation() == null || !MusicPlayer.isPlaying())) {
                    this.updateRotationState();
                }
        });
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // An existing ad view is notified first. ButterKnife unbinding then nulls the bound
        // fields, which is why setAvatarSpinning checks ivSongAvatar for null. EventBus
        // unregistration comes last.
        super.onDestroyView();
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tvEditLyrics})
    void onEditLyrics() {
        // Opens the lyrics editor only for a song whose id is not -1 and that also exists in the
        // local database; otherwise the click does nothing. The id is passed under the
        // "LONG_SONG_ID_KEY" extra.
        Song song = MusicPlayer.getCurrentSong();
        if (song != null && song.getId() != -1) {
            Intent intent = new Intent(this.getContext(), EditLyricsActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (AppComponent.getInstance().getDbHelper().getSong(song.getId()) != null) {
                this.context.startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {
        event.getType();
        // Every event of this type ends in a NullPointerException.
        throw null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        // Playback callbacks are removed while the fragment is paused; onResume adds them back.
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
        ((PlayerActivity) this.context).removeListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Because no callbacks arrive while paused, the cover, lyrics and labels are reloaded here
        // to catch up with any song change that happened in the meantime.
        if (this.adView != null) {
            this.adView.resume();
        }
        ((PlayerActivity) this.context).addListener(this);
        showSongCover(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
        updateSongInfo();
    }

    @OnClick({R.id.ib_player_setting_background})
    void onSetBackground() {
        PopupWindow popupWindow = this.settingsPopup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View viewPopup = LayoutInflater.from(this.context).inflate(R.layout.popup_setting_player, (ViewGroup) null);
        showSettingsPopup(this.ibPlayerSetting, viewPopup);
        RadioButton rbCricle = (RadioButton) viewPopup.findViewById(R.id.rb_circle);
        rbCricle.setChecked(SettingsPrefs.isCircleImage(this.context));
        rbCricle.setOnClickListener(v -> {
            PlayingPlayerFragment.this.settingsPopup.dismiss();
            if (!SettingsPrefs.isCircleImage(this.context)) {
                SettingsPrefs.setCircleImage(this.context);
                EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
            }
        });
        RadioButton rbSquare = (RadioButton) viewPopup.findViewById(R.id.rb_square);
        rbSquare.setChecked(SettingsPrefs.isSquareImage(this.context));
        rbSquare.setOnClickListener(v -> {
            PlayingPlayerFragment.this.settingsPopup.dismiss();
            if (!SettingsPrefs.isSquareImage(this.context)) {
                SettingsPrefs.setSquareImage(this.context);
                EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
            }
        });
        RadioButton rbCircleNoRotate = (RadioButton) viewPopup.findViewById(R.id.rb_circle_norotate);
        rbCircleNoRotate.setChecked(SettingsPrefs.isCircleNoRotateImage(this.context));
        rbCircleNoRotate.setOnClickListener(v -> {
            PlayingPlayerFragment.this.settingsPopup.dismiss();
            if (!SettingsPrefs.isCircleNoRotateImage(this.context)) {
                SettingsPrefs.setCircleNoRotateImage(this.context);
                EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
            }
        });
        // The wallpaper chooser is added into the host's fr_fragment_choose_wallpaper container
        // under the tag "CHOOSE_WALLPAPER".
        viewPopup.findViewById(R.id.ll_change_wallpaper).setOnClickListener((v)-> {
            PlayingPlayerFragment.this.settingsPopup.dismiss();
            SortPopupHelper.addFragment(WallpaperFragment.newInstance(), true, "CHOOSE_WALLPAPER", getBaseActivity().getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
        });
    }

    @OnClick({R.id.ib_player_timer, R.id.tv_time_end})
    void onSetTimer() {
        // Both the timer icon and the remaining-time label open this dialog.
        new SetTimerDialogFragment().showDialog(this.getBaseActivity().getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick({R.id.ib_player_more})
    void onShowMoreOptions() {
        // The song is captured when the popup opens. Edit cover, edit lyrics, delete and the title
        // label therefore act on that song even if playback has moved on. The other items read the
        // current song at click time.
        Song song = MusicPlayer.getCurrentSong();
        PopupWindow popupWindow = this.moreOptionsPopup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View viewPopup = LayoutInflater.from(this.context).inflate(R.layout.popup_player, (ViewGroup) null);
        showMoreOptionsPopup(this.ibPlayerMore, viewPopup);
        viewPopup.findViewById(R.id.mi_add_to_playlist).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            if (getBaseActivity() instanceof PlayerActivity) {
                ((PlayerActivity) getBaseActivity()).addToPlaylist(PlayingPlayerFragment.this.ibPlayerMore);
            }
        });
        viewPopup.findViewById(R.id.mi_goto).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            if (getBaseActivity() instanceof PlayerActivity) {
                MusicActions.showSongOptionsDialog(PlayingPlayerFragment.this.context, MusicPlayer.getCurrentSong());
            }
        });
        viewPopup.findViewById(R.id.mi_add_to_favorite).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            MusicPlayer.addToFavorites(MusicPlayer.getCurrentSong());
        });
        viewPopup.findViewById(R.id.mi_edit_cover).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            // Besides the null song and the -1 id, a null id is rejected here before the database
            // lookup.
            if (song != null && song.getId() != null && song.getId() != -1) {
                Intent intent = new Intent(PlayingPlayerFragment.this.getContext(), EditCoverActivity.class);
                intent.putExtra("LONG_SONG_ID_KEY", song.getId());
                if (AppComponent.getInstance().getDbHelper().getSong(song.getId()) != null) {
                    PlayingPlayerFragment.this.getContext().startActivity(intent);
                }
            }
        });
        viewPopup.findViewById(R.id.mi_edit_lyrics).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            if (song != null && song.getId() != -1) {
                Intent intent = new Intent(PlayingPlayerFragment.this.getContext(), EditLyricsActivity.class);
                intent.putExtra("LONG_SONG_ID_KEY", song.getId());
                if (AppComponent.getInstance().getDbHelper().getSong(song.getId()) != null) {
                    PlayingPlayerFragment.this.getContext().startActivity(intent);
                }
            }
        });
        viewPopup.findViewById(R.id.mi_ringtone).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            this.ringtoneHelper.writeSongTags(MusicPlayer.getCurrentSong());
        });
        viewPopup.findViewById(R.id.mi_effect).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            MusicActions.showEqualizerDialog(this.context);
        });
        viewPopup.findViewById(R.id.mi_song_share).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            MusicActions.shareSong(PlayingPlayerFragment.this.context, MusicPlayer.getCurrentSong());
        });
        TextView tvSmallSongName = viewPopup.findViewById(R.id.tv_properties);
        if (tvSmallSongName != null && song != null) {
            tvSmallSongName.setText(song.getTitle());
        }
        viewPopup.findViewById(R.id.mi_song_delete).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            // The single song is wrapped in a list because deleteSongs takes a list. Nothing
            // happens if there was no song when the popup opened.
            List<Song> lstSongEdit = new ArrayList<>();
            if (song != null) {
                lstSongEdit.add(song);
                MusicActions.deleteSongs(PlayingPlayerFragment.this.context, lstSongEdit);
            }
        });
        viewPopup.findViewById(R.id.mi_song_properties).setOnClickListener((v) -> {
            PlayingPlayerFragment.this.moreOptionsPopup.dismiss();
            SongPopupMenu.showSongInfo(PlayingPlayerFragment.this.context, MusicPlayer.getCurrentSong());
        });
        // The favorite item and its separator are made visible only when the current song is not
        // already a favorite. Any exception here, such as having no current song, is swallowed and
        // leaves them as inflated.
        try {
            if (!AppComponent.getInstance().getDbHelper().isExistSongInFavorites(MusicPlayer.getCurrentSong().getId())) {
                viewPopup.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
                viewPopup.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cover and labels are drawn before the orientation branch. The back button shows only
        // in landscape. Portrait also runs the onPortraitLayoutSetup hook.
        super.onViewCreated(view, savedInstanceState);
        showSongCover(MusicPlayer.getCurrentSong());
        updateSongInfo();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.viewBack.setVisibility(View.VISIBLE);
        } else {
            this.viewBack.setVisibility(View.GONE);
            onPortraitLayoutSetup();
        }
        this.ringtoneHelper = new SongWriteHandler(this.context);
        updateTimerView();
        updateSongInfo();
    }

    /**
     * This empty hook is called from onViewCreated only for portrait layouts; subclasses can
     * override it.
     */
    protected void onPortraitLayoutSetup() {
    }

    @OnClick({R.id.ib_player_back})
    void onbackclicked() {
        this.getBaseActivity().onBackPressed();
    }

    @Override
    public void onMetadataChanged() {
        showSongCover(MusicPlayer.getCurrentSong());
        updateSongInfo();
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onSettingsChanged() {
        // A settings change can alter the cover shape or the timer, so spinning, the timer view
        // and the labels are all re-applied. Swapping between the two image views happens in
        // showSongCover, which runs on IMAGE_SHAPE_CHANGED.
        updateRotationState();
        updateTimerView();
        updateSongInfo();
    }

    @Override // com.media.music.ui.base.BaseFragment
    public void onFragmentResumed() {
        super.onFragmentResumed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Shape or cover changes redraw the cover, and a successful tag edit reloads the lyrics.
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            showSongCover(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {
            loadLyrics(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.PLAYLIST_CHANGED && MusicPlayer.getCurrentSong() != null) {
            AppComponent.getInstance().getDbHelper();
        }
    }

    /**
     * Exactly one song is expected, passed to execute and read at index 0.
     */
    private class LoadLyricsTask extends AsyncTask<Song, Void, String> {
        @Override
        protected String doInBackground(Song... songs) {
            return EditLyricsActivity.readLyrics(songs[0]);
        }

        @Override
        protected void onPostExecute(String str) {
            // isAdded guards against the fragment having been detached while the file was read,
            // since getResources then throws. A null result becomes the no-lyrics string. Other
            // failures, such as an already unbound text view, are swallowed.
            if (PlayingPlayerFragment.this.isAdded()) {
                try {
                    if (str == null) {
                        str = PlayingPlayerFragment.this.getResources().getString(R.string.no_lyrics_included);
                    }
                    PlayingPlayerFragment.this.tvLyricsDetail.setText(str);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The target view follows the shape setting. Circle mode uses the round view and re-evaluates
     * spinning. Square mode stops spinning and uses the square view and square placeholder. Any
     * other setting uses the round view without spinning.
     */
    public void showSongCover(Song song) {
        int heightSquare;
        int widthSquare;
        int defaultImage = R.drawable.ic_img_song_default_big;
        ImageView ivImage;
        AppComponent.getInstance().getDbHelper();
        if (SettingsPrefs.isCircleImage(this.context)) {
            ivImage = this.ivSongAvatar;
            this.ivSongAvatar.setVisibility(View.VISIBLE);
            this.ivSongAvatarSquare.setVisibility(View.GONE);
            updateRotationState();
        } else if (SettingsPrefs.isSquareImage(this.context)) {
            defaultImage = R.drawable.ic_img_song_default_square;
            setAvatarSpinning(false);
            this.ivSongAvatar.setVisibility(View.GONE);
            ivImage = this.ivSongAvatarSquare;
            this.ivSongAvatarSquare.setVisibility(View.VISIBLE);
        } else {
            ivImage = this.ivSongAvatar;
            this.ivSongAvatar.setVisibility(View.VISIBLE);
            this.ivSongAvatarSquare.setVisibility(View.GONE);
            setAvatarSpinning(false);
        }
        try {

            Display display = this.getBaseActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The cover is sized as the largest square that fits both the screen width minus the
            // total horizontal margin and the height left after the rest of the layout. If
            // anything here throws, resizing is skipped but the cover still loads.
            int heightTopPortrait = (int) this.getResources().getDimension(R.dimen.height_used_playing_portrait);
            int heightTopLanscape = (int) this.getResources().getDimension(R.dimen.height_used_playing_landcapse);
            int horizontal = (int) this.getResources().getDimension(R.dimen.margin_total);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthSquare = metrics.widthPixels;
                // Worked example for portrait on a 1080 x 2160 screen with 80 px of margins and
                // 900 px used: min(1000, 1260) gives a 1000 px side.
                int diff = Math.min(widthSquare - horizontal, metrics.heightPixels - heightTopPortrait);
                if (diff > 0) {
                    ivImage.getLayoutParams().height = diff;
                    ivImage.getLayoutParams().width = diff;
                }
            } else {
                heightSquare = metrics.heightPixels - heightTopLanscape;
                widthSquare = metrics.widthPixels;
                // Landscape offers only 1/2.2 of the width. Worked example on 2160 x 1080 with 300
                // px used and 80 px margins: heightSquare is 780 and 2160/2.2 - 80 is about 901.8,
                // so the side is 780. Results of zero or less leave the layout params unchanged.
                int diff2 = (int) Math.min((widthSquare * 1) / 2.2 - horizontal, heightSquare);
                if (diff2 > 0) {
                    ivImage.getLayoutParams().height = diff2;
                    ivImage.getLayoutParams().width = diff2;
                }
            }

        } catch (Exception ignored) {
        }
        // With no song, the placeholder drawable is loaded as the cover itself.
        if (song == null) {
            MusicActions.loadResourceImage(this.getContext(), Integer.valueOf(defaultImage), defaultImage, ivImage);
            return;
        }
        String pathData = song.data;
        // Four loaders are possible. The alt-loading setting picks the alt variants. getCphoto
        // picks a URI built from the cursor id, song id and photo name instead of the file path in
        // song.data.
        if (SettingsPrefs.isAltCoverLoading(this.context)) {
            if (song.getCphoto()) {
                MusicActions.loadImageFadeFile(this.context, MusicActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), defaultImage, ivImage);
            } else {
                MusicActions.loadImageWithFade(this.getContext(), pathData, defaultImage, ivImage, song.dateModified);
            }
        } else if (song.getCphoto()) {
            MusicActions.loadFileImage(this.context, MusicActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), defaultImage, ivImage);
        } else {
            MusicActions.loadThumbnail(this.getContext(), pathData, defaultImage, ivImage, song.dateModified);
        }
    }

    private void showSettingsPopup(View anchor, View popupView) {
        // The popup is focusable and closes on an outside touch. Its horizontal gravity depends on
        // the layout direction. maxItem is four item heights. If the anchor's top is less than its
        // own height plus that amount, the y offset is the anchor's bottom edge. Otherwise it is
        // the distance from the screen bottom to the anchor's top. Both offsets subtract the arrow
        // margin. Worked example: with a 48 px anchor and 48 px items the threshold is 240, so an
        // anchor whose top is at 100 takes the first branch.
        this.settingsPopup = new PopupWindow(popupView, -2, -2, true);
        this.settingsPopup.setOutsideTouchable(true);
        this.settingsPopup.setBackgroundDrawable(new ColorDrawable(0));
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        Rect rectAnchor = new Rect(position[0], position[1], position[0] + anchor.getWidth(), position[1] + anchor.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxItem = ((int) this.context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int marginPopup = (int) this.context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity;
        if (MusicActions.isRtlLayout(this.context)) {
            gravity = 3;
        } else {
            gravity = 5;
        }
        if (rectAnchor.top < anchor.getHeight() + maxItem) {
            this.settingsPopup.showAtLocation(anchor, gravity | 48, anchor.getWidth() / 2, rectAnchor.bottom - marginPopup);
        } else {
            this.settingsPopup.showAtLocation(anchor, gravity | 80, anchor.getWidth() / 2, (metrics.heightPixels - rectAnchor.top) - marginPopup);
        }
    }

    private void showMoreOptionsPopup(View anchor, View popupView) {
        // Same placement rules as showSettingsPopup, but the result goes into moreOptionsPopup.
        // Both methods need the context to be an Activity.
        this.moreOptionsPopup = new PopupWindow(popupView, -2, -2, true);
        this.moreOptionsPopup.setOutsideTouchable(true);
        this.moreOptionsPopup.setBackgroundDrawable(new ColorDrawable(0));
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        Rect rectAnchor = new Rect(position[0], position[1], position[0] + anchor.getWidth(), position[1] + anchor.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxItem = ((int) this.context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int marginPopup = (int) this.context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity;
        if (MusicActions.isRtlLayout(this.context)) {
            gravity = 3;
        } else {
            gravity = 5;
        }
        if (rectAnchor.top < anchor.getHeight() + maxItem) {
            this.moreOptionsPopup.showAtLocation(anchor, gravity | 48, anchor.getWidth() / 2, rectAnchor.bottom - marginPopup);
        } else {
            this.moreOptionsPopup.showAtLocation(anchor, gravity | 80, anchor.getWidth() / 2, (metrics.heightPixels - rectAnchor.top) - marginPopup);
        }
    }
}

/*
 * Connects SettingsFragment to its inflated settings layout. The constructor looks up each
 * required view in the source view. It stores most of them in the fragment's fields and attaches
 * click, checked-change or touch listeners that forward to the fragment's handler methods. The
 * views that carry a listener are also kept in this object's own fields so unbind can detach them
 * later. unbind may run only once: it nulls every fragment field set here, removes every listener
 * attached here, and then clears the base binding, which the constructor set up first.
 */
package com.media.music.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

/**
 * Extends the base fragment binding so that fields declared on the base class are bound from the
 * same source view before the settings-specific ones below.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses null here as its marker that bindings
   * were already cleared.
   */
  private SettingsFragment target;

  /**
   * Each of these view fields exists only so unbind can reach the view and remove the listener
   * attached in the constructor. Several of them, such as the effect button and most settings
   * rows, have no matching field on the fragment at all.
   */
  private View viewGetProVersion;

  private View viewGift;

  private View viewAlbumType;

  private View viewFadeVolume;

  private View viewShakeHand;

  private View viewRememberPlayedPosition;

  private View viewLockScreen;

  private View viewHideDivLine;

  private View viewAllowAutoplay;

  private View viewSettingFadeVolume;

  private View viewSettingShakeChangeSong;

  private View viewGapless;

  private View viewIgnoreBatOpt;

  private View viewOnClick;

  private View viewItemGapless;

  private View viewEffect;

  private View viewPlayOnScreen;

  private View viewClickAllowAutoplay;

  private View viewHideDivLineItem;

  private View viewScanMusic;

  private View viewFindDuplicate;

  private View viewExcludeSongs;

  private View viewRememberNote;

  private View viewWhyNotShow;

  private View viewFeedback;

  private View viewRateUs;

  private View viewChangeThemes;

  private View viewManageTrash;

  private View viewChangeLanguage;

  private View viewShareApp;

  private View viewHiddenTabs;

  private View viewDurationHideSong;

  private View viewSleepTimer;

  private View viewAudioFocusLevel;

  private View viewSmartShare;

  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // Runs the base binding first, so base-class fields are already populated when the settings
    // views are bound.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from the inflated
    // layout. The description string only feeds that error message, naming the field and handler
    // that needed the view.
    view = Utils.findRequiredView(source, R.id.llGetProVersion, "field 'llGetProVersion' and method 'onGetProVersion'");
    // castView throws if the found view is not a LinearLayout, so changing the layout's view type
    // also requires changing the fragment field type.
    target.llGetProVersion = Utils.castView(view, R.id.llGetProVersion, "field 'llGetProVersion'", LinearLayout.class);
    viewGetProVersion = view;
    // ButterKnife's debouncing listener shares one enable flag across all its instances. A second
    // tap on any debounced row, arriving before the main thread re-enables clicks, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    // Looks up and casts in one step. No listener is attached, so no view field is needed for
    // unbind.
    target.tvItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.tvItemRemoveAds, "field 'tvItemRemoveAds'", TextView.class);
    target.lineItemRemoveAds = Utils.findRequiredView(source, R.id.lineItemRemoveAds, "field 'lineItemRemoveAds'");
    view = Utils.findRequiredView(source, R.id.rlGift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.rlGift, "field 'rlGift'", RelativeLayout.class);
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tvSettingsVersion, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tvSettingLanauge, "field 'tvSettingLanauge'", TextView.class);
    // The description names onCheckedChanged because that fragment method receives the toggled
    // button and its new state.
    view = Utils.findRequiredView(source, R.id.swAlbumType, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.swAlbumType, "field 'swAlbumType'", SwitchCompat.class);
    viewAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swFadeVolume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.swFadeVolume, "field 'swFadeVolume'", SwitchCompat.class);
    viewFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChangedFadeVolume(button, checked);
      }
    });
    // Checked changes on this switch go to onCheckedChangeShakeSong, while taps on its surrounding
    // row go to onClickShakeHand further down.
    view = Utils.findRequiredView(source, R.id.swShakeHand, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.swShakeHand, "field 'swShakeHand'", SwitchCompat.class);
    viewShakeHand = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChangeShakeSong(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swRememberPlayedPosition, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.swRememberPlayedPosition, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedRememberLocation(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swLockScreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.swLockScreen, "field 'swLockScreen'", SwitchCompat.class);
    viewLockScreen = view;
    // Uses a touch listener instead of a checked-change listener. The handler's return value
    // decides whether the event is consumed; returning true stops the switch from toggling itself,
    // leaving the state change to the fragment.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat and throws if it is another type. The
        // numbers name the listener and handler parameter positions used in that error message.
        return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.swHideDivLine, "field 'swHideDivLine' and method 'onSwitchHideDivLine'");
    target.swHideDivLine = Utils.castView(view, R.id.swHideDivLine, "field 'swHideDivLine'", SwitchCompat.class);
    viewHideDivLine = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchHideDivLine(Utils.castParam(v, "onTouch", 0, "onSwitchHideDivLine", 0, SwitchCompat.class), event);
      }
    });
    // Touches on this switch go to onSwitchAllowAutoplay. Clicks on btnAutoPlay, bound below, go
    // to the separate onClickAllowAutoplay.
    view = Utils.findRequiredView(source, R.id.swAllowAutoplay, "field 'swAllowAutoplay' and method 'onSwitchAllowAutoplay'");
    target.swAllowAutoplay = Utils.castView(view, R.id.swAllowAutoplay, "field 'swAllowAutoplay'", SwitchCompat.class);
    viewAllowAutoplay = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchAllowAutoplay(Utils.castParam(v, "onTouch", 0, "onSwitchAllowAutoplay", 0, SwitchCompat.class), event);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // The hide-short-songs switch came after this binding was generated; bound here like the others.
    target.sw_hide_song = Utils.findRequiredViewAsType(source, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    // Not stored in a view field. unbind reaches this switch through the fragment field instead,
    // and the handler receives that field rather than the lambda's own view argument; both refer
    // to the same switch.
    target.sw_hide_song.setOnTouchListener((v, event) -> target.onSwitchHideSong(target.sw_hide_song, event));
    view = Utils.findRequiredView(source, R.id.llSettingFadeVolume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    // Assigned without a cast, so the fragment field must be typed as View or a supertype that
    // accepts it.
    target.llSettingFadeVolume = view;
    viewSettingFadeVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingShakeChangeSong, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewSettingShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    // Checked changes go to onGaplessChanged, while clicks on the rlGapless row are handled
    // separately by onItemGaplessClick.
    view = Utils.findRequiredView(source, R.id.swGapless, "field 'swGapless' and method 'onGaplessChanged'");
    target.swGapless = Utils.castView(view, R.id.swGapless, "field 'swGapless'", SwitchCompat.class);
    viewGapless = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onGaplessChanged(button, checked);
      }
    });
    // Bound as a plain View with no listener. Only the fragment field is set, and unbind nulls it
    // there.
    target.line_ignore_bat_opt = Utils.findRequiredView(source, R.id.line_ignore_bat_opt, "field 'line_ignore_bat_opt'");
    view = Utils.findRequiredView(source, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt' and method 'OnClickIgnoreBat'");
    target.ll_ignore_bat_opt = Utils.castView(view, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt'", LinearLayout.class);
    viewIgnoreBatOpt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike most row handlers here, OnClickIgnoreBat receives the clicked view.
        target.OnClickIgnoreBat(v);
      }
    });
    target.tv_audio_focus_now = Utils.findRequiredViewAsType(source, R.id.tv_audio_focus_now, "field 'tv_audio_focus_now'", TextView.class);
    // Only a handler is bound: the description names no field, so the fragment gets no reference
    // to this button. viewOnClick holds it solely for unbind.
    view = Utils.findRequiredView(source, R.id.btnEffect, "method 'OnClick'");
    viewOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // OnClick receives the clicked view.
        target.OnClick(v);
      }
    });
    // A row click separate from the swGapless checked-change listener; both stay active at the
    // same time.
    view = Utils.findRequiredView(source, R.id.rlGapless, "method 'onItemGaplessClick'");
    viewItemGapless = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemGaplessClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingtEffect, "method 'onClickEffect'");
    viewEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingOtherPlayingOnScreen, "method 'onClickPlayOnScreen'");
    viewPlayOnScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAutoPlay, "method 'onClickAllowAutoplay'");
    viewClickAllowAutoplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAllowAutoplay();
      }
    });
    // Click on the whole row, separate from the touch handler already attached to swHideDivLine
    // inside it.
    view = Utils.findRequiredView(source, R.id.llSettingHideDiveLine, "method 'onClickHideDiveLineLL'");
    viewHideDivLineItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHideDiveLineLL();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsScanMusic, "method 'onScanMusic'");
    viewScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSettingsFindDuplicate, "method 'onFindDuplicate'");
    viewFindDuplicate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFindDuplicate();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingExcludeSongs, "method 'onExcludeSongs'");
    viewExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsPlayListLastEditSong, "method 'onShowRememberNote'");
    viewRememberNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlWhyItNotShow, "method 'onWhyNotShow'");
    viewWhyNotShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhyNotShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSettingsFeedBack, "method 'onFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsRatUs, "method 'onRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlChangeThemes, "method 'onChangeThemes'");
    viewChangeThemes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsTrashEdit, "method 'onManageTrash'");
    viewManageTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManageTrash();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsManageLanguage, "method 'onChangeLanague'");
    viewChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShareApp, "method 'onShareApp'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingHideTabs, "method 'onHidenTabs'");
    viewHiddenTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingsDurationHide, "method 'onDurationHideSong'");
    viewDurationHideSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSleepTimer, "method 'onSleepTimer'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    // The handler takes no arguments. The current audio-focus text lives in tv_audio_focus_now,
    // bound earlier.
    view = Utils.findRequiredView(source, R.id.ll_settings_audio_focus, "method 'showSettingAudioFocusLevel'");
    viewAudioFocusLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSettingAudioFocusLevel();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingSmartShare, "method 'onClickSmartShare'");
    viewSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so a failure partway through still leaves this binding marked
    // as cleared.
    this.target = null;

    // Nulls exactly the fragment fields the constructor assigned. Listeners are removed separately
    // below through this object's own view fields.
    target.llGetProVersion = null;
    target.tvItemRemoveAds = null;
    target.lineItemRemoveAds = null;
    target.rlGift = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.swRememberPlayedPosition = null;
    target.swLockScreen = null;
    target.swHideDivLine = null;
    target.swAllowAutoplay = null;
    target.tv_hide_short_time = null;
    // The listener must be removed before the field is nulled, because this switch is reachable
    // only through the fragment field.
    target.sw_hide_song.setOnTouchListener(null);
    target.sw_hide_song = null;
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.tvTimer = null;
    target.swGapless = null;
    target.line_ignore_bat_opt = null;
    target.ll_ignore_bat_opt = null;
    target.tv_audio_focus_now = null;

    // Each view's listener is removed before the reference is dropped, so no listener keeps a path
    // back to the fragment after unbind.
    viewGetProVersion.setOnClickListener(null);
    viewGetProVersion = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    ((CompoundButton) viewAlbumType).setOnCheckedChangeListener(null);
    viewAlbumType = null;
    ((CompoundButton) viewFadeVolume).setOnCheckedChangeListener(null);
    viewFadeVolume = null;
    ((CompoundButton) viewShakeHand).setOnCheckedChangeListener(null);
    viewShakeHand = null;
    ((CompoundButton) viewRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewRememberPlayedPosition = null;
    // Touch-bound switches are detached with setOnTouchListener, matching how they were bound;
    // clearing a click listener would leave the touch handler in place.
    viewLockScreen.setOnTouchListener(null);
    viewLockScreen = null;
    viewHideDivLine.setOnTouchListener(null);
    viewHideDivLine = null;
    viewAllowAutoplay.setOnTouchListener(null);
    viewAllowAutoplay = null;
    viewSettingFadeVolume.setOnClickListener(null);
    viewSettingFadeVolume = null;
    viewSettingShakeChangeSong.setOnClickListener(null);
    viewSettingShakeChangeSong = null;
    ((CompoundButton) viewGapless).setOnCheckedChangeListener(null);
    viewGapless = null;
    viewIgnoreBatOpt.setOnClickListener(null);
    viewIgnoreBatOpt = null;
    viewOnClick.setOnClickListener(null);
    viewOnClick = null;
    viewItemGapless.setOnClickListener(null);
    viewItemGapless = null;
    viewEffect.setOnClickListener(null);
    viewEffect = null;
    viewPlayOnScreen.setOnClickListener(null);
    viewPlayOnScreen = null;
    viewClickAllowAutoplay.setOnClickListener(null);
    viewClickAllowAutoplay = null;
    viewHideDivLineItem.setOnClickListener(null);
    viewHideDivLineItem = null;
    viewScanMusic.setOnClickListener(null);
    viewScanMusic = null;
    viewFindDuplicate.setOnClickListener(null);
    viewFindDuplicate = null;
    viewExcludeSongs.setOnClickListener(null);
    viewExcludeSongs = null;
    viewRememberNote.setOnClickListener(null);
    viewRememberNote = null;
    viewWhyNotShow.setOnClickListener(null);
    viewWhyNotShow = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewChangeThemes.setOnClickListener(null);
    viewChangeThemes = null;
    viewManageTrash.setOnClickListener(null);
    viewManageTrash = null;
    viewChangeLanguage.setOnClickListener(null);
    viewChangeLanguage = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
    viewHiddenTabs.setOnClickListener(null);
    viewHiddenTabs = null;
    viewDurationHideSong.setOnClickListener(null);
    viewDurationHideSong = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;
    viewAudioFocusLevel.setOnClickListener(null);
    viewAudioFocusLevel = null;
    viewSmartShare.setOnClickListener(null);
    viewSmartShare = null;

    // The base binding is cleared last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}

/*
 * Connects ChangeThemeActNew to its layout. The constructor looks up each bound view by id, casts
 * it to the field's type and stores it in the activity's fields, then wires the accept and
 * change-picture views to btActionClick and changePicClick. A missing id makes construction throw,
 * and the message names the field or method. unbind reverses all of this and may run only once;
 * the base binding is set up first and torn down last.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ChangeThemeActNew_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null in unbind; that null is how a second unbind is detected.
   */
  private ChangeThemeActNew boundTarget;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View acceptButtonView;

  private View changePicView;

  public ChangeThemeActNew_ViewBinding(ChangeThemeActNew target, View source) {
    // The base class binds its own views before this class fills the fields declared in
    // ChangeThemeActNew.
    super(target, source);

    boundTarget = target;

    // The quoted text is only used in the exception message when the id is not found.
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha_vertical, "field 'sbAlpha'", VerticalRangeSeekBar.class);
    target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur_vertical, "field 'sbBlur'", VerticalRangeSeekBar.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_root_container, "field 'rootContainer'", ViewGroup.class);
    // These targets are plain View fields, so no cast is needed.
    target.bgContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'bgContainer'");
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.iv_main_bg, "field 'imgBg'", ImageView.class);
    target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_theme_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
    target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.preview_rv_list_song, "field 'rvPrevListSong'", RecyclerView.class);
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ib_song_search, "field 'icSearch'", ImageView.class);
    target.icShuffle = Utils.findRequiredViewAsType(source, R.id.prev_iv_shuffle, "field 'icShuffle'", ImageView.class);
    target.icSort = Utils.findRequiredViewAsType(source, R.id.prev_iv_sort, "field 'icSort'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvSearch'", TextView.class);
    target.bgPlayer = Utils.findRequiredView(source, R.id.ll_player_main, "field 'bgPlayer'");
    target.progress = Utils.findRequiredView(source, R.id.player_progress_active, "field 'progress'");
    target.bgProgress = Utils.findRequiredView(source, R.id.player_progress_inactive, "field 'bgProgress'");
    target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayerTitle'", TextView.class);
    target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayerArtist'", TextView.class);
    target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.prev_ic_pre, "field 'icPlayerPre'", ImageView.class);
    target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.prev_ic_play, "field 'icPlayerPlay'", ImageView.class);
    target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.prev_ic_next, "field 'icPlayerNext'", ImageView.class);
    target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'icPlayerList'", ImageView.class);
    target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvPlayerList'", TextView.class);
    target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivPlayerWave'", ImageView.class);
    target.rvStyles = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvStyles'", RecyclerView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    target.hint_apply = Utils.findRequiredViewAsType(source, R.id.hint_apply, "field 'hint_apply'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    acceptButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives straight after another, so a double
    // tap cannot run accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_picture, "method 'changePicClick'");
    changePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeThemeActNew target = boundTarget;
    // A second unbind throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    boundTarget = null;

    target.toolbarChangeTheme = null;
    target.sbAlpha = null;
    target.sbBlur = null;
    target.rootContainer = null;
    target.bgContainer = null;
    target.imgBg = null;
    target.rvPrevTabs = null;
    target.rvPrevListSong = null;
    target.icSearch = null;
    target.icShuffle = null;
    target.icSort = null;
    target.tvSearch = null;
    target.bgPlayer = null;
    target.progress = null;
    target.bgProgress = null;
    target.tvPlayerTitle = null;
    target.tvPlayerArtist = null;
    target.icPlayerPre = null;
    target.icPlayerPlay = null;
    target.icPlayerNext = null;
    target.icPlayerList = null;
    target.tvPlayerList = null;
    target.ivPlayerWave = null;
    target.rvStyles = null;
    target.iv_bt_accept = null;
    target.hint_apply = null;

    // Detaching the listeners drops their references to the activity before the view fields are
    // cleared.
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    changePicView.setOnClickListener(null);
    changePicView = null;

    // The base binding is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}

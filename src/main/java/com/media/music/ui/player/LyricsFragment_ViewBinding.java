/*
 * Binds the lyrics screen's views into a LyricsFragment and wires three of them to its handlers,
 * then undoes all of it on unbind. The constructor finds each view by id in the source view and
 * stores it in the fragment's matching field. Views that also take clicks are kept here, so unbind
 * can detach their listeners before clearing the fragment's fields. Calls run constructor first,
 * then unbind at most once; the superclass binds first and unbinds last.
 */
package com.media.music.ui.player;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class LyricsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private LyricsFragment target;

  /**
   * Kept only so unbind can remove the click listener that this binding attached.
   */
  private View ivBackView;

  private View ivSizeSettingView;

  private View tvAddLyricsView;

  private final List<View> clickViews = new ArrayList<>();

  /**
   * Each required lookup fails with an exception naming the field if the id is missing from the
   * source view, so a layout without any of these ids cannot be bound at all.
   */
  public LyricsFragment_ViewBinding(final LyricsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvSongTile = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTile'", TextView.class);
    View view;
    // One lookup serves both the ivBack field and the onBack click handler, so the view is cast to
    // ImageView only after it is found.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been handled, so onBack does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_size_setting, "field 'iv_size_setting' and method 'onSizeSetting'");
    target.iv_size_setting = Utils.castView(view, R.id.iv_size_setting, "field 'iv_size_setting'", ImageView.class);
    ivSizeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSizeSetting();
      }
    });
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    target.sv_lyrics = Utils.findRequiredViewAsType(source, R.id.sv_lyrics, "field 'sv_lyrics'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tvAddLyrics, "field 'tvAddLyrics' and method 'onEditLyrics'");
    target.tvAddLyrics = Utils.castView(view, R.id.tvAddLyrics, "field 'tvAddLyrics'", TextView.class);
    tvAddLyricsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLyrics();
      }
    });
    target.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tvSearchLyrics, "field 'tvSearchLyrics'", TextView.class);
    target.llMediumAdsHome = Utils.findRequiredViewAsType(source, R.id.ll_med_ads_home, "field 'llMediumAdsHome'", LinearLayout.class);
    // The compact transport under the lyrics and the seek line.
    target.ibPlay = Utils.findRequiredViewAsType(source, R.id.ibPlay, "field 'ibPlay'", ImageView.class);
    target.ibShuffle = Utils.findRequiredViewAsType(source, R.id.ivShuffle, "field 'ibShuffle'", ImageView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tvTimeStart, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tvTimeEnd, "field 'tvTimeEnd'", TextView.class);
    target.sbDuration = Utils.findRequiredViewAsType(source, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
    target.btChangeRepeatMode = Utils.findRequiredViewAsType(source, R.id.btChangeRepeatMode, "field 'btChangeRepeatMode'", ImageView.class);
    target.viewLineSeek = Utils.findRequiredView(source, R.id.viewLineSeek, "field 'viewLineSeek'");
    target.viewLineSeekClose = Utils.findRequiredView(source, R.id.viewLineSeekClose, "field 'viewLineSeekClose'");
    int[] ids = {R.id.viewLineSeekClose, R.id.btChangeRepeatMode, R.id.ivShuffle, R.id.ibAudioEffect,
        R.id.action_next_10, R.id.action_prev_10, R.id.action_next_5, R.id.action_next_30,
        R.id.action_prev_30, R.id.action_prev_5, R.id.ibFastPlayPrev, R.id.ibFastPlayNext, R.id.ibPlay};
    for (int id : ids) {
      View clickView = Utils.findRequiredView(source, id, "method for " + id);
      clickViews.add(clickView);
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          int clicked = v.getId();
          if (clicked == R.id.viewLineSeekClose) target.hideSeekLine();
          else if (clicked == R.id.btChangeRepeatMode) target.onChangeRepeatMode();
          else if (clicked == R.id.ivShuffle) target.onSetShuffleMode();
          else if (clicked == R.id.ibAudioEffect) target.showSeekSettings();
          else if (clicked == R.id.action_next_10) target.onPlayaction_next_10();
          else if (clicked == R.id.action_prev_10) target.onPlayaction_prev_10();
          else if (clicked == R.id.action_next_5) target.onPlayaction_next_5();
          else if (clicked == R.id.action_next_30) target.onPlayaction_next_30();
          else if (clicked == R.id.action_prev_30) target.onPlayaction_prev_30();
          else if (clicked == R.id.action_prev_5) target.onPlayaction_prev_5();
          else if (clicked == R.id.ibFastPlayPrev) target.onPlayPrevSong();
          else if (clicked == R.id.ibFastPlayNext) target.onPlayNextSong();
          else target.onPlayCurrentSong();
        }
      });
    }
    // A long press on previous or next opens the seek line.
    for (int id : new int[]{R.id.ibFastPlayPrev, R.id.ibFastPlayNext}) {
      source.findViewById(id).setOnLongClickListener(v -> {
        target.onLongClickPrevNNext();
        return true;
      });
    }
  }

  @Override
  public void unbind() {
    // The fragment is read and the field nulled first, so any later unbind call throws instead of
    // clearing the fields again.
    LyricsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSongTile = null;
    target.ivBack = null;
    target.iv_size_setting = null;
    target.tvLyricsDetail = null;
    target.sv_lyrics = null;
    target.tvAddLyrics = null;
    target.tvSearchLyrics = null;
    target.llMediumAdsHome = null;
    target.ibPlay = null;
    target.ibShuffle = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.sbDuration = null;
    target.btChangeRepeatMode = null;
    target.viewLineSeek = null;
    target.viewLineSeekClose = null;

    // The listeners reference the fragment, so they are removed from the views as well as the
    // fields being cleared; otherwise the views would keep the fragment reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSizeSettingView.setOnClickListener(null);
    ivSizeSettingView = null;
    tvAddLyricsView.setOnClickListener(null);
    tvAddLyricsView = null;
    for (View v : clickViews) {
      v.setOnClickListener(null);
      if (v.getId() == R.id.ibFastPlayPrev || v.getId() == R.id.ibFastPlayNext) v.setOnLongClickListener(null);
    }
    clickViews.clear();

    super.unbind();
  }
}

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

    // The listeners reference the fragment, so they are removed from the views as well as the
    // fields being cleared; otherwise the views would keep the fragment reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSizeSettingView.setOnClickListener(null);
    ivSizeSettingView = null;
    tvAddLyricsView.setOnClickListener(null);
    tvAddLyricsView = null;

    super.unbind();
  }
}

/*
 * Binds PlayerActivity's six layout views into its fields and clears them on unbind. Each lookup
 * is required, so a missing id fails when the binding is built. frFragmentLyrics is stored as a
 * plain View because the activity only changes its visibility. No listeners are attached here, so
 * unbind only nulls fields, then the superclass unbinds. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_native_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    // This id comes from the com.utility R class, not the app's own R.
    target.mainContainer = Utils.findRequiredViewAsType(source, com.media.music.R.id.container, "field 'mainContainer'", ViewGroup.class);
    target.frFragmentLyrics = Utils.findRequiredView(source, R.id.fr_fragment_lyrics, "field 'frFragmentLyrics'");
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;
    target.mainContainer = null;
    target.frFragmentLyrics = null;

    super.unbind();
  }
}

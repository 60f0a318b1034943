/*
 * Binds MainActivity's own views on top of the base activity's bindings, and unbinds them in
 * reverse order. The constructor first lets BaseActivity_ViewBinding bind the shared views, then
 * binds the main screen, tab strip, pager, player-controls frame, splash layout and loading
 * overlay. The loading overlay's clicks go to fakeClickProgress.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.ui.custom.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept separately from the superclass's reference so this class can clear its own fields; it is
   * nulled on unbind.
   */
  private MainActivity target;

  private View progressLoadingView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Typed as a plain View, so no class check is made here, only the presence of the id.
    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    // Looked up untyped so the same view can be cast to FrameLayout for the field and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    progressLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClickProgress();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws before super.unbind runs, so the base bindings are not released twice
    // through this path.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScreen = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.frPlayerControls = null;
    target.rlSplash = null;
    target.mProgressLoading = null;

    progressLoadingView.setOnClickListener(null);
    progressLoadingView = null;

    // Called last, so the subclass fields and listener are cleared before the base class releases
    // its own bindings.
    super.unbind();
  }
}

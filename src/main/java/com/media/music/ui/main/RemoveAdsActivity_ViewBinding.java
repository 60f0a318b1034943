/*
 * Connects RemoveAdsActivity's toolbar, title, container and the two option buttons, chaining to
 * BaseActivity_ViewBinding so the superclass's bindings are made first and cleared last. Each
 * button gets a debouncing listener that calls the matching activity method, and the views
 * carrying listeners are kept so unbind can detach them.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class RemoveAdsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept separately from the superclass's reference; its null state is what unbind checks to
   * refuse a second call.
   */
  private RemoveAdsActivity target;

  private View viewChoiceViewVideo;

  private View viewChoicePay;

  /**
   * super runs first so the base activity's bound fields exist before this class fills in its own.
   */
  public RemoveAdsActivity_ViewBinding(final RemoveAdsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    // Looked up with the com.utility R id, matching the field declaration in the activity.
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    // The video button is both a field and a click target, so it is fetched untyped and then cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.bt_choice_view_video, "field 'tvOptionVideo' and method 'btViewVideoClick'");
    target.tvOptionVideo = Utils.castView(view, R.id.bt_choice_view_video, "field 'tvOptionVideo'", TextView.class);
    viewChoiceViewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btViewVideoClick();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    // A click-only binding: the pay button has no field in the activity.
    view = Utils.findRequiredView(source, R.id.bt_choice_pay, "method 'btPayClick'");
    viewChoicePay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btPayClick();
      }
    });
  }

  /**
   * A second call throws at the null check before reaching super.unbind, so the base bindings are
   * cleared only once.
   */
  @Override
  public void unbind() {
    RemoveAdsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarChangeTheme = null;
    target.container = null;
    target.tvOptionVideo = null;
    target.toolbarTitle = null;

    viewChoiceViewVideo.setOnClickListener(null);
    viewChoiceViewVideo = null;
    viewChoicePay.setOnClickListener(null);
    viewChoicePay = null;

    // Called last, after this class's fields and listeners are gone, so base cleanup sees no
    // dangling subclass bindings.
    super.unbind();
  }
}

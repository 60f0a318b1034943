/*
 * Binds the exit dialog's two fields and three handlers from its inflated layout, and removes them
 * on unbind. The cb_checkBox change forwards the new checked state to onCheckedChanged, while
 * tv_quit and tv_cancel forward debounced clicks to onExitApp and onCancel. The three handler
 * views are kept here so unbind can detach their listeners.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
  private DialogExitFragment target;

  private View checkBoxView;

  private View cancelView;

  private View quitView;

  /**
   * Each lookup is required, so a missing id or a wrong view class makes binding throw.
   */
  public DialogExitFragment_ViewBinding(final DialogExitFragment target, View source) {
    this.target = target;

    View view;
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", RelativeLayout.class);
    target.cbRemoveNotify = Utils.findRequiredViewAsType(source, R.id.cb_removeNotify, "field 'cbRemoveNotify'", CheckBox.class);
    // This checkbox has no field on the target; only its change listener is bound.
    view = Utils.findRequiredView(source, R.id.cb_checkBox, "method 'onCheckedChanged'");
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "method 'onExitApp'");
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * Unbinding twice throws, because target is nulled before the fields and listeners are cleared.
   */
  @Override
  public void unbind() {
    DialogExitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsContainerExit = null;
    target.cbRemoveNotify = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    quitView.setOnClickListener(null);
    quitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

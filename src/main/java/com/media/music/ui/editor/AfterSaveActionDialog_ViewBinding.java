/*
 * Looks up the two required buttons in the dialog's view and sends a click on either one to
 * closeAndSendResult, passing the tapped view so the handler can tell which was pressed.
 */
package com.media.music.ui.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

/**
 * Connects AfterSaveActionDialog's two buttons to closeAndSendResult; unbind reverses it.
 */
public class AfterSaveActionDialog_ViewBinding implements Unbinder {
  private AfterSaveActionDialog target;

  private View ringdroidView;

  private View mediaView;

  public AfterSaveActionDialog_ViewBinding(final AfterSaveActionDialog target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the quoted text names the method in that
    // error.
    ringdroidView = Utils.findRequiredView(source, R.id.btn_ringdroid, "method 'closeAndSendResult'");
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been handled.
    ringdroidView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeAndSendResult(v);
      }
    });
    mediaView = Utils.findRequiredView(source, R.id.btn_media, "method 'closeAndSendResult'");
    mediaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeAndSendResult(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ringdroidView.setOnClickListener(null);
    ringdroidView = null;
    mediaView.setOnClickListener(null);
    mediaView = null;
  }
}

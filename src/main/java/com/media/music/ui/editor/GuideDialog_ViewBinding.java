/*
 * Binds GuideDialog's checkbox field and click handlers to its layout, in the form
 * ButterKnife.bind looks up. The checkbox fills a field and routes clicks to onCheck, both cancel
 * buttons route to onCancel, and the row routes to onFakeView, each through a debouncing listener.
 * unbind clears the field, detaches all four listeners and drops the views.
 */
package com.media.music.ui.editor;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  private View checkButtonView;

  private View cancelButton1View;

  private View cancelButton2View;

  private View fakeView;

  public GuideDialog_ViewBinding(GuideDialog target, View source) {
    this.target = target;

    // Each lookup throws with the quoted description if the id is absent from the layout.
    checkButtonView = Utils.findRequiredView(source, R.id.check_not_show, "field 'mCheckButton' and method 'onCheck'");
    target.mCheckButton = Utils.castView(checkButtonView, R.id.check_not_show, "field 'mCheckButton'", CheckBox.class);
    checkButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck(v);
      }
    });
    cancelButton1View = Utils.findRequiredView(source, R.id.btn_cancel_1, "method 'onCancel'");
    cancelButton1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    cancelButton2View = Utils.findRequiredView(source, R.id.btn_cancel_2, "method 'onCancel'");
    cancelButton2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    // The row gets its own listener, so a tap on it is handled by the dialog's onFakeView.
    fakeView = Utils.findRequiredView(source, R.id.linear_not_show, "method 'onFakeView'");
    fakeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFakeView(v);
      }
    });
  }

  @Override
  public void unbind() {
    GuideDialog target = this.target;
    // Nulling target first makes a second unbind throw instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckButton = null;

    checkButtonView.setOnClickListener(null);
    checkButtonView = null;
    cancelButton1View.setOnClickListener(null);
    cancelButton1View = null;
    cancelButton2View.setOnClickListener(null);
    cancelButton2View = null;
    fakeView.setOnClickListener(null);
    fakeView = null;
  }
}

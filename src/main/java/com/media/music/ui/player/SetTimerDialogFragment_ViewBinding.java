/*
 * Binds the timer dialog's views and click handlers to SetTimerDialogFragment and removes them
 * again. The constructor stores five views in the fragment's fields. It also keeps its own
 * references to nine clickable views, each with a DebouncingOnClickListener that calls the
 * matching OnClick method on the fragment. unbind clears the fields and removes every listener,
 * and it may run only once.
 */
package com.media.music.ui.player;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class SetTimerDialogFragment_ViewBinding implements Unbinder {
  private SetTimerDialogFragment target;

  /**
   * The clickable views are kept here, not on the fragment, so unbind can remove their listeners
   * even after the fragment's fields are cleared.
   */
  private View viewRlTurn;

  private View viewTvCancel;

  private View viewTvCancelSleep;

  private View viewTv15;

  private View viewTv30;

  private View viewTv45;

  private View viewTv60;

  private View viewTvCustom;

  private View viewTvApply;

  public SetTimerDialogFragment_ViewBinding(final SetTimerDialogFragment target, View source) {
    this.target = target;

    View view;
    // rl_turn is both a field and a click target, so it is looked up once, cast for the field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.rl_turn, "field 'viewTurn' and method 'OnClickTurn'");
    target.viewTurn = Utils.castView(view, R.id.rl_turn, "field 'viewTurn'", LinearLayout.class);
    viewRlTurn = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // handled, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickTurn();
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvDuration'", TextView.class);
    target.viewSleep = Utils.findRequiredViewAsType(source, R.id.view_sleep, "field 'viewSleep'", LinearLayout.class);
    target.viewCustom = Utils.findRequiredViewAsType(source, R.id.view_custom, "field 'viewCustom'", RelativeLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.input, "field 'editText'", EditText.class);
    // tv_cancel and tv_cancel_sleep both call OnClickCancel, but each needs its own listener and
    // its own reference for unbind.
    viewTvCancel = view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'OnClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCancel();
      }
    });
    viewTvCancelSleep = view = Utils.findRequiredView(source, R.id.tv_cancel_sleep, "method 'OnClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCancel();
      }
    });
    viewTv15 = view = Utils.findRequiredView(source, R.id.tv_15, "method 'OnClick15'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick15();
      }
    });
    viewTv30 = view = Utils.findRequiredView(source, R.id.tv_30, "method 'OnClick30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick30();
      }
    });
    viewTv45 = view = Utils.findRequiredView(source, R.id.tv_45, "method 'OnClick45'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick45();
      }
    });
    viewTv60 = view = Utils.findRequiredView(source, R.id.tv_60, "method 'OnClick60'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick60();
      }
    });
    viewTvCustom = view = Utils.findRequiredView(source, R.id.tv_custom, "method 'OnClickCustom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCustom();
      }
    });
    // OnClickApply reads editText, which was bound earlier in this constructor, so that lookup
    // must come first.
    viewTvApply = view = Utils.findRequiredView(source, R.id.tv_apply, "method 'OnClickApply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickApply();
      }
    });
  }

  @Override
  public void unbind() {
    SetTimerDialogFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are null after this, and the fragment's countdown and text updates check for
    // null before touching them.
    target.viewTurn = null;
    target.tvDuration = null;
    target.viewSleep = null;
    target.viewCustom = null;
    target.editText = null;

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // into the fragment.
    viewRlTurn.setOnClickListener(null);
    viewRlTurn = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvCancelSleep.setOnClickListener(null);
    viewTvCancelSleep = null;
    viewTv15.setOnClickListener(null);
    viewTv15 = null;
    viewTv30.setOnClickListener(null);
    viewTv30 = null;
    viewTv45.setOnClickListener(null);
    viewTv45 = null;
    viewTv60.setOnClickListener(null);
    viewTv60 = null;
    viewTvCustom.setOnClickListener(null);
    viewTvCustom = null;
    viewTvApply.setOnClickListener(null);
    viewTvApply = null;
  }
}

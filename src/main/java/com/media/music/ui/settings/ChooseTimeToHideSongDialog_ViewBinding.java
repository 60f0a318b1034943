/*
 * Wires the dialog's views to its fields and click handlers, and undoes that wiring on unbind. The
 * constructor looks up each required view in the dialog layout and stores the radio group, the
 * custom radio, the text field and the seven fixed options. It gives every clickable view a
 * debouncing listener that forwards to the matching dialog method. It also keeps its own reference
 * to each clicked view, so unbind can detach the listeners after clearing the dialog's fields.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
  private ChooseTimeToHideSongDialog target;

  private View rdOtherView;

  private View etOtherView;

  /**
   * The seven option views and the two buttons are held only so unbind can remove their listeners.
   * optionView1 to optionView7 follow the order 3, 5, 10, 15, 30 and 60 seconds, then disabled.
   */
  private View optionView1;

  private View optionView2;

  private View optionView3;

  private View optionView4;

  private View optionView5;

  private View optionView6;

  private View optionView7;

  private View confirmView;

  private View cancelView;

  @UiThread
  public ChooseTimeToHideSongDialog_ViewBinding(final ChooseTimeToHideSongDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the view is missing or has another
    // type.
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.rg_radio_time_to_hide_option, "field 'radioGroupOption'", RadioGroup.class);
    // One lookup serves both the field and the click handler, so the same view is cast to its type
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.rd_other_option, "field 'rd_other' and method 'onOptionOther'");
    target.rd_other = Utils.castView(view, R.id.rd_other_option, "field 'rd_other'", RadioButton.class);
    rdOtherView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run a posted
    // reset, so a burst of taps runs a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionOther();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_other_option, "field 'et_other' and method 'onClickEdit'");
    target.et_other = Utils.castView(view, R.id.et_other_option, "field 'et_other'", EditText.class);
    etOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    // The fixed options have no field of their own here, so the click passes the tapped view and
    // onOptionChoose tells the options apart by id.
    view = Utils.findRequiredView(source, R.id.rd_3_second_option, "method 'onOptionChoose'");
    optionView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_5_second_option, "method 'onOptionChoose'");
    optionView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_10_second_option, "method 'onOptionChoose'");
    optionView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_15_second_option, "method 'onOptionChoose'");
    optionView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_30_second_option, "method 'onOptionChoose'");
    optionView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_60_second_option, "method 'onOptionChoose'");
    optionView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_disable_option, "method 'onOptionChoose'");
    optionView7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    // OK and cancel share onClickFinish, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_ok_dialog, "method 'onClickFinish'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_dialog, "method 'onClickFinish'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    // The list is built in the same order as the annotation's ids, which selectTimeOption relies
    // on for its indices. Because each lookup is required, none of them can be null here and the
    // list holds all seven.
    target.listRadioButton = Utils.listFilteringNull(
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_3_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_5_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_10_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_15_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_30_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_60_second_option, "field 'listRadioButton'", RadioButton.class),
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.rd_disable_option, "field 'listRadioButton'", RadioButton.class));
  }

  @Override
  public void unbind() {
    ChooseTimeToHideSongDialog target = this.target;
    // Unbinding twice throws, which is why the dialog sets its unbinder to null after use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then each stored view loses its listener, so clicks after unbind
    // cannot reach the dialog.
    target.radioGroupOption = null;
    target.rd_other = null;
    target.et_other = null;
    target.listRadioButton = null;

    rdOtherView.setOnClickListener(null);
    rdOtherView = null;
    etOtherView.setOnClickListener(null);
    etOtherView = null;
    optionView1.setOnClickListener(null);
    optionView1 = null;
    optionView2.setOnClickListener(null);
    optionView2 = null;
    optionView3.setOnClickListener(null);
    optionView3 = null;
    optionView4.setOnClickListener(null);
    optionView4 = null;
    optionView5.setOnClickListener(null);
    optionView5 = null;
    optionView6.setOnClickListener(null);
    optionView6 = null;
    optionView7.setOnClickListener(null);
    optionView7 = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

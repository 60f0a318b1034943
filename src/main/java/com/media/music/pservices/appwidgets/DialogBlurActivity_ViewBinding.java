/*
 * Connects DialogBlurActivity to its views. It looks up the required seek bar, checkbox and
 * preview container by id and assigns them to the activity's fields. Checkbox changes go to
 * onCheckedChanged, and debounced OK clicks go to onClickOk. The checkbox and button are kept so
 * unbind can detach their listeners.
 */
package com.media.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DialogBlurActivity target;

  private View viewCkEnableRound;

  private View viewBtnOk;

  public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sbOverlay, "field 'sbOverlay'", SeekBar.class);
    // One lookup serves both the ckEnableRound field and the change listener, so a missing view
    // fails with a message naming both.
    view = Utils.findRequiredView(source, R.id.ckbEnable_Round, "field 'ckEnableRound' and method 'onCheckedChanged'");
    target.ckEnableRound = Utils.castView(view, R.id.ckbEnable_Round, "field 'ckEnableRound'", CheckBox.class);
    viewCkEnableRound = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.flPrev_container, "field 'flPrevContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onClickOk'");
    viewBtnOk = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, which limits
    // duplicate saves and service binds.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogBlurActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOverlay = null;
    target.ckEnableRound = null;
    target.flPrevContainer = null;

    ((CompoundButton) viewCkEnableRound).setOnCheckedChangeListener(null);
    viewCkEnableRound = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;

    // The parent's bindings are released only after this class's own.
    super.unbind();
  }
}

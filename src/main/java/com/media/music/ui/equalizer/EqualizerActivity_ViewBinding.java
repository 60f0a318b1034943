/*
 * Fills and clears the EqualizerActivity fields for ButterKnife. The constructor looks up each
 * view by id in the source view, checks its type, and stores it in the matching field; unbind sets
 * those fields back to null. onCreate binds before setupListeners reads the fields. unbind may run
 * only once: a second call finds the target already cleared and throws.
 */
package com.media.music.ui.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EqualizerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields are filled; it is null after unbind, which marks the bindings as
   * cleared.
   */
  private EqualizerActivity target;

  public EqualizerActivity_ViewBinding(EqualizerActivity target, View source) {
    // The base class's binding runs first, with the same target and source.
    super(target, source);
    this.target = target;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menu_btn, "field 'menuBtn'", ImageView.class);
    target.equalizerSwitch = Utils.findRequiredViewAsType(source, R.id.equalizer_switch, "field 'equalizerSwitch'", SwitchCompat.class);
    target.rlPreset = Utils.findRequiredViewAsType(source, R.id.rl_preset, "field 'rlPreset'", RelativeLayout.class);
    target.tvPresetName = Utils.findRequiredViewAsType(source, R.id.tv_preset_name, "field 'tvPresetName'", TextView.class);
    // The found view must be an AnalogController from this package, or binding fails.
    target.bassController = Utils.findRequiredViewAsType(source, R.id.bass_controller, "field 'bassController'", AnalogController.class);
    target.virtualizerController = Utils.findRequiredViewAsType(source, R.id.virt_controller, "field 'virtualizerController'", AnalogController.class);
    target.lbBass = Utils.findRequiredViewAsType(source, R.id.lb_bass_supported, "field 'lbBass'", TextView.class);
    target.lbVirt = Utils.findRequiredViewAsType(source, R.id.lb_virt_supported, "field 'lbVirt'", TextView.class);
    target.lbUnsupportBass = Utils.findRequiredViewAsType(source, R.id.lb_bass_unsupport, "field 'lbUnsupportBass'", TextView.class);
    target.lbUnsupportVirt = Utils.findRequiredViewAsType(source, R.id.lb_virt_unsupport, "field 'lbUnsupportVirt'", TextView.class);
    target.tvDbMax = Utils.findRequiredViewAsType(source, R.id.tv_db_max, "field 'tvDbMax'", TextView.class);
    target.tvDbMiddle = Utils.findRequiredViewAsType(source, R.id.tv_db_middle, "field 'tvDbMiddle'", TextView.class);
    target.tvDbMin = Utils.findRequiredViewAsType(source, R.id.tv_db_min, "field 'tvDbMin'", TextView.class);
    target.llBandContainer = Utils.findRequiredViewAsType(source, R.id.ll_band_container, "field 'llBandContainer'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_del_preset, "field 'ivDelete'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivSave'", ImageView.class);
    // These three are bound as plain ViewGroup, so any container type in the layout fits.
    target.flEffectArea = Utils.findRequiredViewAsType(source, R.id.fl_effect_area, "field 'flEffectArea'", ViewGroup.class);
    target.llBassContainer = Utils.findRequiredViewAsType(source, R.id.ll_bass_container, "field 'llBassContainer'", ViewGroup.class);
    target.llVirtualContainer = Utils.findRequiredViewAsType(source, R.id.ll_virtual_container, "field 'llVirtualContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Kept in a local variable so the fields can still be cleared after this.target is set to
    // null.
    EqualizerActivity target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared before the fields, so any later unbind call hits the exception above.
    this.target = null;
    target.backBtn = null;
    target.menuBtn = null;
    target.equalizerSwitch = null;
    target.rlPreset = null;
    target.tvPresetName = null;
    target.bassController = null;
    target.virtualizerController = null;
    target.lbBass = null;
    target.lbVirt = null;
    target.lbUnsupportBass = null;
    target.lbUnsupportVirt = null;
    target.tvDbMax = null;
    target.tvDbMiddle = null;
    target.tvDbMin = null;
    target.llBandContainer = null;
    target.ivDelete = null;
    target.ivSave = null;
    target.flEffectArea = null;
    target.llBassContainer = null;
    target.llVirtualContainer = null;
    // The base class releases its own fields last, after this class's fields.
    super.unbind();
  }
}

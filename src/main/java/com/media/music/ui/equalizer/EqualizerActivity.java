/*
 * Screen for the audio equalizer: one slider per band, bass and virtualizer dials, a preset
 * picker, save and delete buttons, and a reverb dialog, each writing to the object returned by
 * MusicPlayer.getCurrentAudioEffects(). onCreate binds the views and calls setupListeners, which
 * wires the controls and, when the equalizer is stored as enabled, runs loadEqualizerState
 * (presets, dB labels, sliders) and then applyEqualizerState (selected preset, levels, dials). The
 * preset popup, slider release, save and delete share presets and currentPresetIndex and assume
 * the index points into that list. The switch shares ignoreSwitchChange with DisableListener so
 * that a switch reset done by code is not handled as a user toggle.
 */
package com.media.music.ui.equalizer;

import app.theme.Theme;

import app.player.MusicPlayer;

import app.media.MusicActions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.theme.ThemeManager;

import app.equalizer.ApiCheck;

import app.equalizer.EqualizerPreset;

import app.ui.screens.BaseMusicActivity;

import app.analytics.AnalyticsLogger;

public class EqualizerActivity extends BaseMusicActivity
    implements PresetAdapter.OnPresetSelectedListener {

  @BindView(R.id.back_btn)
  ImageView backBtn;

  @BindView(R.id.menu_btn)
  ImageView menuBtn;

  @BindView(R.id.equalizer_switch)
  SwitchCompat equalizerSwitch;

  @BindView(R.id.rl_preset)
  RelativeLayout rlPreset;

  @BindView(R.id.tv_preset_name)
  TextView tvPresetName;

  @BindView(R.id.bass_controller)
  AnalogController bassController;

  @BindView(R.id.virt_controller)
  AnalogController virtualizerController;

  @BindView(R.id.lb_bass_supported)
  TextView lbBass;

  @BindView(R.id.lb_virt_supported)
  TextView lbVirt;

  @BindView(R.id.lb_bass_unsupport)
  TextView lbUnsupportBass;

  @BindView(R.id.lb_virt_unsupport)
  TextView lbUnsupportVirt;

  @BindView(R.id.tv_db_max)
  TextView tvDbMax;

  @BindView(R.id.tv_db_middle)
  TextView tvDbMiddle;

  @BindView(R.id.tv_db_min)
  TextView tvDbMin;

  @BindView(R.id.ll_band_container)
  LinearLayout llBandContainer;

  @BindView(R.id.iv_del_preset)
  ImageView ivDelete;

  @BindView(R.id.iv_edit)
  ImageView ivSave;

  @BindView(R.id.fl_effect_area)
  ViewGroup flEffectArea;

  @BindView(R.id.ll_bass_container)
  ViewGroup llBassContainer;

  @BindView(R.id.ll_virtual_container)
  ViewGroup llVirtualContainer;

  /**
   * Built again each time the preset list opens; onPresetSelected and onDestroy dismiss it.
   */
  private PopupWindow presetPopup;
  /**
   * One EqualizerBand per band, in band index order, rebuilt by buildBandSliders; applyBandLevels
   * indexes into it by band number.
   */
  private ArrayList<EqualizerBand> bandViews = new ArrayList<>();
  /**
   * Preset list loaded from the effects object; presets saved on this screen are appended at the
   * end.
   */
  private ArrayList<EqualizerPreset> presets = new ArrayList<>();
  /**
   * Position in presets of the preset being shown; applyEqualizerState sets it to 0 when no id
   * matches.
   */
  private int currentPresetIndex;
  /**
   * When true, the next onSwitchToggled call only clears it and returns; DisableListener sets it
   * just before it unchecks the switch.
   */
  boolean ignoreSwitchChange = false;

  /**
   * Shown in every place where no current effects object exists at the moment of use.
   */
  private void showUnavailableMessage() {
    MusicActions.showToastResId(this, R.string.eq_not_available, "eqact2");
  }

  // Preset id -1 is the custom slot; ids below -1 are user-saved presets.
  private void updateSaveDeleteButtons(int presetId) {
    // Save is shown only for id -1, and delete only for ids below -1, so built-in ids (0 and up)
    // show neither; for example, id -3 shows delete and hides save.
    if (presetId == -1) {
      ivSave.setVisibility(View.VISIBLE);
    } else {
      ivSave.setVisibility(View.INVISIBLE);
    }
    if (presetId < -1) {
      ivDelete.setVisibility(View.VISIBLE);
    } else {
      ivDelete.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden area takes no space; the menu button that opens
   * reverb is hidden with it.
   */
  final void setEffectAreaVisible(boolean visible) {
    if (visible) {
      flEffectArea.setVisibility(View.VISIBLE);
      menuBtn.setVisibility(View.VISIBLE);
    } else {
      flEffectArea.setVisibility(View.GONE);
      menuBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Creates a new focusable popup on each call and marks the row whose id matches the stored
   * preset id.
   */
  private void showPresetPopup(View anchor) {
    View contentView =
        LayoutInflater.from(this).inflate(R.layout.popup_preset_list, null, false);
    int popupWidth = getResources().getDimensionPixelSize(R.dimen.eq_popup_width);
    presetPopup = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // A transparent background, so the popup layout's own shape is what shows.
    presetPopup.setBackgroundDrawable(new ColorDrawable(0));
    presetPopup.setAnimationStyle(R.style.PopupAnimation);

    // Apply theme gradient to header
    Theme theme = ThemeManager.getInstance().getSelectedTheme();
    android.view.View presetHeader = contentView.findViewById(R.id.layout_hide);
    presetHeader.setBackground(
        MusicActions.createGradientDrawable(this, theme.startColor, theme.endColor));

    PresetAdapter adapter = new PresetAdapter(this, presets, this);
    int savedPresetId = ApiCheck.getSavedPresetId(this);
    // The search runs from the end, so if ids repeat, the last match is highlighted; if none
    // match, no row is marked.
    for (int i = presets.size() - 1; i >= 0; i--) {
      if (presets.get(i).getId() == savedPresetId) {
        adapter.setSelectedPosition(i);
        break;
      }
    }
    ((RecyclerView) contentView.findViewById(R.id.rv)).setAdapter(adapter);
    presetPopup.showAsDropDown(anchor);
  }

  // Effect strength 0..1000 is shown on a 19-step controller.
  private void updateVirtualizerProgress(ApiCheck apiCheck) {
    // Integer division: a strength of 500 gives 500*19/1000 = 9. Strengths below 53 give 0, which
    // is shown as 1, so the dial never reads 0.
    int progress = (apiCheck.getVirtualizerStrength() * 19) / 1000;
    if (progress == 0) {
      virtualizerController.setProgress(1);
    } else {
      virtualizerController.setProgress(progress);
    }
  }

  /**
   * Updates the name label even without effects. Callers set currentPresetIndex, because this
   * method leaves it alone.
   */
  private void selectPreset(EqualizerPreset preset) {
    tvPresetName.setText(preset.getName());
    ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
    if (apiCheck != null) {
      // Band levels stored for this preset id are pushed onto the sliders in band order.
      short[] bandLevels = apiCheck.getPresetBandLevels(preset.getId());
      applyBandLevels(bandLevels);
    } else {
      showUnavailableMessage();
    }
    updateSaveDeleteButtons(preset.getId());
  }

  private void updateDbLabels(ApiCheck apiCheck) {
    // Dividing by 100 turns the range into dB; for example, -1500..1500 gives -15dB, 15dB and a
    // middle label of 0, which has no unit. Locale.US keeps the decimal separator a dot, and "#.#"
    // keeps at most one decimal.
    short[] bandLevelRange = apiCheck.getBandLevelRange();
    float minDb = bandLevelRange[0] / 100.0f;
    float maxDb = bandLevelRange[1] / 100.0f;
    NumberFormat numberFormat =
        new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
    tvDbMax.setText(numberFormat.format(maxDb) + "dB");
    tvDbMin.setText(numberFormat.format(minDb) + "dB");
    tvDbMiddle.setText(numberFormat.format((minDb + maxDb) / 2.0f));
  }

  /**
   * Replaces the whole preset list, so earlier indexes into presets are stale after this call.
   */
  final void loadEqualizerState(ApiCheck apiCheck) {
    presets.clear();
    presets.addAll(apiCheck.getPresets());
    updateDbLabels(apiCheck);
    buildBandSliders(apiCheck);
  }

  /**
   * Clears the old views and bandViews first, so repeated calls do not add extra bands.
   */
  private void buildBandSliders(ApiCheck apiCheck) {
    llBandContainer.removeAllViews();
    bandViews.clear();
    short bandCount = apiCheck.getBandCount();
    LinearLayout.LayoutParams slotParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    // Spacers with weight 1 share the spare width, which spreads the fixed-width band slots
    // evenly.
    LinearLayout.LayoutParams spacerParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

    short[] bandLevelRange = apiCheck.getBandLevelRange();
    // Indexed by band, so it must hold at least bandCount entries.
    int[] centerFrequencies = apiCheck.getCenterFrequencies();
    
    for (int i = 0; i < bandCount; i++) {
      final EqualizerBand band = new EqualizerBand(getContext(), i);
      band.bind(bandLevelRange, new EqualizerSeekBar.OnBandChangeListener() {
        @Override
        public void onProgressChanged(EqualizerSeekBar seekBar, int progress) {
          // The slider value is taken as the band level. applyBandLevel may return a different
          // level, and that returned level is what the band displays. With no effects object, the
          // slider moves but nothing is applied.
          short bandLevel = (short) progress;
          if (MusicPlayer.getCurrentAudioEffects() != null) {
            bandLevel = MusicPlayer.getCurrentAudioEffects().applyBandLevel(band.getIndex(), bandLevel);
            band.applyLevel(bandLevel);
          }
        }

        @Override
        public void onStartTrackingTouch(EqualizerSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(EqualizerSeekBar seekBar) {
          ApiCheck current = MusicPlayer.getCurrentAudioEffects();
          if (current == null) {
            showUnavailableMessage();
            return;
          }
          // Runs when the finger lifts. Negative ids (custom and user presets) store this band's
          // level under that id. The branch below treats index 0 as the custom slot, so presets
          // must not be empty and currentPresetIndex must be valid here.
          int presetId = presets.get(currentPresetIndex).getId();
          if (presetId < 0) {
            current.saveBandLevel(presetId, band.getIndex());
          } else {
            // Editing a built-in preset switches to the custom slot.
            current.reset();
            tvPresetName.setText("Custom");
            updateSaveDeleteButtons(presets.get(0).getId());
            currentPresetIndex = 0;
          }
        }
      });
      band.setFrequency(centerFrequencies[i]);
      bandViews.add(band);
      llBandContainer.addView(band.getView(), slotParams);
      
      // Spacers go only between bands; for example, 5 bands give 5 slots and 4 spacers.
      if (i < bandCount - 1) {
        View spacer = new View(getContext());
        llBandContainer.addView(spacer, spacerParams);
      }
    }
  }

  /**
   * For each effect, an unsupported one gets an accent-coloured label, a visible unsupported note
   * and a disabled controller. invalidate redraws the controller so that its enabled state shows.
   */
  final void updateEffectAvailability(ApiCheck apiCheck) {
    if (apiCheck.isBassSupported()) {
      lbBass.setTextColor(ContextCompat.getColor(this, R.color.white));
      lbUnsupportBass.setVisibility(View.GONE);
      bassController.setEnabled(true);
      bassController.invalidate();
    } else {
      lbBass.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
      lbUnsupportBass.setVisibility(View.VISIBLE);
      bassController.setEnabled(false);
      bassController.invalidate();
    }

    if (apiCheck.isVirtualizerSupported()) {
      lbVirt.setTextColor(ContextCompat.getColor(this, R.color.white));
      lbUnsupportVirt.setVisibility(View.GONE);
      virtualizerController.setEnabled(true);
      virtualizerController.invalidate();
    } else {
      lbVirt.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
      lbUnsupportVirt.setVisibility(View.VISIBLE);
      virtualizerController.setEnabled(false);
      virtualizerController.invalidate();
    }
  }

  private void onSaveClick(View view) {
    showSaveDialog();
  }

  private void onDeleteClick(View view) {
    showDeleteConfirmation();
  }

  /**
   * Checking opens a prompt that cannot be cancelled, so the user must pick one of its two
   * buttons. The switch stays checked until DisableListener resets it.
   */
  private void onSwitchToggled(CompoundButton compoundButton, boolean checked) {
    // Skips exactly one call, the one caused by DisableListener's setChecked(false), so a
    // cancelled prompt does not run the disable steps below.
    if (ignoreSwitchChange) {
      ignoreSwitchChange = false;
      return;
    }
    if (checked) {
      new AlertDialog.Builder(this)
          .setCancelable(false)
          .setNegativeButton(R.string.cancel, new DisableListener(this))
          .setPositiveButton(R.string.dialog_ok, new EnableListener(this))
          .setMessage(R.string.eq_enable_message)
          .show();
    } else {
      // Stores the disabled state, reapplies effects, hides the area, and then detaches from the
      // current audio session.
      ApiCheck.setEqualizerEnabled(getContext(), false);
      MusicPlayer.applyAudioEffects();
      setEffectAreaVisible(false);
      ApiCheck.detachEqualizer(this, MusicPlayer.getAudioSessionId());
    }
  }

  private void deletePreset(DialogInterface dialogInterface, int i) {
    // Removes the current entry from both the list and storage. If it was the last entry, the
    // index moves back; for example, with 6 presets, deleting index 5 leaves 5 presets and index
    // 4.
    ApiCheck.deletePresetById(this, presets.remove(currentPresetIndex).getId());
    if (currentPresetIndex >= presets.size()) {
      currentPresetIndex = presets.size() - 1;
    }
    selectPreset(presets.get(currentPresetIndex));
  }

  /**
   * Errors are written to the dialog's message view and the dialog stays open. Names are compared
   * with every preset name, ignoring case.
   */
  private void savePreset(EditText editText, TextView textView, Dialog dialog, View view) {
    String name = editText.getText().toString();
    if (name == null || name.trim().isEmpty()) {
      textView.setText(R.string.eq_preset_name_empty);
      return;
    }
    for (EqualizerPreset preset : presets) {
      if (name.equalsIgnoreCase(preset.getName())) {
        textView.setText(R.string.eq_preset_name_exists);
        return;
      }
    }
    ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
    if (apiCheck == null) {
      showUnavailableMessage();
      dialog.dismiss();
      return;
    }
    // User presets take decreasing negative ids.
    int nextId = presets.get(presets.size() - 1).getId();
    if (nextId >= 0) {
      nextId = presets.get(0).getId() - 1;
    } else {
      nextId--;
    }
    EqualizerPreset preset = new EqualizerPreset(nextId, name);
    // Appended last, so the next save reads it as the last entry and currentPresetIndex points at
    // it.
    presets.add(preset);
    apiCheck.savePreset(preset);
    tvPresetName.setText(name);
    currentPresetIndex = presets.size() - 1;
    updateSaveDeleteButtons(nextId);
    dialog.dismiss();
  }

  /**
   * Closes the save dialog without storing anything.
   */
  private static void dismissDialog(Dialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Wires every control, then sets the switch from the stored state before attaching its listener
   * at the end, so that this setChecked call does not open the enable prompt.
   */
  private void setupListeners() {
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    menuBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(EqualizerActivity.this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {
            // Only the reverb item is acted on; reverb needs both an effects object and reverb
            // support.
            if (menuItem.getItemId() == R.id.menu_reverb) {
              ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
              if (apiCheck != null && apiCheck.isReverbSupported()) {
                showReverbDialog();
              } else {
                MusicActions.showToastResId(EqualizerActivity.this, R.string.eq_reverb_not_supported, "eqact1");
              }
            }
            return false;
          }
        });
        popupMenu.inflate(R.menu.menu_equalizer);
        popupMenu.show();
      }
    });

    rlPreset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showPresetPopup(rlPreset);
      }
    });

    bassController.setLabel("");
    virtualizerController.setLabel("");

    bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(int progress) {
        ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
        if (apiCheck != null) {
          // Inverse of updateBassProgress: progress 0..19 maps to 0..1000; for example, 9 gives
          // 9000/19 = 473 and 19 gives 1000.
          apiCheck.setBassStrength((short) ((progress * 1000) / 19));
        }
      }
    });

    virtualizerController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(int progress) {
        ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
        if (apiCheck != null) {
          // Uses the same 0..19 to 0..1000 mapping as the bass dial.
          apiCheck.setVirtualizerStrength((short) ((progress * 1000) / 19));
        }
      }
    });

    ivSave.setOnClickListener(view -> EqualizerActivity.this.onSaveClick(view));
    ivDelete.setOnClickListener(view -> EqualizerActivity.this.onDeleteClick(view));

    if (ApiCheck.isEqualizerEnabled(getContext())) {
      equalizerSwitch.setChecked(true);
      ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
      if (apiCheck == null) {
        showAlertDialog(this, R.string.equalizer_title,
            R.string.eq_not_available_message, false);
        setEffectAreaVisible(false);
      } else {
        // Any RuntimeException thrown while loading is logged, then the area is hidden and the
        // not-available alert is shown.
        try {
          setEffectAreaVisible(true);
          loadEqualizerState(apiCheck);
          applyEqualizerState(apiCheck);
          updateEffectAvailability(apiCheck);
        } catch (RuntimeException e) {
          AnalyticsLogger.logEqualizerException(this, e);
          setEffectAreaVisible(false);
          showAlertDialog(this, R.string.equalizer_title,
              R.string.eq_not_available_message, false);
        }
      }
    } else {
      equalizerSwitch.setChecked(false);
      setEffectAreaVisible(false);
    }

    // Attached only now, so the setChecked calls above do not reach onSwitchToggled.
    equalizerSwitch.setOnCheckedChangeListener(
        (compoundButton, checked) -> EqualizerActivity.this.onSwitchToggled(compoundButton, checked));
  }

  /**
   * Nothing is deleted unless the user taps yes, and a touch outside the dialog does not close it.
   */
  private void showDeleteConfirmation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.positive_delete)
        .setMessage(R.string.eq_delete_preset_message)
        .setPositiveButton(R.string.yes_button, (dialogInterface, i) -> EqualizerActivity.this.deletePreset(dialogInterface, i))
        .setNegativeButton(R.string.no_button, null);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Uses the layout's own save and dismiss views instead of dialog buttons, so savePreset can keep
   * the dialog open when the name is invalid.
   */
  private void showSaveDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View dialogView =
        LayoutInflater.from(this).inflate(R.layout.dialog_save_preset, null);
    builder.setView(dialogView);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    EditText editText = (EditText) dialogView.findViewById(R.id.et_preset_name);
    TextView textView = (TextView) dialogView.findViewById(R.id.tv_message);
    dialogView
        .findViewById(R.id.tv_save)
        .setOnClickListener(view -> EqualizerActivity.this.savePreset(editText, textView, dialog, view));
    dialogView.findViewById(R.id.tv_dismiss).setOnClickListener(view -> dismissDialog(dialog, view));
    dialog.show();
    editText.requestFocus();
  }

  /**
   * Each level goes to the band with the same index, so levels must not be longer than bandViews.
   */
  private void applyBandLevels(short[] levels) {
    for (int i = 0; i < levels.length; i++) {
      bandViews.get(i).setLevel(levels[i]);
    }
  }

  /**
   * If the active preset id is not in presets, the index stays 0 and the name label keeps its old
   * text.
   */
  final void applyEqualizerState(ApiCheck apiCheck) {
    currentPresetIndex = 0;
    int activePresetId = apiCheck.getCurrentPresetId();
    for (int i = 0; i < presets.size(); i++) {
      EqualizerPreset preset = presets.get(i);
      if (preset.getId() == activePresetId) {
        tvPresetName.setText(preset.getName());
        currentPresetIndex = i;
        break;
      }
    }
    short[] bandLevels = apiCheck.getBandLevels();
    applyBandLevels(bandLevels);
    updateBassProgress(apiCheck);
    updateVirtualizerProgress(apiCheck);
    updateSaveDeleteButtons(activePresetId);
  }

  /**
   * Maps the stored reverb preset number to a radio button, and on apply maps the checked button
   * back to a number. Numbers 1 to 6 each have their own button; any other number checks the
   * default button.
   */
  private void showReverbDialog() {
    ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
    if (apiCheck == null) {
      showUnavailableMessage();
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final View dialogView = getLayoutInflater().inflate(R.layout.dialog_reverb, null);
    builder.setView(dialogView);
    RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_reverb);
    short reverbPreset = apiCheck.getReverbPreset();
    int checkId;
    switch (reverbPreset) {
      case 1:
        checkId = R.id.rb_reverb_small;
        break;
      case 2:
        checkId = R.id.rb_reverb_medium;
        break;
      case 3:
        checkId = R.id.rb_reverb_large;
        break;
      case 4:
        checkId = R.id.rb_reverb_plate;
        break;
      case 5:
        checkId = R.id.rb_reverb_none;
        break;
      case 6:
        checkId = R.id.rb_reverb_largest;
        break;
      default:
        checkId = R.id.rb_reverb_default;
        break;
    }
    radioGroup.check(checkId);
    AlertDialog dialog = builder.create();
    dialogView.findViewById(R.id.btn_reverb_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialogView.findViewById(R.id.btn_reverb_apply).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A checked button that is not listed, such as the default one, sends 0.
        int selected = radioGroup.getCheckedRadioButtonId();
        int preset = 0;
        switch (selected) {
          case R.id.rb_reverb_largest:
            preset = 6;
            break;
          case R.id.rb_reverb_large:
            preset = 3;
            break;
          case R.id.rb_reverb_medium:
            preset = 2;
            break;
          case R.id.rb_reverb_small:
            preset = 1;
            break;
          case R.id.rb_reverb_none:
            preset = 5;
            break;
          case R.id.rb_reverb_plate:
            preset = 4;
            break;
          default:
            break;
        }
        // The effects object is looked up again at apply time, because it may be gone since the
        // dialog opened.
        if (MusicPlayer.getCurrentAudioEffects() == null) {
          showUnavailableMessage();
        } else {
          MusicPlayer.getCurrentAudioEffects().setReverbPreset((short) preset);
        }
        dialog.dismiss();
      }
    });
    // Transparent window background, so only the dialog layout's own shape shows.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.show();
  }

  @Override
  public void onPresetSelected(EqualizerPreset preset, int position) {
    presetPopup.dismiss();
    selectPreset(preset);
    currentPresetIndex = position;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_equalizer);
    ButterKnife.bind(this);
    setupTouchHandler(findViewById(R.id.touch_handler_view));
    setupListeners();
  }

  @Override
  protected void onDestroy() {
    if (presetPopup != null) {
      if (presetPopup.isShowing()) {
        presetPopup.dismiss();
      }
      presetPopup = null;
    }
    super.onDestroy();
  }

  /**
   * Returns the activity itself; the listener classes use it for preferences and views.
   */
  Context getContext() {
    return this;
  }

  /**
   * Shows a dialog whose single OK button only closes it.
   */
  void showAlertDialog(Context context, int titleRes, int messageRes, boolean cancelable) {
    new AlertDialog.Builder(context)
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setCancelable(cancelable)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  /** A touch on the screen's background view closes the soft keyboard; the touch goes on. */
  private void setupTouchHandler(View view) {
    if (view == null) {
      return;
    }
    view.setOnTouchListener((v, event) -> {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      return false;
    });
  }

  /**
   * Uses the same mapping as updateVirtualizerProgress; for example, a strength of 1000 gives 19,
   * and anything below 53 is shown as 1.
   */
  public void updateBassProgress(ApiCheck apiCheck) {
    int progress = (apiCheck.getBassStrength() * 19) / 1000;
    if (progress == 0) {
      bassController.setProgress(1);
    } else {
      bassController.setProgress(progress);
    }
  }
}

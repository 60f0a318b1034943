/*
 * Handles the cancel button of the enable prompt. It sets the skip flag and then unchecks the
 * equalizer switch, so the switch handler ignores this one change.
 */
package com.media.music.ui.equalizer;

import android.content.DialogInterface;

class DisableListener implements DialogInterface.OnClickListener {
  final EqualizerActivity owner;

  DisableListener(EqualizerActivity activity) {
    this.owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.ignoreSwitchChange = true;
    owner.equalizerSwitch.setChecked(false);
  }
}

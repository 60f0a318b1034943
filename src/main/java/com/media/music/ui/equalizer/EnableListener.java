/*
 * Handles the confirm button of the enable prompt. It stores the enabled flag and attaches the
 * equalizer to the player's audio session. It then looks for an effects object: if one is found it
 * fills the screen from it, and if not it shows the not-available alert and hides the effect area.
 */
package com.media.music.ui.equalizer;

import com.media.music.R;
import app.player.MusicPlayer;

import app.equalizer.ApiCheck;

import android.content.DialogInterface;

class EnableListener implements DialogInterface.OnClickListener {
  final EqualizerActivity owner;

  EnableListener(EqualizerActivity activity) {
    this.owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ApiCheck.setEqualizerEnabled(owner.getContext(), true);
    ApiCheck.attachEqualizer(owner, MusicPlayer.getAudioSessionId());

    ApiCheck apiCheck = MusicPlayer.getCurrentAudioEffects();
    // Only the current effects object is switched on here; when there is none, the next one is
    // used without calling setActive.
    if (apiCheck == null) {
      apiCheck = MusicPlayer.getNextAudioEffects();
    } else {
      apiCheck.setActive(true);
    }

    if (apiCheck == null) {
      owner.showAlertDialog(
          owner, R.string.equalizer_title, R.string.eq_not_available_message, false);
      owner.setEffectAreaVisible(false);
    } else {
      // loadEqualizerState must run before applyEqualizerState, because the second one searches
      // the preset list and writes into the band sliders that the first one builds.
      owner.loadEqualizerState(apiCheck);
      owner.applyEqualizerState(apiCheck);
      owner.setEffectAreaVisible(true);
      owner.updateEffectAvailability(apiCheck);
    }
  }
}

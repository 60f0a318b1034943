/*
 * Abstract AppCompat activity that takes playback and service listener callbacks and adds no code.
 */
package com.media.music.ui;

import androidx.appcompat.app.AppCompatActivity;

import player.PlayerCallbacks;

public abstract class FloatingPlayerActivity extends AppCompatActivity
    implements PlayerCallbacks.OnPlaybackListener, PlayerCallbacks.OnServiceListener {

}

/*
 * Declares an abstract activity type that also implements the ad-state listener interface.
 */
package com.media.music.ui.audiobook.addsong.playlist;

import com.media.music.ui.base.BaseActivity;

import common.AdStateListener;

public abstract class PlaylistAddSongActivity extends BaseActivity implements AdStateListener {
}

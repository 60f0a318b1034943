/*
 * Declares an abstract song-to-playlist activity type that also implements the ad-state listener
 * interface.
 */
package com.media.music.ui.audiobook.addsong.song;

import com.media.music.ui.base.BaseActivity;

import common.AdStateListener;

public abstract class SongToPlaylistActivity extends BaseActivity implements AdStateListener {
}

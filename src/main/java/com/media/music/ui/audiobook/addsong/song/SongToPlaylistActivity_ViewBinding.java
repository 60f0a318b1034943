/*
 * Binds views for the song-to-playlist activity: the base binding constructor runs first, as Java
 * requires of a super call, then the toolbar is looked up in the source view.
 */
package com.media.music.ui.audiobook.addsong.song;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity target, View source) {
    super(target, source);

    // The lookup casts the found view to the AppCompat Toolbar, and throws an
    // IllegalStateException naming field 'toolbarSongToPl' if the id is missing or the type does
    // not match.
    Utils.findRequiredViewAsType(source, R.id.toolbarSongToPl, "field 'toolbarSongToPl'", Toolbar.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}

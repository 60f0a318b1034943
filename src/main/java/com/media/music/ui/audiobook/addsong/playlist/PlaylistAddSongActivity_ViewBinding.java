/*
 * Binds views for the playlist add-song activity: the base binding constructor runs first, then
 * the container view is looked up in the source view.
 */
package com.media.music.ui.audiobook.addsong.playlist;

import android.view.View;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  public PlaylistAddSongActivity_ViewBinding(PlaylistAddSongActivity target, View source) {
    super(target, source);

    // ButterKnife's findRequiredView throws an IllegalStateException naming field 'container' if
    // source holds no view with this id.
    Utils.findRequiredView(source, R.id.container, "field 'container'");
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}

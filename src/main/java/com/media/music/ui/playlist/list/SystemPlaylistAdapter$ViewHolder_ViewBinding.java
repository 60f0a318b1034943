/*
 * Connects the two text views of a system playlist row to the holder's fields and clears them
 * again on unbind. The constructor looks up each view by id in the row it is given. unbind must
 * come after the constructor and may run only once.
 */
package com.media.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SystemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemPlaylistAdapter.ViewHolder target;

  @UiThread
  public SystemPlaylistAdapter$ViewHolder_ViewBinding(SystemPlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.item_tv_playlist_title, "field 'tvItemPlaylistTitle'", TextView.class);
    target.numberOfTrack = Utils.findRequiredViewAsType(source, R.id.number_of_track, "field 'numberOfTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemPlaylistAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemPlaylistTitle = null;
    target.numberOfTrack = null;
  }
}

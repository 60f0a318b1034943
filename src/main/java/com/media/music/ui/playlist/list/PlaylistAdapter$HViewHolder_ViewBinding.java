package com.media.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  @SuppressWarnings("unchecked")
  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target,
      View source) {
    // The holder declares no title field, so the looked-up view is dropped and binding fails
    Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    // No target is ever stored, so unbinding always throws.
    throw new IllegalStateException("Bindings already cleared.");
  }
}

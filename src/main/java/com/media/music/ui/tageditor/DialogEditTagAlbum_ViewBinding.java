/*
 * A Butter Knife binding that finds the four EditText views of DialogEditTagAlbum in the source
 * view and stores them in the dialog's fields. unbind drops them again, and it can run only once.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class DialogEditTagAlbum_ViewBinding implements Unbinder {
  private DialogEditTagAlbum target;

  /**
   * findRequiredViewAsType throws if an id is missing or points to a view of another type. A
   * layout without any one of the four ids therefore fails here, not later in populateFields.
   */
  public DialogEditTagAlbum_ViewBinding(DialogEditTagAlbum target, View source) {
    this.target = target;

    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.edit_album_name, "field 'albumTitle'", EditText.class);
    target.albumArtist = Utils.findRequiredViewAsType(source, R.id.edit_album_artist, "field 'albumArtist'", EditText.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.edit_genre, "field 'genre'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.edit_year, "field 'year'", EditText.class);
  }

  @Override
  public void unbind() {
    DialogEditTagAlbum target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // silently clearing the dialog twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumTitle = null;
    target.albumArtist = null;
    target.genre = null;
    target.year = null;
  }
}

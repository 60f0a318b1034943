/*
 * A Butter Knife binding for DialogEditTagSong. The constructor resolves nine views by id into the
 * dialog's fields and wires the cancel and OK buttons to onClickCancel and onClickOk through
 * debouncing listeners. unbind clears those fields and detaches both listeners.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
  private DialogEditTagSong target;

  /**
   * The button views are kept so that unbind can remove their listeners. Otherwise the listeners
   * would keep referencing the dialog.
   */
  private View cancelView;

  private View okView;

  public DialogEditTagSong_ViewBinding(final DialogEditTagSong target, View source) {
    this.target = target;

    View view;
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.edit_song, "field 'songTitle'", EditText.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.edit_album, "field 'albumTitle'", EditText.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.edit_artist, "field 'artist'", EditText.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.edit_genre, "field 'genre'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.edit_year, "field 'year'", EditText.class);
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.edit_track_number, "field 'trackNumber'", EditText.class);
    target.lyrics = Utils.findRequiredViewAsType(source, R.id.edit_lyrics, "field 'lyrics'", EditText.class);
    target.tv_edit_lyric = Utils.findRequiredViewAsType(source, R.id.tv_edit_lyric, "field 'tv_edit_lyric'", TextView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    cancelView = view;
    // DebouncingOnClickListener ignores further debounced clicks until a re-enable posted to the
    // main thread runs. A rapid double tap on OK therefore does not call saveTags twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogEditTagSong target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing the
    // dialog twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitle = null;
    target.albumTitle = null;
    target.artist = null;
    target.genre = null;
    target.year = null;
    target.trackNumber = null;
    target.lyrics = null;
    target.tv_edit_lyric = null;
    target.llBannerBottom = null;

    // The listeners are removed before the view references are dropped, so the buttons no longer
    // call into the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}

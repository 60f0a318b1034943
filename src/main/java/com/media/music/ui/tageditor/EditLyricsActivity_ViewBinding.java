/*
 * Copies the lyrics screen's toolbar, banner bar, container, hint labels, lyric editor and title
 * from the layout into the activity's fields, and sets those fields back to null on unbind before
 * the base class releases its own bindings.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EditLyricsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditLyricsActivity target;

  public EditLyricsActivity_ViewBinding(EditLyricsActivity target, View source) {
    super(target, source);
    this.target = target;

    // Every lookup is required and type-checked; a missing id or wrong view type throws an error
    // naming the quoted field.
    target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // The container id comes from the com.utility resources and is kept as a plain View without a
    // type check.
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    target.tv_clear_hint = Utils.findRequiredViewAsType(source, R.id.tv_clear_hint, "field 'tv_clear_hint'", TextView.class);
    target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
    target.tv_paste_hint = Utils.findRequiredViewAsType(source, R.id.tv_paste_hint, "field 'tv_paste_hint'", TextView.class);
    target.et_lyric = Utils.findRequiredViewAsType(source, R.id.et_lyric, "field 'et_lyric'", EditText.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    EditLyricsActivity target = this.target;
    // Clearing the target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarEditLyrics = null;
    target.llBannerBottom = null;
    target.container = null;
    target.tv_clear_hint = null;
    target.tv_search_hint = null;
    target.tv_paste_hint = null;
    target.et_lyric = null;
    target.toolbarTitle = null;

    // Runs last, so the base class bindings are released after this class's own fields.
    super.unbind();
  }
}

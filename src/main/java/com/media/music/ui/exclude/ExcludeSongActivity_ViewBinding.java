/*
 * ButterKnife binder for ExcludeSongActivity: the constructor looks up each required view in
 * source by its id and assigns it to the activity's fields, after the BaseActivity_ViewBinding
 * superclass has bound its own fields. unbind sets those fields back to null, then calls the
 * superclass unbind.
 */
package com.media.music.ui.exclude;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExcludeSongActivity target;

  public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has a different type, and uses the
    // field name in the message.
    target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    target.hiddenFragContainer = Utils.findRequiredViewAsType(source, R.id.fr_exclude_folder, "field 'hiddenFragContainer'", ViewGroup.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tv_hiden_hint = Utils.findRequiredViewAsType(source, R.id.tv_hiden_hint, "field 'tv_hiden_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    ExcludeSongActivity target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarExcludeSongs = null;
    target.llBannerBottom = null;
    target.container = null;
    target.hiddenFragContainer = null;
    target.toolbarTitle = null;
    target.tv_hiden_hint = null;

    super.unbind();
  }
}

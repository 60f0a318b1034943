/*
 * Copies four ad-layout views from a source view into the matching BaseFragment fields and clears
 * them again in unbind. The target reference doubles as the bound flag, so unbind may run only
 * once.
 */
package com.media.music.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Optional lookups, so a layout without one of these ids leaves the field null.
    target.llAdsRoot = Utils.findOptionalViewAsType(source, R.id.llAdsRoot, "field 'llAdsRoot'", LinearLayout.class);
    target.llAdsMsg = Utils.findOptionalViewAsType(source, R.id.llAdsMsg, "field 'llAdsMsg'", LinearLayout.class);
    target.flAdsArea = Utils.findOptionalViewAsType(source, R.id.flAdsArea, "field 'flAdsArea'", FrameLayout.class);
    target.nativeBanner = source.findViewById(R.id.native_banner);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsRoot = null;
    target.llAdsMsg = null;
    target.flAdsArea = null;
    target.nativeBanner = null;
  }
}

/*
 * View binding for ChooseContactActivity. It runs the base activity binding first, then looks up
 * the required R.id.name view and casts it to AutoCompleteTextView. If that view is missing, the
 * lookup fails and its message names the quoted field and methods.
 */
package com.media.music.ui.editor;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ChooseContactActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ChooseContactActivity_ViewBinding(ChooseContactActivity target, View source) {
    super(target, source);

    AutoCompleteTextView editText = Utils.castView(Utils.findRequiredView(source, R.id.name,
        "field 'mEditText', method 'onTextChanged', and method 'afterTextChanged'"), R.id.name,
        "field 'mEditText'", AutoCompleteTextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}

/*
 * Connects FileSaveDialog's fields and handlers to the views of its layout, in the constructor
 * form that ButterKnife.bind looks up for the dialog. Each required view is found by id, cast
 * where it fills a field, and given a listener that forwards to the dialog: spinner selection,
 * name text changes, and clicks on clear, OK and cancel. unbind reverses this by clearing the
 * fields, detaching every listener and dropping the view references; a second call throws.
 */
package com.media.music.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class FileSaveDialog_ViewBinding implements Unbinder {
  private FileSaveDialog target;

  private View spinnerView;

  private View filenameView;

  private TextWatcher filenameTextWatcher;

  private View clearButtonView;

  private View okButtonView;

  private View cancelButtonView;

  public FileSaveDialog_ViewBinding(FileSaveDialog target, View source) {
    this.target = target;

    // findRequiredView throws with the quoted description if the layout lacks the id, so a renamed
    // view fails at bind time rather than on first use.
    spinnerView = Utils.findRequiredView(source, R.id.spinner, "field 'mTypeSpinner' and method 'onItemSelected'");
    target.mTypeSpinner = Utils.castView(spinnerView, R.id.spinner, "field 'mTypeSpinner'", Spinner.class);
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView parent, View view, int position, long id) {
        target.onItemSelected(parent, view, position, id);
      }

      // Losing the selection triggers nothing in the dialog.
      @Override
      public void onNothingSelected(AdapterView parent) {
      }
    });
    filenameView = Utils.findRequiredView(source, R.id.save_filters, "field 'mFilename' and method 'onTextChanged'");
    target.mFilename = Utils.castView(filenameView, R.id.save_filters, "field 'mFilename'", EditText.class);
    // Only onTextChanged is forwarded; the before and after callbacks stay empty.
    filenameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }
    };
    ((TextView) filenameView).addTextChangedListener(filenameTextWatcher);
    // btn_clear is both the btnClear field and a click source for onSave, which tells it apart
    // from OK by id.
    clearButtonView = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onSave'");
    target.btnClear = Utils.castView(clearButtonView, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    // Clicks go through DebouncingOnClickListener, which ignores clicks that arrive in quick
    // succession.
    clearButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave(v);
      }
    });
    okButtonView = Utils.findRequiredView(source, R.id.btn_ok, "method 'onSave'");
    okButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave(v);
      }
    });
    cancelButtonView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileSaveDialog target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeSpinner = null;
    target.mFilename = null;
    target.btnClear = null;

    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    ((TextView) filenameView).removeTextChangedListener(filenameTextWatcher);
    filenameTextWatcher = null;
    filenameView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

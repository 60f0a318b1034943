/*
 * Declares an abstract activity on top of BaseActivity, with no members of its own.
 */
package com.media.music.ui.editor;

import com.media.music.ui.base.BaseActivity;

public abstract class ChooseContactActivity extends BaseActivity {
}

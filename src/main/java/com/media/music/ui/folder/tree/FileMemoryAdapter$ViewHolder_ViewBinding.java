/*
 * Looks up each view of a folder or file row by its resource id and stores it into a
 * FileMemoryAdapter.ViewHolder, and unbind nulls those fields again. Title, thumbnail and both
 * action icons must exist in the layout. The time and size-count views are optional lookups, so
 * those two fields can be null, and the holder's recycle and bind check for that before using
 * them. unbind may run only once.
 */
package com.media.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.ViewHolder target;

    public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // Optional lookup: a layout without this id leaves timeCreate null instead of failing.
        target.timeCreate = Utils.findOptionalViewAsType(source, R.id.time, "field 'timeCreate'", TextView.class);
        target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size_count, "field 'itemSizeCount'", TextView.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.moreOption = Utils.findRequiredViewAsType(source, R.id.more_option, "field 'moreOption'", ImageView.class);
        target.morePin = Utils.findRequiredViewAsType(source, R.id.more_pin, "field 'morePin'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileMemoryAdapter.ViewHolder target = this.target;
        // Guards against a second unbind after target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.timeCreate = null;
        target.itemSizeCount = null;
        target.thumbnail = null;
        target.moreOption = null;
        target.morePin = null;
    }
}

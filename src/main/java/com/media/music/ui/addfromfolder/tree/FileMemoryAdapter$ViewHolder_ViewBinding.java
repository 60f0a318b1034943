/*
 * ButterKnife binding for the file and folder ViewHolder. The date and size views are looked up as
 * optional and stay null when the layout lacks them, which is why the holder null-checks them. The
 * other views are required, and unbind clears all six once, throwing on a second call.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
   private FileMemoryAdapter.ViewHolder target;

   public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder holder, View source) {
      this.target = holder;
      holder.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
      // Optional lookups return null instead of failing, so item_media_list may omit these two
      // views.
      holder.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
      holder.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
      holder.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
      holder.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
      holder.morePin = Utils.findRequiredViewAsType(source, R.id.item_more_pin, "field 'morePin'", ImageView.class);
   }

   @Override
   public void unbind() {
      FileMemoryAdapter.ViewHolder holder = this.target;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulling target marks the binding as spent, so the next unbind throws.
         this.target = null;
         holder.title = null;
         holder.timeCreate = null;
         holder.itemSizeCount = null;
         holder.thumbnail = null;
         holder.moreOption = null;
         holder.morePin = null;
      }
   }
}

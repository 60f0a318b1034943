/*
 * ButterKnife binding for SongViewHolder: the constructor fills each of the holder's view fields
 * from the row view, and unbind releases them. Every lookup is required, so a row layout lacking
 * any of these ids fails at bind time, and the quoted field names appear in that error. unbind may
 * run once; afterwards the target is null and a second call throws.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
   private FileMemoryAdapter.SongViewHolder target;

   /**
    * Keeps the holder so unbind can clear the same fields this constructor set.
    */
   public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder holder, View source) {
      this.target = holder;
      holder.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
      holder.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      holder.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
      holder.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
      holder.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
      holder.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      holder.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
      // The checkbox id comes from the com.utility R class, unlike the other ids, which come from
      // the app's own R.
      holder.checkbox = Utils.findRequiredViewAsType(source, com.media.music.R.id.checkbox, "field 'checkbox'", CheckBox.class);
      holder.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
      // Bound as a plain View because the divider is only shown or hidden, never cast.
      holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      FileMemoryAdapter.SongViewHolder holder = this.target;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first is what makes a repeated unbind hit the exception above.
         this.target = null;
         holder.ivItemSongVisualization = null;
         holder.ivItemSongAvatar = null;
         holder.tvItemSongTitle = null;
         holder.tvItemSongArtist = null;
         holder.ibItemSongMore = null;
         holder.tvItemSongDuration = null;
         holder.rlSong = null;
         holder.checkbox = null;
         holder.ivWave = null;
         holder.vDivLine = null;
      }
   }
}

/*
 * Contract between FolderPresenter and the folder detail screen: the presenter casts its view to
 * this type to call showFolder and the banner ad hooks. The default methods route SongListener's
 * callbacks to the view's own play, context menu and checked-count methods, and a loaded banner
 * simply triggers loadBannerAd.
 */
package app.folder;

import android.view.View;

import app.ui.screens.ScreenView;

import app.ui.screens.BaseView;

import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongListener;

public interface FolderView extends ScreenView, BaseView, SongListener {
  void showFolder(Folder folder);

  default void onBannerAdsLoaded() {
    loadBannerAd();
  }

  default void onBannerAdsFailed() {
  }

  void loadBannerAd();

  void closeMultiChoice();

  void playSongAt(Song song, int position);

  void showSongContextMenu(View anchor, Song song, int position);

  void updateCheckedCount(int count);

  void registerSongListener();

  @Override
  default void onSongClicked(Song song, int position) {
    playSongAt(song, position);
  }

  @Override
  default void onSongMore(View view, Song song, int position) {
    showSongContextMenu(view, song, position);
  }

  @Override
  default void onSelectionChanged(int checkedCount) {
    updateCheckedCount(checkedCount);
  }
}

package app.folder;

import app.ui.screens.ScreenView;

import app.ui.base.BaseView;

import com.media.music.data.models.Folder;

/**
 * Receives null when no stored folder matches the requested path.
 */
public interface FolderView extends ScreenView, BaseView {
  void showFolder(Folder folder);

  void onBannerAdsLoaded();

  void onBannerAdsFailed();
}

package com.media.music.ui.addfromfolder.details;

import com.media.music.data.models.Folder;

/**
 * The folder's song picker as FolderDetailsPresenter sees it; the folder is null when no stored
 * folder matches the path.
 */
public interface FolderDetailsView {

    void onFolderLoaded(Folder folder);
}

package com.media.music.ui.addfromfolder.list;

import com.media.music.data.models.Folder;

import java.util.List;

/**
 * The folder picker as FolderListPresenter and its two adapters see it.
 */
public interface FolderListView extends FolderSelectListener {

    void onFoldersLoaded(List<Folder> folderList);

    void onRecentFoldersLoaded(List<Folder> folders);

    void openFolderDetails(Folder folder);

    @Override
    default void onFolderSelected(Folder folder) {
        openFolderDetails(folder);
    }
}

/*
 * Declares what FolderPresenter pushes to the folders tab: folder lists, recent folders and
 * closing multi-choice; taps arrive through FolderListListener.
 */
package com.media.music.ui.folder.list;

import com.media.music.data.models.Folder;

import java.util.List;

import app.ui.screens.BaseView;

/** The folders tab as FolderPresenter sees it. */
public interface FolderListView extends BaseView, FolderListListener {

    void showFolders(List<Folder> folders);

    void showRecentFolders(List<Folder> folders);

    void hideMultiChoice();
}

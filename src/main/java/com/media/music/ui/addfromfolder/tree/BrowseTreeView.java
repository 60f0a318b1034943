/*
 * Joins the selection callbacks and the folder-list callbacks into one view. Default methods route
 * the inherited song and folder more-button callbacks to onSongItemAction and onFolderItemAction,
 * so an implementing screen only has to write those two.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.ui.folder.list.FolderListListener;
import com.media.music.ui.songs.SelectionListener;

import java.util.List;

/**
 * The folder-tree song picker as BrowseTreePresenter, its file list and its recent-folder strip
 * see it.
 */
public interface BrowseTreeView extends SelectionListener, FolderListListener {

    /**
     * title is the opened path exactly as BrowseTreePresenter's listener receives it.
     */
    void onFilesLoaded(String title, List<FileInfo> files);

    void onRecentFoldersLoaded(List<Folder> folders);

    @Override
    void setCheckedCount(int count);

    void showSongOptions();

    void onSongItemAction(View anchor, Song song, int position);

    void onFolderItemAction(View anchor, Folder folder, int position);

    @Override
    default void onSongMoreClicked(View view, Song song, int position) {
        onSongItemAction(view, song, position);
    }

    @Override
    default void onFolderMoreClicked(View view, Folder folder, int position) {
        onFolderItemAction(view, folder, position);
    }
}

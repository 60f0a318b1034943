package com.media.music.ui.folder.tree;

import android.view.View;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.ui.folder.list.FolderListListener;

import java.util.List;

/**
 * The folder tree's host: FolderPresenter reports the entries of the opened path and the recent
 * folders, FileMemoryAdapter reports taps on entry rows (onFolderClick/onFolderMore), and
 * RecentFolderAdapter taps on recent folders.
 */
public interface FileListListener extends FolderListListener {

    void onFilesLoaded(String path, List<FileInfo> files);

    void onRecentFoldersLoaded(List<Folder> folders);

    void onFileClick(View view, FileInfo fileInfo, int position);

    void onFileMoreClick(View view, FileInfo fileInfo, int position);

    @Override
    void onFolderClick(Folder folder);

    void onFolderMoreClick(View view, Folder folder, int position);

    default void onFolderClick(View view, FileInfo fileInfo, int position) {
        onFileClick(view, fileInfo, position);
    }

    default void onFolderMore(View view, FileInfo fileInfo, int position) {
        onFileMoreClick(view, fileInfo, position);
    }

    @Override
    default void onFolderClicked(Folder folder) {
        onFolderClick(folder);
    }

    @Override
    default void onFolderMoreClicked(View view, Folder folder, int position) {
        onFolderMoreClick(view, folder, position);
    }
}

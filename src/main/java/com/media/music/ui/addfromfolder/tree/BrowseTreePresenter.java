package com.media.music.ui.addfromfolder.tree;

import android.content.Context;
import android.view.View;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.ui.folder.tree.FileListListener;

import java.util.List;

import app.folder.FolderPresenter;

/**
 * The folder tree's loading for the song picker: FolderPresenter lists a path's sub-folders and
 * library songs and the recent folders, and this hands the results to the attached
 * BrowseTreeView.
 */
public class BrowseTreePresenter extends FolderPresenter {

    public BrowseTreePresenter(Context context) {
        super(context);
        setListener(new FileListListener() {
            @Override
            public void onFilesLoaded(String path, List<FileInfo> files) {
                if (getView() instanceof BrowseTreeView) {
                    ((BrowseTreeView) getView()).onFilesLoaded(path, files);
                }
            }

            @Override
            public void onRecentFoldersLoaded(List<Folder> folders) {
                if (getView() instanceof BrowseTreeView) {
                    ((BrowseTreeView) getView()).onRecentFoldersLoaded(folders);
                }
            }

            @Override
            public void onFileClick(View view, FileInfo fileInfo, int position) {
            }

            @Override
            public void onFileMoreClick(View view, FileInfo fileInfo, int position) {
            }

            @Override
            public void onFolderClick(Folder folder) {
            }

            @Override
            public void onFolderMoreClick(View view, Folder folder, int position) {
            }
        });
    }

    public void loadFiles(String path) {
        loadFolder(path);
    }

    /**
     * The entries of the opened path that can be ticked: its library songs (folders carry none).
     */
    public List<FileInfo> getSelectableFiles() {
        return getFiles();
    }
}

package com.media.music.ui.folder.list;

import android.view.View;

import com.media.music.data.models.Folder;

/**
 * Taps on folder rows: FolderAdapter reports a tap and a more button, RecentFolderAdapter a tap
 * (as onFolderClick).
 */
public interface FolderListListener {

    void onFolderClicked(Folder folder);

    void onFolderMoreClicked(View view, Folder folder, int position);

    default void onFolderClick(Folder folder) {
        onFolderClicked(folder);
    }
}

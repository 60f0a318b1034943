package com.media.music.ui.addfromfolder.tree;

import android.view.View;

import com.media.music.data.models.FileInfo;

/**
 * What the tree's FileMemoryAdapter reports: a folder or file row tapped.
 */
public interface FileItemListener {

    void onFileClicked(View view, FileInfo fileInfo, int position);

    default void onFileClick(View view, FileInfo fileInfo, int position) {
        onFileClicked(view, fileInfo, position);
    }
}

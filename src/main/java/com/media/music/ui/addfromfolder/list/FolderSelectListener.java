package com.media.music.ui.addfromfolder.list;

import com.media.music.data.models.Folder;

/**
 * What the folder picker's FolderAdapter and RecentFolderAdapter report: a folder tapped.
 */
public interface FolderSelectListener {

    void onFolderSelected(Folder folder);
}

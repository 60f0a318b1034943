package com.media.music.ui.exclude.item.include;

import java.util.List;

/**
 * What IncludeFoldersPresenter reports to the folder picker of the hidden-folders screen.
 */
public interface IncludeFoldersMvpView {

    /** The shown folders (all, or those matching the search), never null. */
    void showFolders(List result);

    /** The chosen folders are hidden now. */
    void onIncludeFinished();
}

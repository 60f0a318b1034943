/*
 * Binds SongToPlaylistActivity's fields to views in its layout, wires the done and create-playlist
 * clicks, and undoes both on unbind. The base binding runs first, and each lookup throws if its id
 * is missing. The two clickable views are kept so that unbind can remove their listeners. unbind
 * clears the activity's fields and listeners before handing over to the base class.
 */
package com.media.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SongToPlaylistActivity target;
    /**
     * Kept only so that unbind can detach the click listener from this view.
     */
    private View doneSaveView;
    private View createPlaylistView;

    public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity activity, View view) {
        super(activity, view);
        this.target = activity;
        activity.toolbarSongToPl = Utils.findRequiredViewAsType(view, R.id.toolbar_come_back, "field 'toolbarSongToPl'", Toolbar.class);
        activity.appBarSongToPl = Utils.findRequiredViewAsType(view, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", LinearLayout.class);
        activity.rvSongToPlData = Utils.findRequiredViewAsType(view, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", FastScrollRecyclerView.class);
        activity.fabCreatePlaylist = Utils.findRequiredViewAsType(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        activity.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
        activity.llAdsContainerEmptySong = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty_song, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        activity.ivSongToPlNoPl = Utils.findRequiredViewAsType(view, R.id.iv_song_to_pl_no_pl, "field 'ivSongToPlNoPl'", ImageView.class);
        activity.tvSongToPlNoPl = Utils.findRequiredViewAsType(view, R.id.tv_song_to_pl_no_pl, "field 'tvSongToPlNoPl'", TextView.class);
        activity.tv_guide_choose = Utils.findRequiredViewAsType(view, R.id.tv_guide_choose, "field 'tv_guide_choose'", TextView.class);
        // One lookup serves both the field and the click handler, so if the id is absent the error
        // names both.
        View doneSave = Utils.findRequiredView(view, R.id.tv_done_save, "field 'tv_done_save' and method 'onDoneAndSave'");
        // castView checks that the found view is a TextView before storing it.
        activity.tv_done_save = Utils.castView(doneSave, R.id.tv_done_save, "field 'tv_done_save'", TextView.class);
        doneSaveView = doneSave;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap triggers one save.
        doneSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onDoneAndSave();
            }
        });
        activity.ll_prevent_duplicate = Utils.findRequiredView(view, R.id.ll_prevent_duplicate, "field 'll_prevent_duplicate'");

        View createPlaylist = Utils.findRequiredView(view, R.id.fab_create_playlist_1, "field 'fab_create_playlist_1' and method 'onCreatePlaylist'");
        activity.fab_create_playlist_1 = Utils.castView(createPlaylist, R.id.fab_create_playlist_1, "field 'fab_create_playlist_1'", TextView.class);
        createPlaylistView = createPlaylist;
        // The same debouncing stops a quick double tap from building two dialogs, on top of the
        // activity's own isShowing check.
        createPlaylist.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCreatePlaylist();
            }
        });
        activity.cb_prevent_duplicate = Utils.findRequiredViewAsType(view, R.id.cb_prevent_duplicate, "field 'cb_prevent_duplicate'", CheckBox.class);
        activity.searchBoxContain = Utils.findRequiredViewAsType(view, R.id.search_box_contain, "field 'searchBoxContain'", LinearLayout.class);
        activity.ll_banner_bottom2 = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom2, "field 'll_banner_bottom2'", LinearLayout.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.titleToolbar, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistActivity activity = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.toolbarSongToPl = null;
            activity.appBarSongToPl = null;
            activity.rvSongToPlData = null;
            activity.fabCreatePlaylist = null;
            activity.container = null;
            activity.llAdsContainerEmptySong = null;
            activity.ivSongToPlNoPl = null;
            activity.tvSongToPlNoPl = null;
            activity.tv_guide_choose = null;
            activity.tv_done_save = null;
            activity.ll_prevent_duplicate = null;
            activity.fab_create_playlist_1 = null;
            activity.cb_prevent_duplicate = null;
            activity.searchBoxContain = null;
            activity.ll_banner_bottom2 = null;
            activity.toolbarTitle = null;
            // Removing the listeners stops a late click from calling into an activity whose fields
            // are now null.
            doneSaveView.setOnClickListener(null);
            doneSaveView = null;
            createPlaylistView.setOnClickListener(null);
            createPlaylistView = null;
            // The base unbind runs last, after this class has cleared its own fields.
            super.unbind();
        }
    }
}

/*
 * Connects PlaylistAddBrowseOptActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each view in the given root and writes the four view fields into the
 * activity. It also attaches a debounced listener to each of the five source rows, which calls the
 * matching browse method. unbind later undoes all of this, and only once.
 */
package com.media.music.ui.playlist.addsong;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddBrowseOptActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaylistAddBrowseOptActivity target;

    /**
     * These rows are not fields of the activity; they are kept here only so unbind can detach
     * their listeners.
     */
    private View songOptView;
    private View albumOptView;
    private View artistOptView;
    private View folderOptView;
    private View folderTreeOptView;

    public PlaylistAddBrowseOptActivity_ViewBinding(PlaylistAddBrowseOptActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // findRequiredView throws if the id is absent, and the quoted description names the field
        // in the message, so a layout missing any of these views fails at bind time.
        target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_song_opt, "method 'browseSongs'");
        songOptView = view;
        // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled on
        // the main thread, so a quick double tap starts only one browser screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.browseSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_album_opt, "method 'browseAlbums'");
        albumOptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.browseAlbums();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_artist_opt, "method 'browseAtist'");
        artistOptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.browseAtist();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_folder_opt, "method 'browseFolder'");
        folderOptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.browseFolder();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_folder_opt_tree, "method 'browseFolderTree'");
        folderTreeOptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.browseFolderTree();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistAddBrowseOptActivity target = this.target;
        // A second unbind call fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.llBannerBottom = null;
        target.container = null;
        target.toolbarTitle = null;

        // Each listener captured the activity through target, so clearing the listeners removes
        // those references from the row views.
        songOptView.setOnClickListener(null);
        songOptView = null;
        albumOptView.setOnClickListener(null);
        albumOptView = null;
        artistOptView.setOnClickListener(null);
        artistOptView = null;
        folderOptView.setOnClickListener(null);
        folderOptView = null;
        folderTreeOptView.setOnClickListener(null);
        folderTreeOptView = null;

        // The base binding is unbound last, after this class's own fields and listeners.
        super.unbind();
    }
}

/*
 * Connects PlaylistAddSongActivity's annotated fields and handlers to its layout. The constructor
 * looks up every view in the given root and writes it into the activity. Where one view is both a
 * field and an event source, it casts that same view and records it. It then attaches debounced
 * click listeners to the search icon, search title, sort button and clear button, and a text
 * watcher to the search box. unbind reverses this once: it nulls the activity's fields, detaches
 * each listener and the watcher, then unbinds the base class.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaylistAddSongActivity target;

    /**
     * These views are kept only so unbind can detach what was attached to them. The watcher is
     * kept because removing it needs the very instance that was added.
     */
    private View searchButtonView;
    private View searchTitleView;
    private View searchTrackView;
    private TextWatcher searchTrackTextWatcher;
    private View sortListView;
    private View clearSearchView;

    public PlaylistAddSongActivity_ViewBinding(PlaylistAddSongActivity target, View source) {
        super(target, source);

        this.target = target;

        target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        View view;
        // The description names both the field and the method, so the error for a missing view
        // says which binding failed.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
        // castView checks the found view's type and throws, naming the field, if it is not an
        // ImageView.
        target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
        searchButtonView = view;
        // The icon and the title both call onSearch, so either one toggles the box. The debounce
        // drops a second tap that arrives before clicks are re-enabled, which would otherwise open
        // the box and close it at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
        target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
        searchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
        target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
        searchTrackView = view;
        // Only onTextChanged is forwarded, on each change and with the full new text; the other
        // two callbacks stay empty. Setting the text from code, as with setText(null) in
        // onClearBoxSearch, triggers it too.
        searchTrackTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                target.onTextChanged(c, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
        target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
        target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
        // btnSortList is a plain View field, so no cast is needed.
        target.btnSortList = view;
        sortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.sortListSong();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        // The clear button has no field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
        clearSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClearBoxSearch();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistAddSongActivity target = this.target;
        // Throws on a second call, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.toolbarSongToPl = null;
        target.rvSongToPlData = null;
        target.fabCreatePlaylist = null;
        target.ivSongToPlNoPl = null;
        target.tvSongToPlNoPl = null;
        target.llAdsContainerEmptySong = null;
        target.ibSongSearch = null;
        target.txtSearchTitle = null;
        target.actvSongSearchTrack = null;
        target.rlSongSearch = null;
        target.boxSearch = null;
        target.btnSortList = null;
        target.llBannerBottom = null;
        target.toolbarTitle = null;

        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        searchTitleView.setOnClickListener(null);
        searchTitleView = null;
        ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
        searchTrackTextWatcher = null;
        searchTrackView = null;
        sortListView.setOnClickListener(null);
        sortListView = null;
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;

        // The base binding is unbound last, after this class's own fields and listeners.
        super.unbind();
    }
}

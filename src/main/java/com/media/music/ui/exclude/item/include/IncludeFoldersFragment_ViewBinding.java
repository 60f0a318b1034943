/*
 * Connects IncludeFoldersFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's fields, and routes clicks and text changes to the fragment's
 * handler methods. Views that carry a listener are also kept in this object's own fields so unbind
 * can detach those listeners later. unbind sets the fragment's fields to null, removes every
 * listener and the text watcher, then lets the base binding clean up its part. A binding can be
 * used only once: after unbind the target is null and a second call throws.
 */
package com.media.music.ui.exclude.item.include;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Null after unbind; it also serves as the guard against unbinding twice.
     */
    private IncludeFoldersFragment target;
    private View ibAlbumSearchView;
    private View tvAlbumSearchTitleView;
    private View actvAlbumSearchView;
    private TextWatcher albumSearchWatcher;
    private View tagHintAlarmView;
    private View tagHintRecordView;
    private View tagHintRingtoneView;
    private View tagHintNotifyView;
    private View clearAlbumSearchView;

    public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup fails when the id is absent from the layout, and the quoted string names the
        // field or method in that error.
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rvExInSongs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.ivSongNoSong, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tvSongNoSong, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.llAdsContainerEmptySong,
                "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        View view = Utils.findRequiredView(source, R.id.ibAlbumSearch, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
        target.ibAlbumSearch = Utils.castView(view, R.id.ibAlbumSearch, "field 'ibAlbumSearch'", ImageView.class);
        this.ibAlbumSearchView = view;
        // The debouncing listener collapses clicks that arrive too close together, so a fast
        // double tap does not toggle the panel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAlbumSearch();
            }
        });
        // The title shares onAlbumSearch with the icon, so tapping either one toggles the search
        // panel.
        view = Utils.findRequiredView(source, R.id.tvAlbumSearchTitle, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
        target.tvAlbumSearchTitle = Utils.castView(view, R.id.tvAlbumSearchTitle, "field 'tvAlbumSearchTitle'", TextView.class);
        this.tvAlbumSearchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAlbumSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actvAlbumSearch, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
        target.actvAlbumSearch = Utils.castView(view, R.id.actvAlbumSearch, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
        this.actvAlbumSearchView = view;
        // Only onTextChanged is forwarded; the other two callbacks do nothing. The instance is
        // kept in a field because removing the watcher later needs this same object.
        this.albumSearchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.onAlbumTextChanged(text, start, before, count);
            }
        };
        ((TextView) view).addTextChangedListener(this.albumSearchWatcher);
        target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rlAlbumSearch, "field 'rlAlbumSearch'", RelativeLayout.class);
        target.boxAlbumSearch = Utils.findRequiredView(source, R.id.boxAlbumSearch, "field 'boxAlbumSearch'");
        target.btnSortList = Utils.findRequiredView(source, R.id.btnSortList, "field 'btnSortList'");
        target.bannerTop = Utils.findRequiredViewAsType(source, R.id.bannerTop, "field 'bannerTop'", RelativeLayout.class);
        // The hint tags are not fields on the fragment; their views are kept only here so unbind
        // can clear their listeners.
        view = Utils.findRequiredView(source, R.id.tagHintAlarmSearch, "method 'onTagHintAlarmSearch'");
        this.tagHintAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTagHintAlarmSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tagHintRecordSearch, "method 'onTagHintRecordSearch'");
        this.tagHintRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTagHintRecordSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tagHintRingtoneSearch, "method 'onTagHintRingtoneSearch'");
        this.tagHintRingtoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTagHintRingtoneSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tagHintNotifySearch, "method 'onTagHintNotifySearch'");
        this.tagHintNotifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTagHintNotifySearch();
            }
        });
        // The clear button routes to onClearAlbumSearch, which either empties the field or closes
        // the panel.
        view = Utils.findRequiredView(source, R.id.btnClearAlbumSearch, "method 'onClearAlbumSearch'");
        this.clearAlbumSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClearAlbumSearch();
            }
        });
    }

    @Override
    public void unbind() {
        IncludeFoldersFragment bound = this.target;
        // A second unbind finds target already null and throws instead of touching released views.
        if (bound == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is set to null first, so the guard trips on any later call.
            this.target = null;
            bound.rvExInSongs = null;
            bound.ivSongNoSong = null;
            bound.tvSongNoSong = null;
            bound.llAdsContainerEmptySong = null;
            bound.fab = null;
            bound.ibAlbumSearch = null;
            bound.tvAlbumSearchTitle = null;
            bound.actvAlbumSearch = null;
            bound.rlAlbumSearch = null;
            bound.boxAlbumSearch = null;
            bound.btnSortList = null;
            bound.bannerTop = null;
            // Listeners are removed so the views no longer reach this binding or the fragment
            // through the anonymous listener classes.
            this.ibAlbumSearchView.setOnClickListener(null);
            this.ibAlbumSearchView = null;
            this.tvAlbumSearchTitleView.setOnClickListener(null);
            this.tvAlbumSearchTitleView = null;
            ((TextView) this.actvAlbumSearchView).removeTextChangedListener(this.albumSearchWatcher);
            // The watcher reference is dropped only after it has been removed from the field,
            // since removal needs the instance that was added.
            this.albumSearchWatcher = null;
            this.actvAlbumSearchView = null;
            this.tagHintAlarmView.setOnClickListener(null);
            this.tagHintAlarmView = null;
            this.tagHintRecordView.setOnClickListener(null);
            this.tagHintRecordView = null;
            this.tagHintRingtoneView.setOnClickListener(null);
            this.tagHintRingtoneView = null;
            this.tagHintNotifyView.setOnClickListener(null);
            this.tagHintNotifyView = null;
            this.clearAlbumSearchView.setOnClickListener(null);
            this.clearAlbumSearchView = null;
            // The base binding is released last, after this class's own views and listeners.
            super.unbind();
        }
    }
}

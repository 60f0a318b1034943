/*
 * Attaches PlayerActivityNew's view fields to the inflated layout and wires the close and more
 * buttons to onButtonCloseClicked and onShowMoreOptions through debounced click listeners.
 * Required lookups throw IllegalStateException, naming the field, when a view is missing or of the
 * wrong type, so the layout must contain each of them; only landControlContain and containerLand
 * are optional. unbind nulls every field, detaches the two click listeners, then lets the base
 * binding clear its own state.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlayerActivityNew_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    private PlayerActivityNew target;
    /**
     * The close and more views are kept apart from the activity's fields so unbind can still reach
     * them after those fields are nulled.
     */
    private View closeButton;
    private View moreButton;

    public PlayerActivityNew_ViewBinding(final PlayerActivityNew target, View view) {
        super(target, view);
        this.target = target;
        target.layoutToolbar = Utils.findRequiredViewAsType(view, R.id.layout_toolbar, "field 'layoutToolbar'", ConstraintLayout.class);
        target.tabQueue = Utils.findRequiredViewAsType(view, R.id.tab_queue, "field 'tabQueue'", TextView.class);
        target.tabSong = Utils.findRequiredViewAsType(view, R.id.tab_song, "field 'tabSong'", TextView.class);
        target.tabLyrics = Utils.findRequiredViewAsType(view, R.id.tab_lyrics, "field 'tabLyrics'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", ViewGroup.class);
        // The description names both the field and the method, so an error for a missing btn_close
        // reports both uses; castView then checks that the same view is an AppCompatImageView.
        View buttonView = Utils.findRequiredView(view, R.id.btn_close, "field 'btnClose' and method 'onButtonCloseClicked'");
        target.btnClose = Utils.castView(buttonView, R.id.btn_close, "field 'btnClose'", AppCompatImageView.class);
        closeButton = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onButtonCloseClicked();
            }
        });
        View moreView = Utils.findRequiredView(view, R.id.btn_more, "field 'btnMore' and method 'onShowMoreOptions'");
        target.btnMore = Utils.castView(moreView, R.id.btn_more, "field 'btnMore'", AppCompatImageView.class);
        moreButton = moreView;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onShowMoreOptions();
            }
        });
        target.pagerPlayer = Utils.findRequiredViewAsType(view, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
        target.mainContainer = Utils.findRequiredViewAsType(view, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.ivBg = Utils.findRequiredViewAsType(view, R.id.iv_background, "field 'ivBg'", ImageView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom, "field 'llBannerBottom'", FrameLayout.class);
        // Optional lookups return null instead of throwing when the layout has no such id, so code
        // that uses these two fields must handle null.
        target.landControlContain = Utils.findOptionalViewAsType(view, R.id.land_control_contain, "field 'landControlContain'", ViewGroup.class);
        target.containerLand = Utils.findOptionalViewAsType(view, R.id.container_land, "field 'containerLand'", ViewGroup.class);
        target.mLoading = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'mLoading'", ProgressBar.class);
        target.ivCheckLyric = Utils.findRequiredViewAsType(view, R.id.iv_lyric_check, "field 'ivCheckLyric'", ImageView.class);
        target.paddingStatusBar = Utils.findRequiredView(view, R.id.view_padding_status_bar, "field 'paddingStatusBar'");
        // The three tab views are looked up again to build the tabs list in queue, song, lyrics
        // order. Each lookup is required and throws when the view is absent, so the null filter
        // never removes anything and the list always holds three views.
        target.tabs = Utils.listFilteringNull(Utils.findRequiredView(view, R.id.tab_queue, "field 'tabs'"), Utils.findRequiredView(view, R.id.tab_song, "field 'tabs'"), Utils.findRequiredView(view, R.id.tab_lyrics, "field 'tabs'"));
    }

    public void unbind() {
        PlayerActivityNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.layoutToolbar = null;
        target.tabQueue = null;
        target.tabSong = null;
        target.tabLyrics = null;
        target.tabLayout = null;
        target.btnClose = null;
        target.btnMore = null;
        target.pagerPlayer = null;
        target.mainContainer = null;
        target.ivBg = null;
        target.llBannerBottom = null;
        target.landControlContain = null;
        target.containerLand = null;
        target.mLoading = null;
        target.ivCheckLyric = null;
        target.paddingStatusBar = null;
        target.tabs = null;
        // Listeners are detached after the fields are cleared but before super.unbind, so the base
        // binding finishes last.
        closeButton.setOnClickListener(null);
        closeButton = null;
        moreButton.setOnClickListener(null);
        moreButton = null;
        super.unbind();
    }
}

/*
 * ButterKnife binding for BrowFolderDetailsAct: the constructor looks up each required view in the
 * layout and stores it in the activity's field, and unbind clears those fields again. The base
 * class binding is created first and released last.
 */
package com.media.music.ui.addfromfolder.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.R;

public class BrowFolderDetailsAct_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Holds the activity only until unbind, which uses its null state to detect a second call.
     */
    private BrowFolderDetailsAct target;

    public BrowFolderDetailsAct_ViewBinding(BrowFolderDetailsAct target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup uses a required view, so a layout missing any of these ids fails during
        // binding instead of leaving a null field.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.toolbar = Utils.findRequiredViewAsType(source, com.media.music.R.id.toolbar_top, "field 'toolbar'", Toolbar.class);
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, com.media.music.R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, com.media.music.R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_banner_bottom2, "field 'llBannerBottom'", RelativeLayout.class);
        target.ivPlMore = Utils.findRequiredViewAsType(source, com.media.music.R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        target.selectAllCb = Utils.findRequiredViewAsType(source, com.media.music.R.id.cb_item_song_selected, "field 'selectAllCb'", CheckBox.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BrowFolderDetailsAct target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.toolbar = null;
        target.tvFolderDetailTitle = null;
        target.rvFolderDetail = null;
        target.swipeRefreshFolderDetail = null;
        target.llBannerBottom = null;
        target.ivPlMore = null;
        target.selectAllCb = null;
        target.toolbarTitle = null;

        // The subclass fields are released before the base class binding, the reverse of the order
        // used in the constructor.
        super.unbind();
    }
}

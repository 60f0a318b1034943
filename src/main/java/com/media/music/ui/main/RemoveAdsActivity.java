/*
 * Screen that offers two ways to remove ads, paying or watching a video; both actions are
 * BaseActivity methods the buttons call directly. Layout ids are written out as the app's R class,
 * while the imported R from com.utility supplies only the container id.
 */
package com.media.music.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.ui.base.BaseActivity;
import com.media.music.R;

public class RemoveAdsActivity extends BaseActivity {

    @BindView(com.media.music.R.id.toolbar)
    Toolbar toolbarChangeTheme;

    @BindView(com.media.music.R.id.tv_toolbar_title)
    TextView toolbarTitle;

    @BindView(com.media.music.R.id.bt_choice_view_video)
    TextView tvOptionVideo;

    /**
     * Resolved through the imported com.utility R class, not the app's own R.
     */
    @BindView(R.id.container)
    View container;

    /**
     * Makes the toolbar the action bar, calls d(true) on it, sets the screen title and applies the
     * theme background to the container.
     */
    private void applySlideTransition() {
        //Set Toolbar
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarTitle.setText(com.media.music.R.string.lb_remove_ads);
        applyThemeBackground(container);
    }


    /**
     * ButterKnife.bind must follow setContentView so the views exist, and both must come before
     * the toolbar setup that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.media.music.R.layout.activity_iap_remove_ads);
        ButterKnife.bind(this);

        applySlideTransition();

        applyStatusBarPadding(toolbarChangeTheme);

    }

    @OnClick(com.media.music.R.id.bt_choice_pay)
    void btPayClick() {
        purchaseRemoveAds();
    }

    @OnClick(com.media.music.R.id.bt_choice_view_video)
    void btViewVideoClick() {
        watchVideoToRemoveAds();
    }

    /**
     * Handles toolbar up navigation as a back press, then still returns the base class result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

/*
 * A screen for managing hidden folders: it shows ExcludeFoldersFragment in the fr_exclude_folder
 * container and switches the toolbar title, the hint text, the save menu item and that container's
 * visibility depending on which fragment is showing. updateToolbarForFragment does this switch; it
 * runs when the options menu is created and is registered with the fragment manager. The save
 * action goes to whichever fragment is active. When songListChanged is set, onDestroy hands a
 * SONG_LIST_CHANGED MessageEvent to the default EventBus. A native ad may be loaded into the
 * bottom banner.
 */
package com.media.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.ui.main.MainActivity;
import app.media.SortPopupHelper;
import com.media.music.utils.AdsUtils;

import org.greenrobot.eventbus.EventBus;

public class ExcludeSongActivity extends BaseActivity {




    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(com.media.music.R.id.container)
    View container;

    @BindView(R.id.fr_exclude_folder)
    ViewGroup hiddenFragContainer;


    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.tv_hiden_hint)
    TextView tv_hiden_hint;

    /**
     * Public flag read in onDestroy to decide whether to post SONG_LIST_CHANGED; onCreate resets
     * it to false.
     */
    public boolean songListChanged = false;


    private Context activityContext;

    private MenuItem saveMenuItem;

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(R.string.hid_folder_txt);
        tv_hiden_hint.setVisibility(View.VISIBLE);

        // Apply initial background
        applyThemeBackground(container);

        // The folder-exclude fragment is placed in fr_exclude_folder under the tag
        // "FOLDER_EXCLUDE" when the toolbar is set up.
        SortPopupHelper.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);

        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbarForFragment);
    }

    // Updates the toolbar title, hint and menu item for the fragment currently shown
    private void updateToolbarForFragment() {
        // An IncludeFoldersFragment in fr_normal_folder comes first: while it is showing, the
        // hidden-folder container and the save item are hidden.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (fragment != null && fragment instanceof IncludeFoldersFragment) {
            toolbarTitle.setText(R.string.add_to_hidden);
            tv_hiden_hint.setVisibility(View.GONE);
            // saveMenuItem is null until onCreateOptionsMenu runs, so the toolbar may be updated
            // before the menu exists.
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(false); // Hide save icon for IncludeFoldersFragment
            }
            hiddenFragContainer.setVisibility(View.GONE);
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                toolbarTitle.setText(R.string.hid_folder_txt);
                tv_hiden_hint.setVisibility(View.VISIBLE);
                if (saveMenuItem != null) {
                    saveMenuItem.setIcon(R.drawable.ic_close_search);
                    // The save item uses the close icon and is shown only when the exclude list
                    // has entries.
                    saveMenuItem.setVisible(!((ExcludeFoldersFragment) fragment).isListEmpty());
                }
                hiddenFragContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void applySlideTransition() {
        // The ad is loaded only when MainActivity.adsEnabled is true and AdsUtils allows ads; the
        // Handler post delays the load until after onCreate returns.
        if(MainActivity.adsEnabled && AdsUtils.canShowAds(this)){
            new Handler().post(() -> loadNativeAd(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_common_bottom, (ViewGroup) findViewById(R.id.ll_banner_bottom)));
        }
    }

    public void refreshHiddenFragmentState() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null) {
            if (fragment instanceof ExcludeFoldersFragment) {
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refreshHiddenFragmentState();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        activityContext = this;
        songListChanged = false;
        // setupToolbar needs the ButterKnife-bound views, so it must come after bind.
        setupToolbar();
        applySlideTransition();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.action_save);

        // Call updateToolbarForFragment to set initial menu item state
        updateToolbarForFragment();

        return true;
    }

    @Override
    protected void onDestroy() {
        // The event is posted before super.onDestroy, and only if songListChanged is true.
        if (songListChanged) {
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Save goes to IncludeFoldersFragment when it is showing, otherwise to
            // ExcludeFoldersFragment; if neither is showing, the item is passed to super.
            Fragment normalFolder = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (normalFolder != null && normalFolder instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) normalFolder).onActionSave();
                return true;
            } else {
                Fragment hiddenFolder = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
                if (hiddenFolder != null && hiddenFolder instanceof ExcludeFoldersFragment) {
                    ((ExcludeFoldersFragment) hiddenFolder).onActionSave();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        refreshHiddenFragmentState();
        return super.onSupportNavigateUp();
    }
}

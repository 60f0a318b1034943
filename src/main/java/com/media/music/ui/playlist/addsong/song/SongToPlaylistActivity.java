/*
 * Lets the user pick songs and add them to one playlist, whose id comes from the launching
 * intent's extras. onCreate binds the views, attaches a PlaylistPresenter and asks it to load
 * songs from those extras. showPlaylists puts the result into the song list the adapter shares,
 * then refreshes the list and its empty-state views. Saving passes the adapter's selected ids and
 * the duplicate setting to the presenter, and onJoinsSaved closes the screen. A separate dialog
 * lets the user create a new playlist by name.
 */
package com.media.music.ui.playlist.addsong.song;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ui.playlist.PlaylistPresenter;
import ui.playlist.PlaylistView;

import com.media.music.AppConfig;

import app.settings.SettingsPrefs;

import app.media.MusicActions;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements PlaylistView {
    @BindView(R.id.app_bar_song_to_pl)
    LinearLayout appBarSongToPl;
    @BindView(R.id.cb_prevent_duplicate)
    CheckBox cb_prevent_duplicate;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.fab_create_playlist_1)
    TextView fab_create_playlist_1;
    @BindView(R.id.iv_song_to_pl_no_pl)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.ll_ads_container_empty_song)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout ll_banner_bottom2;
    @BindView(R.id.ll_prevent_duplicate)
    View ll_prevent_duplicate;
    @BindView(R.id.rv_song_to_pl_data)
    FastScrollRecyclerView rvSongToPlData;
    @BindView(R.id.search_box_contain)
    LinearLayout searchBoxContain;
    @BindView(R.id.toolbar_come_back)
    Toolbar toolbarSongToPl;
    @BindView(R.id.titleToolbar)
    TextView toolbarTitle;
    @BindView(R.id.tv_song_to_pl_no_pl)
    TextView tvSongToPlNoPl;
    @BindView(R.id.tv_done_save)
    TextView tv_done_save;
    @BindView(R.id.tv_guide_choose)
    TextView tv_guide_choose;
    private SongToPlaylistAdapter adapter;
    private MaterialDialog createDialog;
    private Context context;
    private Bundle intentExtras;
    private boolean loaded = false;
    private PlaylistPresenter presenter;
    /**
     * This is the same list object handed to the adapter in setupViews, so showPlaylists refills
     * it in place instead of replacing it.
     */
    private List songs = new ArrayList();

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        // The checkbox starts from the stored preference, which onDoneAndSave writes back.
        cb_prevent_duplicate.setChecked(SettingsPrefs.preventDuplicate);
        if (intentExtras != null) {
            // A missing PLAYLIST_ID extra yields -1. The adapter is built only when extras exist;
            // while it is null, showPlaylists finishes the activity.
            adapter = new SongToPlaylistAdapter(context, songs, intentExtras.getLong("PLAYLIST_ID", -1));
            rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
            rvSongToPlData.setAdapter(adapter);
        }
    }

    private static void onInputTextChanged(MaterialDialog dialog, CharSequence input) {
    }

    private void onDialogCancel(MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The trimmed name must be non-empty and not already used. On either failure a toast shows and
     * the dialog stays open, because autoDismiss is off. For example, a name of two spaces trims
     * to empty and is rejected.
     */
    private void onDialogPositive(MaterialDialog dialog, DialogAction action) {
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            MusicActions.showToast(context, R.string.playlist_name_empty, "stpla2");
            return;
        }
        if (presenter.isPlaylistNameExists(name)) {
            MusicActions.showToast(context, R.string.playlist_exists, "stpla3");
            return;
        }
        presenter.createPlaylist(name);
        dialog.dismiss();
    }

    private void updateEmptyState() {
        if (songs.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    public void initSettings() {
        boolean enabled = AppConfig.enabled;
    }

    public void onPlaylistError() {
        MusicActions.showToast(context, R.string.song_add_failed, "stpla1");
        finish();
    }

    @Override
    public void showPlaylists(List songs) {
        // The parameter shadows the field, and this.songs is the adapter's list. A null result is
        // treated as empty, which then shows the empty-state views.
        if (songs == null) songs = new ArrayList();

        this.songs.clear();
        this.songs.addAll(songs);

        // Without an adapter the refreshed list could not be shown, so the screen closes instead.
        if (adapter == null) {
            finish();
            return;
        }

        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);

        context = this;
        presenter = new PlaylistPresenter(this);
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_song_to_pl_selected);
        tvSongToPlNoPl.setText(R.string.warn_empty_data_song_to_pl);
        searchBoxContain.setVisibility(View.GONE);

        intentExtras = getIntent().getExtras();
        // Without extras there is nothing to load, so the activity closes before any setup.
        if (intentExtras == null) {
            finish();
            return;
        }

        setupViews();
        // The views and the adapter must exist before loading starts, since the results arrive
        // through showPlaylists.
        presenter.loadSongsFromArguments(intentExtras);
        initSettings();

        ll_banner_bottom2.removeAllViews();
        tv_guide_choose.setVisibility(View.VISIBLE);
        tv_done_save.setVisibility(View.VISIBLE);
        ll_prevent_duplicate.setVisibility(View.VISIBLE);
        fab_create_playlist_1.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.fab_create_playlist_1})
    void onCreatePlaylist() {
        // Stops repeated taps from stacking a second dialog on top of the first.
        if (createDialog != null && createDialog.isShowing()) {
            return;
        }

        // The dialog cannot be cancelled from outside and autoDismiss is off. It therefore closes
        // only through onDialogCancel or a successful onDialogPositive.
        createDialog = new MaterialDialog.Builder(context)
                .title(R.string.playlist_new)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .input(context.getString(R.string.new_playlist_title), "",
                        (dialog, input) -> SongToPlaylistActivity.onInputTextChanged(dialog, input))
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> onDialogCancel(dialog, which))
                .positiveText(R.string.action_done)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onDialogPositive(dialog, which))
                .build();

        createDialog.getInputEditText().setImeOptions(268435456);
        createDialog.show();
        MusicActions.setupDialog(context, createDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still open keeps its window from outliving the activity.
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
        }
        super.onDestroy();
        // Detaching stops the presenter from calling back into this view after destruction.
        presenter.detachView();
    }

    @OnClick({R.id.tv_done_save})
    void onDoneAndSave() {
        // The checkbox value is saved as the new default. A checked box means duplicates are not
        // allowed, which is why the value is negated before it is passed on.
        SettingsPrefs.preventDuplicate = cb_prevent_duplicate.isChecked();
        presenter.addSongsToPlaylists(adapter.getSelectedIds(), !cb_prevent_duplicate.isChecked());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void showMessage(String title) {
        // The presenter's text is shown as the toolbar title rather than as a toast.
        toolbarTitle.setText(title);
    }

    @Override
    public void onJoinsSaved() {
        // Closes the picker when the presenter reports that the songs were saved.
        finish();
    }
}

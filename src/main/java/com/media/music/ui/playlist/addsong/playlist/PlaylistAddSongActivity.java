/*
 * Shows a selectable list of songs so the user can pick some and add them to a playlist, the
 * audiobooks list or the playing queue. A SongSearchPresenter is attached in onCreate and runs
 * each search. showSongs, the SongSearchView callback, refills the list shared with
 * SongSelectAdapter and updates the song count in the search hint. Typing, editor actions and
 * clearing the box all route to presenter.search. The save item passes the adapter's selected
 * songs and the presenter's destination state to AppUtils.addSongs and then leaves; the sort
 * button opens a sort menu keyed by audiobook mode.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Song;
import app.popup.SortMenu;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements SongSearchView {

    @BindView(com.media.music.R.id.container)
    View container;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;

    private SortMenu sortDialog;
    AdView adView;
    /**
     * The same list instance is handed to the adapter, so showSongs changes it in place rather
     * than replacing it.
     */
    private List<Song> songs = new ArrayList<>();
    private SongSelectAdapter adapter;
    private Context context;
    private SongSearchPresenter presenter;
    /**
     * Only chooses the sort menu key; the save path reads the presenter's own isAudiobook instead.
     */
    private boolean isAudiobook = false;
    /**
     * Latest text of the search box, updated on every edit; while it is empty, showSongs shows the
     * total count in the hint.
     */
    private String searchQuery = "";

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupContainer(container);

        fabCreatePlaylist.hide();
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        adapter = new SongSelectAdapter(context, this.songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
        setupSearch();
    }

    private void setupSearch() {
        // The search box starts hidden, so the keyboard is kept closed until onSearch opens the
        // box.
        MusicActions.setKeyboardVisible(this, false);

        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener(
                (v, actionId, event) -> {
                    // Any of these five IME actions runs the search again on the current text and
                    // closes the keyboard, even though typing has already searched on each change.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_SEND) {
                        searchSongs(actvSongSearchTrack.getText().toString());
                        UtilsLib.showOrHideKeyboard(this, false);
                        // Focus is requested again 200 ms after the keyboard hide is issued, so
                        // the box stays focused.
                        new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);

                    }
                    // Returning false leaves the action unconsumed, so the view's default handling
                    // still runs.
                    return false;
                });
    }

    // Loads the bottom native ad when ads are enabled
    protected void applySlideTransition() {
        if (MainActivity.adsEnabled && AdsUtils.canShowAds(this)) {
            new Handler().post(() -> loadNativeAds(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_common_bottom,
                    (ViewGroup) findViewById(R.id.ll_banner_bottom2)));
        }
    }


    @Override
    public void showSongs(List<Song> data) {
        // A null result is treated as an empty list, so the old rows are still cleared.
        if (data == null) {
            data = new ArrayList<>();
        }
        songs.clear();
        songs.addAll(data);
        adapter.notifyDataSetChanged();
        // The hint changes only while the query is empty. With 42 songs it reads the hint text
        // plus " (42)", and with none it falls back to the plain hint. During a search it keeps
        // whatever it last showed, so filtered counts never appear.
        if (songs.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence c, int start, int before, int count) {
        // Stored before searching so that showSongs sees the current query when the result
        // arrives.
        this.searchQuery = c.toString();
        searchSongs(this.searchQuery);
    }

    public void searchSongs(String query) {
        presenter.search(query);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // Clearing takes two steps: a tap while text is present empties the box, which fires
        // onTextChanged with an empty query; a tap on an empty box closes it and shows the title
        // again.
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            MusicActions.setKeyboardVisible(this, false);

        } else actvSongSearchTrack.setText(null);
    }


    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Opening the box also makes the search icon unclickable; the closing path in
        // onClearBoxSearch makes it clickable again.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            MusicActions.setKeyboardVisible(this, true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setKeyboardVisible(this, false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context = this;
        sortDialog = new SortMenu(this);
        // setupViews, called just below, replaces these empty-state values with the song ones.
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        // Attached before setupViews and handleExtras, so the presenter already has its view when
        // it receives the extras.
        presenter = new SongSearchPresenter(context);
        presenter.attachView(this);

        setupViews();
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("AUDIOBOOKS_ID")) {
            isAudiobook = true;
        } else {
            isAudiobook = false;
        }
        if (data != null && data.containsKey("PLAYING_QUEUE")) {

        }

        // Runs last, once the adapter and search views that showSongs uses exist.
        presenter.handleExtras(getIntent().getExtras());
        applySlideTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy so the presenter no longer refers to this activity.
        presenter.detachView();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The destination comes from the presenter, which parsed the same extras in
            // handleExtras, and the screen is left right after adding.
            MusicActions.addSongs(context, adapter.getSelectedSongs(), presenter.playlist, presenter.isAudiobook, presenter.isPlayingQueue);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        // Opening with AUDIOBOOKS_ID gives the ADD_SONG_TO_BOOK key; every other case, the queue
        // included, gives ADD_SONG_TO_PLAYLIST.
        if (isAudiobook) sortDialog.showSortMenu(btnSortList, "ADD_SONG_TO_BOOK");
        else sortDialog.showSortMenu(btnSortList, "ADD_SONG_TO_PLAYLIST");
    }


}

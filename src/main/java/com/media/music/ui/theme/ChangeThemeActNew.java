/*
 * Shows a scaled-down preview of the home screen, lets the user pick a color style from a
 * horizontal list and a background from a second screen, then applies both app-wide. onCreate
 * reads the light/dark flag, and setupViews fills the style list, the preview tabs and the preview
 * songs, colors them through applyThemeColors and draws the current background. Tapping a style
 * recolors the preview through onStyleSelected; choosing a background round-trips through
 * ChangeThemeActivity and is stored in selectedBackground. ThemeManager is only written when the
 * accept button runs applySlideTransition, which saves the background and then the style, notifies
 * the service, posts a theme-change event and finishes.
 */
package com.media.music.ui.theme;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.core.AppComponent;
import com.media.music.events.EventType;
import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseActivity;
import app.media.AppUtils;
import app.media.ScreenUtils;
import app.theme.CustomTheme;
import app.theme.StyleItem;
import app.theme.Theme;
import app.theme.ThemeManager;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives style taps from MStyleAdapter through onStyleSelected. The annotated view fields below
 * are filled by ButterKnife.bind in onCreate, so they are null before that call and null again
 * after the binding is cleared.
 */
public class ChangeThemeActNew extends BaseActivity implements MStyleAdapter.OnStyleChangeListener {
    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.sb_alpha_vertical)
    VerticalRangeSeekBar sbAlpha;
    @BindView(R.id.sb_blur_vertical)
    VerticalRangeSeekBar sbBlur;
    @BindView(R.id.fl_preview_root_container)
    ViewGroup rootContainer;
    @BindView(R.id.preview_container)
    View bgContainer;
    @BindView(R.id.iv_main_bg)
    ImageView imgBg;
    @BindView(R.id.rv_theme_prev_tabs)
    RecyclerView rvPrevTabs;
    @BindView(R.id.preview_rv_list_song)
    RecyclerView rvPrevListSong;
    @BindView(R.id.ib_song_search)
    ImageView icSearch;
    @BindView(R.id.prev_iv_shuffle)
    ImageView icShuffle;
    @BindView(R.id.prev_iv_sort)
    ImageView icSort;
    @BindView(R.id.txt_search_title)
    TextView tvSearch;
    @BindView(R.id.ll_player_main)
    View bgPlayer;
    @BindView(R.id.player_progress_active)
    View progress;
    @BindView(R.id.player_progress_inactive)
    View bgProgress;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayerArtist;
    @BindView(R.id.prev_ic_pre)
    ImageView icPlayerPre;
    @BindView(R.id.prev_ic_play)
    ImageView icPlayerPlay;
    @BindView(R.id.prev_ic_next)
    ImageView icPlayerNext;
    @BindView(R.id.iv_queue_playing)
    ImageView icPlayerList;
    @BindView(R.id.tv_current_per_total)
    TextView tvPlayerList;
    @BindView(R.id.iv_wave)
    ImageView ivPlayerWave;
    @BindView(R.id.rv_themes)
    RecyclerView rvStyles;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    @BindView(R.id.hint_apply)
    TextView hint_apply;

    /**
     * All three adapters are created in setupViews; applyThemeColors writes colors into
     * prevTabsAdapter and previewSongAdapter, so both must exist before it first runs.
     */
    private MStyleAdapter styleAdapter;
    private PrevTabsAdapter prevTabsAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;

    /**
     * A value of 1 selects the primary style list and any other value the secondary list. It stays
     * 1 when the intent has no extras or no key, and it is passed on to ChangeThemeActivity so the
     * picker opens in the same mode.
     */
    int darkLightTheme = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme2);
        // Binding has to happen before setupViews, which reads nearly every bound view.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            darkLightTheme = bundle.getInt("DARK_LIGHT_THEME_KEY", 1);
        }
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The current style is handed to the adapter, and the adapter's getSelectedStyle later
        // supplies both the first preview colors and the style saved on accept.
        StyleItem selectTheme = ThemeManager.getInstance().getCurrentStyle();
        // Example: if the activity is launched with DARK_LIGHT_THEME_KEY set to 2, the else branch
        // runs and the list shows the secondary styles.
        if (darkLightTheme == 1)
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getPrimaryStyles(), this, selectTheme);
        else
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getSecondaryStyles(), this, selectTheme);

        rvStyles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvStyles.setAdapter(styleAdapter);

        //Preview content
        prevTabsAdapter = new PrevTabsAdapter(this);
        rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The preview list is filled with real songs from the data manager, requested with an
        // argument of 30.
        List<Song> songList = AppComponent.getInstance().getDataManager().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, songList);
        rvPrevListSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvPlayerTitle.setText(getString(R.string.playing_song_txt));
        tvPlayerArtist.setText(getString(R.string.artist));
        // Colors are pushed into the adapters before the adapters are attached, so the first bind
        // already uses the selected style.
        applyThemeColors(styleAdapter.getSelectedStyle());

        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);
        ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1920 by 1080 screen gives
        // 1920*60/100 = 1152 high and 1080*60/100 = 648 wide.
        params.height = (ScreenUtils.getScreenHeight(this) * 60) / 100;
        params.width = (ScreenUtils.getScreenWidth(this) * 60) / 100;
        // Starts from the background already in use, so the preview matches the app and
        // changePicClick can hand it to the picker.
        selectedBackground = ThemeManager.getInstance().getSelectedBackground();
        applyBackground(rootContainer, selectedBackground);
        // Right-to-left layouts get a hint text that points the other way.
        if (AppUtils.isRtl(this)) {
            hint_apply.setText(R.string.theme_hintRL);
        } else {
            hint_apply.setText(R.string.theme_hintLR);
        }
    }

    /**
     * Rebinds every row so the colors just stored in the adapters are drawn; setting adapter
     * colors alone does not redraw rows that are already bound.
     */
    private void refreshAdapters() {
        prevTabsAdapter.notifyDataSetChanged();
        previewSongAdapter.notifyDataSetChanged();
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a throwaway Resources.Theme from the style resource and resolves every attribute
     * against it rather than against the activity theme, so the preview can show a style that is
     * not applied yet. Some colors are resolved directly, others as a resource id that
     * ContextCompat.getColor then reads.
     */
    private void applyThemeColors(StyleItem theme) {
        Resources.Theme theme1 = getResources().newTheme();
        // Passing true lets the style's values overwrite any values already in the new theme.
        theme1.applyStyle(theme.styleRes, true);

        int colorAccent = ContextCompat.getColor(this, AppUtils.resolveAttrResId(theme1, R.attr.home_accent_color));
        //Preview apply tab color
        int tabUnSelectLineColor = AppUtils.resolveAttrColor(theme1, R.attr.home_tab_line_unselect_color);
        int tabUnSelectTextColor = AppUtils.resolveAttrColor(theme1, R.attr.home_tab_unselect_color);
        prevTabsAdapter.setLineColorSelected(colorAccent);
        prevTabsAdapter.setTextColorSelected(colorAccent);
        prevTabsAdapter.setLineColorUnselected(tabUnSelectLineColor);
        prevTabsAdapter.setTextColorUnselected(tabUnSelectTextColor);
        //Preview apply song list item colors
        int colorTextMain = AppUtils.resolveAttrColor(theme1, R.attr.home_text_main_color);
        int colorTextSub = AppUtils.resolveAttrColor(theme1, R.attr.home_text_second_color);
        int colorIconFunction = AppUtils.resolveAttrColor(theme1, R.attr.home_button_color);
        int colorWave = AppUtils.resolveAttrColor(theme1, R.attr.home_accent_color);

        int colorAccent2 = ContextCompat.getColor(this, AppUtils.resolveAttrResId(theme1, R.attr.home_accent_color));

        // The song adapter's three playback-state colors get, in order, the main text color, the
        // secondary text color and the accent color.
        previewSongAdapter.onPlayStarted(colorTextMain);
        previewSongAdapter.onPlayStopped(colorTextSub);
        previewSongAdapter.onPlayPaused(colorAccent2);
        previewSongAdapter.setMoreIconColor(colorIconFunction);
        // Written straight into the adapter field, so it only shows on the next bind;
        // onStyleSelected therefore calls refreshAdapters after this method.
        previewSongAdapter.waveColor = colorWave;

        //Tab bg
        int tabBgColor = ContextCompat.getColor(this, AppUtils.resolveAttrResId(theme1, R.attr.toolbar_bg_color));
        rvPrevTabs.setBackgroundColor(tabBgColor);
        int playerBgColor = AppUtils.resolveAttrColor(theme1, R.attr.home_bottom_player_bg_color);
        bgPlayer.setBackgroundColor(playerBgColor);
        //Apply tab action buttons
        icSearch.setColorFilter(colorIconFunction);
        icShuffle.setColorFilter(colorIconFunction);
        icSort.setColorFilter(colorIconFunction);
        tvSearch.setTextColor(colorTextSub);

        //Apply playing song title and author
        tvPlayerArtist.setTextColor(colorTextSub);
        tvPlayerTitle.setTextColor(colorTextMain);
        //Apply player ib color
        tvPlayerList.setTextColor(colorTextMain);
        icPlayerPre.setColorFilter(colorIconFunction);
        // The play button uses the accent color, while the other player icons use the button
        // color.
        icPlayerPlay.setColorFilter(colorWave);
        icPlayerNext.setColorFilter(colorIconFunction);
        icPlayerList.setColorFilter(colorIconFunction);
        //Custom display wave progress
        progress.setBackgroundColor(colorAccent2);
        ivPlayerWave.setColorFilter(colorWave);
        bgProgress.setBackgroundColor(AppUtils.resolveAttrColor(theme1, R.attr.bottom_progress_bg_color));
    }

    /**
     * Holds either a ColorTheme or a CustomThemeItem, the only two types applyBackground and
     * applySlideTransition act on. It is set in setupViews and replaced by a picker result.
     */
    Object selectedBackground;

    @OnClick(R.id.tv_change_picture)
    public void changePicClick() {
        // Sends the mode and, when a background is set, that background so the picker can open
        // with it. The cast throws ClassCastException if the object is not Serializable.
        Intent intent = new Intent(this, ChangeThemeActivity.class);
        intent.putExtra("DARK_LIGHT_THEME_KEY", darkLightTheme);
        if (selectedBackground != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("THEME_BG_SELECTED", (Serializable) selectedBackground);
            intent.putExtras(bundle);
        }
        // This request code must match the one checked in onActivityResult, or the picker's result
        // is ignored.
        startActivityForResult(intent, 5658);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or any other request code, leaves the selection as it was. An
        // accepted one only changes the preview; nothing is saved until accept.
        if (requestCode == 5658 && resultCode == RESULT_OK) {
            Serializable s = data.getExtras().getSerializable("THEME_BG_SELECTED");
            if (s != null) {
                selectedBackground = s;
                applyBackground(rootContainer, selectedBackground);
            }
        }
        // super is called for every result, including results this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when rootLayout is null or when o is neither background type. For a ColorTheme,
     * startColor and endColor are used as color resource ids.
     */
    private void applyBackground(View rootLayout, Object o) {
        if (rootLayout != null) {
            if (o instanceof Theme) {
                Theme colorTheme = (Theme) o;
                int cl1 = colorTheme.startColor;
                int cl2 = colorTheme.endColor;
                // Example: if startColor and endColor are the same id, the background is that flat
                // color; if they differ, a two-color gradient is drawn.
                if (cl1 == cl2) {
                    rootLayout.setBackgroundResource(cl1);
                } else {
                    rootLayout.setBackground(AppUtils.createGradientDrawable(this, cl1, cl2));
                }
                //Status bar
                Window window = this.getWindow();
                // The translucent flag is cleared so that the status bar color set below is what
                // actually shows.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this,
                            colorTheme.startColor));
                }
                // Removes any picture left by an earlier CustomThemeItem, which would otherwise
                // cover the color.
                ImageView imageView = (ImageView) findViewById(R.id.iv_main_bg);
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            } else if (o instanceof CustomTheme) {
                CustomTheme customThemeItem = (CustomTheme) o;
                // The theme_0 colors are set on the root and the status bar beneath the picture.
                setBackgroundWithStatusBar(rootLayout, R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_left);
                ImageView imageView = (ImageView) findViewById(R.id.iv_main_bg);
                if (imageView != null) {
                    // External items are loaded from their image path as a file; the others are
                    // loaded from their bundled image.
                    if (customThemeItem.isExternal) {
                        AppUtils.loadImageFile(this, AppUtils.toImageFile(customThemeItem.getImagePath()), R.color.colorAccent, imageView);
                    } else {
                        AppUtils.loadImage(this, customThemeItem.getImage(), R.color.colorAccent, imageView);
                    }
                }
                ImageView mainBg = findViewById(R.id.iv_main_bg_theme);
                // This second image view is only filled for built-in images, never for external
                // ones.
                if (mainBg != null && !customThemeItem.isExternal) {
                    AppUtils.loadImage(this, customThemeItem.getImage(), R.color.colorAccent, mainBg);
                }
                View appBar = findViewById(R.id.app_bar);
                if (appBar != null) {
                    applyStatusBarPadding(appBar);
                }
            }
        }
    }

    //Apply theme
    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // Shows the loading icon before the saving work starts.
        iv_bt_accept.setImageResource(R.drawable.loading);
        applySlideTransition();
        finish();
    }

    public void applySlideTransition() {
        // The background is saved before the style. When selectedBackground is null or of another
        // type, the stored background is left alone.
        if (selectedBackground instanceof CustomTheme) {
            ThemeManager.getInstance().setCustomBackground((CustomTheme) selectedBackground);
        } else if (selectedBackground instanceof Theme) {
            // The stored background is reset before the color background is set.
            ThemeManager.getInstance().resetBackground();
            ThemeManager.getInstance().setColorBackground((Theme) selectedBackground);
        }
        // Saves the style currently selected in the adapter, even if the user never tapped one.
        ThemeManager.getInstance().setStyle(styleAdapter.getSelectedStyle());

        // The static instance is null when the service is not running; in that case only the event
        // bus is notified.
        MusicService musicService = MusicPlayer.service;
        if (musicService != null) {
            musicService.notifyChange("com.media.music.mp3.musicplayer.themechanged");
        }
        // Posted after ThemeManager has been updated, so subscribers read the new style and
        // background.
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStyleSelected(StyleItem theme) {
        // Recolors the preview views and the adapters' colors first, then rebinds the adapters'
        // rows.
        applyThemeColors(theme);
        refreshAdapters();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the back action first and then returns whatever the superclass reports.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

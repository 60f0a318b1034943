/*
 * Builds its whole layout in code: a toolbar, a scrolling column with two four-column grids, and
 * an OK button. selectedBackground is the one piece of state both adapters read through
 * currentTheme(). Every tap that changes it redraws both grids. Slot taps store the slot in
 * pendingCustomTheme and open the system picker. The picked image is copied on an IO thread into
 * the slot's file, and only after that copy finishes does the slot become the selection. OK
 * finishes with RESULT_OK; leaving through back or up does not set a result here.
 */
package com.media.music.ui.theme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

import app.media.AppUtils;
import app.theme.CustomTheme;
import app.theme.Theme;
import app.theme.ThemeCallback;
import app.theme.ThemeManager;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The background picker that ChangeThemeActNew opens (request 5658). It lists the colour themes
 * (ThemeAdapter) and the picture themes (YourCusThemeAdapter: the built-in pictures and the slots
 * for the user's own, which take a picture from the gallery). It opens on the background passed
 * in THEME_BG_SELECTED and hands the chosen one back under the same key; DARK_LIGHT_THEME_KEY 1
 * shows the primary picture set, any other value the secondary one. Nothing is saved here: the
 * caller saves on accept. The lists report through ThemeCallback.
 */
public class ChangeThemeActivity extends BaseActivity implements ThemeCallback {

    /**
     * Routes the picker's answer back to onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 5659;

    /**
     * 1 picks the primary picture set, and is also the value used when the extra is absent.
     */
    private int darkLightTheme = 1;
    /** A Theme or a CustomTheme, the same two types ChangeThemeActNew handles. */
    private Object selectedBackground;
    /**
     * The slot waiting for an image across the picker round trip.
     */
    private CustomTheme pendingCustomTheme;
    private ThemeAdapter themeAdapter;
    private YourCusThemeAdapter customThemeAdapter;
    private LinearLayout root;
    /**
     * Holds the image copies so onDestroy can dispose of them before their callbacks touch a
     * finished activity.
     */
    private final CompositeDisposable copies = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            darkLightTheme = bundle.getInt("DARK_LIGHT_THEME_KEY", 1);
            // getSerializable returns null when the key is absent, which leads to the fallback
            // below.
            selectedBackground = bundle.getSerializable("THEME_BG_SELECTED");
        }
        if (selectedBackground == null) {
            // Without a background from the caller, the one ThemeManager currently holds is
            // preselected.
            selectedBackground = ThemeManager.getInstance().getSelectedBackground();
        }
        setContentView(buildContent());
        // Must follow setContentView, because root is only assigned inside buildContent.
        applyThemeBackground(root);
    }

    private ViewGroup buildContent() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        NestedScrollView scrollView = new NestedScrollView(this);
        LinearLayout lists = new LinearLayout(this);
        lists.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lists);
        // A height of 0 with weight 1 makes the scroll area fill the space between toolbar and
        // button, so OK stays on screen however long the lists get.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        List<Theme> themes = ThemeManager.getInstance().getThemes();
        themeAdapter = new ThemeAdapter(this, themes, this);
        lists.addView(createGrid(themeAdapter));

        // Only the chosen picture set is listed; the other set is not shown at all.
        List<CustomTheme> customThemes = darkLightTheme == 1
                ? ThemeManager.getInstance().getCustomThemes()
                : ThemeManager.getInstance().getExtraCustomThemes();
        customThemeAdapter = new YourCusThemeAdapter(this, customThemes, this);
        lists.addView(createGrid(customThemeAdapter));

        Button btnOk = new Button(this);
        btnOk.setText(R.string.ok);
        btnOk.setOnClickListener(v -> returnSelection());
        root.addView(btnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private RecyclerView createGrid(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Nested scrolling is off, so the grids lay out at full height and scroll with the
        // NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return recyclerView;
    }

    private void returnSelection() {
        Intent data = new Intent();
        if (selectedBackground != null) {
            Bundle bundle = new Bundle();
            // Stored under the same key it was read from, so the caller reads both directions the
            // same way.
            bundle.putSerializable("THEME_BG_SELECTED", (Serializable) selectedBackground);
            data.putExtras(bundle);
        }
        // RESULT_OK is sent even with no selection; the intent then carries no extras.
        setResult(RESULT_OK, data);
        finish();
    }

    private void refreshLists() {
        themeAdapter.notifyDataSetChanged();
        customThemeAdapter.notifyDataSetChanged();
    }

    @Override
    public Object currentTheme() {
        return selectedBackground;
    }

    /** A colour theme was tapped. */
    @Override
    public void applyTheme(Object currentTheme) {
        selectedBackground = currentTheme;
        // Both grids redraw because the selection may move from one grid to the other.
        refreshLists();
    }

    /** An empty picture slot was tapped (onCustomThemeAdd). */
    @Override
    public void applyCustomTheme(CustomTheme customTheme, int selectedId) {
        pickImageFor(customTheme);
    }

    /** The edit icon of a picture slot (onCustomThemeEdit). */
    @Override
    public void onStyleSelected(CustomTheme item, int selectedId) {
        pickImageFor(item);
    }

    /** A picture theme was tapped. */
    @Override
    public void onCustomThemeSelected(CustomTheme item, int selectedId) {
        selectedBackground = item;
        refreshLists();
    }

    private void pickImageFor(CustomTheme item) {
        // Remembered so onActivityResult knows which slot the picked image belongs to.
        pendingCustomTheme = item;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // If no app handles ACTION_GET_CONTENT, the resulting exception is caught and a toast
            // is shown.
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            AppUtils.showToast(this, R.string.msg_allow_photo_access, "theme_pick");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null && pendingCustomTheme != null) {
            // Copied into finals because pendingCustomTheme is cleared below, before the
            // background copy completes.
            final CustomTheme item = pendingCustomTheme;
            final Uri uri = data.getData();
            // The picture is copied to the slot's own file, where CustomTheme finds it.
            copies.add(Completable.fromAction(() -> copyImage(uri, new File(item.getLocalImagePath())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        // The slot becomes the selection only once its file exists.
                        selectedBackground = item;
                        refreshLists();
                    }, error -> AppUtils.showToast(this, R.string.msg_allow_photo_access, "theme_copy")));
        }
        // Cleared after every result, including cancels and other request codes, so a later result
        // cannot reuse a stale slot.
        pendingCustomTheme = null;
    }

    private void copyImage(Uri uri, File target) throws Exception {
        File dir = target.getParentFile();
        // Creates the slot's parent directory on first use.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null; throwing sends the Completable to its error branch.
            if (in == null) {
                throw new java.io.IOException("No data for " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposes of any unfinished copy, so its success or error callback never runs on a
        // destroyed activity.
        copies.clear();
        super.onDestroy();
    }
}

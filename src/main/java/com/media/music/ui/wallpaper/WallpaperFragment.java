/*
 * Shows the colour themes from ThemeManager as a three-column grid of gradient tiles over a
 * translucent black backdrop. The grid is built in code with an inner adapter. Only entries that
 * pass the Theme type check become tiles. Choosing a tile clears any picture background and sets
 * the colour one. It then posts CHANGE_THEME on EventBus and pops the fragment off its parent's
 * back stack.
 */
package com.media.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicActions;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * The player's wallpaper chooser (settings popup of the classic player): a grid of the theme
 * backgrounds. A tap stores the background as the theme screen does (ThemeManager, then
 * CHANGE_THEME on the bus) and closes the chooser.
 */
public class WallpaperFragment extends Fragment {

    public static WallpaperFragment newInstance() {
        WallpaperFragment fragment = new WallpaperFragment();
        // An empty arguments bundle; nothing in this class reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // ARGB black with alpha 0xCC (204 of 255), about 80% opaque.
        grid.setBackgroundColor(0xCC000000);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        List<Theme> themes = new ArrayList<>();
        // The list is filtered by type, so only Theme entries become tiles.
        for (Object item : ThemeManager.getInstance().getThemes()) {
            if (item instanceof Theme) {
                themes.add((Theme) item);
            }
        }
        grid.setAdapter(new WallpaperAdapter(themes));
        return grid;
    }

    private void onWallpaperSelected(Theme theme) {
        // Reset first, so a picture background cannot stay over the chosen colour.
        ThemeManager.getInstance().resetBackground();
        ThemeManager.getInstance().setColorBackground(theme);
        // Posts the EventType value itself, not a MessageEvent, so only subscribers taking
        // EventType receive it.
        EventBus.getDefault().post(EventType.CHANGE_THEME);
        // getParentFragmentManager throws when the fragment is not attached, so a tap handled
        // after detaching only stores the theme.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Theme> themes;

        WallpaperAdapter(List<Theme> themes) {
            this.themes = themes;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            // 6 dp in pixels. At density 2.0 that gives a 12 px margin on every side and a tile 24
            // × 12 = 288 px (144 dp) tall.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    parent.getResources().getDisplayMetrics());
            GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, margin * 24);
            params.setMargins(margin, margin, margin, margin);
            item.setLayoutParams(params);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Theme theme = themes.get(position);
            holder.itemView.setBackground(MusicActions.createGradientDrawable(holder.itemView.getContext(),
                    theme.startColor, theme.endColor));
            // Set on every bind, so a recycled tile reports its current theme rather than an
            // earlier one.
            holder.itemView.setOnClickListener(v -> onWallpaperSelected(theme));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }
}

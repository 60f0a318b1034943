/*
 * Lists the preset color themes as selectable swatches. Each row paints a solid or gradient
 * preview from the theme's two background values and checks its box when the listener reports this
 * theme as the current selection. Taps go to listener.onThemeSelected. Selection state lives in
 * the listener rather than in the adapter, so after the selection changes the caller must rebind
 * rows for the check marks to move.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import app.media.AppUtils;
import app.theme.Theme;
import app.theme.ThemeCallback;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Held by reference, so the caller's later edits to this list feed getItemCount and bind
     * directly.
     */
    private List<Theme> items;
    private ThemeCallback listener;

    public ThemeAdapter(Context context, List<Theme> items, ThemeCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            rbSelected.setChecked(false);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            final Theme theme = items.get(position);
            // Equal start and end values mean a flat swatch set as a background resource;
            // otherwise AppUtils.createGradientBackground builds a drawable from the two values.
            if (theme.background == theme.backgroundEnd) {
                ivItemThemeArt.setBackgroundResource(theme.background);
            } else {
                ivItemThemeArt.setBackground(AppUtils.createGradientBackground(context, theme.background, theme.backgroundEnd));
            }
            // getSelectedTheme returns Object because the selection may be either a preset or a
            // custom theme. Anything other than a ColorTheme leaves every box here unchecked, and
            // presets are matched by id with equals.
            Object object = listener.getSelectedTheme();
            Theme colorTheme = null;
            if (object instanceof Theme) {
                colorTheme = (Theme) object;
            }
            if (colorTheme != null && theme.id.equals(colorTheme.id)) {
                rbSelected.setChecked(true);
            } else {
                rbSelected.setChecked(false);
            }
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onThemeSelected(theme);
                }
            });
        }
    }
}

package com.media.music.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppUtils;
import app.theme.StyleItem;

import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;

import java.util.List;

/**
 * The horizontal list of colour styles in ChangeThemeActNew. Each row is a swatch painted from the
 * style's own toolbar and accent colours, checked when it is the selected style. A tap makes the
 * row the selection and reports it through OnStyleChangeListener; getSelectedStyle is what the
 * screen saves on accept.
 */
public class MStyleAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnStyleChangeListener {
        void onStyleSelected(StyleItem style);
    }

    private Context context;
    private List<StyleItem> styles;
    private OnStyleChangeListener listener;
    private StyleItem selectedStyle;

    public MStyleAdapter(Context context, List<StyleItem> styles, OnStyleChangeListener listener, StyleItem selectedStyle) {
        this.context = context;
        this.styles = styles;
        this.listener = listener;
        // The saved style may belong to the other list (light/dark); then the first one is shown
        // as selected.
        this.selectedStyle = findStyle(selectedStyle);
        if (this.selectedStyle == null && !styles.isEmpty()) {
            this.selectedStyle = styles.get(0);
        }
    }

    private StyleItem findStyle(StyleItem style) {
        if (style != null) {
            for (StyleItem item : styles) {
                if (item.styleId == style.styleId) {
                    return item;
                }
            }
        }
        return null;
    }

    public StyleItem getSelectedStyle() {
        return selectedStyle;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        // One swatch beside the other in the horizontal list.
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView ivStyleArt;
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ivStyleArt = itemView.findViewById(R.id.iv_item_theme_art);
            rbSelected = itemView.findViewById(R.id.rbSelected);
            // The whole row takes the tap; the box only shows the state.
            rbSelected.setClickable(false);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final StyleItem style = styles.get(position);
            Resources.Theme theme = context.getResources().newTheme();
            theme.applyStyle(style.styleRes, true);
            int toolbarColor = AppUtils.resolveAttrColor(theme, R.attr.toolbar_bg_color);
            int accentColor = AppUtils.resolveAttrColor(theme, R.attr.home_accent_color);
            ivStyleArt.setImageDrawable(null);
            ivStyleArt.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{toolbarColor, accentColor}));
            rbSelected.setChecked(selectedStyle != null && selectedStyle.styleId == style.styleId);
            itemView.setOnClickListener(v -> {
                selectedStyle = style;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onStyleSelected(style);
                }
            });
        }
    }
}

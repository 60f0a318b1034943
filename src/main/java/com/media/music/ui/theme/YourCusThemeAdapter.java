/*
 * Lists the user's custom themes, keeping only the items whose visible flag is set at
 * construction. A row with an invalid image path shows an add icon that calls onCustomThemeAdd. A
 * row with a valid path shows the image and an edit icon that calls onCustomThemeEdit, and a tap
 * on the row calls onCustomThemeSelected. Like ThemeAdapter, it asks the shared
 * ThemeSelectListener which theme is selected, so only a CustomThemeItem selection checks a box
 * here.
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
import app.theme.CustomTheme;
import app.theme.ThemeCallback;

import java.util.ArrayList;
import java.util.List;

public class YourCusThemeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * A filtered copy built once in the constructor, so later changes to visibility are not seen.
     * Positions handed to the listener index this list, not the caller's: with A visible, B hidden
     * and C visible, C is at position 1.
     */
    private List<CustomTheme> customThemes;
    private ThemeCallback listener;

    public YourCusThemeAdapter(Context context, List<CustomTheme> customThemes, ThemeCallback listener) {
        this.context = context;
        this.customThemes = new ArrayList<>();
        for (CustomTheme customThemeItem : customThemes) {
            if (customThemeItem.visible) {
                this.customThemes.add(customThemeItem);
            }
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return customThemes.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_yphoto, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;

        @BindView(R.id.ivAddIcon)
        ImageView imgAdd;

        @BindView(R.id.ivEditIcon)
        ImageView imgEdit;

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
            CustomTheme item = customThemes.get(position);
            String path = item.getPath();
            // An invalid path marks an empty slot: the art is hidden with INVISIBLE, which keeps
            // its space so the row keeps its size, and the add icon is shown in its place.
            if (!AppUtils.isValidPath(path)) {
                ivItemThemeArt.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                imgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCustomThemeAdd(item, position);
                    }
                });
            } else {
                ivItemThemeArt.setVisibility(View.VISIBLE);
                AppUtils.loadThemeImage(context, AppUtils.toImageUri(path), R.color.black, ivItemThemeArt);
                imgAdd.setVisibility(View.GONE);
                imgEdit.setVisibility(View.VISIBLE);
                imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCustomThemeEdit(item, position);
                    }
                });
                // Rows with an image also react to a tap anywhere on the row by selecting that
                // theme.
                itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onCustomThemeSelected(item);
                    }
                });
            }
            Object object = listener.getSelectedTheme();
            CustomTheme customThemeItem = null;
            if (object instanceof CustomTheme) {
                customThemeItem = (CustomTheme) object;
            }
            // Custom items match on id with ==, whereas ThemeAdapter matches presets by id with
            // equals.
            if (customThemeItem != null && item.id == customThemeItem.id) {
                rbSelected.setChecked(true);
            } else {
                rbSelected.setChecked(false);
            }
        }
    }
}

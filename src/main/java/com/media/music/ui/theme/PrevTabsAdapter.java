/*
 * Renders a fixed row of preview tabs, one per entry in the static title table, where the first
 * tab is always drawn as selected and every other tab as unselected. Callers set the four colors
 * through the setters, and any color left at zero keeps whatever the item_preview_tab layout
 * supplies. RecyclerView inflates each row through onCreateViewHolder and fills it through
 * onBindViewHolder. The nested holder reads the adapter's color fields only at bind time, so
 * colors set after rows are bound show up only once those rows are bound again, for example after
 * notifyDataSetChanged.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;

public class PrevTabsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * String resource ids in tab order; the table's length fixes the item count at seven, and
     * index 0 is the tab drawn as selected.
     */
    private static int[] tabTitles = new int[]{R.string.tab_song_title, R.string.tab_artist_title,
            R.string.tab_album_title, R.string.tab_playlist_title, R.string.book_tab_title, R.string.tab_folders_title, R.string.toolbar_settings};
    /**
     * These hold color values, not resource ids; zero means not set, so bind skips the matching
     * setTextColor or setBackgroundColor call.
     */
    private int textColorSelected, textColorUnselected, lineColorSelected, lineColorUnselected;

    public PrevTabsAdapter(Context context) {
        this.context = context;
    }

    public void setLineColorSelected(int lineColorSelected) {
        this.lineColorSelected = lineColorSelected;
    }

    public void setLineColorUnselected(int lineColorUnselected) {
        this.lineColorUnselected = lineColorUnselected;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public void setTextColorUnselected(int textColorUnselected) {
        this.textColorUnselected = textColorUnselected;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_tab, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_prev_tab_name)
        TextView tvTabName;

        @BindView(R.id.line_prev_tab_unselect)
        View lineUnselect;

        @BindView(R.id.line_prev_tab_select)
        View lineSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvTabName.setText(tabTitles[position]);
            // Only position 0 gets the selected look: its selected line is shown and the
            // unselected line is removed with GONE so it takes no space, while every other
            // position gets the reverse.
            if (position == 0) {
                lineSelect.setVisibility(View.VISIBLE);
                lineUnselect.setVisibility(View.GONE);
                if (textColorSelected != 0) {
                    tvTabName.setTextColor(textColorSelected);
                }
            } else {
                lineSelect.setVisibility(View.GONE);
                lineUnselect.setVisibility(View.VISIBLE);
                if (textColorUnselected != 0) {
                    tvTabName.setTextColor(textColorUnselected);
                }
            }
            // Line colors are applied to both lines on every row, whichever one is visible, so a
            // hidden line already holds the right color.
            if (lineColorSelected != 0) {
                lineSelect.setBackgroundColor(lineColorSelected);
            }
            if (lineColorUnselected != 0) {
                lineUnselect.setBackgroundColor(lineColorUnselected);
            }
        }
    }
}

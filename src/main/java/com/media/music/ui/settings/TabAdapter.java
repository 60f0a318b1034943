/*
 * Lists the app's tabs as rows with a name, a checkbox and a drag handle, and writes the user's
 * choices straight back into the shared Tab objects. bind turns the checkbox state into
 * Tab.checked. onItemMove swaps the order values of two tabs and moves them in the list, so
 * getTabs returns the edited list in its new order. Dragging starts from the handle through the
 * ItemTouchHelper given by setItemTouchHelper, which must be set before the first touch.
 */
package com.media.music.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.TabItem;
import com.media.music.R;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.ItemTouchCallback;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ItemTouchCallback.ItemTouchListener {
    /**
     * This is the caller's list itself, not a copy, so moves and check changes land in it and
     * getTabs hands back the same list.
     */
    private List<TabItem> tabs;
    private Context context;
    private ItemTouchHelper itemTouchHelper;

    public TabAdapter(Context context, List<TabItem> list) {
        this.context = context;
        this.tabs = list;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.checkbox_tab)
        CheckBox checkBoxTab;
        @BindView(R.id.tv_tab_name)
        TextView tvTabName;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.iv_item_drag)
        ImageView ivDrag;
        /** The checkbox's own tick, put back when a row that showed a fixed tab shows another. */
        private final Drawable checkBoxButton;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            checkBoxButton = CompoundButtonCompat.getButtonDrawable(checkBoxTab);
        }

        @Override
        protected void clear() {
            tvTabName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final TabItem tab = tabs.get(position);
            tvTabName.setText(tab.getName());
            checkBoxTab.setOnCheckedChangeListener(null);
            if (tab.isFixed()) {
                // Fixed tabs are always shown and cannot be unchecked
                tab.selected = true;
                checkBoxTab.setChecked(tab.isChecked());
                checkBoxTab.setEnabled(false);
                checkBoxTab.setButtonDrawable(R.drawable.checked_disabled);
            } else {
                checkBoxTab.setEnabled(true);
                checkBoxTab.setButtonDrawable(checkBoxButton);
                // The listener is attached after the initial state is set, so showing the stored
                // value is not written back through this tab's listener.
                checkBoxTab.setChecked(tab.isChecked());
                checkBoxTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        tab.setChecked(isChecked);
                    }
                });
            }
            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the press starts a drag, and returning false leaves the touch
                    // unconsumed.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });

        }
    }

    public List<TabItem> getTabs() {
        return tabs;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
        viewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false));
    }

    /**
     * Swipe dismissal does nothing here, so the list is only reordered, never shortened.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        // Example: dragging a tab at position 1 with order 1 onto position 3 with order 3 gives
        // the first tab order 3 and the second order 1. The first tab then moves to index 3, so
        // the two tabs in between shift up by one while their order values stay as they were.
        int fromPosition = fromViewHolder.getAdapterPosition();
        int toPosition = toViewHolder.getAdapterPosition();

        TabItem fromTab = tabs.get(fromPosition);
        TabItem toTab = tabs.get(toPosition);

        int tmp = fromTab.getOrder();
        fromTab.setOrder(toTab.getOrder());
        toTab.setOrder(tmp);

        TabItem changeJob = tabs.remove(fromPosition);
        tabs.add(toPosition, changeJob);

        notifyItemMoved(fromPosition, toPosition);

    }
}

package com.media.music.ui.songs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the song, playlist and audiobook lists. Dragging starts from a row's drag
 * handle (the adapters call ItemTouchHelper.startDrag), not from a long press; each step of the
 * drag is reported to the adapter, which moves the item in its list.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchListener {
        void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        void onItemDismiss(int position);
    }

    private final ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}

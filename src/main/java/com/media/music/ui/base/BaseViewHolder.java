package com.media.music.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list view holders: bind(position) remembers the position and clears the views
 * before the subclass fills them. The adapters call it as bind, onBind, bindData or bindItem, and
 * the holders clear their views under clear, clearViews or clearContent.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int currentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void clear() {
    }

    protected void clearViews() {
    }

    protected void clearContent() {
    }

    public void bind(int position) {
        currentPosition = position;
        clear();
        clearViews();
        clearContent();
    }

    public void onBind(int position) {
        bind(position);
    }

    public void bindData(int position) {
        bind(position);
    }

    public void bindItem(int position) {
        bind(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}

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
    /**
     * An empty stand-in row, made when the row layout could not be inflated; it binds nothing.
     */
    public boolean placeholder = false;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void clear() {
    }

    protected void clearViews() {
    }

    protected void clearContent() {
    }

    // More names of the same clearing hook, used by the list adapters (lists).
    protected void clearText() {
    }

    protected void reset() {
    }

    protected void resetViews() {
    }

    protected void recycle() {
    }

    protected void onRecycle() {
    }

    public void bind(int position) {
        currentPosition = position;
        clear();
        clearViews();
        clearContent();
        clearText();
        reset();
        resetViews();
        recycle();
        onRecycle();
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

    /** The adapter position, or -1 when the row is no longer tied to an item. */
    public int getValidAdapterPosition() {
        return getAdapterPosition();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}

package app.ui.screens;

/** Marker for the views that a BasePresenter drives. */
public interface BaseView {
}

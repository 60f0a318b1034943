package app.ui.screens;

/** Marker for views that show one screen's data. */
public interface ScreenView {
}

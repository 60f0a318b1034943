/*
 * Static helpers that pass straight through to View and ViewTreeObserver. They remove a
 * global-layout listener or set a background drawable, and keep no state.
 */
package ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Utilidades para vistas.
 */
public abstract class ViewUtils {

    public static void removeOnGlobalLayoutListener(final android.view.View view,
                                                     final android.view.ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

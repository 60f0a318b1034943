package app.drawable;

import app.resource.DrawableProvider;

import android.graphics.drawable.Drawable;

/**
 * Class to provide access to a copy of a {@link Drawable}.
 */
public abstract class CopyDrawableProvider implements DrawableProvider {
    /**
     * Original drawable.
     */
    protected final Drawable drawable;

    /**
     * Constructor of CopyDrawableProvider.
     *
     * @param drawable Drawable to provide.
     */
    public CopyDrawableProvider(Drawable drawable) {
        // Fails at construction so that get() never has to handle a null drawable.
        if (drawable == null) {
            throw new NullPointerException("Drawable must not be null!");
        }
        this.drawable = drawable;
    }

    /**
     * Returns a copy of the drawable.
     *
     * @see Drawable.ConstantState#newDrawable()
     */
    @Override
    public final Drawable get() {
        // Each call builds a new Drawable from the shared constant state. A drawable whose
        // getConstantState() returns null makes this throw NullPointerException.
        return drawable.getConstantState().newDrawable();
    }
}

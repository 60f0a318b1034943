package app.res.icons;

public abstract class IconResIds {
    /**
     * Literal resource id held as a plain int, not an R field.
     */
    public static final int iconResId = 2131231494;
}

package app.resources;

public abstract class ResourceIds {

    /**
     * A compile-time constant, so callers get this value inlined when they compile.
     */
    public static final int drawableRes = 2131230940;
}

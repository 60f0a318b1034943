package app.res.strings;

public abstract class StringResIds {

    /**
     * Literal resource id, not a reference to the generated R class.
     */
    public static final int stringResId = 2131820659;
}

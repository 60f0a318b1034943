package app.theme;

public class StyleItem {
    public int labelRes;
    public int styleId;
    /** The style resource, the same value as labelRes. */
    public int styleRes;

    /**
     * Arguments run styleId, then labelRes; only styleId is saved to preferences.
     */
    public StyleItem(int styleId, int labelRes) {
        this.styleId = styleId;
        this.labelRes = labelRes;
        this.styleRes = labelRes;
    }
}

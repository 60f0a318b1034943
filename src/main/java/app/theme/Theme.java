package app.theme;

/**
 * A built-in colour theme: the name saved to preferences and colour resource ids. The screen
 * background is a gradient from the first colour to the second (one flat colour when both are the
 * same); popups and menu rows use the first colour.
 */
public class Theme implements java.io.Serializable {
    public String name;
    public String id;
    public int background;
    public int backgroundEnd;
    public int endColor;

    // The same values under the names the screens use for them.
    public int startColor;
    public int primaryBackground;
    public int gradientStartColor;
    public int backgroundRes;
    public int backgroundResId;
    public int itemBackground;
    public int popupBackground;
    public int popupBackgroundRes;
    public int secondaryBackground;
    public int gradientEndColor;

    public Theme(String name, int background, int backgroundEnd, int endColor) {
        this.name = name;
        this.id = name;
        this.background = background;
        this.backgroundEnd = backgroundEnd;
        this.endColor = endColor;
        this.startColor = background;
        this.primaryBackground = background;
        this.gradientStartColor = background;
        this.backgroundRes = background;
        this.backgroundResId = background;
        this.itemBackground = background;
        this.popupBackground = background;
        this.popupBackgroundRes = background;
        this.secondaryBackground = backgroundEnd;
        this.gradientEndColor = backgroundEnd;
    }
}

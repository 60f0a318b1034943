package app.theme;

import java.io.Serializable;

/**
 * Equality compares id only, so two entries with the same id are equal whatever their drawable or
 * flags.
 */
public class CustomTheme implements Serializable {
    public int drawableRes;
    public int id;
    public boolean isPlaceholder;
    public boolean enabled = true;

    public CustomTheme(int id, boolean isPlaceholder, int drawableRes) {
        this.id = id;
        this.isPlaceholder = isPlaceholder;
        this.drawableRes = drawableRes;
    }

    /**
     * For example, id 51 gives "themecus51".
     */
    public String getCacheKey() {
        return "themecus" + this.id;
    }

    public int getDrawableRes() {
        return this.drawableRes;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CustomTheme) && this.id == ((CustomTheme) obj).id;
    }
}

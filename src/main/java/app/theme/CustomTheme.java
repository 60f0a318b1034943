package app.theme;

import app.media.MusicActions;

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
    // The same values under the names the theme screens use: visible is enabled; a placeholder
    // entry is a picture the user chose, kept as a local file.
    public boolean visible = true;
    public boolean isExternal;
    public boolean localImage;

    public CustomTheme(int id, boolean isPlaceholder, int drawableRes) {
        this.id = id;
        this.isPlaceholder = isPlaceholder;
        this.drawableRes = drawableRes;
        this.isExternal = isPlaceholder;
        this.localImage = isPlaceholder;
    }

    /** The file that holds the user's picture for this entry. */
    public String getLocalImagePath() {
        return MusicActions.getCustomThemeFile(getCacheKey());
    }

    public String getImagePath() {
        return getLocalImagePath();
    }

    public String getPath() {
        return getLocalImagePath();
    }

    public int getImage() {
        return this.drawableRes;
    }

    public int getImageUrl() {
        return this.drawableRes;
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

    @Override
    public int hashCode() {
        return this.id;
    }
}

package app.settings;

/**
 * One tab of the main screen as the settings list it: its place code (30-37), its title, its
 * position in the tab order and whether it is shown.
 */
public class TabItem {

    public int place;
    public String title;
    public int order;
    public boolean selected;

    public TabItem(int place, String title, int order) {
        this.place = place;
        this.title = title;
        this.order = order;
    }

    public int getPlace() {
        return place;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // The names the settings tab manager (TabAdapter) uses.
    public String getName() {
        return title;
    }

    /** The settings tab (place 36, or 6 in the old numbering) always stays shown: it is the way back to this choice. */
    public boolean isFixed() {
        return place == 36 || place == 6;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }
}

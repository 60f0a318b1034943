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
}

/*
 * Holds a label and its selected flag as public mutable fields.
 */
package app.popup;

public class ListChoice {
    public boolean selected;
    public String label;

    public ListChoice(boolean selected, String label) {
        this.selected = selected;
        this.label = label;
    }
}

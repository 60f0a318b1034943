/*
 * Carries an on/off flag plus an item list and an extras list; only the flag can change after
 * construction.
 */
package app.popup;

import java.util.ArrayList;
import java.util.List;

public class SelectionState {
    boolean enabled;
    List items;
    List extras;

    /**
     * A null list becomes a new empty ArrayList, so neither getter returns null. A non-null list
     * is kept as passed, not copied.
     */
    public SelectionState(boolean enabled, List items, List extras) {
        this.enabled = enabled;
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
        if (extras == null) {
            this.extras = new ArrayList();
        } else {
            this.extras = extras;
        }
    }

    public List getItems() {
        return this.items;
    }

    public List getExtras() {
        return this.extras;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

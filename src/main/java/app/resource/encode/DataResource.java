/*
 * Holds a non-null data object as a DrawableProvider: get returns it and getSize always reports 1,
 * both final, while recycle does nothing unless a subclass overrides it.
 */
package app.resource.encode;

import app.resource.DrawableProvider;

public abstract class DataResource implements DrawableProvider {

    protected final Object data;

    public DataResource(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = obj;
    }

    @Override
    public void recycle() {
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}

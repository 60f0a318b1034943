/*
 * Transformation that returns the given provider unchanged for any requested width and height,
 * with an empty id; getInstance hands out one shared instance, cast back from the interface-typed
 * field.
 */
package app.resource.encode;

import app.encoding.ResourceTransformation;

import app.resource.DrawableProvider;

public class IdentityTransformer implements ResourceTransformation {

    private static final ResourceTransformation instance = new IdentityTransformer();

    @Override
    public DrawableProvider transform(DrawableProvider drawableProvider, int width, int height) {
        return drawableProvider;
    }

    @Override
    public String getId() {
        return "";
    }

    public static IdentityTransformer getInstance() {
        return (IdentityTransformer) instance;
    }
}

/*
 * Encoder that writes nothing to the stream and always returns false. encode casts its argument to
 * DrawableProvider before delegating, so any other non-null type throws ClassCastException; getId
 * is empty and one instance is shared.
 */
package app.resource.encode;

import app.encoding.ResourceEncoder;

import app.resource.DrawableProvider;

import java.io.OutputStream;

public class NullResourceEncoder implements ResourceEncoder {

    private static final NullResourceEncoder instance = new NullResourceEncoder();

    public boolean encodeResource(DrawableProvider drawableProvider, OutputStream outputStream) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Object obj, OutputStream outputStream) {
        return encodeResource((DrawableProvider) obj, outputStream);
    }

    public static NullResourceEncoder getInstance() {
        return instance;
    }
}

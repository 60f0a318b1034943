/*
 * Stream encoder that writes nothing and returns false for every input, with an empty id;
 * getInstance hands out one shared instance typed as StreamEncoder.
 */
package app.resource.encode;

import java.io.OutputStream;

import app.encoding.StreamEncoder;

public class NullStreamEncoder implements StreamEncoder {

    private static final NullStreamEncoder instance = new NullStreamEncoder();

    @Override
    public boolean encode(Object obj, OutputStream outputStream) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }

    public static StreamEncoder getInstance() {
        return instance;
    }
}

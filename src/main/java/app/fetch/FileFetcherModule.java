package app.fetch;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers FileFetcherLoader, so Glide can load a FileFetcher model. Declared in the manifest as
 * meta-data named app.fetch.FileFetcherModule with the value GlideModule.
 */
public class FileFetcherModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(FileFetcher.class, InputStream.class, new FileFetcherLoader.Factory());
    }
}

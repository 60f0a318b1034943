package androidx.media;

import android.support.v4.media.MediaBrowserCompat;

import java.util.List;

/**
 * Stands for a media browsing client such as Android Auto, which the system connects to the
 * service: it asks for children and gets the list the service sends. Result can be made only in
 * this package.
 */
public final class BrowseClient {

    private BrowseClient() {
    }

    public static List<MediaBrowserCompat.MediaItem> children(MediaBrowserServiceCompat service, String parentId) {
        final Object[] sent = new Object[1];
        service.onLoadChildren(parentId, new MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>(parentId) {
            @Override
            void onResultSent(List<MediaBrowserCompat.MediaItem> result) {
                sent[0] = result;
            }
        });
        @SuppressWarnings("unchecked")
        List<MediaBrowserCompat.MediaItem> items = (List<MediaBrowserCompat.MediaItem>) sent[0];
        return items;
    }
}

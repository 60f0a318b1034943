/*
 * Builds Glide bitmap requests for a song's artwork. A SongRequestParams, made by one of its
 * factories and optionally adjusted with setAnimate, carries the request manager, song, size,
 * placeholder and flags. createBuilder hands these to a SongRequest, whose build picks the image
 * source through buildRequest, then sets caching, sizing and placeholder. It also attaches a
 * signature from createSignature, so cached images stop matching once the artwork's modification
 * time changes. On a LoadException the attached listener marks the song and queues it for the
 * player to update.
 */
package app.image;

import app.analytics.AlbumArt;
import app.media.MusicActions;
import app.player.MusicPlayer;

import app.fetch.FileFetcher;
import app.fetch.LoadException;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;

import android.graphics.Bitmap;

import com.media.music.R;
import com.media.music.data.models.Song;

public abstract class SongImages {

    /**
     * Cache strategy for song images.
     */
    public static final DiskCacheStrategy CACHE_STRATEGY = DiskCacheStrategy.NONE;

    /**
     * With useThumbnail set, a song whose getCphoto is true loads from its cover path and any
     * other song loads its data through FileFetcher; without it, the art for the song's album id
     * is loaded, with the long id narrowed to int.
     */
    public static DrawableTypeRequest buildRequest(RequestManager requestManager, Song song, boolean useThumbnail) {
        if (useThumbnail) {
            if (song.getCphoto())
                return requestManager.load(MusicActions.getCoverPathOrDefault(song.getCursorId(),
                        song.getId(), song.getPhotoName()));
            else
                return requestManager.load(new FileFetcher(song.data));
        } else
            return requestManager.load(AlbumArt.forAlbumId((int) song.albumId));
    }

    public static Key createSignature(Song song) {
        // Stays 0 if reading the cover file's time throws, so such songs share one signature until
        // a time can be read.
        long lastModified = 0;

        try {
            if (song.getCphoto()) {
                lastModified = MusicActions.getFileLastModified(MusicActions.getCoverPathOrDefault(song.getCursorId(),
                        song.getId(), song.getPhotoName()));
            } else {
                lastModified = song.dateModified;
            }
        } catch (Exception ignored) {

        }

        // Only lastModified varies between calls, so the signature changes exactly when the
        // artwork's modification time does and Glide misses its older cached entries.
        return new MediaStoreSignature("", lastModified, 0);
    }

    /**
     * Builds the request used to display album art.
     */
    public static class SongRequest {
        private final SongRequestParams params;
        private boolean useThumbnail;
        private int size;

        public SongRequest(SongRequestParams params, int size, boolean useThumbnail) {
            this.params = params;
            this.useThumbnail = useThumbnail;
            this.size = size;
        }

        public BitmapRequestBuilder build() {
            // Size 0 without thumbnail, as SongRequestParams.of produces, loads at the source's
            // own size with no disk caching and shows the default drawable on error.
            if (size == 0 && !useThumbnail) {
                // The third argument is params.animate, which defaults to true, so buildRequest
                // takes its thumbnail branch unless setAnimate(false) was called.
                return SongImages.buildRequest(params.requestManager, params.song, params.animate)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.ic_default_image)
                        .signature(createSignature(params.song));
            } else {
                DiskCacheStrategy fileCacheStrategy = DiskCacheStrategy.ALL;
                // Thumbnail requests keep the resized result on disk; other sized requests are not
                // disk-cached.
                DiskCacheStrategy localCacheStrategy = useThumbnail ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE;

                // Both sides are forced to size and centerCrop fills the square by cropping the
                // longer side, e.g. a 600x400 image at size 200 is scaled to 300x200 and cropped
                // to 200x200.
                return SongImages.buildRequest(params.requestManager, params.song, params.animate)
                        .asBitmap()
                        .diskCacheStrategy(localCacheStrategy)
                        .override(size, size)
                        .centerCrop()
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isMemoryCache) {
                                // handleResource returns false, so Glide goes on to deliver the
                                // bitmap to the target itself.
                                return handleResource((Bitmap) resource, model, target, isFirstResource, isMemoryCache);
                            }

                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                // A LoadException marks the song with setFnc(1) and, unless the
                                // song came from a restored queue, queues it for MusicPlayer to
                                // update.
                                if (e instanceof LoadException) {
                                    params.song.setFnc(1);

                                    if (!params.song.isFromRestoreQueue)
                                        MusicPlayer.queueForUpdate(params.song);

                                    // Returning true tells Glide the failure is handled and skips
                                    // the target's own failure handling; with fallbackEnabled it
                                    // returns false so Glide proceeds normally, as it does for
                                    // every other exception.
                                    return !params.fallbackEnabled;
                                }
                                return false;
                            }

                            public boolean handleResource(Bitmap resource, Object model, Target target, boolean isFirstResource, boolean isMemoryCache) {
                                return false;
                            }
                        })
                        .placeholder(params.placeholderRes)
                        .signature(createSignature(params.song));
            }
        }
    }

    /**
     * Parameters for loading a song image.
     */
    public static class SongRequestParams {
        /**
         * These package-private fields are read directly by SongRequest.build when the request is
         * built.
         */
        final RequestManager requestManager;
        final Song song;
        boolean animate;

        int size;
        int placeholderRes;
        boolean fallbackEnabled;

        private boolean useThumbnail;

        /**
         * Defaults: animate on, default placeholder, size 0, no thumbnail and fallback off, which
         * leads build to its full-size branch.
         */
        private SongRequestParams(RequestManager requestManager, Song song) {
            this.animate = true;
            this.placeholderRes = R.drawable.ic_default_image;
            this.size = 0;
            this.fallbackEnabled = false;
            this.useThumbnail = false;

            this.requestManager = requestManager;
            this.song = song;
        }

        private SongRequestParams(RequestManager requestManager, Song song, int size, int placeholderRes, boolean useThumbnail) {
            this.animate = true;
            this.placeholderRes = R.drawable.ic_default_image;
            this.size = 0;
            this.fallbackEnabled = false;
            this.useThumbnail = false;

            this.requestManager = requestManager;
            this.song = song;

            this.size = size;

            // A placeholderRes of 0 keeps the default image, so callers may pass 0 when they have
            // no custom placeholder.
            if (placeholderRes != 0)
                this.placeholderRes = placeholderRes;

            this.useThumbnail = useThumbnail;
        }

        private SongRequestParams(RequestManager requestManager, Song song, int size, int placeholderRes, boolean useThumbnail, boolean fallbackEnabled) {
            this.animate = true;
            this.placeholderRes = R.drawable.ic_default_image;
            this.size = 0;
            this.fallbackEnabled = false;
            this.useThumbnail = false;

            this.requestManager = requestManager;
            this.song = song;

            this.size = size;

            if (placeholderRes != 0)
                this.placeholderRes = placeholderRes;

            this.useThumbnail = useThumbnail;
            // Only this constructor sets fallbackEnabled, which decides whether a LoadException is
            // reported as handled.
            this.fallbackEnabled = fallbackEnabled;
        }

        /**
         * @param requestManager Glide
         * @param song           song object
         * @return Simple request for album art loading.
         */
        public static SongRequestParams of(RequestManager requestManager, Song song) {
            return new SongRequestParams(requestManager, song);
        }

        /**
         * @param requestManager Glide.
         * @param song           song object
         * @return request for album art loading with the given size and placeholder
         */
        public static SongRequestParams ofSized(RequestManager requestManager, Song song, int size,
                                                int placeholderRes, boolean useThumbnail) {
            return new SongRequestParams(requestManager, song, size, placeholderRes, useThumbnail);
        }

        /**
         * @param requestManager  Glide.
         * @param song            song object
         * @param fallbackEnabled Whether a failed load is left to the request's own error handling.
         * @return request for album art loading with optional fallback handling
         */
        public static SongRequestParams ofFull(RequestManager requestManager, Song song, int size,
                                               int placeholderRes, boolean useThumbnail, boolean fallbackEnabled) {
            return new SongRequestParams(requestManager, song, size, placeholderRes, useThumbnail, fallbackEnabled);
        }

        public SongRequest createBuilder() {
            // Size and the thumbnail flag are copied into the SongRequest now, while animate,
            // placeholder and fallback are read from this object when build runs, so a later
            // setAnimate still takes effect.
            return new SongRequest(this, this.size, this.useThumbnail);
        }

        /**
         * Returns this so the call can be chained before createBuilder.
         */
        public SongRequestParams setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }
    }
}

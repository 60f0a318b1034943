/*
 * Decodes one video frame into a Bitmap from a file descriptor using MediaMetadataRetriever. The
 * frame is taken either at a configured time in microseconds or at the retriever's default frame.
 * The retriever comes from a factory, so the package-private constructor can supply another one.
 * Both the retriever and the descriptor are released after each decode, whether it returns or
 * throws.
 */
package app.media2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import M0.Options;
import P0.BitmapPool;

import java.io.IOException;

public class VideoFrameDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
   private static final RetrieverFactory defaultFactory = new RetrieverFactory();
   private RetrieverFactory factory;
   private int frameTimeMicros;

   public VideoFrameDecoder() {
      this(defaultFactory, -1);
   }

   VideoFrameDecoder(RetrieverFactory factory, int frameTimeMicros) {
      this.factory = factory;
      this.frameTimeMicros = frameTimeMicros;
   }

   public Bitmap decode(ParcelFileDescriptor resource, BitmapPool pool, int outWidth, int outHeight, Options options) throws IOException {
      MediaMetadataRetriever retriever = this.factory.create();
      Bitmap result;
      try {
         retriever.setDataSource(resource.getFileDescriptor());
         // A negative frame time lets the retriever pick its default frame
         if(this.frameTimeMicros >= 0) {
            result = retriever.getFrameAtTime((long)this.frameTimeMicros);
         } else {
            result = retriever.getFrameAtTime();
         }
      } finally {
         // Runs even when setDataSource or getFrameAtTime throws. The retriever and descriptor are
         // freed before the exception propagates.
         retriever.release();
         resource.close();
      }
      return result;
   }

   static class RetrieverFactory {
      public MediaMetadataRetriever create() {
         return new MediaMetadataRetriever();
      }
   }
}

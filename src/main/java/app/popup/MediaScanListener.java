/*
 * Receives media-scanner completions for paths sent by MusicLoader.registerScannedFiles, queuing
 * .ape files for direct reading and refreshing the library when the batch's final path reports in.
 */
package app.popup;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MusicLoader loader;
    final String lastPath;

    MediaScanListener(MusicLoader musicLoader, String str) {
        this.loader = musicLoader;
        this.lastPath = str;
    }

    private void refreshLibrary() {
        this.loader.refresh(false);
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
        // Only .ape files the scanner accepted (non-null Uri) are queued; queryMediaStore drops
        // any it finds and reads the rest itself.
        if (str.toLowerCase().endsWith(".ape") && uri != null) {
            this.loader.pendingAudioPaths.add(str);
        }
        // Reload once the last requested file has been scanned
        if (!str.equals(this.lastPath) || this.loader.isStopped()) {
            return;
        }
        if (this.loader.context instanceof Activity) {
            ((Activity) this.loader.context).runOnUiThread(() -> refreshLibrary());
        }
    }
}

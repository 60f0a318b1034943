/*
 * Runs on the service's widget handler: it looks up this provider's live widget ids and, if there
 * are any and the service is alive, queues ServiceUpdateTask on the main thread.
 */
package app.widget;

import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackParams;

class IdsUpdateTask implements Runnable {

    MusicService service;
    BaseWidgetProvider widget;
    PlaybackParams params;

    public IdsUpdateTask(BaseWidgetProvider widget, MusicService service, PlaybackParams playbackParams) {
        this.widget = widget;
        this.service = service;
        this.params = playbackParams;
    }

    @Override
    public void run() {
        int[] ids = widget.getWidgetIds(service);
        if (ids.length > 0) {
            if (service != null && !service.isDestroyed()) {
                service.runOnMainThread(new ServiceUpdateTask(this, ids));
            }
        }
    }
}

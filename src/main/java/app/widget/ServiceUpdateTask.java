/*
 * Runs on the main thread and renders the captured ids with the stored playback state, unless the
 * service was destroyed after the task was posted.
 */
package app.widget;

class ServiceUpdateTask implements Runnable{

    IdsUpdateTask owner;
    int[] ids;

    public ServiceUpdateTask(IdsUpdateTask ownerWidgetsUpdateTask, int[] ids) {
        this.owner = ownerWidgetsUpdateTask;
        this.ids = ids;
    }

    @Override
    public void run() {
        if (owner.service != null && !owner.service.isDestroyed()) {
            owner.widget.renderWidgets(owner.service, ids, owner.params);
        }
    }
}

package app.widget;

/**
 * The placed ids of one widget provider class, as MusicActions collects them for an update
 * broadcast.
 */
public class WidgetInfo {
    public final int[] appWidgetIds;
    public final Class<?> providerClass;

    public WidgetInfo(int[] appWidgetIds, Class<?> providerClass) {
        this.appWidgetIds = appWidgetIds;
        this.providerClass = providerClass;
    }
}

package np;

/**
 * Stand-in for the NPFog resource-id fog used by RingtoneEditActivity. It decodes nothing: d()
 * returns its argument unchanged, so the ids it wraps stay hidden (they name no resource of this
 * build).
 */
public final class NPFog {
    private NPFog() {
    }

    public static int d(int id) {
        return id;
    }
}

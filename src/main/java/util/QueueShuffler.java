package util;

import java.util.Collections;
import java.util.List;

/**
 * Shuffles playing queues in place.
 */
public final class QueueShuffler {
    private QueueShuffler() {
    }

    /**
     * Shuffles the list and puts the entry that was at position first, so playback can go on from
     * index 0. A position outside the list shuffles everything.
     */
    public static void moveToFront(List list, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (position >= 0 && position < list.size()) {
            Object current = list.remove(position);
            Collections.shuffle(list);
            list.add(0, current);
        } else {
            Collections.shuffle(list);
        }
    }

    public static void shuffle(List list) {
        if (list != null) {
            Collections.shuffle(list);
        }
    }
}

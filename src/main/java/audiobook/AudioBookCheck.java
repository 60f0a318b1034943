package audiobook;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;

/**
 * A song counts as an audiobook when it is in the audiobook list; such songs keep a bookmark of
 * where the user stopped.
 */
public final class AudioBookCheck {
    private AudioBookCheck() {
    }

    public static boolean isAudioBook(Song song) {
        if (song == null || song == Song.EMPTY_SONG) {
            return false;
        }
        try {
            GreenDAOHelper helper = AppComponent.get().getHelper();
            return helper != null && helper.getAnAudioBook(song.cursorId) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

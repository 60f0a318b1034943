/*
 * Sets a song as the ringtone once the write-settings permission is held. writeSongTags either
 * acts at once or keeps the song and requests permission; onActivityResult handles only request
 * code 10, retrying the kept song if permission is now granted and showing a denial toast if it is
 * not.
 */
package app.popup;

import app.media.MusicActions;

import android.content.Context;
import android.content.Intent;

import com.media.music.data.models.Song;
import com.media.music.R;

public class SongWriteHandler {

    private final Context context;
    private Song pendingSong;

    public SongWriteHandler(Context context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (MusicActions.canWriteSettings(context)) {
                if (pendingSong != null) {
                    writeSongTags(pendingSong);
                }
            } else {
                MusicActions.showToastResId(context, R.string.wri_perdeny, "wri_perdeny");
            }
        }
    }

    public void writeSongTags(Song song) {

        if (!MusicActions.canWriteSettings(context)) {
            pendingSong = song;
            MusicActions.requestWriteSettings(context);
            return;
        }

        MusicActions.setAsRingtone(context, song);
    }
}

/*
 * Opens EditLyricsActivity directly with a song id extra and checks what it loads and what it
 * saves. The first test builds a real WAV file so jaudiotagger can hold a lyrics tag, saves
 * through the menu and reads the tag back from the file. The second places a file at the song's
 * cache path and checks the editor still starts empty.
 */
package com.media.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.media.MusicActions;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** EditLyricsActivity as the lyrics page opens it: the song's lyrics, edited and saved to its tag. */
@RunWith(RobolectricTestRunner.class)
public class EditLyricsTest {

    @Test
    public void editedLyricsAreWrittenToTheTag() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "romeo.wav");
        // DataOutputStream writes big-endian, so each int goes through Integer.reverseBytes to get
        // WAV's little-endian fields; 36 + 1600 is the RIFF size, that is the 44-byte header less
        // 8, plus 1600 data bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 1600));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Each of these reversed ints packs two 16-bit little-endian header fields.
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(0x00100002));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(1600));
            out.write(new byte[1600]);
        }
        Song scanned = new Song(700, "Romeo", 1, 2020, 180000L, wav.getPath(), 1000L, 7L, "Album", 3, "Artist");
        AppComponent.getInstance().getDaoHelper().saveSongs(java.util.Collections.singletonList(scanned));
        // Reads the stored song back by path to get the id the library assigned.
        Song song = AppComponent.getInstance().getDaoHelper().getSongByPath(wav.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLyricsActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", song.getId());
        EditLyricsActivity activity = Robolectric.buildActivity(EditLyricsActivity.class, intent).setup().get();
        EditText editor = activity.findViewById(R.id.et_lyric);
        // The new file has no lyrics, so the editor starts empty.
        assertEquals("", editor.getText().toString());

        // The expected saved text drops the leading and trailing spaces but keeps the inner
        // newline.
        editor.setText("  New words\nsecond line  ");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_save));
        // Polls for up to five seconds of wall time, idling the main looper between checks so that
        // posted work can run.
        long end = System.currentTimeMillis() + 5000;
        while (!"New words\nsecond line".equals(EditLyricsActivity.readLyrics(song)) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Reads the tag straight from the file with jaudiotagger, independently of readLyrics.
        assertEquals("New words\nsecond line",
                AudioFileIO.read(wav).getTag().getFirst(FieldKey.LYRICS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCachedCoverIsNotShownAsLyrics() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "juliet.wav");
        Song scanned = new Song(701, "Juliet", 1, 2020, 180000L, wav.getPath(), 1000L, 7L, "Album", 3, "Artist");
        AppComponent.getInstance().getDaoHelper().saveSongs(java.util.Collections.singletonList(scanned));
        Song song = AppComponent.getInstance().getDaoHelper().getSongByPath(wav.getPath());
        // No audio file is written here; the only file is at the cache path for the song's cursor
        // id, and it holds four non-text bytes.
        File cover = new File(MusicActions.getCacheChild(String.valueOf(song.getCursorId())));
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLyricsActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", song.getId());
        EditLyricsActivity activity = Robolectric.buildActivity(EditLyricsActivity.class, intent).setup().get();
        // The lyrics box must stay empty instead of showing that file's content.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_lyric)).getText().toString());
    }
}

/*
 * Checks the lyrics page of PlayerActivityNew over a two-song queue. The first song's lyrics come
 * from a text file at MusicActions.getLyricsPath for its id, and the second's from a LYRICS tag
 * written into its audio file with jaudiotagger. The test then picks the largest size in the size
 * popup and checks the saved setting and the text size in pixels. Last it checks that a long press
 * on fast-next shows the seek line and that add-lyrics starts EditLyricsActivity for the current
 * song. It uses PlayerScreenTest's helpers.
 */
package com.media.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.media.music.R;
import com.media.music.data.models.Song;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.media.MusicActions;
import app.player.MusicPlayer;
import app.settings.SettingsPrefs;

/** The lyrics page of the new player: the lyrics text file, else the tag; text size; edit. */
@RunWith(RobolectricTestRunner.class)
public class LyricsPageTest {

    /**
     * Reads the song's audio file, gets its tag or creates a default one, sets the LYRICS field
     * and commits the change back to the file.
     */
    static void tagLyrics(Song song, String lyrics) throws Exception {
        AudioFile audio = AudioFileIO.read(new File(song.getData()));
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.LYRICS, lyrics);
        audio.commit();
    }

    @Test
    public void lyricsFromTheFileOrTheTagTextSizeAndEdit() throws Exception {
        List<Song> songs = PlayingQueue.play("Papa", "Quebec");
        // The lyrics file is keyed by the song id as a string. It is written before the player
        // opens so the page finds it on first show.
        try (FileWriter out = new FileWriter(MusicActions.getLyricsPath(String.valueOf(songs.get(0).getId())))) {
            out.write("Words from the file");
        }
        tagLyrics(songs.get(1), "Words from the tag");

        PlayerActivityNew activity = PlayerScreenTest.open(PlayerActivityNew.class);
        PlayerScreenTest.click(activity, R.id.tab_lyrics);
        View page = PlayerScreenTest.page(activity, LyricsFragment.class);
        PlayingQueue.waitFor(() -> PlayerScreenTest.text(page, R.id.tv_lyrics_detail).startsWith("Words"));
        // Text read from the file comes back with a trailing newline, while the tag text below has
        // none.
        assertEquals("Words from the file\n", PlayerScreenTest.text(page, R.id.tv_lyrics_detail));

        MusicPlayer.playNextSong();
        PlayingQueue.waitFor(() -> PlayerScreenTest.text(page, R.id.tv_lyrics_detail).contains("tag"));
        assertEquals("Words from the tag", PlayerScreenTest.text(page, R.id.tv_lyrics_detail));

        PlayerScreenTest.clickIn(page, R.id.iv_size_setting);
        assertTrue(PlayerScreenTest.popup().findViewById(R.id.rbSizeCap5).performClick());
        TextView lyrics = page.findViewById(R.id.tv_lyrics_detail);
        assertTrue(SettingsPrefs.isLyricsSizeXLarge(activity));
        // The stored size is in sp. applyDimension converts it to pixels with the activity's
        // display metrics, and the comparison allows half a pixel.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                SettingsPrefs.getLyricsTextSize(activity), activity.getResources().getDisplayMetrics());
        assertEquals(sp, lyrics.getTextSize(), 0.5f);

        assertTrue(page.findViewById(R.id.ibFastPlayNext).performLongClick());
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewLineSeek).getVisibility());

        PlayerScreenTest.clickIn(page, R.id.tvAddLyrics);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.media.music.ui.tageditor.EditLyricsActivity", edit.getComponent().getClassName());
        // The extra is read as a long, so the song id is cast to long for the comparison.
        assertEquals((long) songs.get(1).getId(), edit.getLongExtra("LONG_SONG_ID_KEY", -1));
    }
}

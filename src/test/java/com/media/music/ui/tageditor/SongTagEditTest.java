/*
 * Opens a song's tag editor dialog from its menu in the songs tab and checks both what it refuses
 * and what it writes. The song's file is first filled with a short valid WAV so jaudiotagger can
 * tag it. A blank title must raise a toast and keep the dialog open. Full input must reach both
 * the library row and the file's tag, and each is awaited separately.
 */
package com.media.music.ui.tageditor;

import static com.media.music.ui.main.LibraryTabs.click;
import static com.media.music.ui.main.LibraryTabs.open;
import static com.media.music.ui.main.LibraryTabs.popup;
import static com.media.music.ui.main.LibraryTabs.row;
import static com.media.music.ui.main.LibraryTabs.save;
import static com.media.music.ui.main.LibraryTabs.song;
import static com.media.music.ui.main.LibraryTabs.tab;
import static com.media.music.ui.main.LibraryTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongsFragment;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The tag editor of a song, opened from its menu in the songs tab. */
@RunWith(RobolectricTestRunner.class)
public class SongTagEditTest {

    /**
     * Sets a dialog field by id; the text replaces whatever the field held.
     */
    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void savedTagsReachTheFileAndTheLibraryAndAnEmptyTitleIsRefused() throws Exception {
        Song song = song(1, "Alpha", "Al", "Ar", "Pop", 200);
        // The file is written at the song's path before the song is saved, so the editor later
        // finds real audio there.
        try (FileOutputStream out = new FileOutputStream(song.getData())) {
            // jaudiotagger reads WAV files of 100 bytes and more: a tenth of a second of silence.
            ByteBuffer b = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN);
            // A 44-byte header: RIFF size 36 + 1600, a 16-byte fmt chunk for PCM mono at 8000 Hz
            // and 16000 bytes per second with 2-byte frames of 16 bits, then a data chunk of 1600
            // bytes; the buffer's little-endian order matches WAV.
            b.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(1600);
            out.write(b.array());
        }
        save(song);
        SongsFragment songs = tab(open(), SongsFragment.class);
        RecyclerView list = songs.getView().findViewById(R.id.rvSongs);
        waitFor("song listed", () -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0), R.id.ibItemSongMore);
        click(popup(), R.id.menu_edit_tag);
        // The editor is a dialog fragment held by the songs tab's child fragment manager under the
        // tag EditSongTag.
        DialogEditTagSong editor = (DialogEditTagSong) songs.getChildFragmentManager().findFragmentByTag("EditSongTag");
        View dialog = editor.getDialog().getWindow().getDecorView();
        assertEquals("Alpha", ((EditText) dialog.findViewById(R.id.edit_song)).getText().toString());

        // Two spaces count as an empty title: the toast must show the empty-title message and the
        // dialog must stay open.
        type(dialog, R.id.edit_song, "  ");
        click(dialog, R.id.btn_ok);
        assertEquals(songs.getString(R.string.empty_title), ShadowToast.getTextOfLatestToast());
        assertTrue("the dialog stays open", editor.getDialog().isShowing());

        type(dialog, R.id.edit_song, "Omega");
        type(dialog, R.id.edit_album, "New Album");
        type(dialog, R.id.edit_artist, "New Artist");
        type(dialog, R.id.edit_genre, "Jazz");
        type(dialog, R.id.edit_year, "2001");
        type(dialog, R.id.edit_track_number, "7");
        click(dialog, R.id.btn_ok);
        // The library row and the file tag are awaited separately, as each may update at its own
        // time.
        waitFor("the library row changes", () -> "Omega".equals(
                AppComponent.getInstance().getDaoHelper().getSongByPath(song.getData()).getTitle()));
        Song row = AppComponent.getInstance().getDaoHelper().getSongByPath(song.getData());
        // Joining album, year and track checks three columns in one assertion.
        assertEquals("New Album 2001 7", row.getAlbumName() + " " + row.getYear() + " " + row.getTrackNumber());
        waitFor("the file's tag changes", () -> {
            try {
                return "Omega".equals(AudioFileIO.read(new File(song.getData())).getTag().getFirst(FieldKey.TITLE));
            } catch (Exception e) {
                // A file that cannot be read yet counts as unchanged, so polling goes on.
                return false;
            }
        });
        Tag tag = AudioFileIO.read(new File(song.getData())).getTag();
        // Fields are joined with | so that one failure shows every field's value at once.
        assertEquals("New Album|New Artist|Jazz|2001|7", tag.getFirst(FieldKey.ALBUM) + "|" + tag.getFirst(FieldKey.ARTIST)
                + "|" + tag.getFirst(FieldKey.GENRE) + "|" + tag.getFirst(FieldKey.YEAR) + "|" + tag.getFirst(FieldKey.TRACK));
    }
}

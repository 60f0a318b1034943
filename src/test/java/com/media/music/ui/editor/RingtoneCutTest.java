/*
 * Checks the ringtone cutter in two steps. The song menu's cut item must start
 * RingtoneEditActivity with the song's path as the intent data. Then SoundFile loads a synthetic
 * WAV through Robolectric's shadow extractor and a pass-through raw decoder, and writes a trimmed,
 * a middle-removed and a duplicated cut. Each sample holds its frame number, so reading one sample
 * per frame from each output shows which frames were written. wavHeader builds the input header;
 * frames reads the outputs back.
 */
package com.media.music.ui.editor;

import static com.media.music.ui.main.LibraryTabs.click;
import static com.media.music.ui.main.LibraryTabs.open;
import static com.media.music.ui.main.LibraryTabs.popup;
import static com.media.music.ui.main.LibraryTabs.row;
import static com.media.music.ui.main.LibraryTabs.save;
import static com.media.music.ui.main.LibraryTabs.song;
import static com.media.music.ui.main.LibraryTabs.tab;
import static com.media.music.ui.main.LibraryTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.songs.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The ringtone cutter. Its screen (RingtoneEditActivity) hides its layout and strings behind
 * NPFog and can't show here; the song menu opens it with the song's path, and the cut it makes
 * runs through SoundFile: decode, then trim, remove the middle or duplicate, written as WAV.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCutTest {

    @Test
    public void cutSongOpensTheEditorWithTheSongsPath() {
        Song song = song(1, "Alpha", "Al", "Ar", "Pop", 200);
        save(song);
        MainActivity activity = open();
        RecyclerView list = tab(activity, SongsFragment.class).getView().findViewById(R.id.rvSongs);
        waitFor("song listed", () -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0), R.id.ibItemSongMore);
        click(popup(), R.id.menu_cut_song);
        // The menu starts the editor from the activity, so the next intent is taken from the
        // activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), intent.getComponent().getClassName());
        // The intent's data URI, as a string, equals the stored data path of the song.
        assertEquals(song.getData(), intent.getData().toString());
    }

    /** One second of mono 8 kHz PCM; frame f (1024 samples) holds the value f. */
    @Test
    public void trimRemoveMiddleAndDuplicateWriteTheChosenFrames() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File wav = new File(dir, "song.wav");
        // 8 frames × 1024 samples × 2 bytes = 16384 bytes of 16-bit little-endian PCM.
        ByteBuffer pcm = ByteBuffer.allocate(8 * 1024 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 8 * 1024; i++) {
            // Integer division makes samples 0..1023 hold 0, 1024..2047 hold 1, and so on up to 7.
            pcm.putShort((short) (i / 1024));
        }
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(wavHeader(pcm.capacity()));
            out.write(pcm.array());
        }
        // The host's part: the platform's extractor and raw audio decoder.
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        // The duration is in microseconds: 8192 samples at 8000 Hz last 1.024 s, that is 1_024_000
        // µs.
        format.setLong(MediaFormat.KEY_DURATION, 1_024_000L);
        // The extractor shadow serves the raw PCM bytes as the track for this file path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(wav.getPath()), format, pcm.array());
        // The decoder copies each input buffer to the output unchanged, in 4096-byte buffers, so
        // decoded samples equal the written ones.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));

        // The progress listener answers true on every call.
        SoundFile sound = SoundFile.load(wav.getPath(), fraction -> true);
        // 8192 decoded samples at 1024 samples per frame give 8 frames.
        assertEquals(8, sound.getNumFrames());
        File trim = new File(dir, "trim.wav");
        File middle = new File(dir, "middle.wav");
        File twice = new File(dir, "twice.wav");
        // Starting at frame 2 and taking three frames writes frames 2, 3 and 4.
        sound.saveSegment(trim, 2, 3);
        // Frames 0–1 (start 0, end 2) followed by three frames from frame 5 give 0 1 5 6 7, which
        // cuts out frames 2 to 4.
        sound.saveCombinedHead(middle, 0, 2, 5, 3);
        // Four frames from frame 0, then two frames from frame 2, repeat frames 2 and 3.
        sound.saveCombinedTail(twice, 0, 4, 2, 2);
        assertEquals("2 3 4", frames(trim));
        assertEquals("0 1 5 6 7", frames(middle));
        assertEquals("0 1 2 3 2 3", frames(twice));
    }

    private static byte[] wavHeader(int dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds the RIFF size (36 plus data length) and a 16-byte fmt chunk.
        // That chunk sets PCM format 1, one channel and 8000 Hz, a byte rate of 16000 (8000 × 2
        // bytes), block align 2 and 16 bits. The data chunk's length follows.
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return b.array();
    }

    /** The frames a written WAV holds, read back from its header (length) and samples. */
    private static String frames(File file) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 24 in a WAV header is the sample rate, so the cut must keep 8000 Hz.
        assertEquals(8000, b.getInt(24));
        int dataLength = b.getInt(40);
        // The data length in the header must match the bytes actually written after the 44-byte
        // header.
        assertEquals(file.length() - 44, dataLength);
        StringBuilder frames = new StringBuilder();
        // One frame is 1024 samples × 2 bytes = 2048 bytes, so this reads the first sample of each
        // frame.
        for (int at = 44; at < 44 + dataLength; at += 2048) {
            frames.append(frames.length() > 0 ? " " : "").append(b.getShort(at));
        }
        return frames.toString();
    }
}

/*
 * Checks the trash screen against the GreenDAO database. Two songs are saved, one is trashed by
 * path and must leave the song list. TrashActivity must then list it as its only row. Clicking
 * that row and the first item of the MaterialDialog menu must put the song back in the library and
 * empty the trash list. The await and list helpers handle loading that finishes only after the
 * activity is set up.
 */
package com.media.music.ui.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The trash the settings open: a trashed song is listed and put back into the library. */
@RunWith(RobolectricTestRunner.class)
public class TrashScreenTest {

    /**
     * Retries up to 200 times with a 10 ms sleep and a main-looper drain, about 2 s. The final
     * assertTrue checks once more, so a timeout fails the test. An exception from the condition
     * stops the wait at once.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the first RecyclerView in depth-first order, or null if there is none. It is
     * measured and laid out at 800 by 1600 px on every call, so the returned rows reflect the
     * latest adapter data.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 800, 1600);
            return rv;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the titles the database returns for the song list. The test treats a trashed song
     * as absent from it.
     */
    private static List<String> library(GreenDAOHelper db) {
        List<String> titles = new ArrayList<>();
        for (Song s : db.getSongList(SongSort.NAME, true)) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    @Test
    public void aTrashedSongIsListedAndRestored() throws Exception {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        db.saveSongs(new ArrayList<>(Arrays.asList(
                new Song(1, "Kept", 1, 2020, 200000L, "/sdcard/Music/kept.mp3", 1L, 7L, "Album", 3, "Artist"),
                new Song(2, "Binned", 1, 2020, 200000L, "/sdcard/Music/binned.mp3", 1L, 7L, "Album", 3, "Artist"))));
        // The song is read back by path, so the entity put in the trash is the row the database
        // stored.
        db.putSongsToTrash(new ArrayList<>(Arrays.asList(db.getSongByPath("/sdcard/Music/binned.mp3"))));
        assertFalse(library(db).contains("Binned"));

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrashActivity.class)).setup().get();
        View root = trash.getWindow().getDecorView();
        // The trash list may fill only after setup, so the single row is awaited rather than
        // asserted at once.
        await(() -> list(root).getChildCount() == 1);

        list(root).getChildAt(0).performClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = list(menu.getWindow().getDecorView());
        // The menu is itself a RecyclerView in the dialog window. Its first row is the action the
        // test expects to restore the song.
        items.getChildAt(0).performClick();
        await(() -> library(db).contains("Binned"));
        await(() -> list(root).getChildCount() == 0);
        // A count of 2 shows the restore returned the song once and did not add a copy.
        assertEquals(2, library(db).size());
    }
}

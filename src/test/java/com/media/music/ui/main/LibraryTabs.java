package com.media.music.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tab tests share: songs the test writes (small WAV files) and saves in the library the
 * way a scan does, MainActivity started with MusicService bound, a tab brought to the front, and
 * taps on rows, popups and views, waiting for the background loads to reach the screen.
 */
public final class LibraryTabs {

    private LibraryTabs() {
    }

    /** A song in a WAV file of its own; album, artist and genre as given, length in seconds. */
    public static Song song(int id, String title, String album, String artist, String genre, int seconds) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        File file = new File(dir, title.replace(' ', '_') + ".wav");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteBuffer b = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(44).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(8);
            out.write(b.array());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        Song song = new Song(id, title, id % 7 + 1, 1990 + id % 30, seconds * 1000L, file.getPath(),
                1_000_000L + id, album.length(), album, artist.length(), artist);
        song.setGenreName(genre);
        song.setNameFile(file.getName());
        return song;
    }

    /** Saves the songs as a library scan does. */
    public static void save(Song... songs) {
        AppComponent.getInstance().getDaoHelper().saveSongs(new ArrayList<>(Arrays.asList(songs)));
    }

    /** Starts the program's main screen with MusicService bound. */
    public static MainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        Host.musicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.deliverStartedServices();
        idle();
        return activity;
    }

    /** Brings the tab holding a fragment of this type to the front and waits for its content. */
    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getFragmentAt(i))) {
                pager.setCurrentItem(i);
                idle();
                return type.cast(adapter.getFragmentAt(i));
            }
        }
        throw new AssertionError("no tab for " + type.getSimpleName());
    }

    /** Runs the main thread until the condition holds, letting background loads finish. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", window);
        assertTrue("the popup is showing", window.isShowing());
        return window.getContentView();
    }

    /** Picks the entry with this title in the drop-down menu shown last (PopupMenu). */
    public static void choose(String title) {
        android.widget.ListView menu = find(popup(), android.widget.ListView.class);
        assertNotNull("a menu list", menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()).trim())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this id inside root. */
    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("view " + root.getResources().getResourceEntryName(id), view);
        assertTrue(root.getResources().getResourceEntryName(id) + " is clickable",
                view.performClick() || view instanceof android.widget.CompoundButton);
        idle();
    }

    /** The row view at this position of a list, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        // Rows ignore taps less than a second apart; the clock here starts near zero.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1100));
        return holder.itemView;
    }

    public static List<String> titles(List<?> songs) {
        List<String> titles = new ArrayList<>();
        for (Object song : songs) {
            titles.add(((Song) song).getTitle());
        }
        return titles;
    }
}

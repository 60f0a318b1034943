package com.media.music.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.MainPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test data and steps the list tests share: songs written to storage and saved as a scan would. */
public final class Library {

    private static int cursor = 500;

    private Library() {
    }

    /** Writes a short WAV at Music/folder/title.wav and saves its folder and song rows. */
    public static Song song(String folder, String title, String album, String artist) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + folder);
        dir.mkdirs();
        File file = new File(dir, title + ".wav");
        byte[] wav = new byte[44 + 800];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
        wav[16] = 16; wav[20] = 1; wav[22] = 1; wav[24] = 0x40; wav[25] = 0x1f; wav[28] = 0x40;
        wav[29] = 0x1f; wav[32] = 1; wav[34] = 8;
        System.arraycopy("data".getBytes(), 0, wav, 36, 4);
        wav[40] = (byte) 0x20; wav[41] = 3;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Folder row = db.getFolderByPath(dir.getPath());
        if (row == null) {
            row = new Folder(dir.getName(), dir.getPath(), dir.lastModified());
            db.saveFolder(row);
        }
        Song song = new Song(++cursor, title, 1, 2020, 200000L, file.getPath(), 1000L,
                Math.abs(album.hashCode()), album, Math.abs(artist.hashCode()), artist);
        song.setFolderId(row.getId());
        song.setDateAdded(System.currentTimeMillis() / 1000);
        db.saveSongs(new ArrayList<>(Collections.singletonList(song)));
        return db.getSongByPath(file.getPath());
    }

    /** Starts the program with its service bound, as the user does. */
    public static MainActivity start() {
        Host.musicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.deliverStartedServices();
        settle();
        return activity;
    }

    /** Opens the tab whose fragment is of this type and returns that fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(Activity activity, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getFragmentAt(i))) {
                pager.setCurrentItem(i);
                settle();
                return (T) adapter.getFragmentAt(i);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Lets background loads finish and the main thread run what they posted (clock moves 2 s). */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Taps a view and lets what it starts finish. */
    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** The texts shown in a list's rows (lays the list out wide, so a horizontal strip shows all). */
    public static List<String> texts(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 8000, 4000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The position of the first row that shows this text. */
    public static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The text of one view in each row, e.g. the song titles. */
    public static List<String> column(RecyclerView list, int textViewId) {
        List<String> column = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            column.add(((TextView) row(list, i).findViewById(textViewId)).getText().toString());
        }
        return column;
    }

    public static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** The content of the popup menu shown last. */
    public static View menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** A playlist as the app makes it (manual order, ascending), holding these songs in order. */
    public static Playlist playlist(String name, Song... songs) {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        db.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (int i = 0; i < songs.length; i++) {
            joins.add(new JoinSongWithPlayList(null, songs[i].getId(), playlist.getId(), i));
        }
        db.saveJoins(joins);
        return playlist;
    }

    /** The row at this position of a laid-out list. */
    public static View row(RecyclerView list, int position) {
        texts(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

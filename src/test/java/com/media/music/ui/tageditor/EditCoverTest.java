/*
 * Exercises the cover editor end to end for a song and for an album. The row's menu starts
 * EditCoverActivity, editor builds it from that intent, choosePicture answers the picker and crop
 * requests, and accept confirms the choice. Each test then checks where the cover is recorded: for
 * a song, its database flag and cover file; for an album, its saved photo name and file. It then
 * repeats the flow with revert to see both removed.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.songs.SongsFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.media.MusicActions;
import app.settings.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cover editor, opened from a song's or an album's menu: the user picks a picture (a PNG the
 * test writes), the crop screen (the uCrop stand-in) crops it, accept keeps it; revert and accept
 * brings back the default cover.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCoverTest {

    /**
     * Set by each test so that editor can read the activities main started.
     */
    private MainActivity main;

    /**
     * Writes a 40 by 30 solid red PNG into the app cache and returns a file URI for it; every call
     * overwrites the same file.
     */
    private static Uri picture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /** The editor the menu started. */
    private EditCoverActivity editor() {
        // Takes the activity main started most recently and fails unless it is EditCoverActivity,
        // then runs that same intent through a full setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditCoverActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditCoverActivity.class, intent).setup().get();
    }

    /** Use a phone photo: the picker answers with the picture, the crop screen crops it. */
    private static void choosePicture(EditCoverActivity editor) throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        click(editor.findViewById(android.R.id.content), R.id.tv_use_phone_photo);
        // Choosing a phone photo must start a picker for a result; the answer carries the
        // picture's URI.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        // Once it has the picture, the editor must start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The test expects create alone to make the crop screen set RESULT_OK; if it does not, the
        // failure message shows UCrop's error from the result intent.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(String.valueOf(UCrop.getError(shadowOf(cropper).getResultIntent())), Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands the crop result back to the editor as if the crop screen had finished.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static void accept(EditCoverActivity editor) {
        click(editor.findViewById(android.R.id.content), R.id.ll_bt_accept);
        // Accept must close the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void songCoverChangesToThePictureAndReverts() throws Exception {
        save(song(1, "Alpha", "Al", "Ar", "Pop", 200));
        main = open();
        RecyclerView list = tab(main, SongsFragment.class).getView().findViewById(R.id.rvSongs);
        waitFor("song listed", () -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0), R.id.ibItemSongMore);
        click(popup(), R.id.menu_edit_cover);
        EditCoverActivity editor = editor();
        choosePicture(editor);
        accept(editor);
        // Reads the song back from the library, because the list's copy predates the edit.
        Song song = AppComponent.getInstance().getDaoHelper().getSongList().get(0);
        // The song's cover path is derived from its id, so the same file is checked again after
        // revert.
        File cover = new File(MusicActions.getSongCoverPath(String.valueOf(song.getId())));
        assertTrue("the song has its own cover", song.getCphoto());
        assertTrue("the cover file is kept", cover.length() > 0);

        click(row(list, 0), R.id.ibItemSongMore);
        click(popup(), R.id.menu_edit_cover);
        editor = editor();
        click(editor.findViewById(android.R.id.content), R.id.tv_revert_default);
        accept(editor);
        // Re-reads the song by id, as the earlier song object still holds the old flag.
        assertFalse(AppComponent.getInstance().getDaoHelper().getSong(song.getId()).getCphoto());
        assertFalse("the cover file is gone", cover.exists());
    }

    @Test
    public void albumCoverChangesToThePictureAndReverts() throws Exception {
        save(song(1, "Alpha", "Blue", "Ar", "Pop", 200));
        main = open();
        RecyclerView albums = tab(main, AlbumFragment.class).getView().findViewById(R.id.rv_albums);
        waitFor("album listed", () -> albums.getAdapter().getItemCount() == 1);
        click(row(albums, 0), R.id.ib_item_album_more_list);
        click(popup(), R.id.layout_item_cover);
        EditCoverActivity editor = editor();
        choosePicture(editor);
        accept(editor);
        // An album's cover is recorded by album name in the settings, not in a song row.
        String name = SettingsPrefs.getAlbumCustomPhotoName(main, "Blue");
        assertNotNull("the album has its own cover", name);
        File cover = new File(MusicActions.getAlbumCoverPath(name));
        assertTrue("the cover file is kept", cover.length() > 0);

        click(row(albums, 0), R.id.ib_item_album_more_list);
        click(popup(), R.id.layout_item_cover);
        editor = editor();
        click(editor.findViewById(android.R.id.content), R.id.tv_revert_default);
        accept(editor);
        // Reverting must remove the saved name.
        assertEquals(null, SettingsPrefs.getAlbumCustomPhotoName(main, "Blue"));
        assertFalse("the cover file is gone", cover.exists());
    }
}

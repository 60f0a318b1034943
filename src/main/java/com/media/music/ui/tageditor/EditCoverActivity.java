/*
 * Lets the user replace or reset the cover image of one song (type 0), an album or artist (type
 * 1), a playlist (type 2) or a set of selected songs (type 3). The type comes from the launching
 * intent and decides every file path, preview and save step. Picking an image returns through
 * onActivityResult, which passes it to startCrop; the square crop is written to a "<base>_tmp"
 * file, and a matching crop result sets action to 1 and shows the preview. The revert link sets
 * action to 0 instead. The accept button then renames the temporary file, or deletes the custom
 * files, and updates the database, playback state, play queue, preferences and event listeners
 * before closing. action and customPhotoName are kept across recreation so the temporary file can
 * still be found.
 */
package com.media.music.ui.tageditor;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import app.player.MusicPlayer;

import app.settings.SettingsPrefs;

import app.analytics.AnalyticsLogger;

import com.media.music.core.AppComponent;

import app.playback.db.PlaybackStateDatabase;

import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditCoverActivity extends BaseActivity {
    /**
     * Holds this activity itself; it is assigned in onCreate before any method that uses it runs.
     */
    private Context context;
    @BindView(R.id.toolbarEditLyrics)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.tv_revert_default)
    View tv_revert_default;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    @BindView(R.id.tv_search_hint)
    View tv_search_hint;
    @BindView(R.id.tv_use_phone_photo)
    View tv_use_phone_photo;
    @BindView(R.id.tv_song_names)
    TextView tv_song_names;
    @BindView(R.id.cb_apply_to_songs)
    CheckBox cb_apply_to_songs;
    @BindView(R.id.ivItemSongAvatar)
    ImageView ivItemSongAvatar;
    /**
     * The song being edited when coverType is 0, loaded by id in onCreate; it stays null when the
     * intent carries no song id.
     */
    private Song currentSong2 = null;
    /**
     * Cover target: 0 single song, 1 album or artist, 2 playlist, 3 several songs. Every branch in
     * this class tests these four values, and any other value matches none of them.
     */
    private int coverType = 0;
    /**
     * Album or Artist parcelable for type 1; the instanceof checks decide which cover directory
     * and preference are used.
     */
    private Parcelable selectedItem = null;
    private Playlist playlist;
    /**
     * Stays -99 when the intent has no playlist id extra.
     */
    private long playlistId = -99;
    /**
     * Songs chosen for type 3, filled in onCreate by matching ids against the whole song table.
     */
    private ArrayList songList;
    /**
     * Pending change: -1 nothing chosen, 0 revert to default requested, 1 cropped image waiting in
     * the temporary file. btActionClick reads it to decide what to write.
     */
    private int action = -1;
    /**
     * Base file name for types 1 and 3, built from the current time in milliseconds (prefixed "m_"
     * for type 3). Saved state overrides it, so the temporary file cropped before recreation keeps
     * the same name.
     */
    private String customPhotoName;
    AdView bannerAd;
    @BindView(R.id.llBannerBottom)
    LinearLayout llBannerBottom;
    /**
     * Set back to 0 each time a banner finishes loading.
     */
    int adStatus = 0;
    private Handler handler;

    protected void loadBanner() {
        loadBannerAd(getString(R.string.banner_top), context);
    }

    /**
     * Copies in 1024-byte chunks until read returns end of stream. Failing to open the
     * destination, a read or write error, or a failing close of the output all end in the middle
     * catch and return false. A missing source, or a failing close of the input, is rethrown
     * unchecked through rethrowUnchecked.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        try {
            InputStream in = new FileInputStream(sourceFile);
            try {
                OutputStream out = new FileOutputStream(destFile);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                return false;
            } finally {
                in.close();
            }
        } catch (Throwable e2) {
            throw rethrowUnchecked(e2);
        }
        return true;
    }

    /**
     * Copies the album's final cover into the song cover directory under "album_" plus the name,
     * so songs can point at it. For example, a name of 12345 gives a song cover named album_12345.
     * Any existing copy is deleted first. Any exception, including one rethrown by copyFile,
     * returns false.
     */
    private boolean copyAlbumCover(final String newAlbumCoverFilePath) {
        try {
            File cFile = new File(MusicActions.getAlbumCoverPath(newAlbumCoverFilePath));
            File tempFile = new File(MusicActions.getSongCoverPath("album_"+newAlbumCoverFilePath));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            //copy
            return copyFile(cFile, tempFile);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Artist counterpart of copyAlbumCover; the copy in the song cover directory is prefixed
     * "artist_".
     */
    private boolean copyArtistCover(final String newArtistCoverFilePath) {
        try {
            File cFile = new File(MusicActions.getArtistCoverPath(newArtistCoverFilePath));
            File tempFile = new File(MusicActions.getSongCoverPath("artist_"+newArtistCoverFilePath));

            if (tempFile.exists()) {
                tempFile.delete();
            }
            //copy
            return copyFile(cFile, tempFile);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns the cropped "<base>_tmp" file into the final "<base>" file in the directory that
     * matches the cover type. For example, song id 42 renames 42_tmp to 42. It returns true
     * whenever the temporary file existed, because the result of renameTo is not checked. It
     * returns false when no file was set up or the file is absent.
     */
    private boolean renameTempCover() {
        try {
            String newCoverFilePath  ="";
            String tempCoverFilePath ="";
            File cFile = null;
            File tempFile = null;
            if(coverType == 0) {
                tempCoverFilePath = currentSong2.getId() + "_tmp";
                newCoverFilePath  = currentSong2.getId() + "";

                cFile = new File(MusicActions.getSongCoverPath(tempCoverFilePath));
                tempFile = new File(MusicActions.getSongCoverPath(newCoverFilePath));
            }else if(coverType == 1) {
                tempCoverFilePath = customPhotoName + "_tmp";
                newCoverFilePath  = customPhotoName;

                // Type 1 with an item that is neither Album nor Artist leaves cFile null, so the
                // method returns false.
                if(selectedItem instanceof Album) {
                    cFile = new File(MusicActions.getAlbumCoverPath(tempCoverFilePath));
                    tempFile = new File(MusicActions.getAlbumCoverPath(newCoverFilePath));
                }
                if(selectedItem instanceof Artist) {
                    cFile = new File(MusicActions.getArtistCoverPath(tempCoverFilePath));
                    tempFile = new File(MusicActions.getArtistCoverPath(newCoverFilePath));
                }
            }else if(coverType == 2) {
                tempCoverFilePath = playlist.getId() + "_tmp";
                newCoverFilePath  = playlist.getId() + "";

                cFile = new File(MusicActions.getPlaylistCoverPath(tempCoverFilePath));
                tempFile = new File(MusicActions.getPlaylistCoverPath(newCoverFilePath));
            }else if(coverType == 3) {
                tempCoverFilePath = customPhotoName + "_tmp";
                newCoverFilePath  = customPhotoName;

                cFile = new File(MusicActions.getSongCoverPath(tempCoverFilePath));
                tempFile = new File(MusicActions.getSongCoverPath(newCoverFilePath));
            }
            if (cFile != null && cFile.exists()) {
                cFile.renameTo(tempFile);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Loads a banner only when ad-free mode is off, ads are enabled, the main screen has loaded
     * its content and canShowAds agrees.
     */
    private void loadBannerAd(String adUnitId, Context context) {
        if(!AdsUtils.isAdFree && AdsUtils.isAdEnabled
                && MainActivity.contentLoaded) {
            if(AdsUtils.canShowAds(getActivityContext())) {
                // A view can have only one parent, so an earlier banner is detached before a new
                // one replaces the field.
                if (bannerAd != null && bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                bannerAd = AdsUtils.createBannerAd(this, adUnitId, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the bottom container is emptied and the banner hidden, so no
                        // blank ad space stays on screen.
                        try {
                            super.onAdFailedToLoad(loadAdError);
                            llBannerBottom.removeAllViews();
                            if (bannerAd != null) {
                                bannerAd.setVisibility(View.GONE);
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.VISIBLE);
                        }
                        // On success the banner is shown and placed into the bottom container by
                        // showBannerAd.
                        AdsUtils.showBannerAd(getActivityContext(), llBannerBottom, bannerAd);
                        adStatus = 0;
                    }
                });
            }
        }
    }

    /**
     * Shows the preview chosen first by action and then by coverType. Action 0 shows the default
     * artwork and ignores any custom cover. Action 1 shows the pending temporary crop. Any other
     * action shows the cover in effect now: the custom one if set, else the embedded or default
     * art. initViews calls it last, so after recreation the restored action picks the right image.
     */
    private void loadCoverImage() {
        if(action == 0) {
            if(coverType == 0) {
                MusicActions.loadArtworkWithPlaceholder(getActivityContext(), currentSong2.getData(), R.drawable.default_artwork, ivItemSongAvatar, currentSong2.dateModified);
            }else if(coverType == 1) {
                if (selectedItem != null) {
                    if (selectedItem instanceof Album)
                        MusicActions.loadAlbumArt(context, ((Album) selectedItem).getAlbumArtUri(), R.drawable.album_art_player, ivItemSongAvatar);
                    if (selectedItem instanceof Artist)
                        MusicActions.loadAlbumArt(context, ((Artist) selectedItem).getAlbumArtUri(), R.drawable.ic_empty_artist_player, ivItemSongAvatar);
                }
            }else if(coverType == 2) {
                // A playlist's cover song may itself have a custom photo; otherwise its embedded
                // artwork is used. With no cover song, an empty path and a modified time of 0 are
                // passed, which falls back to the playlist placeholder.
                if(playlist.getSongAvatar() != null
                        && playlist.getSongAvatar().getCphoto()){
                    MusicActions.loadFileImage(context, MusicActions.getCustomSongCoverPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()), R.drawable.default_playlist_icon_player, ivItemSongAvatar);
                }else {
                    MusicActions.loadArtworkWithPlaceholder(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.default_playlist_icon_player, ivItemSongAvatar, playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0);
                }
            }
        }else if(action == 1) {
            if(coverType == 0) {
                String tempCoverFilePath = currentSong2.getId() + "_tmp";
                MusicActions.loadImage(context, MusicActions.getSongCoverPath(tempCoverFilePath), ivItemSongAvatar);
            }else if(coverType == 1) {
                String tempCoverFilePath = customPhotoName + "_tmp";
                if (selectedItem instanceof Album) {
                    // A pending album or artist crop makes the apply-to-songs option visible, with
                    // the matching label.
                    cb_apply_to_songs.setVisibility(View.VISIBLE);
                    cb_apply_to_songs.setText(getString(R.string.apply_album_cover));
                    MusicActions.loadImage(context, MusicActions.getAlbumCoverPath(tempCoverFilePath), ivItemSongAvatar);
                } else if (selectedItem instanceof Artist) {
                    cb_apply_to_songs.setVisibility(View.VISIBLE);
                    cb_apply_to_songs.setText(getString(R.string.apply_artist_cover));
                    MusicActions.loadImage(context, MusicActions.getArtistCoverPath(tempCoverFilePath), ivItemSongAvatar);
                }
            }else if(coverType == 2) {
                String tempCoverFilePath = playlist.getId() + "_tmp";
                MusicActions.loadImage(context, MusicActions.getPlaylistCoverPath(tempCoverFilePath), ivItemSongAvatar);
            }else if(coverType == 3) {
                String tempCoverFilePath = customPhotoName + "_tmp";
                MusicActions.loadImage(context, MusicActions.getSongCoverPath(tempCoverFilePath), ivItemSongAvatar);
            }
        }else {
            if(coverType == 0) {
                // Only this branch returns early on a missing song, leaving the image view
                // untouched.
                if(currentSong2 == null){
                    return;
                }
                if(currentSong2.getCphoto()) {
                    MusicActions.loadImage(context, MusicActions.getCustomSongCoverPath(currentSong2.getCursorId(), currentSong2.getId(), currentSong2.getPhotoName()), ivItemSongAvatar);
                }else {
                    MusicActions.loadCoverImage(context, currentSong2.getData(), ivItemSongAvatar, currentSong2.getDateModified());
                }
            }else if(coverType == 1) {
                if (selectedItem != null) {
                    if (selectedItem instanceof Album) {
                        Album currentAlbum = (Album) selectedItem;
                        // The album's custom photo name is stored in preferences under the album
                        // name; null means no custom cover exists.
                        String customPhotoAlbumName = SettingsPrefs.getAlbumCustomPhotoName(context, currentAlbum.getAlbumName());
                        if (customPhotoAlbumName != null) {
                            MusicActions.loadImage(context, MusicActions.getAlbumCoverPath(customPhotoAlbumName), ivItemSongAvatar);
                        }else {
                            MusicActions.loadAlbumArt(context, currentAlbum.getAlbumArtUri(), R.drawable.album_art_player, ivItemSongAvatar);
                        }
                    }
                    if (selectedItem instanceof Artist) {
                        Artist currentArtist = (Artist) selectedItem;
                        String customPhotoArtistName = SettingsPrefs.getArtistCustomPhotoName(context, currentArtist.getArtistName());
                        if (customPhotoArtistName != null) {
                            MusicActions.loadImage(context, MusicActions.getArtistCoverPath(customPhotoArtistName), ivItemSongAvatar);
                        }else {
                            MusicActions.loadAlbumArt(context, currentArtist.getAlbumArtUri(), R.drawable.ic_empty_artist_player, ivItemSongAvatar);
                        }
                    }
                }
            }else if(coverType == 2) {
                // The playlist's own custom cover, stored under its id, takes priority over the
                // cover song's image.
                if(playlist.getCphoto()) {
                    MusicActions.loadImage(context, MusicActions.getPlaylistCoverPath(playlist.getId()+""), ivItemSongAvatar);
                }else {
                    if (playlist.getSongAvatar() != null
                            && playlist.getSongAvatar().getCphoto()) {
                        MusicActions.loadFileImage(context, MusicActions.getCustomSongCoverPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()), R.drawable.default_playlist_icon_player, ivItemSongAvatar);
                    } else {
                        MusicActions.loadArtworkWithPlaceholder(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.default_playlist_icon_player, ivItemSongAvatar, playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0);
                    }
                }
            }
        }
    }

    /**
     * Runs on the io scheduler. It emits the copy result once and completes, skipping the emission
     * if the subscriber has already been disposed.
     */
    private void applyAlbumCover(ObservableEmitter<Boolean> obj) {
        boolean successRs = false;
        if (copyAlbumCover(customPhotoName)) {
            successRs = true;
        }
        if(obj.isDisposed()) return;
        obj.onNext(successRs);
        obj.onComplete();
    }

    /**
     * Runs on the main thread after applyAlbumCover. On success, every song of the album is marked
     * as having a custom photo named "album_" plus customPhotoName, the copy made by
     * copyAlbumCover. updateSongsCover then persists the marks. A false result, or a null or empty
     * song list, changes nothing.
     */
    private void applyAlbumCoverToSongs(Boolean successRs) {
        if (successRs) {
            List tempSongList = AppComponent.getInstance().getDbHelper().getSongListInAlbumWithoutSort(((Album) selectedItem).getAlbumName());
            if (tempSongList != null && tempSongList.size() > 0) {
                for (Iterator<Song> it = tempSongList.iterator(); it.hasNext(); ) {
                    Song tempSong = it.next();
                    tempSong.setCphoto(true);
                    tempSong.setPhotoName("album_"+customPhotoName);
                }
                updateSongsCover(tempSongList, true, "album_"+customPhotoName);
            }
        }
    }

    private static void handleAlbumCoverError(Throwable th) {

    }

    /**
     * Artist counterpart of applyAlbumCover, emitting the copy result and completing.
     */
    private void applyArtistCover(ObservableEmitter<Boolean> obj) {
        obj.onNext(copyArtistCover(customPhotoName));
        obj.onComplete();
    }

    /**
     * Artist counterpart of applyAlbumCoverToSongs, using the "artist_" prefix and the artist's
     * song list.
     */
    private void applyArtistCoverToSongs(Boolean successRs) {
        if (successRs) {
            List tempSongList = AppComponent.getInstance().getDbHelper().getSongListInArtistWithoutSort(((Artist) selectedItem).getArtistName());
            if (tempSongList != null && tempSongList.size() > 0) {
                for (Iterator<Song> it = tempSongList.iterator(); it.hasNext(); ) {
                    Song tempSong = it.next();
                    tempSong.setCphoto(true);
                    tempSong.setPhotoName("artist_"+customPhotoName);
                }

                updateSongsCover(tempSongList, true, "artist_"+customPhotoName);
            }
        }
    }

    private static void handleArtistCoverError(Throwable th) {

    }

    /**
     * A null uri is ignored. Exceptions from setting up the crop are logged through the analytics
     * logger and not rethrown.
     */
    private void handleSelectedImage(Uri userImageUri) {
        if (userImageUri != null) {
            try {
                startCrop(userImageUri);
            } catch (Exception ex) {
                AnalyticsLogger.logChangePhotoException(context, ex);
            }
        }
    }

    /**
     * Writes the crop to the same "<base>_tmp" path that onActivityResult checks and
     * renameTempCover renames, so all three must use the same name scheme. The crop is square and
     * at most 75% of the real screen width; for example, a 1080-pixel-wide screen gives at most
     * 810 by 810. The result comes back with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        String newCoverFilePath  ="";
        File tempCropFile = null;
        if(coverType == 0) {
            newCoverFilePath  = currentSong2.getId() + "_tmp";

            tempCropFile = new File(MusicActions.getSongCoverPath(newCoverFilePath));
        }else if(coverType == 1) {
            newCoverFilePath  = customPhotoName + "_tmp";

            if(selectedItem instanceof Album) {
                tempCropFile = new File(MusicActions.getAlbumCoverPath(newCoverFilePath));
            }
            if(selectedItem instanceof Artist) {
                tempCropFile = new File(MusicActions.getArtistCoverPath(newCoverFilePath));
            }
        }else if(coverType == 2) {
            newCoverFilePath  = playlist.getId() + "_tmp";

            tempCropFile = new File(MusicActions.getPlaylistCoverPath(newCoverFilePath));
        }else if(coverType == 3) {
            newCoverFilePath  = customPhotoName + "_tmp";

            tempCropFile = new File(MusicActions.getSongCoverPath(newCoverFilePath));
        }
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(tempCropFile));
        uCrop.withAspectRatio(1, 1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int maxCropSize = (int) (0.75 * displayMetrics.widthPixels);
        uCrop.withMaxResultSize(maxCropSize, maxCropSize
                );
        uCrop.start(this);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // declared return type lets a caller write throw rethrowUnchecked(e) and satisfy the
        // compiler.
        throw (T) e;
    }

    private void launchPhotoPicker() {
        // The system photo picker (API 33+); its result comes back with request code 1001.
        startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*"), 1001);
    }

    /**
     * The error dialog can be dismissed only with its OK button, not by touching outside it.
     */
    private void showCropErrorDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_crop_image_error)
                .setPositiveButton(R.string.title_ok, null);
        android.app.Dialog dialogBox = builder.create();
        dialogBox.setCanceledOnTouchOutside(false);
        dialogBox.show();
    }

    /**
     * Matches songs by cursor id and marks every queued copy of the edited song with the new flag
     * and name. The player gets COVER_IMAGE_CHANGED only when the current song is the edited one.
     * The song table and the playback state database are then updated. A constraint error is
     * logged and the method returns normally.
     */
    private void updateSongCover(boolean changed, String photoName) {
        for (Iterator<Song> it2 = MusicPlayer.getPlayingQueue().iterator(); it2.hasNext(); ) {
            Song tempSong = it2.next();
            if (tempSong.getCursorId() == currentSong2.getCursorId()) {
                tempSong.setCphoto(changed);
                tempSong.setPhotoName(photoName);
            }
        }
        if(MusicPlayer.getCurrentSong() != null && MusicPlayer.getCurrentSong().getCursorId() == currentSong2.getCursorId()){
            EventBus.getDefault().post(new MessageEvent(EventType.COVER_IMAGE_CHANGED));
        }

        try {
            AppComponent.getInstance().getDbHelper().updateCphotoSong(currentSong2.getId(), currentSong2.getCursorId(), changed, photoName);
            PlaybackStateDatabase.getInstance(this).updatePhotoState(currentSong2.getCursorId(), changed, photoName);
        }catch (SQLiteConstraintException ex){
            AnalyticsLogger.logUpdatePhotoSongException(context, ex);
        }
    }

    /**
     * For each queued song, the inner loop stops at the first matching cursor id; the work is
     * queue size times list size. At most one COVER_IMAGE_CHANGED is posted, even if several
     * edited songs match. Callers have already set the flag and name on the list's songs, which
     * updateSongsWithContext stores, while updatePhotoStates gets the values explicitly.
     */
    private void updateSongsCover(List<Song> newSongList, boolean changed, String photoName) {
        for (Iterator<Song> it2 = MusicPlayer.getPlayingQueue().iterator(); it2.hasNext(); ) {
            Song tempSong = it2.next();
            for (Iterator<Song> it3 = newSongList.iterator(); it3.hasNext(); ) {
                Song tempSong2 = it3.next();
                if(tempSong.getCursorId() == tempSong2.getCursorId()){
                    tempSong.setCphoto(changed);
                    tempSong.setPhotoName(photoName);
                    break;
                }
            }
        }
        for (Iterator<Song> it4 = newSongList.iterator(); it4.hasNext(); ) {
            Song tempSong2 = it4.next();
            if(MusicPlayer.getCurrentSong() != null && MusicPlayer.getCurrentSong().getCursorId() == tempSong2.getCursorId()){
                EventBus.getDefault().post(new MessageEvent(EventType.COVER_IMAGE_CHANGED));
                break;
            }
        }

        AppComponent.getInstance().getDbHelper().updateSongsWithContext(context, newSongList);
        PlaybackStateDatabase.getInstance(this).updatePhotoStates(newSongList, changed, photoName);
    }

    /**
     * Builds the label for the cover target, wires the search, revert and pick actions, then loads
     * the preview. For type 3, the song-name line is shown and revert is hidden. With songs titled
     * A and B, the label becomes the multiple-songs text, then " [2]: A, B". Null entries are
     * skipped.
     */
    private void initViews() {
        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String songTittle = "";
        if(coverType == 0) {
            if (currentSong2 != null) {
                songTittle = currentSong2.title + " " + currentSong2.artistName;
            }
        }else if(coverType == 1) {
            if (selectedItem != null) {
                if (selectedItem instanceof Album)
                    songTittle = ((Album) selectedItem).getAlbumName();
                if (selectedItem instanceof Artist)
                    songTittle = ((Artist) selectedItem).getArtistName();
            }
        }else if(coverType == 2) {
            songTittle = playlist.getPlaylistName();
        }else if(coverType == 3) {
            songTittle = getString(R.string.multiple_songs)+" ["+songList.size()+"]";

            tv_song_names.setVisibility(View.VISIBLE);
            tv_revert_default.setVisibility(View.GONE);
            StringBuilder listTittle = new StringBuilder();
            for(int count = 0; count < songList.size(); count++){
                Song song = (Song)songList.get(count);
                if(song != null){
                    listTittle.append(song.title);
                    if(count < songList.size() - 1) listTittle.append(", ");
                }
            }
            songTittle += ": " + listTittle;
        }
        // The toolbar always shows the fixed set-cover title; the target's name goes to the text
        // line below it.
        setToolbarTitle(getString(R.string.set_cover));
        if(coverType == 3){
            tv_song_names.setText(songTittle);
        }else {
            tv_song_names.setText(songTittle);
        }

        applyTheme(container);

        String tempSongTittle = songTittle;
        // For several songs, the image search uses only the first selected song's title rather
        // than the whole label.
        if(coverType == 3){
            tempSongTittle = ((Song)songList.get(0)).title;
        }
        String finalTempSongTittle = tempSongTittle;
        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.google.com/search?tbm=isch&q=";
                // The title is URL-encoded so spaces and symbols survive as a single query
                // parameter of the image search.
                url += Uri.encode(finalTempSongTittle);
                openSearchUrl(url);
            }
        });

        tv_revert_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Revert only records the request and previews the default image; files and
                // database rows change only when accept is pressed.
                action = 0;
                cb_apply_to_songs.setChecked(false);
                cb_apply_to_songs.setVisibility(View.INVISIBLE);
                if(coverType == 0) {
                    MusicActions.loadArtworkWithPlaceholder(getActivityContext(), currentSong2.getData(), R.drawable.default_artwork, ivItemSongAvatar, currentSong2.dateModified);
                }else if(coverType == 1) {
                    if (selectedItem != null) {
                        if (selectedItem instanceof Album)
                            MusicActions.loadAlbumArt(context, ((Album) selectedItem).getAlbumArtUri(), R.drawable.album_art_player, ivItemSongAvatar);
                        if (selectedItem instanceof Artist)
                            MusicActions.loadAlbumArt(context, ((Artist) selectedItem).getAlbumArtUri(), R.drawable.ic_empty_artist_player, ivItemSongAvatar);
                    }
                }else if(coverType == 2) {
                    if(playlist.getSongAvatar() != null
                            && playlist.getSongAvatar().getCphoto()){
                        MusicActions.loadFileImage(context, MusicActions.getCustomSongCoverPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()), R.drawable.default_playlist_icon_player, ivItemSongAvatar);
                    }else {
                        MusicActions.loadArtworkWithPlaceholder(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.default_playlist_icon_player, ivItemSongAvatar, playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0);
                    }
                }
            }
        });

        tv_use_phone_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission request runs only on exactly API 33 and only after a crop error
                // has set the image-permission flag. The grant result arrives in
                // onRequestPermissionsResult with the same request code, 2368.
                if((Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU
                        && SettingsPrefs.isImagePermissionNeeded(EditCoverActivity.this)
                ) && !MusicActions.hasReadMediaImagesPermission(EditCoverActivity.this)){
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2368);
                    return;
                }
                // The system photo picker exists only on API 33 and above, so it is used only in
                // this branch. When the check fails, a document picker is used instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // If no app handles the photo picker action, an openable document picker for
                    // images is used. Either one returns with request code 1001.
                    if(MusicActions.isIntentResolvable(context, new Intent(MediaStore.ACTION_PICK_IMAGES))) {
                        launchPhotoPicker();
                    }else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(intent, 1001);
                        } catch (Exception ignored) {
                        }
                    }
                }else {
                    // Below API 33, the media-store pick is tried first. If nothing resolves it, a
                    // chooser over a GET_CONTENT image request is shown. A failure to start either
                    // one is ignored.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (!MusicActions.isIntentResolvable(context, intent)) {
                        Intent intent2 = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        intent2.setType("image/*");
                        intent = Intent.createChooser(intent2, getString(R.string.select_image_source));
                    }
                    try {
                        startActivityForResult(intent, 1001);
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        loadCoverImage();
    }

    /**
     * Starts the browser only when some activity can handle the uri; otherwise nothing happens.
     */
    public void openSearchUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }
    }

    /**
     * Applies the pending change recorded in action, then always closes the activity. When action
     * is -1, nothing is written before closing.
     */
    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        iv_bt_accept.setImageResource(R.drawable.ic_check_white_24dp);
        if(action == -1) {
            if(coverType == 1) {
                if (selectedItem != null) {
                    if (selectedItem instanceof Album) {
                        boolean checked = cb_apply_to_songs.isChecked();
                    }
                }
            }
        }else if(action == 0) {
            if(coverType == 0) {
                // A song's custom cover file is named by its id and its cache entry by its cursor
                // id. The temporary crop and the cache entries are deleted as well.
                String orrignalCoverFilePath  = currentSong2.getId() + "";
                String cacheCoverFilePath  = currentSong2.getCursorId() + "";

                MusicActions.deleteFileQuietly(MusicActions.getSongCoverPath(orrignalCoverFilePath));
                MusicActions.deleteFileQuietly(MusicActions.getCacheChild(cacheCoverFilePath));

                MusicActions.deleteFileQuietly(MusicActions.getSongCoverPath(orrignalCoverFilePath+ "_tmp"));
                MusicActions.deleteFileQuietly(MusicActions.getCacheChild(cacheCoverFilePath)
                        + "_tmp");

                // The database and play queue are only touched when the song currently has a
                // custom photo; otherwise only the file deletes run.
                if(currentSong2.getCphoto()) {
                    updateSongCover(false, null);
                    currentSong2.setCphoto(false);
                    currentSong2.setPhotoName(null);
                }
            }else if(coverType == 1) {
                if (selectedItem != null) {
                    if (selectedItem instanceof Album) {
                        // Deletes the file under this session's name, its temporary file and the
                        // file named in preferences. The preference is then cleared, and
                        // COVER_ALBUM_CHANGED tells listeners to reload.
                        MusicActions.deleteFileQuietly(MusicActions.getAlbumCoverPath(customPhotoName));
                        MusicActions.deleteFileQuietly(MusicActions.getAlbumCoverPath(customPhotoName + "_tmp"));
                        String customPhotoAlbumName = SettingsPrefs.getAlbumCustomPhotoName(context, ((Album) selectedItem).getAlbumName());
                        if (customPhotoAlbumName != null) {
                            MusicActions.deleteFileQuietly(MusicActions.getAlbumCoverPath(customPhotoAlbumName));
                        }
                        SettingsPrefs.removeAlbumCustomPhotoName(context, ((Album) selectedItem).getAlbumName());
                        EventBus.getDefault().post(new MessageEvent(EventType.COVER_ALBUM_CHANGED));
                    }
                    if (selectedItem instanceof Artist) {
                        MusicActions.deleteFileQuietly(MusicActions.getArtistCoverPath(customPhotoName));
                        MusicActions.deleteFileQuietly(MusicActions.getArtistCoverPath(customPhotoName + "_tmp"));
                        String customPhotoArtistName = SettingsPrefs.getArtistCustomPhotoName(context, ((Artist) selectedItem).getArtistName());
                        if (customPhotoArtistName != null) {
                            MusicActions.deleteFileQuietly(MusicActions.getArtistCoverPath(customPhotoArtistName));
                        }
                        SettingsPrefs.removeArtistCustomPhotoName(context, ((Artist) selectedItem).getArtistName());
                        EventBus.getDefault().post(new MessageEvent(EventType.COVER_ARTIST_CHANGED));
                    }
                }
            }else if(coverType == 2) {
                // A playlist cover is named by the playlist id, so clearing the flag and saving
                // the playlist is enough to return to the song-based cover.
                MusicActions.deleteFileQuietly(MusicActions.getPlaylistCoverPath(playlist.getId()+""));
                MusicActions.deleteFileQuietly(MusicActions.getPlaylistCoverPath(playlist.getId()+"_tmp"));
                playlist.setCphoto(false);
                AppComponent.getInstance().getDbHelper().updatePlayList(playlist);
            }
        }else if(action == 1) {
            // If no temporary crop existed, rename fails and nothing is persisted, but the
            // activity still closes.
            if(renameTempCover()) {
                if(coverType == 0) {
                    // The stored photo name is the song id as text, matching the file name
                    // renameTempCover produced.
                    updateSongCover(true, String.valueOf(currentSong2.getId()));
                    currentSong2.setCphoto(true);
                    currentSong2.setPhotoName(String.valueOf(currentSong2.getId()));
                }else if(coverType == 1) {
                    if (selectedItem != null) {
                        if (selectedItem instanceof Album) {
                            // The preference maps the album name to customPhotoName so later loads
                            // find the renamed file. The optional copy to songs runs on the io
                            // scheduler and its song updates on the main thread.
                            // COVER_ALBUM_CHANGED is posted right away without waiting for that
                            // copy.
                            SettingsPrefs.setAlbumCustomPhotoName(context, ((Album) selectedItem).getAlbumName(), customPhotoName);
                            if (cb_apply_to_songs.isChecked()) {
                                Observable.<Boolean>create(emitter -> applyAlbumCover(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(successRs ->
                                                applyAlbumCoverToSongs(successRs),
                                        th -> handleAlbumCoverError(th));
                            }
                            EventBus.getDefault().post(new MessageEvent(EventType.COVER_ALBUM_CHANGED));
                        }

                        if (selectedItem instanceof Artist) {
                            // Artist counterpart of the album save above, with its own preference
                            // and COVER_ARTIST_CHANGED event.
                            SettingsPrefs.setArtistCustomPhotoName(context, ((Artist) selectedItem).getArtistName(), customPhotoName);
                            if (cb_apply_to_songs.isChecked()) {
                                Observable.<Boolean>create(emitter -> applyArtistCover(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(successRs ->
                                    applyArtistCoverToSongs(successRs),
                                        th -> handleArtistCoverError(th));
                            }

                            EventBus.getDefault().post(new MessageEvent(EventType.COVER_ARTIST_CHANGED));
                        }
                    }
                }else if(coverType == 2) {
                    // The playlist file is already named by its id, so only the flag needs saving.
                    playlist.setCphoto(true);
                    AppComponent.getInstance().getDbHelper().updatePlayList(playlist);
                }else if(coverType == 3) {
                    // All selected songs share one photo name and therefore one cover file in the
                    // song cover directory.
                    for (Iterator<Song> it2 = songList.iterator(); it2.hasNext(); ) {
                        Song tempSong = it2.next();
                        tempSong.setCphoto(true);
                        tempSong.setPhotoName(customPhotoName);
                    }

                    updateSongsCover(songList, true, customPhotoName);
                }
            }
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final Uri userImageUri;
        if (requestCode == 1001) {
            try {
                userImageUri = intent.getData();
                if (userImageUri == null) {
                    return;
                }
                startCrop(userImageUri);
            } catch (Exception ex) {
                Log.d("music player","process result select image err: " + ex.getMessage(), ex);
            }
            return;
        }else if (requestCode == UCrop.REQUEST_CROP) {
            // A crop result is accepted only when its last path segment equals the expected
            // temporary name and that file exists. For example, song id 42 needs the segment
            // 42_tmp. Only then does action become 1 and the preview change.
            if (intent != null) {
                Uri resultUri = UCrop.getOutput(intent);
                if (resultUri != null) {
                    String newCoverFilePath  ="";
                    if(coverType == 0) {
                        newCoverFilePath  = currentSong2.getId() + "_tmp";
                        if(newCoverFilePath .equals(resultUri.getLastPathSegment()) && new File(MusicActions.getSongCoverPath(newCoverFilePath)).exists()) {
                            action = 1;
                            MusicActions.loadImage(context, MusicActions.getSongCoverPath(newCoverFilePath), ivItemSongAvatar);
                        }
                    }else if(coverType == 1) {
                        // For album or artist, the apply-to-songs option is shown as soon as a
                        // crop result arrives, before the file check.
                        if (selectedItem instanceof Album) {
                            cb_apply_to_songs.setVisibility(View.VISIBLE);
                            cb_apply_to_songs.setText(getString(R.string.apply_album_cover));
                            newCoverFilePath  = customPhotoName + "_tmp";
                            if(newCoverFilePath .equals(resultUri.getLastPathSegment()) && new File(MusicActions.getAlbumCoverPath(newCoverFilePath)).exists()) {
                                action = 1;
                                MusicActions.loadImage(context, MusicActions.getAlbumCoverPath(newCoverFilePath), ivItemSongAvatar);
                            }
                        }

                        if (selectedItem instanceof Artist) {
                            cb_apply_to_songs.setVisibility(View.VISIBLE);
                            cb_apply_to_songs.setText(getString(R.string.apply_artist_cover));
                            newCoverFilePath  = customPhotoName + "_tmp";
                            if(newCoverFilePath .equals(resultUri.getLastPathSegment()) && new File(MusicActions.getArtistCoverPath(newCoverFilePath)).exists()) {
                                action = 1;
                                MusicActions.loadImage(context, MusicActions.getArtistCoverPath(newCoverFilePath), ivItemSongAvatar);
                            }
                        }
                    }else if(coverType == 2) {
                        newCoverFilePath  = playlist.getId() + "_tmp";
                        if(newCoverFilePath .equals(resultUri.getLastPathSegment()) && new File(MusicActions.getPlaylistCoverPath(newCoverFilePath)).exists()) {
                            action = 1;
                            MusicActions.loadImage(context, MusicActions.getPlaylistCoverPath(newCoverFilePath), ivItemSongAvatar);
                        }
                    }else if(coverType == 3) {
                        newCoverFilePath  = customPhotoName + "_tmp";
                        if(newCoverFilePath .equals(resultUri.getLastPathSegment()) && new File(MusicActions.getSongCoverPath(newCoverFilePath)).exists()) {
                            action = 1;
                            MusicActions.loadImage(context, MusicActions.getSongCoverPath(newCoverFilePath), ivItemSongAvatar);
                        }
                    }
                }
            }
        }
        // Reached only for results other than 1001, which returned earlier. On API 33 and above
        // without image read permission, the flag set here makes the next pick request the
        // permission first. Otherwise the crop error's message is shown.
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropErrorDialog();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !MusicActions.hasReadMediaImagesPermission(this)){
                SettingsPrefs.setImagePermissionNeeded(this, true);
                MusicActions.showMessage(this, getString(R.string.msg_allow_photo_access), "croperror3");
            }else {
                final Throwable cropError = UCrop.getError(intent);
                if (cropError != null) {
                    Log.e("EditCoverActivity", "handleCropError: ", cropError);
                    MusicActions.showMessage(this, cropError.getMessage(), "croperror1");
                } else {
                    MusicActions.showMessage(this, "crop get error", "croperror2");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cover);
        ButterKnife.bind(this);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            coverType = intent.getIntExtra("EDIT_COVER_TYPE_KEY", 0);
            if (coverType == 1) {
                // Each album or artist session gets a fresh millisecond-based name, so a new cover
                // never overwrites the file of the previous one until the preference points to it.
                selectedItem = intent.getParcelableExtra("EDIT_COVER_OBJ");
                customPhotoName = System.currentTimeMillis() + "";
            }else if (coverType == 2) {
                playlistId = intent.getLongExtra("EDIT_COVER_PLID", -99);
                playlist = AppComponent.getInstance().getDbHelper().getPlaylist(playlistId);
            } else if (coverType == 3) {
                Bundle bundle = getIntent().getExtras();
                // For type 3 the same key holds a list of integer song ids. Each song id is
                // converted with Math.toIntExact, which throws ArithmeticException for an id
                // outside the int range.
                ArrayList<Integer> checkedSongIds = bundle.getIntegerArrayList("EDIT_COVER_OBJ");
                songList = new ArrayList();
                List tempSongInSongTable = AppComponent.getInstance().getDbHelper().getAllSongInSongTable();
                long currentTime = System.currentTimeMillis();
                for (Iterator<Song> it = tempSongInSongTable.iterator(); it.hasNext(); ) {
                    Song temSong = it.next();
                    if (checkedSongIds.contains(Math.toIntExact(temSong.getId()))) {
                        songList.add(temSong);
                    }
                }
                customPhotoName = "m_"+System.currentTimeMillis();
            } else {
                // Every type other than 1, 2 and 3, including 0, loads the single song by id; with
                // no id extra, currentSong2 stays null.
                long currentSongId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
                if (currentSongId != -1) {
                    currentSong2 = AppComponent.getInstance().getDbHelper().getSong(currentSongId);
                }
            }
        }
        if(savedInstanceState != null) {
            // Restores the pending action, the photo name and the checkbox state saved in
            // onSaveInstanceState. This keeps a crop made before recreation usable.
            action = savedInstanceState.getInt("action");
            customPhotoName = savedInstanceState.getString("nameFileofCusPhoto");
            cb_apply_to_songs.setChecked(savedInstanceState.getBoolean("cb_apply_checked"));
            cb_apply_to_songs.setVisibility(savedInstanceState.getInt("cb_apply_visibility"));
        }
        initViews();

        if(AdsUtils.canShowAds(this)){
            loadBanner();
        }else {
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and drops any callbacks still queued on the handler.
        super.onDestroy();
        if (bannerAd != null) { bannerAd.destroy(); }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused and resumed with the activity's own lifecycle.
        if (bannerAd != null) { bannerAd.pause(); }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 2368){
            // After a grant, the media-store pick with its GET_CONTENT fallback is used, even on
            // API 33. The result returns with request code 1001. A denial only shows a message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (!MusicActions.isIntentResolvable(context, intent)) {
                    Intent intent2 = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent2.setType("image/*");
                    intent = Intent.createChooser(intent2, getString(R.string.select_image_source));
                }
                try {
                    startActivityForResult(intent, 1001);
                } catch (Exception ex) {
                }
            }else {
                MusicActions.showMessage(this, getString(R.string.msg_add_perms), "croperror4");
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) { bannerAd.resume(); }
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putInt("action", action);
        saveState.putString("nameFileofCusPhoto", customPhotoName);
        saveState.putBoolean("cb_apply_checked", cb_apply_to_songs.isChecked());
        saveState.putInt("cb_apply_visibility", cb_apply_to_songs.getVisibility());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }
}

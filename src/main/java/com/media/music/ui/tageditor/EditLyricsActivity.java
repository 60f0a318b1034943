/*
 * Lets the user view, edit and save the lyrics of one song, chosen by an id passed in the intent.
 * Lyrics are read first from a separate text file and, if that is missing or unreadable, from the
 * audio file's tag. Saving writes the tag in the background through TagWriteTask. If that
 * fails, it writes the text file instead, and either path posts the same success event. onCreate
 * binds the views and looks up the song before initViews fills them, then loads a banner ad into
 * the bottom bar when ads are allowed; onDestroy deletes the whole app cache directory.
 */
package com.media.music.ui.tageditor;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdView;
import com.media.music.core.AppComponent;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.data.models.ArtworkInfo;
import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class EditLyricsActivity extends BaseActivity {
    /**
     * Set to this in onCreate and later used by loadBanner to build the banner view.
     */
    private Context context;
    @BindView(R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.media.music.R.id.container)
    View container;
    @BindView(R.id.tv_clear_hint)
    TextView tv_clear_hint;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.tv_paste_hint)
    TextView tv_paste_hint;
    @BindView(R.id.et_lyric)
    EditText et_lyric;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    /**
     * Holds the banner currently attached; null until loadBanner creates one, which is why every
     * lifecycle call checks it first.
     */
    AdView bannerAdView;
    /**
     * Set to 0 only in this file, and only when a banner finishes loading.
     */
    int bannerState;
    /**
     * Stays null when the intent has no id or the lookup finds nothing; every action that uses it
     * checks for null.
     */
    private Song song = null;

    /**
     * Needs the views bound and song resolved first, so onCreate calls it only after
     * ButterKnife.bind and the lookup.
     */
    private void initViews() {
        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String artistName = "";
        String songName = "";
        if (song != null) {
            songName = song.title;
            artistName = song.artistName;
        }
        // For a song titled Hello by Adele this gives "Hello Adele" and a toolbar title of the
        // edit_lyrics_txt string plus ": Hello Adele"; with no song the title ends in ": ". The
        // search click listener also captures this value.
        String allInfoSong = song != null ? songName + " " + artistName : "";
        String title = getString(R.string.edit_lyrics_txt) + ": " + allInfoSong;
        setToolbarTitle(title);
        applyThemeBackground(container);

        // A null result becomes an empty string, so the editor never shows the text "null".
        String textLyric = readLyrics(song);
        if (textLyric == null) {
            textLyric = "";
        }
        et_lyric.setText(textLyric);
        tv_clear_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_lyric.setText("");
            }
        });
        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a web search whose query is the word lyrics followed by the title and
                // artist.
                String googleSearchUrl = "https://www.google.com/search?q=" + Uri.encode("lyrics " + allInfoSong);
                openUrl(googleSearchUrl);
            }
        });

        tv_paste_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a plain-text clip is used; an empty clipboard or a clip of any other type
                // leaves the editor unchanged.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //chekcing whether clipboard contains data or not
                if (!(clipboard.hasPrimaryClip())) {
                } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {//since the clipboard has data but it is not plain text
                } else {  //since the clipboard contains plain text.
                    // Takes only the first clip item, and it replaces the whole editor text
                    // instead of inserting at the cursor.
                    android.content.ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                    // Gets the clipboard as text.
                    String pasteData = item.getText().toString();
                    et_lyric.setText(pasteData);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lyrics);
        ButterKnife.bind(this);
        context = this;
        // -1 is also the default for a missing extra, so both cases leave song null.
        long songId = -1;
        if (getIntent() != null) {
            songId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
        }
        if (songId != -1) {
            song = AppComponent.getInstance().getDataManager().getSong(songId);
        }
        initViews();
        showBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no song the click is consumed but the screen stays open.
        if (item.getItemId() == R.id.action_save) {
            if (song == null) return true;
            String lyric = et_lyric.getText().toString();
            // Re-reads the stored lyrics and writes only when the text differs. The screen then
            // closes at once, before the background write has finished.
            if(!isSameText(readLyrics(song), lyric)) {
                saveLyrics(lyric);
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Treats null as empty, so a null read and an empty editor count as equal.
     */
    private boolean isSameText(String text1, String text2) {
        if(text1 == null) text1 = "";
        if(text2 == null) text2 = "";
        return text1.equals(text2);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Returns a list with the song's data path, or an empty list when there is no song; writeTags
     * passes it into TagsInfo.
     */
    protected List<String> applySlideTransition() {
        List<String> involvedViews = new ArrayList<>(1);
        if (song != null) {
            involvedViews.add(song.data);
        }
        return involvedViews;
    }

    protected void showBanner() {
        loadBanner(getString(R.string.banner_single_acts), context);
    }

    public void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The intent is started only when some app can handle it, and a SecurityException is
        // ignored, so the click may do nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (SecurityException e) {

            }
        }
    }

    /**
     * Returns null when song is null, its id is -1, or every read fails. The text file is tried
     * first, and each line gets a trailing newline, so a file holding "a" then "b" without a final
     * newline returns "a\nb\n". That text is also what the editor shows and what
     * onOptionsItemSelected compares against.
     */
    public static String readLyrics(Song song) {
        String lyrics = null;
        if (song != null) {
            try {
                if (song.getId() != -1) {
                    try {
                        String path = MusicActions.getLyricsPath(String.valueOf(song.getId()));

                        File file = new File(path);
                        if (file.exists()) {
                            StringBuilder text = new StringBuilder();

                            BufferedReader br = null;
                            try {
                                br = new BufferedReader(new FileReader(file));
                                String line;

                                while ((line = br.readLine()) != null) {
                                    text.append(line);
                                    text.append('\n');
                                }
                                return text.toString();
                            } catch (Exception e) {
                            } finally {
                                if (br != null) {
                                    br.close();
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }

                    // Fall back to the lyrics stored in the audio file's tag
                    AudioFile audioFile = readAudioFile(song.data);
                    // If readAudioFile fell back to an empty AudioFile, any exception from here is
                    // caught below and the method returns null.
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();
                    lyrics = tag.getFirst(FieldKey.LYRICS);
                }
            } catch (Exception ex) {
            }
        }

        return lyrics;
    }

    /**
     * Never returns null: on a read failure it logs the path and returns a new AudioFile with no
     * file behind it.
     */
    public static AudioFile readAudioFile(String path) {
        File file = new File(path);
        AudioFile f = null;
        try {
            f = AudioFileIO.read(file);
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + path);
            f = new AudioFile();
        }
        return f;
    }

    /**
     * Null input writes nothing. The tag gets the trimmed text, so "  la la \n" is stored as "la
     * la"; only the LYRICS field is set and no artwork is passed.
     */
    private void saveLyrics(String lyrics) {
        if (lyrics == null) {
            return;
        }
        Map<FieldKey, String> tagFieldToValue = new EnumMap<>(FieldKey.class);
        tagFieldToValue.put(FieldKey.LYRICS, lyrics.trim());

        writeTags(song, tagFieldToValue, null, new TagEditor.TagEditorListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new MessageEvent(EventType.EDIT_LYRICS_TAG_SUCCESS));
            }

            @Override
            public void onFailure() {
                // Keep the lyrics in a separate text file instead
                if (song != null && song.getId() != -1) {
                    try {
                        String textPath = MusicActions.getLyricsPath(String.valueOf(song.getId()));
                        File myFile = new File(textPath);
                        if (!myFile.exists()) {
                            myFile.createNewFile();
                        }
                        FileOutputStream fOut = null;
                        try {
                            // Opening with append false replaces any earlier lyrics file instead
                            // of adding to it.
                            fOut = new FileOutputStream(myFile, false);
                            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                            myOutWriter.append(lyrics);
                            // Closing the writer pushes its buffered characters into fOut before
                            // fOut is flushed and closed in finally.
                            myOutWriter.close();

                            fOut.flush();

                        } catch (IOException e) {
                            throw e;
                        } finally {
                            if (fOut != null) {
                                fOut.close();
                            }
                        }
                        // Posts the same event as a successful tag write, so listeners cannot tell
                        // which store now holds the lyrics.
                        EventBus.getDefault().post(new MessageEvent(EventType.EDIT_LYRICS_TAG_SUCCESS));
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    protected void writeTags(Song song, Map<FieldKey, String> tagFieldToValue,
                             ArtworkInfo artworkInfo, TagEditor.TagEditorListener callback) {
        asActivity();

        // The task gets this activity and the callback; one of the callback's onSuccess or
        // onFailure methods then decides the follow-up.
        AsyncTask<TagWriteTask.TagWriteParams, Integer, TagWriteTask.TagWriteParams> dialog = new TagWriteTask(this, callback);
        dialog.execute(new TagWriteTask.TagWriteParams(song, applySlideTransition(), tagFieldToValue, artworkInfo));
    }

    private Activity asActivity() {
        return (Activity) this;
    }

    /**
     * Does nothing unless ads are enabled globally and AdsUtils.canShowAds allows them. An earlier
     * banner is detached from its parent first so the same view is never attached twice. The
     * listener hides the banner when loading fails and shows it once loaded.
     */
    private void loadBanner(String id, Context context) {
        if (MainActivity.adsEnabled) {
            updateAdsState();
            if (AdsUtils.canShowAds(this)) {
                if (bannerAdView != null && bannerAdView.getParent() != null) {
                    ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                }
                bannerAdView = AdsUtils.createBannerAdView(this.context, id, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        try {
                            super.onAdFailedToLoad(error);
                            if (bannerAdView != null) {
                                bannerAdView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (bannerAdView != null) {
                            bannerAdView.setVisibility(View.VISIBLE);
                        }
                        bannerState = 0;
                    }
                });
                updateAdsState();
                AdsUtils.addBannerAdView(this, llBannerBottom, bannerAdView);
            }
        }
    }

    /** Marks a banner request as pending; the listener sets bannerState back to 0 once loaded. */
    private void updateAdsState() {
        bannerState = 1;
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from clearing the cache are ignored so super.onDestroy always runs; the
            // banner's own cleanup call follows afterwards.
            clearCache(this);
        } catch (Exception e) {

        }
        super.onDestroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * Deletes the cache directory itself along with its contents; any exception is only printed.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first, because a directory can only be deleted once it is empty. It stops at the
     * first failed child and returns false, leaving later entries in place; a null or nonexistent
     * path also returns false. For a directory holding files a and b it deletes a, then b, then
     * the directory, and returns true.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursively(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }
}

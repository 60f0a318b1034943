/*
 * Lets the user pick a range on an audio file's waveform, listen to it, and save a trimmed,
 * middle-removed or duplicated result as music, alarm, notification or ringtone. onCreate reads
 * the file path from the intent, builds the views, then starts two background threads: one decodes
 * the file into a SoundFile that feeds the WaveformView, the other prepares a MediaPlayer. The
 * selection, scroll and zoom state live in pixel fields (startPos, endPos, offset, maxPos), which
 * updateDisplay pushes to the waveform and the markers. Playback turns those pixels into
 * milliseconds and byte ranges. Saving turns them into frame ranges, writes on a worker thread,
 * then registers the output with MediaStore and may set it as a system default.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import np.NPFog;

import com.media.music.core.AppComponent;

import prefs.GuidePreferences;
import ringtone.PlaybackController;
import ringtone.TimeInputFilter;
import app.media.MusicActions;



/**
 * Implements the marker, waveform and click callbacks itself. The loader and saver threads below
 * never touch views directly: they hand their results back through uiHandler.
 */
public class RingtoneEditActivity extends BaseActivity implements
        MarkerView.MarkerListener,
        WaveformView.WaveformListener,
        View.OnClickListener {

    // Editor modes
    private static final int EDIT_MODE_TRIM = 0;      // Cut: keep selection
    private static final int EDIT_MODE_MIDDLE = 1;    // Remove middle
    private static final int EDIT_MODE_DUPLICATE = 2; // Repeat selection

    /**
     * Request codes for the system write-settings screen. onActivityResult matches them to finish
     * setting the default ringtone or notification sound once the user comes back.
     */
    private static final int REQ_WRITE_SETTINGS_RINGTONE = 9991;
    private static final int REQ_WRITE_SETTINGS_NOTIFICATION = 9992;

    // Views
    @BindView(R.id.waveform) WaveformView mWaveformView;
    @BindView(R.id.rl_wave_area) RelativeLayout rlWaveArea;
    @BindView(R.id.sv_control) ScrollView svControl;
    @BindView(R.id.ll_screen_edit) LinearLayout llScreenEdit;
    @BindView(R.id.audio_name) TextView mAudioName;
    @BindView(R.id.info) TextView mInfo;
    @BindView(R.id.startmarker) MarkerView mStartMarker;
    @BindView(R.id.endmarker) MarkerView mEndMarker;
    @BindView(R.id.starttext) EditText mStartText;
    @BindView(R.id.endtext) EditText mEndText;
    @BindView(R.id.play) ImageButton mPlayButton;
    @BindView(R.id.btn_trim) LinearLayout mTrim;
    @BindView(R.id.btn_middle) LinearLayout mMiddle;
    @BindView(R.id.btn_duplicate) LinearLayout mDuplicate;
    @BindView(R.id.play_preview) ImageButton mPlayPreview;
    @BindView(R.id.btn_save_preview) ImageButton mSavePreview;
    @BindView(R.id.time_size_preview) TextView mTimerPreview;
    @BindView(R.id.timer_current_preview) TextView mTimerCurrentPreview;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.zoom_in) ImageView mZoomInButton;
    @BindView(R.id.zoom_out) ImageView mZoomOutButton;
    /**
     * Counts whole seconds. Its max is set from millisecond durations divided by 1000, and its
     * listener multiplies progress by 1000 before seeking the player.
     */
    @BindView(R.id.seekbar_preview) SeekBar mSeekbar;

    // Session state
    private File inputFile;
    /**
     * Assigned by LoadSoundFileThread and null until decoding ends. The play methods use it to
     * turn frames into byte offsets, and the save threads use it to write the result.
     */
    private SoundFile soundFile;
    /**
     * Created on a background thread by preparePlayer, then reset or replaced by the play methods.
     * stopPlayback only pauses it, so the same prepared instance is reused until onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer;           // playback engine
    private PlaybackController playbackController; // playback and seekbar state
    private AudioManager audioManager;       // audio focus
    private ProgressDialog progressDialog;   // loading/saving progress

    /**
     * Stops playback only on a permanent loss of focus. Transient losses leave the player running.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopPlayback();
                    }
                }
            };

    // Timing/UI
    private long touchDownTime;
    /**
     * Refreshed from the waveform's measured width on every waveformDraw. Half of it is subtracted
     * from a position to centre that position on screen.
     */
    private int viewWidth;

    // Playback range
    private int startTimeMs;            // absolute file ms
    private int endTimeMs;              // absolute file ms
    /**
     * A preview that loads only a byte slice of the file has a player clock that reads 0 at
     * startTimeMs. This field then holds startTimeMs so player positions can be turned back into
     * file time. It is 0 whenever the whole file is loaded.
     */
    private int seekBaseMs;             // offset for segmented playback
    private boolean previewPlaying = false; // true while the preview is playing
    /**
     * Drives updateTimerLoop, which reposts itself every 100 ms until onDestroy clears this
     * handler's queue.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressTask = () -> updateTimerLoop();
    // Current selection / drag state
    private int editMode; // 0=trim, 1=middle, 2=duplicate

    /**
     * True while the load dialog is open, and cleared when the user cancels it. onLoadProgress
     * hands it back to the decoder, and LoadSoundFileThread finishes the activity instead of
     * showing the waveform when it is false.
     */
    private boolean loading;
    private long lastProgressTime;
    /**
     * Selection pixels captured when a marker drag began. markerTouchMove adds the finger's total
     * travel to these snapshots rather than to the current values, so the per-move int truncation
     * does not pile up.
     */
    private int dragStartStart;
    private int dragStartEnd;

    // Layout constants (dp-to-px)
    private int buttonSize;
    /**
     * Pixel sizes derived from screen density in initViews.
     */
    private int minButtonWidth;
    private int markerTopMargin;
    private int endMarkerBottomMargin;

    // Main selection [startPos, endPos] and timeline params
    private int startPos;
    private int endPos;
    /**
     * Waveform pixel shown at the left edge of the view. updateDisplay moves it toward
     * targetOffset a little on each call, which produces the smooth scroll.
     */
    private int offset;
    private int targetOffset;
    private int maxPos;
    /**
     * Set by a fling and reduced by 80 on each updateDisplay call until it reaches zero or the
     * scroll hits either end.
     */
    private int flingVelocity;
    /**
     * Last start pixel written into the start text box. -1 forces refreshTimeTexts to write it
     * again, as after a new file loads.
     */
    private int lastStartValue;
    private int lastEndValue;
    private String extension;
    /**
     * MediaStore uri of the last saved output. The default-ringtone and notification steps read
     * it, including after a trip to the write-settings screen.
     */
    private Uri resultUri;
    /**
     * Receives the save dialog's reply. It is kept in a field so onDestroy can drop any message
     * still queued.
     */
    private Handler saveHandler;

    /**
     * Whether each marker is currently opaque. updateDisplay hides a marker once it scrolls fully
     * off the left edge and shows it again when it returns.
     */
    private boolean mStartVisible;
    private boolean mEndVisible;
    private int screenWidth;
    private float density;
    /**
     * When true, the play methods load only the needed byte range of the file. The preview button
     * sets it and the main play button clears it.
     */
    private boolean previewMode;
    /**
     * Format, sample rate, bitrate and length line built in onSoundFileLoaded and written to mInfo
     * on each redraw.
     */
    private String infoText = "";

    private boolean initialized;
    /**
     * Time box edited last. validateTimeTexts uses it to decide whether start is pulled down to
     * the end or end is pushed up to the start.
     */
    private EditText focusedText;

    // Validate the typed times shortly after the user stops typing
    private Handler textDelayHandler = new Handler();
    /**
     * Each keystroke cancels this task and posts it again 2000 ms later, so validation runs only
     * after typing has paused for two seconds.
     */
    private Runnable textCommitTask = () -> validateTimeTexts();
    /**
     * Sets the scroll destination and clamps it: the view centre may not pass maxPos and the left
     * edge may not go below 0. It does nothing while a finger is dragging. Example: maxPos 1000
     * and viewWidth 400; a target of 900 gives 900 + 200 > 1000, so it becomes 800. A target of
     * -50 becomes 0.
     */
    private void clampTargetOffset(int target) {
        if (!mTouchDragging) {
            targetOffset = target;
            if (targetOffset + viewWidth / 2 > maxPos)
                targetOffset = maxPos - viewWidth / 2;
            if (targetOffset < 0)
                targetOffset = 0;
        }
    }

    /**
     * Clamps the target like clampTargetOffset, then redraws at once so the easing starts without
     * waiting for a draw.
     */
    private void moveTargetOffset(int target) {
        clampTargetOffset(target);
        updateDisplay();
    }

    /**
     * Centres the view on the start marker. Example: startPos 500 with viewWidth 400 aims the left
     * edge at 300.
     */
    private void scrollToStart() {
        int _startPos = startPos;
        int start = _startPos - viewWidth / 2;
        moveTargetOffset(start);
    }

    /**
     * Resets all three buttons to the light background before highlighting the active one, so
     * exactly one appears selected. An unknown mode value highlights Trim.
     */
    private void updateModeButtons() {
        // Background inactive for all
        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);

        switch (editMode) {
            case EDIT_MODE_TRIM:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case EDIT_MODE_MIDDLE:
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case EDIT_MODE_DUPLICATE:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
        }
    }

    /**
     * Sets the same target as scrollToStart but without redrawing. markerFocus redraws later
     * through a delayed post.
     */
    private void setTargetToStart() {
        int _startPos = startPos;
        int start = _startPos - viewWidth / 2;
        clampTargetOffset(start);
    }

    private void showErrorById(Exception e, int resId) {
        String messageStr = this.getString(resId);
        showErrorMessage(e, messageStr);
    }

    /**
     * Picks one of two title strings depending on whether an exception was passed. With an
     * exception it also marks the result as cancelled. In both cases the dialog cannot be
     * cancelled and its only button finishes the activity.
     */
    private void showErrorMessage(Exception err, CharSequence message) {
        String title = "";
        if (err != null) {
            title = this.getString(NPFog.d(2133218893));
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = this.getString(NPFog.d(2133218892));
        }
        new AlertDialog.Builder(RingtoneEditActivity.this).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok_button, (dialog, which) -> finish()).setCancelable(false).show();
    }

    /**
     * Keeps a pixel position inside 0..maxPos. Example: -20 becomes 0 and maxPos + 5 becomes
     * maxPos.
     */
    private int clampToRange(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > maxPos) {
            return maxPos;
        }
        return value;
    }

    /**
     * The central redraw step, called from touch, key, zoom and draw callbacks. It follows the
     * playhead first, then advances the fling or eased scroll, then pushes the selection and
     * offset to the waveform and repositions both markers. It is synchronized with the play and
     * stop methods because they share mediaPlayer and isPlaying.
     */
    private synchronized void updateDisplay() {
        if (isPlaying) {
            // The player's clock is relative to whatever range it loaded, so seekBaseMs is added
            // back before converting to pixels. The view is then recentred on the playhead.
            // Playback stops once file time reaches endTimeMs, unless the controller reports
            // looping.
            int pos = mediaPlayer.getCurrentPosition() + seekBaseMs;
            int targetPx = mWaveformView.millisToPixels(pos);
            mWaveformView.setPlayback(targetPx);
            clampTargetOffset(targetPx - viewWidth / 2);
            if (pos >= endTimeMs && !playbackController.isLooping()) {
                stopPlayback();
            }
        }
        
        // Scrolling is frozen while a finger drags, because the drag callbacks set offset
        // directly.
        if (!mTouchDragging) {
            if (flingVelocity != 0) {
                // Fling step: the offset moves by velocity / 30, then the velocity decays by 80.
                // Example: velocity 500 moves 16 px and becomes 420, then moves 14 px and becomes
                // 340. Once it is within ±80 it drops to zero. targetOffset follows offset so the
                // easing branch does not pull the view back afterwards.
                int offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                
                offset += offsetDelta;
                int maxOffset = maxPos - viewWidth / 2;
                
                if (offset + viewWidth / 2 > maxPos) {
                    offset = maxOffset;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                
                targetOffset = offset;
            } else {
                // Eases toward targetOffset. A gap above 10 px moves a tenth of the gap; a smaller
                // gap moves one pixel. Example: a gap of 95 moves 9 px on this call, and a gap of
                // 7 needs seven more calls. waveformDraw keeps calling back here while the gap is
                // not zero.
                int offsetDelta = targetOffset - offset;
                
                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;
                
                offset += offsetDelta;
            }
        }
        
        mWaveformView.setParams(startPos, endPos, offset);
        mWaveformView.invalidate();
        // Accessibility descriptions carry each marker's time as formatted by formatTimeAt, for
        // example a label followed by 12.50.
        mStartMarker.setContentDescription(this.getString(NPFog.d(2133218682)) + " " + formatTimeAt(startPos));
        mEndMarker.setContentDescription(this.getString(NPFog.d(2133219088)) + " " + formatTimeAt(endPos));
        
        // The marker's left edge is placed so that its centre sits on startPos in view
        // coordinates. If the marker lies fully off the left edge it is made transparent and
        // pinned at x = 0. When it comes back it is made opaque through a posted runnable.
        int startX = startPos - offset - mStartMarker.getWidth() / 2;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStartVisible = true;
                        mStartMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mStartMarker.setAlpha(0.0f);
                mStartVisible = false;
            }
            startX = 0;
        }
        
        // Same visibility and pinning rules as the start marker, applied to the end marker.
        int endX = endPos - offset - mEndMarker.getWidth() / 2;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEndVisible = true;
                        mEndMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mEndMarker.setAlpha(0.0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        // Markers are placed through left margins inside the RelativeLayout. The start marker sits
        // markerTopMargin from the top, and the end marker sits endMarkerBottomMargin above the
        // waveform's bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(startX, markerTopMargin, -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(params);
        
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(endX, mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - endMarkerBottomMargin, -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(params);
        
        // Each redraw also resets the toolbar flags and rewrites the song title and info line. A
        // failing library lookup, or a null song, is caught and only logged.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            try {
                Song song = AppComponent.getInstance().getLibrary().getSongByPath(filePath);
                mAudioName.setText(song.title);
                mInfo.setText(infoText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate. It brings worker-thread results back onto the UI thread and runs the
     * 200 ms text refresh loop.
     */
    private Handler uiHandler;
    
    private Runnable uiUpdateTask = () -> refreshTimeTexts();


    /**
     * Used before Android 11: registers a file already written under external storage. An output
     * of 512 bytes or less is deleted and reported as too small. The row gets the path, title,
     * size, MIME type, a fixed artist string, the duration in ms, and one IS_* flag chosen by
     * outputType.
     */
    private void insertIntoMediaStore(CharSequence title, String outPath, File newFile, int duration) {
        // If the file is too small, delete it and show an error
        if (newFile.length() <= 512) {
            newFile.delete();
            new AlertDialog.Builder(RingtoneEditActivity.this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        long fileSize = newFile.length();

        String mimeType = "audio/mpeg";
        final String artist = "" + this.getString(NPFog.d(2133218931));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);

        // outputType 3 marks a ringtone, 2 a notification, 1 an alarm and 0 music, matching the
        // folders in buildOutputPath. For these four values exactly one flag is true.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, outputType == 3);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, outputType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, outputType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, outputType == 0);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        resultUri = getContentResolver().insert(uri, values);
        setResult(RESULT_OK, new Intent().setData(resultUri));

        // Count successful saves
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        int successCount = prefs.getInt("success_count", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("success_count", successCount + 1);
        prefsEditor.apply();

        // After saving, act on the chosen output type
        if (outputType == 0 || outputType == 1) {
            MusicActions.showMessage(this, R.string.save_success_message, "rtedit8");

            finishWithResultOk();
        } else if (outputType == 2) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_success)
                    .setMessage(R.string.set_default_notification)
                    .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                        // On Android M and later, writing the default needs the write-settings
                        // permission. Without it the settings screen opens, and onActivityResult
                        // completes the step under REQ_WRITE_SETTINGS_NOTIFICATION. Below M, the
                        // OK button only closes the dialog.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (MusicActions.canWriteSettings(this)) {
                                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, resultUri);
                                MusicActions.showMessage(this, R.string.default_ringtone_success_message, "rtedit7");
                                finishWithResultOk();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQ_WRITE_SETTINGS_NOTIFICATION);
                            }
                        }
                    })
                    .setNegativeButton(R.string.file_save_button_cancel, (dialog, which) -> finishWithResultOk())
                    .setCancelable(false)
                    .show();
        } else { // ringtone
            new AfterSaveActionDialog(this, Message.obtain(new AfterSaveHandler(resultUri))).show();
        }
    }

    /**
     * Used from Android 11 on. The MediaStore row was already created by insertMediaStoreUri, so
     * this only stores the uri as the result, increments the save counter and runs the same
     * follow-up per output type as insertIntoMediaStore.
     */
    private void onSaveSucceeded(Uri uri) {
        resultUri = uri;
        setResult(RESULT_OK, new Intent().setData(uri));
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        int successCount = prefs.getInt("success_count", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("success_count", successCount + 1);
        prefsEditor.apply();

        if (outputType == 0 || outputType == 1) {
            MusicActions.showMessage(this, R.string.save_success_message, "rtedit8");

            finishWithResultOk();
        } else if (outputType == 2) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_success)
                    .setMessage(R.string.set_default_notification)
                    .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (MusicActions.canWriteSettings(this)) {
                                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, resultUri);
                                MusicActions.showMessage(this, R.string.default_ringtone_success_message, "rtedit7");
                                finishWithResultOk();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQ_WRITE_SETTINGS_NOTIFICATION);
                            }
                        }
                    })
                    .setNegativeButton(R.string.file_save_button_cancel, (dialog, which) -> finishWithResultOk())
                    .setCancelable(false)
                    .show();
        } else {
            new AfterSaveActionDialog(this, Message.obtain(new AfterSaveHandler(uri))).show();
        }
    }

    /**
     * While playing, only the button that started playback shows pause: the preview button when
     * previewPlaying is set, otherwise the main play button. When stopped, both show play and the
     * preview length text is recomputed.
     */
    private void updatePlayButtons() {
        if (isPlaying) {
            if (previewPlaying)
            {
                mPlayPreview.setImageResource(R.drawable.ic_pause_result);
                mPlayPreview.setContentDescription(this.getString(R.string.stop));
            }
            else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(this.getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.ic_play_result);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);
            mPlayPreview.setContentDescription(this.getString(NPFog.d(2133218471)));
            mPlayButton.setContentDescription(this.getString(NPFog.d(2133218471)));
            updatePreviewTimer();
        }
    }

    private void updateZoomButtons() {
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    // ======= WaveformView callbacks =======
    @Override
    public void waveformTouchStart(float x) {
        // Records the finger position, the current offset and the touch-down time. It also cancels
        // any fling so the drag takes over.
        mTouchDragging = true;
        mTouchStart = x;
        mDragStartOffset = offset;
        flingVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // Moving the finger left scrolls forward. Example: if the finger ends 50 px left of where
        // it started, offset becomes the starting offset plus 50, clamped to 0..maxPos.
        offset = clampToRange((int) (mDragStartOffset + (mTouchStart - x)));
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        // The scroll target is set to where the drag left the view, so the easing does not snap it
        // back.
        mTouchDragging = false;
        targetOffset = offset;

        // Only a quick tap seeks or starts playback
        long elapsedMs = System.currentTimeMillis() - touchDownTime;
        // A touch that lasts 300 ms or more is treated as a drag only.
        if (elapsedMs >= 300) return;

        // mTouchStart + offset is the tapped pixel of the whole waveform. While playing, a tap
        // inside the played range seeks there, with the file time turned into player time by
        // subtracting seekBaseMs. A tap outside that range stops playback. While stopped, a tap
        // starts whole-file playback from the tapped point.
        if (isPlaying) {
            int seekMs = mWaveformView.pixelsToMillis((int) (mTouchStart + offset));
            if (seekMs >= startTimeMs && seekMs < endTimeMs) {
                mediaPlayer.seekTo(seekMs - seekBaseMs);
            } else {
                stopPlayback();
            }
        } else {
          playbackController.setPreviewFlag(false);
            playFromPosition((int) (mTouchStart + offset));
        }
    }

    @Override
    public void waveformFling(float vx) {
        mTouchDragging = false;
        targetOffset = offset;
        flingVelocity = (int) (-vx);
        updateDisplay();
    }

    @Override
    public void waveformDraw() {
        viewWidth = mWaveformView.getMeasuredWidth();
        if (offset != targetOffset && !markerTouched) {
            updateDisplay();
        } else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    // ======= SoundFile load & view setup =======
    private void onSoundFileLoaded() {
        // Runs on the UI thread once decoding finishes. It resets scroll and selection for the new
        // file, sets the default 0–15 s selection clipped to the file length, and builds the info
        // line from format, sample rate, bitrate and total length.
        mWaveformView.setSoundFile(soundFile);
        mWaveformView.setDensity(density);
        maxPos = mWaveformView.getMaxPos();
        lastStartValue = -1;
        lastEndValue = -1;
        mTouchDragging = false;
        offset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        resetRangeToDefault();
        if (endPos > maxPos)
            endPos = maxPos;
        infoText = soundFile.getFormat() + ", " + soundFile.getSampleRate() + " Hz, " + soundFile.getBitrate() + " kbps, " + formatTimeAt(maxPos) + " " + this.getString(NPFog.d(2133218708));
        updateDisplay();
    }

    /**
     * Formats seconds with two decimals, rounding the fraction half up. Examples: 2.5 gives
     * "2.50". 3.996 gives 100 hundredths, which carries into the seconds and gives "4.00". 2.05
     * gives 5 hundredths, padded to "2.05".
     */
    private String formatSeconds(double seconds) {
        int secInt = (int) seconds;
        double secDouble = seconds;
        double sDec = secDouble - (double)secInt;
        int hundredths = (int)((sDec*100)+.5);
        if (hundredths >= 100) {
            secInt++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        String s;
        if (hundredths < 10)
            s = secInt + ".0" + hundredths;
        else
            s = secInt + "." + hundredths;
        return s;
    }

    private String formatTimeAt(int pos) {
        // Returns empty text before the views are bound and until the waveform reports it is
        // initialized.
        if (mWaveformView == null) return "";
        if (mWaveformView.isInitialized()) {
            return formatSeconds(mWaveformView.pixelsToSeconds(pos));
        } else {
            return "";
        }
    }

    /**
     * Fetches the system audio service on first use and keeps it for later focus requests.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Returns the text from the last dot onward, dot included. Example: "/music/song.mp3" gives
     * ".mp3". A path with no dot gives ".null". The result becomes the output file's extension.
     */
    private String getFileExtension(String filepath) {
        if (filepath.contains(".")) {
            return filepath.substring(filepath.lastIndexOf('.'), filepath.length());
        }
        else {
            return ".null";
        }
    }

    /**
     * Reads the DATA column of the first row returned for the uri. An empty result gives null,
     * which onActivityResult reports as a load failure.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = this.getContentResolver().query(uri, null, "", null, null);

        if(cursor.getCount() == 0){
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        cursor.close();
        return path;
    }

    /**
     * Set from the save dialog's arg1: 0 music, 1 alarm, 2 notification, 3 ringtone, matching the
     * branches in buildOutputPath and insertMediaStoreUri.
     */
    private int outputType;

    // ======= Simple media helpers =======
    private void showFailureDialog(CharSequence message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Taken from the launching intent's data string or from a picked item. tempFilePath and
     * tempUri are set only by a pick result, and onDestroy deletes both.
     */
    private String filePath;
    private String tempFilePath;
    private Uri tempUri;
    private String title;
    private String artistName;

    /**
     * Pauses rather than stops, so the player stays prepared for the next play call. It also
     * zeroes the seekbar and timer text, clears the controller's start, segment and preview state,
     * and hides the playhead by passing -1. It is synchronized with the play methods and
     * updateDisplay.
     */
    private synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");
        playbackController.setStartPosition(0);
        playbackController.setSegmentMode(false);
        playbackController.setPreviewFlag(false);
        mWaveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButtons();
    }

    /**
     * Centres the view on the end marker and redraws, in the same way scrollToStart does for the
     * start marker.
     */
    private void scrollToEnd() {
        int _endPos = endPos;
        int start = _endPos - viewWidth / 2;
        moveTargetOffset(start);
    }

    private void setTargetToEnd() {
        int _endPos = endPos;
        int start = _endPos - viewWidth / 2;
        clampTargetOffset(start);
    }

    /**
     * The title comes from the music library when the path is known there, otherwise from the
     * file's metadata. The artist is appended after " - " when present. Two threads start
     * together: one prepares the MediaPlayer, the other decodes the file and reports progress to
     * onLoadProgress. The progress dialog is cancellable; cancelling clears loading.
     */
    private void loadSourceFile() {
        inputFile = new File(filePath);
        extension = getFileExtension(filePath);
        Song song = AppComponent.getInstance().getLibrary().getSongByPath(filePath);
        if (song != null) {
            title = song.title;
            artistName = song.artistName;
        } else {
            FileMetadata fileMetadata = new FileMetadata(this, filePath);
            title = fileMetadata.title;
            artistName = fileMetadata.artistName;
        }
        String name = title;
        if (artistName != null && artistName.length() > 0) {
            name += " - " + artistName;
        }
        setTitle(name);

        lastProgressTime = System.currentTimeMillis();

        loading = true;

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(dialog -> loading = false);
        progressDialog.show();

        previewMode = false;

        new Thread(() -> preparePlayer()).start();
        final LoadSoundFileThread loadSoundFileThread = new LoadSoundFileThread(fraction -> onLoadProgress(fraction));
        loadSoundFileThread.start();
    }

    /**
     * Runs off the UI thread. Any failure posts a load-failure dialog to the UI thread, and that
     * dialog finishes the activity.
     */
    private void preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(inputFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(player -> applyTimeFilters(player));
        } catch (Exception e) {
            uiHandler.post(() -> showFailureDialog(getString(NPFog.d(2133218502))));
        }
    }

    /**
     * Limits what can be typed into both time boxes to a range built from 0 and the player's
     * duration, through TimeInputFilter.
     */
    private void applyTimeFilters(MediaPlayer player) {
        mStartText.setFilters(new InputFilter[]{new TimeInputFilter(0.0, player.getDuration())});
        mEndText.setFilters(new InputFilter[]{new TimeInputFilter(0.0, player.getDuration())});
    }

    // Updates the loading dialog at most every 100 ms; returns false once loading was cancelled
    private boolean onLoadProgress(double fraction) {
        long now = System.currentTimeMillis();
        if (now - lastProgressTime > 100) {
            // The fraction is scaled to the dialog's max. Example: 0.42 with a max of 100 shows
            // 42.
            progressDialog.setProgress((int) (progressDialog.getMax() * fraction));
            lastProgressTime = now;
        }
        return loading;
    }

    /**
     * Runs every 200 ms from onCreate on, through uiUpdateTask. A time box is rewritten only when
     * its position changed and the box does not have focus, so what the user is typing is never
     * overwritten.
     */
    private void refreshTimeTexts() {
        if (startPos != lastStartValue && !mStartText.hasFocus()) {
            mStartText.setText(formatTimeAt(startPos));
            lastStartValue = startPos;
        }
        if (endPos != lastEndValue && !mEndText.hasFocus()) {
            mEndText.setText(formatTimeAt(endPos));
            lastEndValue = endPos;
        }
        uiHandler.postDelayed(uiUpdateTask, 200);
    }

    /**
     * Empty boxes are filled with the time of pixel 0. If the start lies after the end, the box
     * edited last is pulled back to the other one and a message is shown. Example: typing a start
     * of 20.00 while the end is 15.00 sets the start to 15.00.
     */
    private void validateTimeTexts() {
        if (TextUtils.isEmpty(mStartText.getText().toString().trim())) {
            mStartText.setText(formatTimeAt(0));
        }
        if (TextUtils.isEmpty(mEndText.getText().toString().trim())) {
            mEndText.setText(formatTimeAt(0));
        }
        if (focusedText != null) {
            if (focusedText == mStartText) {
                if (startPos > endPos) {
                    startPos = endPos;
                    mStartText.setText(formatTimeAt(endPos));
                    lastStartValue = startPos;
                    MusicActions.showMessage(this, R.string.msg_start_time_cannot_greater_than_end_time, "than_end_time1");
                }
            } else if (focusedText == mEndText) {
                if (startPos > endPos) {
                    endPos = startPos;
                    mEndText.setText(formatTimeAt(startPos));
                    lastEndValue = endPos;
                    MusicActions.showMessage(this, R.string.msg_start_time_cannot_greater_than_end_time, "than_end_time2");
                }
            }
        }
    }
    
    /**
     * ButterKnife must bind before any view field is used. The method then sets up the toolbar and
     * banner, and derives pixel sizes from screen density; for example, density 2.0 makes 48 dp
     * into 96 px. The seekbar listener reacts only to moves made by the user.
     */
    private void initViews() {
        setContentView(NPFog.d(2134529633));
        ButterKnife.bind(this);
        updatePlayButtons();
        setSupportActionBar(mToolbar);
        setupBanner(findViewById(NPFog.d(2134726340)));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels;

        minButtonWidth = (int)(46 * density);
        buttonSize = (int)(48 * density);
        markerTopMargin = (int)(10 * density);
        endMarkerBottomMargin = (int)(10 * density);

        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar counts whole seconds (updateTimerLoop); the player and the controller take ms.
                    progress = progress * 1000;
                    // The controller maps the millisecond position to an action. In middle and
                    // duplicate modes, 0 restarts the first part, 2 starts the second part, and 1
                    // seeks within the part already loaded. When the controller reports a segment
                    // offset, that offset is subtracted before seeking.
                    int action = playbackController.mapProgressToState(progress);
                    switch (editMode) {
                        case EDIT_MODE_TRIM:
                            // Trim mode seeks straight to the millisecond value.
                            mediaPlayer.seekTo(progress);
                            break;
                        case EDIT_MODE_MIDDLE:
                            // isPlaying is cleared first because the play methods stop instead of
                            // starting when it is set.
                            if (action == 0) {
                                playbackController.setSegmentMode(false);
                                isPlaying = false;
                                playbackController.setLooping(true);
                                playSegmentFromEnd(playbackController.isLooping(), 0, 0, startPos);
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (action == 1) {
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (action == 2) {
                                playbackController.setSegmentMode(true);
                                isPlaying = false;
                                playbackController.setLooping(false);
                                playSegmentFromEnd(playbackController.isLooping(), 0, endPos, maxPos);
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;
                        case EDIT_MODE_DUPLICATE:
                            if (action == 0) {
                                playbackController.setSegmentMode(false);
                                isPlaying = false;
                                playbackController.setLooping(true);
                                playSegmentFromStart(playbackController.isLooping(), 0, 0, endPos);
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (action == 1) {
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (action == 2) {
                                playbackController.setSegmentMode(true);
                                isPlaying = false;
                                playbackController.setLooping(false);
                                playSegmentFromStart(playbackController.isLooping(), 0, startPos, maxPos);
                                if (playbackController.usesSegmentOffset()) {
                                    mediaPlayer.seekTo(progress - playbackController.getSegmentOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;
                        default: break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updatePlayButtons();
        mWaveformView.setListener(this);
        // Reset before any file loads. If a decoded SoundFile already exists and the waveform
        // lacks it, it is attached again and maxPos is read back.
        maxPos = 0;
        lastStartValue = -1;
        lastEndValue = -1;
        if (soundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformView.setDensity(density);
            maxPos = mWaveformView.getMaxPos();
        }
        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        mStartVisible = true;
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndVisible = true;
        updateDisplay();
    }

    /**
     * Picks a folder under external storage by outputType and creates it if needed. Names gain a
     * counter until an unused one is found: "Song.mp3", then "Song1.mp3", then "Song2.mp3". A name
     * counts as taken when it can be opened for reading.
     */
    private String buildOutputPath(CharSequence title, String ext) {
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        String parentdir;
        switch (outputType) {
            case 1: // Alarm
                parentdir = externalRoot + "/RingtoneMaker/alarms";
                break;
            case 2: // Notification
                parentdir = externalRoot + "/RingtoneMaker/notifications";
                break;
            case 3: // Ringtone
                parentdir = externalRoot + "/RingtoneMaker/ringtones";
                break;
            default: // Music
                parentdir = externalRoot + "/RingtoneMaker/music";
                break;
        }

        File parentDirFile = new File(parentdir);
        parentDirFile.mkdirs();

        // Create the new file and increment file number if name exists already
        String filename = title.toString();
        String fullName = parentdir + "/" + filename + ext;
        int index = 0;
        while (true) {
            try {
                if (index > 0) {
                    fullName = parentdir + "/" + filename + index + ext;
                }
                new RandomAccessFile(new File(fullName), "r").close();
                // Exists, try next
                index++;
            } catch (Exception e) {
                // Not exists, accept
                break;
            }
        }
        return fullName;
    }

    /**
     * Used from Android 11 on. It creates a MediaStore row named title plus extension in the
     * standard folder for the output type. Any exception yields null, which saveToUri reports.
     */
    private Uri insertMediaStoreUri(CharSequence title, String ext) {
        try {
            String directory;
            switch (outputType) {
                case 1:
                    directory = Environment.DIRECTORY_ALARMS; break;
                case 2:
                    directory = Environment.DIRECTORY_NOTIFICATIONS; break;
                case 3:
                    directory = Environment.DIRECTORY_RINGTONES; break;
                default:
                    directory = Environment.DIRECTORY_MUSIC; break;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ext);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * X position where the last waveform or marker touch began. waveformTouchEnd also uses it to
     * find the tapped pixel.
     */
    private float mTouchStart;
    private boolean mTouchDragging;
    /**
     * Changed only by the synchronized play and stop methods and by the seekbar listener. The play
     * methods treat true as a request to stop.
     */
    private boolean isPlaying;

    /**
     * Works as a toggle: it stops if playing, otherwise it plays from startPx. The end point
     * depends on where playback starts. Example with a selection of 100..400: starting at 50 plays
     * to 100, starting at 450 plays to maxPos, and starting at 200 plays to 400.
     */
    private void playFromPosition(int startPx) {
        synchronized (this) {
            if (isPlaying) {
                stopPlayback();
            } else if (mediaPlayer != null) {
                try {
                    startTimeMs = mWaveformView.pixelsToMillis(startPx);
                    if (startPx < startPos) {
                        endTimeMs = mWaveformView.pixelsToMillis(startPos);
                    } else if (startPx > endPos) {
                        endTimeMs = mWaveformView.pixelsToMillis(maxPos);
                    } else {
                        endTimeMs = mWaveformView.pixelsToMillis(endPos);
                    }
                    seekBaseMs = 0;

                    // Each pixel goes through ms, then frame, then byte offset in the file, so a
                    // preview can give the player just that slice.
                    int startFrame = mWaveformView.secondsToFrame(startTimeMs * 0.001);
                    int endFrame = mWaveformView.secondsToFrame(endTimeMs * 0.001);
                    int startByteOffset = soundFile.frameToByteOffset(startFrame);
                    int endByteOffset = soundFile.frameToByteOffset(endFrame);

                    // Whole file for normal playback; only the selected byte range for previews
                    if (!previewMode) {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        seekBaseMs = 0;
                        // The seekbar max is whole seconds. Example: 183400 ms gives 183.
                        mSeekbar.setMax(mediaPlayer.getDuration() / 1000);
                        updateTimerLoop();
                    } else if (previewMode && startByteOffset >= 0 && endByteOffset >= 0 && endByteOffset > startByteOffset) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            FileInputStream fis = new FileInputStream(inputFile.getAbsolutePath());
                            mediaPlayer.setDataSource(fis.getFD(), startByteOffset, endByteOffset - startByteOffset);
                            fis.close();
                            mediaPlayer.prepare();
                            seekBaseMs = startTimeMs;
                        } catch (Exception ex) {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            seekBaseMs = 0;
                        }
                    }
                    if (previewPlaying)
                        playbackController.setPreviewFlag(true);
                    isPlaying = true;
                    // Only a whole-file load needs a seek, because a slice already begins at
                    // startTimeMs.
                    if (seekBaseMs == 0)
                        mediaPlayer.seekTo(startTimeMs);
                    if (requestAudioFocus()) {
                        mediaPlayer.start();
                    }

                    // Reaching the end of the loaded data resets all playback state through
                    // stopPlayback.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public synchronized void onCompletion(MediaPlayer arg0) {
                            stopPlayback();
                        }
                    });
                    updateDisplay();
                    updatePlayButtons();
                    updateTimerLoop();
                } catch (Exception e) {
                    showErrorById(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Duplicate-mode preview. The looping flag means a second part follows: it first plays
     * playFrom..playTo (0..endPos from onPlayPreview), and on completion plays startPos..maxPos
     * with the flag cleared, in the same order as the saved result. With an empty selection
     * (endPos equal to startPos) and the flag set, it plays the whole file once instead.
     */
    private void playSegmentFromStart(boolean looping, int totalLength, int playFrom, int playTo) {
        synchronized (this) {
            if (isPlaying) {
                stopPlayback();
            } else if (mediaPlayer != null) {
                try {
                    if (looping && (endPos == startPos)) {
                        isPlaying = false;
                        playSegmentFromStart(false, totalLength, 0, maxPos);
                        return;
                    } else {
                        startTimeMs = mWaveformView.pixelsToMillis(playFrom);
                        endTimeMs = mWaveformView.pixelsToMillis(playTo);
                        seekBaseMs = 0;

                        int startFrame = mWaveformView.secondsToFrame(startTimeMs * 0.001);
                        int endFrame = mWaveformView.secondsToFrame(endTimeMs * 0.001);
                        int startByteOffset = soundFile.frameToByteOffset(startFrame);
                        int endByteOffset = soundFile.frameToByteOffset(endFrame);

                        if (previewMode && startByteOffset >= 0 && endByteOffset >= 0) {
                            try {
                                // Slices get a freshly created player rather than a reset one. If
                                // that fails, the whole file is loaded into the player instead.
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setLooping(false);
                                FileInputStream fis = new FileInputStream(inputFile.getAbsolutePath());
                                mediaPlayer.setDataSource(fis.getFD(), startByteOffset, endByteOffset - startByteOffset);
                                fis.close();
                                mediaPlayer.prepare();
                                seekBaseMs = startTimeMs;
                            } catch (Exception ex) {
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                                mediaPlayer.prepare();
                                seekBaseMs = 0;
                            }
                        }
                        if (previewPlaying)
                            playbackController.setPreviewFlag(true);
                        isPlaying = true;
                        if (seekBaseMs == 0)
                            mediaPlayer.seekTo(startTimeMs);
                        if (requestAudioFocus()) {
                            mediaPlayer.start();
                        }
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public synchronized void onCompletion(MediaPlayer arg0) {
                            // After the first part, the controller switches to segment mode and
                            // the second part plays without the flag, so its completion simply
                            // stops playback.
                            if (looping) {
                                playbackController.setSegmentMode(true);
                                isPlaying = false;
                                playbackController.setLooping(false);
                                playSegmentFromStart(playbackController.isLooping(), 0, startPos, maxPos);
                            } else {
                                stopPlayback();
                            }
                        }
                    });
                    updateDisplay();
                    updatePlayButtons();
                    updateTimerLoop();
                } catch (Exception e) {
                    showErrorById(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Middle-mode preview: plays 0..startPos, then on completion plays endPos..maxPos, skipping
     * the removed middle. When the flag is set and playFrom equals startPos (an empty head, for
     * example startPos 0), it goes straight to the tail.
     */
    private void playSegmentFromEnd(boolean looping, int totalLength, int playFrom, int playTo) {
        synchronized (this) {
            if (isPlaying) {
                stopPlayback();
            } else if (mediaPlayer != null) {
                try {
                    if (looping && playFrom == startPos) {
                        isPlaying = false;
                        playSegmentFromEnd(false, totalLength, endPos, maxPos);
                        return;
                    } else {
                        startTimeMs = mWaveformView.pixelsToMillis(playFrom);
                        endTimeMs = mWaveformView.pixelsToMillis(playTo);
                        seekBaseMs = 0;

                        int startFrame = mWaveformView.secondsToFrame(startTimeMs * 0.001);
                        int endFrame = mWaveformView.secondsToFrame(endTimeMs * 0.001);
                        int startByteOffset = soundFile.frameToByteOffset(startFrame);
                        int endByteOffset = soundFile.frameToByteOffset(endFrame);

                        if (previewMode && startByteOffset >= 0 && endByteOffset >= 0) {
                            try {
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                FileInputStream fis = new FileInputStream(inputFile.getAbsolutePath());
                                mediaPlayer.setDataSource(fis.getFD(), startByteOffset, endByteOffset - startByteOffset);
                                fis.close();
                                mediaPlayer.prepare();
                                seekBaseMs = startTimeMs;
                            } catch (Exception ex) {
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                                mediaPlayer.prepare();
                                seekBaseMs = 0;
                            }
                        }
                        if (previewPlaying)
                            playbackController.setPreviewFlag(true);
                        isPlaying = true;
                        if (seekBaseMs == 0)
                            mediaPlayer.seekTo(startTimeMs);
                        if (requestAudioFocus()) {
                            mediaPlayer.start();
                        }
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public synchronized void onCompletion(MediaPlayer arg0) {
                            if (looping) {
                                playbackController.setSegmentMode(true);
                                isPlaying = false;
                                playbackController.setLooping(false);
                                playSegmentFromEnd(playbackController.isLooping(), 0, endPos, maxPos);
                            } else {
                                stopPlayback();
                            }
                        }
                    });
                    updateDisplay();
                    updatePlayButtons();
                    updateTimerLoop();
                } catch (Exception e) {
                    showErrorById(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Stops playback first. FileSaveDialog replies with the output type in arg1 and the chosen
     * title in obj. Android 11 and later write through a MediaStore uri; earlier versions write to
     * a file path.
     */
    private void showSaveDialog() {
        if (isPlaying)
            stopPlayback();
        saveHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                outputType = message.arg1;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    saveToUri((CharSequence) message.obj);
                } else {
                    saveToFile((CharSequence) message.obj);
                }
            }
        };
        new FileSaveDialog(this, title, Message.obtain(saveHandler)).show();
    }

    /**
     * Asks for permanent music focus with audioFocusListener. The play methods start the player
     * only when this returns true.
     */
    private boolean requestAudioFocus() {
        final AudioManager am = getAudioManager();
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The default selection covers the first 15 seconds. onSoundFileLoaded clips it to the file
     * length.
     */
    private void resetRangeToDefault() {
        startPos = mWaveformView.secondsToPixels(0.0);
        endPos = mWaveformView.secondsToPixels(15.0);
    }

    /**
     * Turns the selection into seconds, moves the start down to the end if it lies past it, then
     * builds frame ranges for the mode. Trim rounds the duration half up; the other modes truncate
     * it. Example with a 60 s file, start 10 and end 25.3: trim gives 15.8, so 15; middle gives
     * 44.7, so 44; duplicate gives 75.3, so 75.
     */
    private void saveToFile(CharSequence title) {
        String outPath = buildOutputPath(title, extension);

        if (outPath == null) {
            showErrorById(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);

        // The start may not lie past the end
        if (startTime > endTime) {
            startTime = endTime;
        }
        int duration;

        // Prepare range parameters for threaded saving
        int s1 = 0, e1 = 0, s2 = 0, e2 = 0;
        // Trim keeps frames s1 to e1. Middle keeps 0 to start and end to file end. Duplicate keeps
        // 0 to end, then start to the file end.
        switch (editMode) {
            case EDIT_MODE_TRIM:
                s1 = mWaveformView.secondsToFrame(startTime);
                e1 = mWaveformView.secondsToFrame(endTime);
                duration = (int) (endTime - startTime + 0.5);
                break;
            case EDIT_MODE_MIDDLE:
                double left = mWaveformView.pixelsToSeconds(maxPos);
                s1 = mWaveformView.secondsToFrame(0);
                e1 = mWaveformView.secondsToFrame(startTime);
                s2 = mWaveformView.secondsToFrame(endTime);
                e2 = mWaveformView.secondsToFrame(left);
                double totalTrimmed = (endTime - startTime);
                duration = (int) (left - totalTrimmed);
                break;
            case EDIT_MODE_DUPLICATE:
                double right = mWaveformView.pixelsToSeconds(maxPos);
                s1 = mWaveformView.secondsToFrame(0);
                e1 = mWaveformView.secondsToFrame(endTime);
                s2 = mWaveformView.secondsToFrame(startTime);
                e2 = mWaveformView.secondsToFrame(right);
                duration = (int) (right + (endTime - startTime));
                break;
            default:
                duration = 0;
                break;
        }

        // A spinner that cannot be cancelled. The worker thread dismisses it on both success and
        // failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final SaveSelectionToFileThread saveSelectionToFileThread =
                new SaveSelectionToFileThread(editMode, outPath, s1, e1, s2, e2, title, duration);
        saveSelectionToFileThread.start();
    }

    /**
     * Uses the same range and duration maths as saveToFile, but first creates the MediaStore uri
     * to write into. A null uri stops here with the unique-filename error.
     */
    private void saveToUri(CharSequence title) {
        Uri uri = insertMediaStoreUri(title, extension);
        if (uri == null) {
            showErrorById(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);

        if (startTime > endTime) {
            startTime = endTime;
        }
        int duration;
        int s1 = 0, e1 = 0, s2 = 0, e2 = 0;
        switch (editMode) {
            case EDIT_MODE_TRIM:
                s1 = mWaveformView.secondsToFrame(startTime);
                e1 = mWaveformView.secondsToFrame(endTime);
                duration = (int) (endTime - startTime + 0.5);
                break;
            case EDIT_MODE_MIDDLE:
                double left = mWaveformView.pixelsToSeconds(maxPos);
                s1 = mWaveformView.secondsToFrame(0);
                e1 = mWaveformView.secondsToFrame(startTime);
                s2 = mWaveformView.secondsToFrame(endTime);
                e2 = mWaveformView.secondsToFrame(left);
                double totalTrimmed = (endTime - startTime);
                duration = (int) (left - totalTrimmed);
                break;
            case EDIT_MODE_DUPLICATE:
                double right = mWaveformView.pixelsToSeconds(maxPos);
                s1 = mWaveformView.secondsToFrame(0);
                e1 = mWaveformView.secondsToFrame(endTime);
                s2 = mWaveformView.secondsToFrame(startTime);
                e2 = mWaveformView.secondsToFrame(right);
                duration = (int) (right + (endTime - startTime));
                break;
            default:
                duration = 0;
                break;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final SaveSelectionToUriThread saveSelectionToUriThread =
                new SaveSelectionToUriThread(editMode, uri, s1, e1, s2, e2, title, duration);
        saveSelectionToUriThread.start();
    }
    
    /**
     * Updates the seekbar and timer text only while the player runs and the controller marks
     * playback active. The controller's segment offset is added so a second part continues
     * counting from where the first ended. Example: 73400 ms becomes 73 and shows "73.00".
     */
    private void updateTimerLoop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && playbackController.isPlaybackActive()) {
            int position = playbackController.usesSegmentOffset() ? (mediaPlayer.getCurrentPosition() + playbackController.getSegmentOffset()) : mediaPlayer.getCurrentPosition();
            int totalPlayTime = position / 1000;
            String strTimer = formatSeconds(totalPlayTime);
            mSeekbar.setProgress(totalPlayTime);
            mTimerCurrentPreview.setText(strTimer);
        }
        progressHandler.postDelayed(progressTask, 100);
    }

    /**
     * Decodes the file, sending progress to the listener. If decoding returns null, the message
     * names the lowercased last part of the file name; for example, "clip.OGG" appends "ogg". A
     * name without a dot gets a separate message. All UI work is posted through uiHandler.
     */
    class LoadSoundFileThread extends Thread {
        final SoundFile.ProgressListener listener;

        LoadSoundFileThread(final SoundFile.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                soundFile = SoundFile.load(inputFile.getAbsolutePath(), listener);
                if (soundFile == null) {
                    progressDialog.dismiss();
                    String[] components = inputFile.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String err;
                    if (components.length < 2) {
                        err = getString(NPFog.d(2133218454));
                    } else {
                        err = getString(NPFog.d(2133218969)) + " " + components[components.length - 1];
                    }

                    uiHandler.post(() -> showFailure(err));
                    return;
                }
                progressDialog.dismiss();
                // If loading was cancelled during decoding, the activity closes instead of showing
                // the waveform.
                if (loading) {

                    uiHandler.post(() -> onLoaded());
                } else {
                    finish();
                }
            } catch (final Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                uiHandler.post(() -> showLoadFailure());
            }
        }

        private void showFailure(String error) {
            showFailureDialog(error);
        }

        private void onLoaded() {
            onSoundFileLoaded();
        }

        private void showLoadFailure() {
            showFailureDialog(getString(NPFog.d(2133218502)));
        }
    }

    /**
     * Writes the output on a worker thread. startFrame and endFrame are the first range and s2 and
     * e2 the second, and the SoundFile methods take a start plus a length. After writing, the
     * output is decoded again, and an exception from that reaches the same error dialog.
     * MediaStore registration is posted back to the UI thread.
     */
    class SaveSelectionToFileThread extends Thread {
        final String outputPath;
        final int startFrame;
        final int endFrame;
        final CharSequence title;
        final int duration;
        final int s2;
        final int e2;
        final int editMode;
        
        SaveSelectionToFileThread(int editMode, final String outputPath, final int startFrame, final int endFrame, int s2, int e2, final CharSequence title, final int duration) {
            this.outputPath = outputPath;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.title = title;
            this.duration = duration;
            this.s2 = s2;
            this.e2 = e2;
            this.editMode = editMode;
        }

        @Override
        public void run() {
            final File outFile = new File(outputPath);
            try {
                switch (editMode) {
                    case EDIT_MODE_TRIM:
                        soundFile.saveSegment(outFile, startFrame, endFrame - startFrame);
                        break;
                    case EDIT_MODE_MIDDLE:
                        soundFile.saveCombinedHead(outFile, startFrame, endFrame - startFrame, s2, e2 - s2);
                        break;
                    case EDIT_MODE_DUPLICATE:
                        soundFile.saveCombinedTail(outFile, startFrame, endFrame - startFrame, s2, e2 - s2);
                        break;
                    default:
                        break;
                }
                SoundFile.load(outputPath, progress -> true);
                progressDialog.dismiss();

                uiHandler.post(() -> finishFileSave(outFile));
            } catch (Exception e) {
                progressDialog.dismiss();
                String errorMessage;
                // A full disk is recognised by its exception message text and gets its own error
                // string.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = RingtoneEditActivity.this.getString(NPFog.d(2133218442));
                } else {
                    errorMessage = RingtoneEditActivity.this.getString(NPFog.d(2133218758));
                }
                uiHandler.post(() -> showError(errorMessage));
                return;
            }
        }

        private void finishFileSave(File file) {
            // duration is in whole seconds, while the MediaStore duration column is filled in
            // milliseconds.
            insertIntoMediaStore(title, outputPath, file, duration * 1000);
        }

        private void showError(CharSequence message) {
            showFailureDialog(message);
        }
    }

    /**
     * Android 11 and later: writes into the output stream of the MediaStore uri, with the same
     * range and length rules as the file thread but without decoding the result again.
     */
    class SaveSelectionToUriThread extends Thread {
        final Uri uri;
        final int startFrame;
        final int endFrame;
        final CharSequence title;
        final int duration;
        final int s2;
        final int e2;
        final int editMode;
        
        SaveSelectionToUriThread(int editMode, final Uri uri, final int startFrame, final int endFrame, int s2, int e2, final CharSequence title, final int duration) {
            this.uri = uri;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.title = title;
            this.duration = duration;
            this.s2 = s2;
            this.e2 = e2;
            this.editMode = editMode;
        }

        @Override
        public void run() {
            try {
                OutputStream os = getContentResolver().openOutputStream(uri);
                switch (editMode) {
                    case EDIT_MODE_TRIM:
                        soundFile.writeSegment(os, startFrame, endFrame - startFrame);
                        break;
                    case EDIT_MODE_MIDDLE:
                        soundFile.writeCombinedHead(os, startFrame, endFrame - startFrame, s2, e2 - s2);
                        break;
                    case EDIT_MODE_DUPLICATE:
                        soundFile.writeCombinedTail(os, startFrame, endFrame - startFrame, s2, e2 - s2);
                        break;
                    default:
                        break;
                }
                progressDialog.dismiss();

                uiHandler.post(() -> finishSave());
            } catch (Exception e) {
                progressDialog.dismiss();
                String errorMessage;
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = RingtoneEditActivity.this.getString(NPFog.d(2133218442));
                } else {
                    errorMessage = RingtoneEditActivity.this.getString(NPFog.d(2133218758));
                }

                uiHandler.post(() -> showError(errorMessage));
            }
        }

        private void finishSave() {
            onSaveSucceeded(uri);
        }

        private void showError(CharSequence message) {
            showFailureDialog(message);
        }
    }

    /**
     * Receives the button chosen in AfterSaveActionDialog. R.id.btn_ringdroid sets the saved file
     * as the default ringtone, opening the write-settings screen first if permission is missing.
     * Any other choice just finishes.
     */
    class AfterSaveHandler extends Handler {
        final Uri resultUri;
        AfterSaveHandler(Uri uri) { this.resultUri = uri; }

        @Override
        public void handleMessage(Message response) {
            int action = response.arg1;

            if (action == R.id.btn_ringdroid) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (MusicActions.canWriteSettings(RingtoneEditActivity.this)) {
                        RingtoneManager.setActualDefaultRingtoneUri(
                                RingtoneEditActivity.this,
                                RingtoneManager.TYPE_RINGTONE,
                                resultUri);
                        MusicActions.showMessage(RingtoneEditActivity.this, R.string.default_ringtone_success_message, "rtedit2");

                        finishWithResultOk();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        RingtoneEditActivity.this.startActivityForResult(intent, REQ_WRITE_SETTINGS_RINGTONE);
                    }
                }
            } else {
                finishWithResultOk();
            }
        }
    }

    @Override
    public void markerDraw() {
    }

    @Override
    public void markerTouchStart(MarkerView marker, float pos) {
        mTouchDragging = true;
        mTouchStart = pos;
        dragStartStart = startPos;
        dragStartEnd = endPos;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void markerTouchMove(MarkerView marker, float pos) {
        // Dragging the start marker moves the whole selection by the finger's travel. Dragging the
        // end marker moves only the end, and never before the start. Example: with 100..300,
        // dragging the start marker 50 px right gives 150..350.
        float delta = pos - mTouchStart;
        if (marker == mStartMarker) {
            startPos = clampToRange((int) (dragStartStart + delta));
            endPos = clampToRange((int) (dragStartEnd + delta));
        } else {
            endPos = clampToRange((int) (dragStartEnd + delta));
            if (endPos < startPos)
                endPos = startPos;
        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // Releasing a marker scrolls to centre it.
        mTouchDragging = false;
        if (marker == mStartMarker) {
            scrollToStart();
        } else {
            scrollToEnd();
        }
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        markerTouched = true;

        if (marker == mStartMarker) {
            // Move the end by as much as the start actually moved
            int _startPos = startPos;
            int dx = -velocity;
            startPos += dx;
            startPos = clampToRange(startPos);
            int newStartDelta = _startPos - startPos;
            endPos -= newStartDelta;
            endPos = clampToRange(endPos);
            scrollToStart();
        }

        if (marker == mEndMarker) {
            // When both markers meet, move them together
            int dx = -velocity;
            if (endPos == startPos) {
                startPos = clampToRange(startPos + dx);
                endPos = startPos;
            } else {
                endPos += dx;
                endPos = clampToRange(endPos);
            }
            scrollToEnd();
        }
        updateDisplay();
    }

    private boolean markerTouched;

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        // The end shifts by the start's actual move and is clamped to maxPos. Example: maxPos
        // 1000, start 950, end 990 and velocity 100 give a start of 1000 and an end of 1040,
        // clamped to 1000.
        markerTouched = true;
        if (marker == mStartMarker) {
            int _startPos = startPos;
            startPos += velocity;
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += startPos - _startPos;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToStart();
        }

        if (marker == mEndMarker) {
            endPos += velocity;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToEnd();
        }
        updateDisplay();
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    @Override
    public void markerKeyUp() {
        // Key release lets easing resume and redraws.
        markerTouched = false;
        updateDisplay();
    }

    @Override
    public void markerFocus(MarkerView marker) {
        markerTouched = false;
        if (marker == mStartMarker) {
            setTargetToStart();
        } else {
            setTargetToEnd();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        }, 100);
    }

    @OnTextChanged(R.id.starttext)
    public void onStartTextChanged(Editable var) {
        focusedText = mStartText;
        textDelayHandler.removeCallbacks(textCommitTask);
        if (mStartText.hasFocus()) {
            try {
                startPos = mWaveformView.secondsToPixels(Double.parseDouble(mStartText.getText().toString()));
                updateDisplay();
            } catch (NumberFormatException e) { }
        }
        textDelayHandler.postDelayed(textCommitTask, 2000);
        updatePreviewTimer();
    }

    @OnTextChanged(R.id.endtext)
    public void onEndTextChanged(Editable var) {
        focusedText = mEndText;
        textDelayHandler.removeCallbacks(textCommitTask);
        if (mEndText.hasFocus()) {
            try {
                if (maxPos < mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString())))
                    endPos = maxPos;
                else
                    endPos = mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()));
                updateDisplay();
            } catch (NumberFormatException e) { }
        }
        textDelayHandler.postDelayed(textCommitTask, 2000);
        updatePreviewTimer();
    }

    /**
     * Shows the length of the result: trim is end minus start, middle is the file minus the
     * selection, duplicate is the file plus the selection. Example for a 600 px file with
     * selection 100..250: 150, 450 and 750 px, each formatted as seconds. The seekbar max becomes
     * the whole seconds of that text. It is skipped when the preview button's description equals
     * one particular string resource.
     */
    private void updatePreviewTimer() {
        if (mPlayPreview.getContentDescription() != null) {
            if (!mPlayPreview.getContentDescription().equals(this.getString(NPFog.d(2133218680)))) {
                String timeText = "00:00";
                switch (editMode) {
                    case EDIT_MODE_TRIM:
                        timeText = formatTimeAt(endPos - startPos);
                        break;
                    case EDIT_MODE_MIDDLE:
                        timeText = formatTimeAt(maxPos - (endPos - startPos));
                        break;
                    case EDIT_MODE_DUPLICATE:
                        timeText = formatTimeAt(maxPos + endPos - startPos);
                        break;
                    default: break;
                }
                mTimerPreview.setText(timeText);
                try {
                    // Example: "45.30" gives a seekbar max of 45. Empty text fails to parse and is
                    // only logged.
                    double timeD = Double.parseDouble(timeText);
                    mSeekbar.setMax((int) timeD);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private int mDragStartOffset;

    @OnClick(R.id.play_preview)
    public void onPlayPreview(View view) {
        if (requestAudioFocus()) {
            if (isPlaying && !previewPlaying)
                stopPlayback();
            previewMode = true;
            previewPlaying = true;
            
            switch (editMode) {
                case EDIT_MODE_TRIM:
                    playbackController.setStartPosition(mWaveformView.pixelsToMillis(startPos));
                    playbackController.setLooping(false);
                    playFromPosition(startPos);
                    break;
                case EDIT_MODE_MIDDLE: {
                    int totalLength = mWaveformView.pixelsToMillis(maxPos) - (mWaveformView.pixelsToMillis(endPos) - mWaveformView.pixelsToMillis(startPos));
                    playbackController.setStartPosition(mWaveformView.pixelsToMillis(startPos));
                    playbackController.setLooping(true);
                    playSegmentFromEnd(playbackController.isLooping(), totalLength, 0, startPos);
                    break;
                }
                case EDIT_MODE_DUPLICATE: {
                    int totalLength = mWaveformView.pixelsToMillis(maxPos) + (mWaveformView.pixelsToMillis(endPos) - mWaveformView.pixelsToMillis(startPos));
                    playbackController.setStartPosition(mWaveformView.pixelsToMillis(endPos));
                    playbackController.setLooping(true);
                    playSegmentFromStart(playbackController.isLooping(), totalLength, 0, endPos);
                    break;
                }
                default:
                    playFromPosition(startPos);
                    break;
            }
        }
    }

    @OnTouch(R.id.seekbar_preview)
    public boolean onTouch(View view, MotionEvent event) {
        return !playbackController.isPlaybackActive();
    }

    @OnClick(R.id.btn_trim)
    public void onTrim(View view) {
        editMode = EDIT_MODE_TRIM;
        updateModeButtons();
        if (startPos == endPos) {
            MusicActions.showMessage(this, R.string.lbl_start_time_equal_end_time, "rtedit1");
        }
        updatePreviewTimer();
        stopPlayback();
    }
    
    @OnClick(R.id.btn_middle)
    public void onMidle(View view) {
        editMode = EDIT_MODE_MIDDLE;
        updateModeButtons();
        updatePreviewTimer();
        stopPlayback();
    }
    
    @OnClick(R.id.btn_duplicate)
    public void onDuplicate(View view) {
        editMode = EDIT_MODE_DUPLICATE;
        updateModeButtons();
        updatePreviewTimer();
        stopPlayback();
    }
    
    @OnClick(R.id.zoom_in)
    public void startZoomIn(View view) {
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.getMaxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;
        updateZoomButtons();
        updateDisplay();
    }
    
    @OnClick(R.id.zoom_out)
    public void startZoomOut(View view) {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.getMaxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;
        updateZoomButtons();
        updateDisplay();
    }
    
    @Override
    @OnClick({R.id.btn_save_preview, R.id.ffwd, R.id.rew, R.id.play, R.id.start_time_back, R.id.end_time_back, R.id.start_time_ahead, R.id.end_time_ahead})
    public void onClick(View view) {
        // Main play: loads the whole file and plays from its start. Looping is set in the
        // controller, so updateDisplay does not stop at endTimeMs and playback runs until the
        // player completes.
        if (view.getId() == R.id.play) {
            if (isPlaying && previewPlaying)
                stopPlayback();
            previewMode = false;
            previewPlaying = false;
            playbackController.setLooping(true);
            playFromPosition(0);
        } else if (view.getId() == R.id.ffwd) {
            if (isPlaying) {
                // Skips 5 s forward; a preview clamps the jump to its range in player time. When
                // stopped, the button focuses the end marker instead.
                int newPos = mediaPlayer.getCurrentPosition() + 5000;
                if (previewPlaying) {
                    if (newPos > endTimeMs - seekBaseMs)
                        newPos = endTimeMs - seekBaseMs;
                }
                mediaPlayer.seekTo(newPos);
            } else {
                mEndMarker.requestFocus();
                markerFocus(mEndMarker);
            }
        } else if (view.getId() == R.id.rew) {
            if (isPlaying) {
                // Skips 5 s back; a preview clamps the jump to the start of its range. When
                // stopped, the button focuses the start marker instead.
                int newPos = mediaPlayer.getCurrentPosition() - 5000;
                if (previewPlaying)
                    if (newPos < startTimeMs - seekBaseMs)
                        newPos = startTimeMs - seekBaseMs;
                mediaPlayer.seekTo(newPos);
            } else {
                mStartMarker.requestFocus();
                markerFocus(mStartMarker);
            }
        } else if (view.getId() == R.id.btn_save_preview) {
            showSaveDialog();
        } else if (view.getId() == R.id.start_time_back) {
            try {
                // The "0" prefix makes empty text parse as 0 and leaves "1.50" as 1.5. Each step
                // is 0.01 s, and a comma decimal separator from the locale is replaced with a dot
                // so the text parses again later.
                double startD = (Double.parseDouble("0" + mStartText.getText().toString()));
                startD = startD - 0.01;
                if (startD < 0.0)
                    startD = 0.0;
                startPos = mWaveformView.secondsToPixels(startD);
                mStartText.setText(String.format("%.2f", startD).replace(",", "."));
                updatePreviewTimer();
                updateDisplay();
            } catch (Exception ex) {
            }
        } else if (view.getId() == R.id.end_time_back) {
            try {
                double endD = Double.parseDouble("0" + mEndText.getText().toString());
                endD = endD - 0.01;
                if (endD < 0.0)
                    endD = 0.0;
                endPos = mWaveformView.secondsToPixels(endD);
                mEndText.setText(String.format("%.2f", endD).replace(",", "."));
                updatePreviewTimer();
                updateDisplay();
            } catch (Exception ex) {
            }
        } else if (view.getId() == R.id.start_time_ahead) {
            try {
                double startD = (Double.parseDouble("0" + mStartText.getText().toString()));
                startD = startD + 0.01;
                if (startD < 0.0)
                    startD = 0.0;
                startPos = mWaveformView.secondsToPixels(startD);
                mStartText.setText(String.format("%.2f", startD).replace(",", "."));
                updatePreviewTimer();
                updateDisplay();
            } catch (Exception ex) {
            }
        } else if (view.getId() == R.id.end_time_ahead) {
            try {
                double endD = Double.parseDouble("0" + mEndText.getText().toString());
                endD = endD + 0.01;
                if (endD < 0.0)
                    endD = 0.0;
                // The end step is ignored if it would pass the file's last pixel.
                if (maxPos < mWaveformView.secondsToPixels(endD))
                    return;
                endPos = mWaveformView.secondsToPixels(endD);
                mEndText.setText(String.format("%.2f", endD).replace(",", "."));
                updatePreviewTimer();
                updateDisplay();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);
            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;
        } else {
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        if (requestCode == 2) {
            finishWithResultOk();
        } else if (requestCode == REQ_WRITE_SETTINGS_RINGTONE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (MusicActions.canWriteSettings(RingtoneEditActivity.this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            RingtoneEditActivity.this,
                            RingtoneManager.TYPE_RINGTONE,
                            resultUri);
                    MusicActions.showMessage(RingtoneEditActivity.this, R.string.default_ringtone_success_message, "rtedit3");
                    finishWithResultOk();
                } else {
                    MusicActions.showMessage(RingtoneEditActivity.this, R.string.lbl_alert_write_settings_has_been_denied, "rtedit4");
                }
            }
        } else if (requestCode == REQ_WRITE_SETTINGS_NOTIFICATION) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (MusicActions.canWriteSettings(RingtoneEditActivity.this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            RingtoneEditActivity.this,
                            RingtoneManager.TYPE_NOTIFICATION,
                            resultUri);
                    MusicActions.showMessage(RingtoneEditActivity.this, R.string.default_ringtone_success_message, "rtedit5");
                    finishWithResultOk();
                } else {
                    MusicActions.showMessage(RingtoneEditActivity.this, R.string.lbl_alert_write_settings_has_been_denied, "rtedit6");
                }
            }
        } else if (resultCode == RESULT_OK && dataIntent != null) {
            tempUri = dataIntent.getData();
            String selectedPath = getPathFromUri(tempUri);
            if (selectedPath == null) {
                showFailureDialog(getString(NPFog.d(2133218502)));
                return;
            }
            filePath = selectedPath;
            tempFilePath = selectedPath;
            loadSourceFile();
        } else {
            finish();
        }
    }
    
    private void finishWithResultOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        tempFilePath = null;
        tempUri = null;
        mediaPlayer = null;
        isPlaying = false;
        initialized = false;
        filePath = getIntent().getData().toString();
        soundFile = null;
        markerTouched = false;
        editMode = EDIT_MODE_TRIM;
        uiHandler = new Handler();
        playbackController = new PlaybackController();
        initViews();
        uiHandler.postDelayed(uiUpdateTask, 200);
        loadSourceFile();
        updatePreviewTimer();
        if (!GuidePreferences.isGuideChecked(this) && GuidePreferences.getShowCount(this) < 3) {
            new GuideDialog(this, false).show();
            GuidePreferences.countShow(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ringtone, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (tempFilePath != null) {
            try {
                File file = new File(tempFilePath);
                if (!file.delete())
                    showErrorById(new Exception(), R.string.delete_tmp_error);
                getContentResolver().delete(tempUri, null, null);
            } catch (Exception e) {
                showErrorById(e, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
        if (textDelayHandler != null) {
            textDelayHandler.removeCallbacksAndMessages(null);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (saveHandler != null) {
            saveHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // play a selected portion
            case KeyEvent.KEYCODE_SPACE:
                playbackController.setPreviewFlag(false);
                playFromPosition(startPos);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_guide) {
            new GuideDialog(this, true).show();
        }
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shared base for the app's activities: it applies the saved locale and theme, forwards its
 * lifecycle to registered views, and finishes permission and media-store requests. onCreate
 * applies the slide transition and the theme. onStart, onResume, onPause, onStop and onDestroy
 * each send a LifecycleState to the LifecycleDispatcher, and onResume and onPause also register
 * and unregister a receiver that shows toasts only while the activity is resumed. Callers store a
 * PendingOperation, or the static pendingRename and pendingDeleteSongs values, before starting a
 * system request. onActivityResult reads them back to complete or report the work. Native and
 * banner ads are loaded with at most one retry, and the stored native ad is dropped in onDestroy.
 */
package com.media.music.ui.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.media.music.AppConfig;
import com.media.music.BaseApplication;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import app.popup.BackgroundTask;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.view.BaseMusicView;
import com.media.music.ui.base.lifecycle.LifecycleDispatcher;
import com.media.music.ui.base.lifecycle.LifecycleState;
import com.media.music.ui.settings.AlphabetSettings;
import app.theme.CustomTheme;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.media.ScreenUtils;
import app.model.FileUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all activities
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCallbacks {
    // hold reference to unfinished long time permission pending operation
    private BackgroundTask pendingOperation;
    /**
     * Created lazily by addLifecycleListener and null until a listener is added, which is why
     * dispatchLifecycle checks for null.
     */
    private LifecycleDispatcher lifecycleDispatcher;
    /**
     * True from onResume until onPause; toastReceiver drops toast requests while it is false.
     */
    protected boolean resumed = false;
    /**
     * Last native ad accepted by loadNativeAd, kept together with adContainer and adLayoutId so
     * showNativeAd can populate it again; cleared in onDestroy.
     */
    protected NativeAd nativeAd;
    private ViewGroup adContainer;
    private int adLayoutId;
    protected int adRequestCount = 0;
    /**
     * Native retries made so far, capped at 1 by onAdFailedToLoad and reset to 0 once an ad loads
     * or retries run out; while it is nonzero, loadNativeAd picks the second unit id.
     */
    private int nativeRetryCount = 0;
    /**
     * Banner retries made so far; set to 1 on the first failure and reset to 0 when a banner loads
     * or a further load fails.
     */
    private int bannerRetryCount = 0;
    /**
     * Kept while showing so that showProgressDialog only changes its text instead of opening a
     * second dialog; set to null in onDestroy.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog infoDialog;
    /**
     * Optional ad-area views filled by BaseActivity_ViewBinding; they stay null in layouts that
     * lack them, so onConfigurationChanged checks llAdsRoot first.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Static rename state set before a request with code 2233 and read back in onActivityResult;
     * being static, it can be read by whichever BaseActivity instance receives the result.
     */
    public static String pendingRenameName;
    public static Song pendingRenameSong;
    /**
     * Songs behind a request with code 2255; on success they are removed from the app database and
     * their count is shown.
     */
    public static List<Song> pendingDeleteSongs;
    public static Uri pendingRenameUri;

    /**
     * Does nothing below API 21. The translucent-status flag is cleared and system bar drawing is
     * enabled so the value passed to Window.setStatusBarColor is actually drawn.
     */
    protected void setStatusBarColor(int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Shows the toasts requested by broadcast while the activity is resumed
     */
    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {

        // Only the SHOW_TOAST action is handled. A missing resource id reads as the default 0 and
        // shows nothing, and the optional event string is passed on to MusicActions.showToast.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if ("com.media.music.mp3.musicplayer.SHOW_TOAST".equals(action)) {
                // Requests that arrive while the activity is not resumed are dropped, not queued.
                if (resumed) {
                    int strResId = intent.getIntExtra("BROADCAST_PARAM_RSID", 0);
                    String evtToast = intent.getStringExtra("BROADCAST_PARAM_FBEVT");
                    if (strResId != 0) {
                        MusicActions.showToast(BaseActivity.this, strResId, evtToast);
                    }
                }
            }
        }
    };

    /**
     * A style set with setTheme affects only views inflated after the call, so onCreate applies it
     * before subclasses set their content.
     */
    protected void applyTheme() {
        setTheme(ThemeManager.getInstance().getSelectedStyle().labelRes);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from AlphabetSettings, so resources resolve in
        // the chosen language from the first lookup.
        Context context = AlphabetSettings.applyLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, so only touches that begin while an EditText is
            // focused can close the keyboard; the event is still dispatched first so the view
            // handles it normally.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                // Focus is read again after dispatch because the touch itself may have moved it.
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts raw screen coordinates into the focused view's parent coordinates. For
                // example, raw x 500 with the view's left edge at 100 on screen and getLeft 20
                // gives 500 + 20 - 100 = 420, which is then tested against getLeft and getRight.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // When the finger lifts outside the focused field's bounds, the soft keyboard is
                // hidden; any exception while hiding is ignored.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }catch (Exception e){}
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1006 is handled only on API 21 and above; on lower levels it falls through to
        // super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1006) {
                if (resultCode == RESULT_OK) {
                    final Uri treeUri = data.getData();
                    DebugLog.loge(
                            "Handle treeUri : " + treeUri.toString());
                    // Both branches grant and persist read and write access to the returned tree
                    // and then run the pending operation. Only an SD card tree is also saved in
                    // preferences under the TREE_URI key.
                    if (FileUtils.isSdCardUri(treeUri.toString())) {
                        getActivityContext().grantUriPermission(getActivityContext().getPackageName(),
                                treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivityContext().getContentResolver().takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        SharedPreference.setString(this, "com.media.music.mp3.musicplayerTREE_URI", treeUri.toString());
                        // The operation is not cleared after running; it stays until the next
                        // setPendingOperation call replaces it.
                        if (pendingOperation != null) {
                            pendingOperation.execute(this);
                        }

                    } else {
                        getActivityContext().grantUriPermission(getActivityContext().getPackageName(),
                                treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivityContext().getContentResolver().takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (pendingOperation != null) {
                            pendingOperation.execute(this);
                        }
                    }
                } else {
                    // When the request is refused, a failure toast is chosen from the operation
                    // type and the class of its first argument; other types and argument classes
                    // show nothing.
                    if (pendingOperation != null) {
                        switch (pendingOperation.type) {
                            case RENAME:
                                final Object[] args = pendingOperation.args;
                                if (args[0] instanceof Song) {
                                    MusicActions.showToast(this, R.string.msg_rename_song_failed, "rn_songnot");
                                } else if (args[0] instanceof Album) {
                                    MusicActions.showToast(this, R.string.msg_rename_album_failure, "rn_abnot");
                                } else if (args[0] instanceof Artist) {
                                    MusicActions.showToast(this, R.string.msg_rename_artist_failure, "rn_arnot");
                                } else if (args[0] instanceof Playlist) {
                                    MusicActions.showToast(this, R.string.msg_rename_playlist_failure, "rn_plnot");
                                } else if (args[0] instanceof Folder) {
                                    MusicActions.showToast(this, R.string.msg_rename_folder_failure, "rn_fdnot");
                                }
                                break;
                            case DELETE:
                                final Object[] args2 = pendingOperation.args;
                                if (args2[0] instanceof Song) {
                                    MusicActions.showToast(this, R.string.msg_delete_song_failed, "de_songnot");
                                }else if (args2[0] instanceof Song) {
                                    MusicActions.showToast(this, R.string.msg_delete_song_failed, "de_songnot2");
                                } else if (args2[0] instanceof Album) {
                                    MusicActions.showToast(this, R.string.msg_delete_album_failed, "de_abnot");
                                } else if (args2[0] instanceof Artist) {
                                    MusicActions.showToast(this, R.string.msg_delete_artist_failed, "de_arnot");
                                } else if (args2[0] instanceof Playlist) {
                                    MusicActions.showToast(this, R.string.msg_delete_playlist_failed, "de_plnot");
                                } else if (args2[0] instanceof Folder) {
                                    MusicActions.showToast(this, R.string.msg_delete_folder_failed, "de_fdnot");
                                }
                                break;
                            case EDITAG:
                                MusicActions.showToast(this, R.string.edit_tag_fail, "edit_tagnot");
                                break;
                            default:
                        }
                    }
                }
            }
        }
        // Request 2233 completes a rename using the static pendingRename values. It returns
        // without calling super, and so does 2255.
        if (requestCode == 2233) {
            if (resultCode == RESULT_OK) {
                // Only the display name and MIME type are written through the content resolver;
                // the number of rows changed decides success.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, pendingRenameName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                try {
                    int count = getContentResolver().update(
                            pendingRenameUri, values, null, null
                    );
                    // The database and PlaybackController are updated only after the resolver
                    // reports at least one changed row.
                    if (count > 0) {

                        // Keeps the old directory and swaps in the new file name: data
                        // /music/a.mp3 with name b.mp3 gives /music + separator + b.mp3, that is
                        // /music/b.mp3.
                        String newPath = pendingRenameSong.getData().substring(0, pendingRenameSong.getData().lastIndexOf("/")) + File.separator + pendingRenameName;
                        pendingRenameSong.setNameFile(pendingRenameName);
                        pendingRenameSong.setData(newPath);
                        AppComponent.getInstance().getRepository().updateSong(pendingRenameSong);//Save to database
                        List<Song> songs = new ArrayList<>();
                        songs.add(pendingRenameSong);
                        MusicPlayer.updatePlayingSongs(songs);

                        MusicActions.showToast(BaseActivity.this, R.string.rename_file_ok, "edit_filesuc2");
                    } else {
                        MusicActions.showToast(BaseActivity.this, R.string.lbl_rename_file_failed, "edit_filefail4");
                    }
                } catch (Exception e) {
                    MusicActions.showToast(BaseActivity.this, R.string.lbl_rename_file_failed, "edit_filefail5");
                }
            } else {
                MusicActions.showToast(BaseActivity.this, R.string.message_permission_denied, "edit_filefail3");
            }
            return;
        } else if(requestCode == 2255){
            if (resultCode == RESULT_OK) {
                // On approval, only the app's database copies are removed here; the toast appends
                // the count, and a SONG_LIST_CHANGED MessageEvent goes to the default EventBus.
                AppComponent.getInstance().getRepository().deleteSongsJustInDBApp(pendingDeleteSongs);
                MusicActions.showToast(BaseActivity.this, getString(R.string.delper_result_tx) + " " + pendingDeleteSongs.size(), "DelFromTrashEx5");

                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            } else {
                MusicActions.showToast(BaseActivity.this, R.string.message_permission_denied, "del_filefail3");
            }
            return;
        }
        // Only codes other than 2233 and 2255 reach super, 1006 included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applySlideTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    /**
     * Returns this activity itself; onActivityResult uses it for the URI permission calls.
     */
    public Context getActivityContext() {
        return BaseActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySlideTransition();
        // The shared application context is filled only if no earlier component has set it.
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = getApplicationContext();
        }

        applyTheme();
    }

    public void finishDelayed() {
        // new Handler() binds to the calling thread's looper, so finish runs 250 ms later on that
        // thread; call it from the main thread.
        Handler handler = new Handler();
        handler.postDelayed(this::finish, 250);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before their references are dropped, and listeners get ON_DESTROY
        // before the native ad is cleared and super runs.
        dismissInfoDialog();
        dismissProgressDialog();
        if (trackedDialog != null && trackedDialog.isShowing()) {
            trackedDialog.dismiss();
        }
        trackedDialog = null;
        progressDialog = null;
        infoDialog = null;
        dispatchLifecycle(LifecycleState.ON_DESTROY);

        // The ad and its container are cleared only when an ad exists; after this, showNativeAd
        // does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            adContainer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycle(LifecycleState.ON_PAUSE);
        resumed = false;
        try {
            // Unregistering a receiver that never got registered throws; that exception is
            // swallowed here.
            unregisterReceiver(toastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycle(LifecycleState.ON_RESUME);
        resumed = true;

        try {
            // Registered on every resume to pair with the unregister in onPause; registration
            // errors are ignored.
            registerReceiver(toastReceiver, new IntentFilter(
                    "com.media.music.mp3.musicplayer.SHOW_TOAST"));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners get each state only after the framework's own callback has run.
        dispatchLifecycle(LifecycleState.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycle(LifecycleState.ON_STOP);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale, then reshapes the optional ad area; layouts without llAdsRoot
        // return early.
        AlphabetSettings.applyLocale(this);

        if(llAdsRoot == null){
            return;
        }
        // Landscape puts the message and the ad side by side, using zero widths and weights 1 and
        // 2, so the ad gets two thirds of the width. Portrait stacks them at full width with
        // weight 0.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).weight = 2;
        }else{
            llAdsRoot.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).weight = 0;
        }
    }


    /**
     * Shows a message dialog with a close button, or updates the message
     * of the one already showing
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Null or blank messages are ignored. If the dialog is already showing, only its text
        // changes, so repeated calls never stack dialogs.
        if(msg == null || msg.trim().isEmpty()){
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setContent(msg);
            return;
        }
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseActivity.this);
            builder.cancelable(true);
            builder.positiveText(getString(R.string.text_close));
            progressDialog = builder.build();
            progressDialog.setContent(msg);
            progressDialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Same reuse rule as showProgressDialog, except that a null or empty message is not filtered
     * out.
     */
    public void showInfoDialog(String msg) {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.setContent(msg);
            return;
        }
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseActivity.this);
            builder.content(msg);
            builder.progress(true, 0);
            builder.widgetColor(ContextCompat.getColor(BaseActivity.this, MusicActions.resolveThemeResourceIdFromContext(this, R.attr.home_accent_color) ));
            infoDialog = builder.show();
            infoDialog.getContentView().setMaxLines(2);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden; the reference is kept
        // so the dialog can be reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    public boolean isInfoDialogShowing(){
        return infoDialog != null && infoDialog.isShowing();
    }

    public void clearAdContainer(){
        // adContainer is set only when a native ad loads, so before that this does nothing.
        if(adContainer != null){
            adContainer.removeAllViews();
        }
    }

    public NativeAd getNativeAd(){
        return nativeAd;
    }

    protected boolean isActivityDestroyed() {
        // True once finish has been called or the activity is destroyed.
        return isFinishing() || isDestroyed();
    }

    public void setPendingOperation(BackgroundTask operation) {
        // Replaces any earlier operation. The stored one runs after request 1006 succeeds, or
        // picks the failure toast if the request is refused.
        this.pendingOperation = operation;
    }

    public void addLifecycleListener(BaseMusicView listener) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        // Listeners receive every lifecycle state this activity dispatches after they are added.
        lifecycleDispatcher.addListener(listener);
    }

    private void dispatchLifecycle(LifecycleState state) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatch(state);
        }
    }
    public enum LifecycleEvent {
        ONRESUME, ONPAUSE, ONDESTROY
    }

    protected void setBackgroundWithStatusBar(View view, int startColorId, int endColorId, int statusBarId){
        if(view == null){
            return;
        }

        // Equal ids use the plain color resource; different ids build a gradient through MusicActions.
        // A null view leaves the status bar unchanged as well.
        if(startColorId == endColorId){
            view.setBackgroundResource(endColorId);
        }else{
            Drawable drawable = MusicActions.createGradientDrawable(this, startColorId, endColorId);
            view.setBackground(drawable);
        }

        setStatusBarColor(ContextCompat.getColor(this, statusBarId));
    }

    protected void applyStatusBarPadding(View appBarAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With a known status bar height, the window draws under a transparent bar and the
            // view is pushed down by that height; with height 0 the bar gets the accent color
            // instead.
            int mStatusBarHeight = ScreenUtils.getStatusBarHeight(this);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mStatusBarHeight > 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // Replaces all padding: a height of 72 px gives top 72 and 0 on the other three
                // sides.
                appBarAdapter.setPadding(0, mStatusBarHeight, 0, 0);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ThemeManager.getColor(this, R.color.colorAccent));
            }
        }
    }

    protected void applyThemeBackground(View rootView) {
        Object themeItem = ThemeManager.getInstance().getSelectedBackground();
        if (rootView == null) {
            return;
        }
        // Color themes fill the root with a solid color or a gradient and tint the status bar with
        // the start color. Custom image themes use the theme_0 gradient, load their image into
        // iv_main_bg and pad app_bar below the status bar.
        if(themeItem instanceof Theme) {
            Theme colorTheme = (Theme) themeItem;
            if (colorTheme.startColor == colorTheme.endColor) {
                rootView.setBackgroundResource(colorTheme.endColor);
            } else {
                Drawable drawable = MusicActions.createGradientDrawable(this, colorTheme.startColor, colorTheme.endColor);
                rootView.setBackground(drawable);
            }
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, colorTheme.startColor));//Color statusbar
            }

        }else if(themeItem instanceof CustomTheme){
            CustomTheme customThemeItem = (CustomTheme)themeItem;

            setBackgroundWithStatusBar(rootView, R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_left);

            ImageView mBgImageView = (ImageView)findViewById(R.id.iv_main_bg);
            if(mBgImageView != null){
                if(customThemeItem.localImage){

                    MusicActions.loadFileImage(this, customThemeItem.getLocalImagePath(), R.color.colorAccent ,mBgImageView);
                }else{

                    MusicActions.loadRemoteImage(this, customThemeItem.drawableRes, R.color.colorAccent, mBgImageView);
                }
            }
            ImageView mBgThemeView = (ImageView)findViewById(R.id.iv_main_bg_theme);
            if(mBgThemeView != null){
                // The overlay view only gets the remote image; with a local image it is left as it
                // is.
                if(!customThemeItem.localImage){

                    MusicActions.loadRemoteImage(this, customThemeItem.drawableRes, R.color.colorAccent, mBgThemeView);
                }
            }
            View appBar = findViewById(R.id.app_bar);
            if(appBar != null) {
                applyStatusBarPadding(appBar);
            }
        }
    }

    public void showNativeAd(){
        // Redraws the stored ad into its stored container, for example after clearAdContainer;
        // does nothing until an ad has loaded.
        if(nativeAd != null && adContainer != null){
            AdsUtils.populateNativeAd(this, nativeAd, adLayoutId, adContainer);
        }
    }

    protected void loadNativeAd(int[] adUnitIds, int layoutId, ViewGroup containerView){
        // Cleared first, so getNativeAd returns null until the load callback stores a new ad. An
        // empty id array, ads not allowed or a null container load nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        if(adUnitIds.length <= 0){
            return;
        }
        if (AdsUtils.canShowAds(this) && containerView != null) {
            String adUnitId;
            // Test id when AppConfig.testAds is set; otherwise the first id on the first try and
            // the second id on the retry when there is one. With ids [A, B], the first load uses A
            // and a failure retries with B.
            if(AppConfig.testAds){
                adUnitId = getString(R.string.native_test_id);
            }else if(nativeRetryCount == 0){
                adUnitId = getString(adUnitIds[0]);
            }else if(adUnitIds.length > 1){
                adUnitId = getString(adUnitIds[1]);
            }else{
                adUnitId = getString(adUnitIds[0]);
            }
            AdLoader.Builder builder;
            try {
                // If the builder cannot be created, the load is abandoned without a retry.
                builder = new AdLoader.Builder(BaseActivity.this, adUnitId);
            }catch (Exception e){
                return;
            }
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    nativeRetryCount = 0;
                    // The ad is stored only while the activity is alive and ads are still allowed;
                    // otherwise it is discarded instead of kept.
                    if(!BaseActivity.this.isFinishing() && !BaseActivity.this.isDestroyed()) {
                        if (AdsUtils.canShowAds(BaseActivity.this)) {

                            // Storing the container and layout lets showNativeAd redisplay this ad
                            // later.
                            nativeAd = unifiedNativeAd;
                            adContainer = containerView;
                            adLayoutId = layoutId;

                            AdsUtils.populateNativeAd(BaseActivity.this, unifiedNativeAd, layoutId, containerView);
                        }else{
                            nativeAd = null;
                            if(unifiedNativeAd != null) {
                                unifiedNativeAd.destroy();
                            }
                        }
                    }else{
                        if(unifiedNativeAd != null) {
                            try {
                                unifiedNativeAd.destroy();
                            }catch (Exception e){}
                        }
                    }
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // At most one retry, and only when a second id exists; afterwards the counter
                    // resets, so the next loadNativeAd call starts again from the first id.
                    if(nativeRetryCount < 1 && adUnitIds.length > 1){
                        nativeRetryCount++;
                        loadNativeAd(adUnitIds, layoutId, containerView);
                    }else{
                        nativeRetryCount = 0;
                        nativeAd = null;
                    }

                }

                @Override
                public void onAdClicked() {
                }
            });
            // Requests a single ad.
            builder.build().loadAds(new AdRequest.Builder().build(), 1);
        }
    }

    protected void loadBannerAd(ViewGroup adContainer, String adUnit){
        // One banner AdView is shared through AdPlacement.bannerAd. If it exists it is just
        // attached to this container; otherwise it is created, stored and attached. Nothing
        // happens without permission to show ads and a network connection.
        if (AdsUtils.canShowAds(this) && UtilsLib.isNetworkConnect(this)) {
            AdView adView = AdPlacement.bannerAd;
            if(adView != null){
                AdsUtils.attachBannerAd(this, adContainer, adView);
                return;
            }

            adView = AdsUtils.createBannerAd(this, adUnit, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The failed banner is hidden. On the first failure the counter becomes 1 and
                    // loadBannerAd is called again with the retry_1 unit id; any later failure
                    // resets the counter to 0.
                    if (AdPlacement.bannerAd != null) {
                        AdPlacement.bannerAd.setVisibility(View.GONE);
                    }
                    if (bannerRetryCount < 1) {
                        bannerRetryCount++;
                        if (AdPlacement.bannerAd != null) {
                            AdPlacement.bannerAd.destroy();
                            AdPlacement.bannerAd = null;
                        }
                        String mAdUnitId = getString(R.string.banner_id);
                        if(bannerRetryCount == 1){
                            mAdUnitId = getString(R.string.banner_id_retry_1);
                        }else if(bannerRetryCount == 2){
                            mAdUnitId = getString(R.string.banner_id_retry_2);
                        }
                        loadBannerAd(adContainer, mAdUnitId);
                    }else{
                        bannerRetryCount = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A loaded banner is made visible again and the retry counter is cleared.
                    if(AdPlacement.bannerAd != null){
                        AdPlacement.bannerAd.setVisibility(View.VISIBLE);
                    }
                    bannerRetryCount = 0;
                }
            });
            // Stored before attaching, so later calls and this banner's listener find the same
            // view.
            AdPlacement.bannerAd = adView;
            AdsUtils.attachBannerAd(this, adContainer, adView);
        }
    }

    /**
     * Empty hook; subclasses override it when they need it.
     */
    public void onReady() {

    }

    /**
     * Dialog opened for this activity by a helper; it is dismissed with the activity.
     */
    private Dialog trackedDialog;

    public void setPendingAction(BackgroundTask operation) {
        setPendingOperation(operation);
    }

    public void trackDialog(Dialog dialog) {
        trackedDialog = dialog;
    }

    public Context getHostContext() {
        return getActivityContext();
    }

    public boolean isPaused() {
        return !resumed;
    }

    public void finishWithDelay() {
        finishDelayed();
    }

    protected void applyTheme(View rootView) {
        applyThemeBackground(rootView);
    }

    protected void setupContainer(View rootView) {
        applyThemeBackground(rootView);
    }

    // The ringtone editor's name for the same step: theme background on its root view.
    protected void setupBanner(View rootView) {
        applyThemeBackground(rootView);
    }

    protected void loadNativeAds(int[] adUnitIds, int layoutId, ViewGroup containerView) {
        loadNativeAd(adUnitIds, layoutId, containerView);
    }

    /**
     * Keeps the view clear of the status and navigation bars by padding it with their insets.
     */
    protected void applyWindowInsets(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    // The message dialog (with a close button) and the wait dialog, under the names the screens use.
    public void showMessage(String msg) {
        showProgressDialog(msg);
    }

    public void dismissMessageDialog() {
        dismissProgressDialog();
    }

    public void showProgress(String msg) {
        showInfoDialog(msg);
    }

    public void showProgressDialog() {
        showInfoDialog("");
    }

    public void dismissProgress() {
        dismissInfoDialog();
    }

    /**
     * Runs a song operation now and keeps it, so it can run again once storage access is granted
     * (request 1006).
     */
    public void performSongAction(BackgroundTask operation) {
        setPendingOperation(operation);
        operation.execute(this);
    }

    /**
     * Called when a fragment attaches to this activity.
     */
    public void onFragmentAttached() {
    }

    /**
     * The store's billing is not available in this build (see stubs/), so nothing can be bought.
     */
    public void purchaseRemoveAds() {
        BillingClient.newBuilder(this).setListener((result, purchases) -> { }).enablePendingPurchases().build().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    MusicActions.showToast(BaseActivity.this, getString(R.string.msg_purchase_unavailable), "iap_unavailable");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Watching a rewarded video removes ads for a while; no video ad is ever loaded in this build,
     * so the user is told that none is available.
     */
    public void watchVideoToRemoveAds() {
        MusicActions.showToast(this, getString(R.string.msg_no_video_ad), "iap_novideo");
    }

    /** A list screen switched between list and grid: its menu shows the other choice now. */
    protected void onLayoutModeChange() {
        invalidateOptionsMenu();
    }
}

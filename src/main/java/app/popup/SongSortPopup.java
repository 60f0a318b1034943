/*
 * Reads the stored trash sort state, shows it as checked controls in a popup anchored to a view,
 * and writes back what the user picks. show inflates the layout and lets positionPopup place it
 * with an arrow. It then binds the radio fields and checks the interval buttons from
 * AppPreferences. The key buttons are checked through loadSortSelection followed by
 * updateRadioButtons. The radio fields and selection flags are instance state shared by show and
 * the click listeners, so show must run before any listener or updateRadioButtons touches them.
 * release closes the popup and drops the context, after which show can no longer inflate.
 */
package app.popup;

import app.settings.SettingsPrefs;

import com.media.music.events.MessageEvent;

import com.media.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

import app.media.MusicActions;

import app.analytics.AppPreferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.media.music.R;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.base.BaseFragment;

/**
 * Sort popup for the trash song list. Choosing a sort key, choosing an interval or toggling the
 * ascending box stores the choice, hands a TRASH_SONG_SORT MessageEvent to EventBus.getDefault().post and then closes
 * the popup.
 */
public class SongSortPopup {
    /**
     * Mirrors the stored ascending flag: loaded in show and flipped by the checkbox listener.
     */
    private boolean trashSortEnabled = false;
    private boolean unusedFlag = false;
    private boolean dateAddedSelected = false;
    /**
     * One flag per sort key, filled by loadSortSelection and copied onto the buttons by
     * updateRadioButtons; the click listeners never update them.
     */
    private boolean nameSelected = false;
    private boolean fileNameSelected = false;
    private boolean artistSelected = false;
    private boolean albumSelected = false;
    private boolean durationSelected = false;
    private boolean timeGoTrashSelected = false;
    private boolean dateModifiedSelected = false;
    /**
     * The open popup, or null before the first show and after release.
     */
    private PopupWindow popupWindow;
    private Context context;
    private BaseFragment fragment = null;
    /**
     * Radio buttons bound in show from the freshly inflated layout; null until then, and read
     * directly by the click listeners.
     */
    private RadioButton radioDateAdded;
    private RadioButton radioName;
    private RadioButton radioFileName;
    private RadioButton radioArtist;
    private RadioButton radioAlbum;
    private RadioButton radioDuration;
    private RadioButton radioTimeGoTrash;
    /**
     * The four interval buttons; each listener checks its own button and clears the other three.
     */
    private RadioButton radioTrashSortDefault;
    private RadioButton radioTrashSortOldest;
    private RadioButton radioTrashSortLargest;
    private RadioButton radioTrashSortAll;

    public SongSortPopup(Context context) {
        this.context = context;
    }

    /**
     * Compares the stored sort key against one SongSort value per line, reading SettingsPrefs
     * again for each comparison. A stored key that matches none of them leaves all these flags
     * false.
     */
    private void loadSortSelection() {
        this.nameSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.NAME);
        this.fileNameSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.FILE_NAME);
        this.albumSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.ALBUM);
        this.artistSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.ARTIST);
        this.durationSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.DURATION);
        this.dateModifiedSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.DATE_MODIFIED);
        this.timeGoTrashSelected = SettingsPrefs.getTrashSongSortBy(this.context).equals(SongSort.TIME_GO_TRASH);
    }

    /**
     * Unlike the item menu, this popup is created non-focusable, and its height estimate is a
     * fixed four rows.
     */
    private void positionPopup(View anchorView, View popupView) {
        int gravity;
        this.popupWindow = new PopupWindow(popupView, -2, -2);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ImageView arrowUp = (ImageView) popupView.findViewById(R.id.imageview_sort_up);
        ImageView arrowDown = (ImageView) popupView.findViewById(R.id.imageview_sort_down);
        int[] coordinates = new int[2];
        anchorView.getLocationOnScreen(coordinates);
        Rect anchorRect = new Rect(coordinates[0], coordinates[1], coordinates[0] + anchorView.getWidth(), coordinates[1] + anchorView.getHeight());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // E.g. a popup_item_height of 120 px gives a 480 px estimate.
        int popupHeight = ((int) this.context.getResources().getDimension(R.dimen.popup_item_height)) * 4;
        int arrowHeight = (int) this.context.getResources().getDimension(R.dimen.popup_arrow_height);
        // Horizontal gravity: 3 = LEFT, 5 = RIGHT
        if (MusicActions.isRtlLayout(this.context)) {
            gravity = 3;
        } else {
            gravity = 5;
        }
        // With too little room above, the popup opens below with the up arrow. TOP gravity at the
        // anchor's bottom minus the arrow height lets the arrow overlap the anchor's lower edge.
        if (anchorRect.top < popupHeight + anchorView.getHeight()) {
            arrowDown.setVisibility(8);
            arrowUp.setVisibility(0);
            this.popupWindow.showAtLocation(anchorView, 48 | gravity, anchorView.getWidth() / 2, anchorRect.bottom - arrowHeight);
            return;
        }
        arrowDown.setVisibility(0);
        arrowUp.setVisibility(8);
        // With room above, BOTTOM gravity measures y up from the screen's bottom. A 2000 px
        // screen, anchor top 600 and arrow 20 give y = 1380, which puts the popup's bottom at 620,
        // 20 px below the anchor's top.
        this.popupWindow.showAtLocation(anchorView, gravity | 80, anchorView.getWidth() / 2, (displayMetrics.heightPixels - anchorRect.top) - arrowHeight);
    }

    /**
     * The checkbox state is stored as the ascending setting.
     */
    private void saveTrashSortEnabled(boolean enabled) {
        SettingsPrefs.setTrashSongSortAscending(this.context, enabled);
    }

    /**
     * Copies the flags onto the seven key buttons; show must already have bound the fields.
     */
    private void updateRadioButtons() {
        this.radioDateAdded.setChecked(this.dateAddedSelected);
        this.radioName.setChecked(this.nameSelected);
        this.radioFileName.setChecked(this.fileNameSelected);
        this.radioAlbum.setChecked(this.albumSelected);
        this.radioArtist.setChecked(this.artistSelected);
        this.radioDuration.setChecked(this.durationSelected);
        this.radioTimeGoTrash.setChecked(this.timeGoTrashSelected);
    }

    /**
     * Closes the popup and clears the context. show inflates from this.context, so it must not be
     * called after release.
     */
    public void release() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        this.context = null;
    }

    /**
     * Any earlier popup is closed, then a fresh layout is inflated and placed, and every field is
     * rebound to the new views.
     */
    public void show(View anchorView) {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(this.context).inflate(R.layout.popup_sort_trash, null);
        positionPopup(anchorView, popupView);
        this.radioDateAdded = (RadioButton) popupView.findViewById(R.id.btn_date_added);
        this.radioName = (RadioButton) popupView.findViewById(R.id.btn_name);
        this.radioFileName = (RadioButton) popupView.findViewById(R.id.btn_file_name);
        this.radioAlbum = (RadioButton) popupView.findViewById(R.id.btn_album);
        this.radioArtist = (RadioButton) popupView.findViewById(R.id.btn_artist);
        this.radioDuration = (RadioButton) popupView.findViewById(R.id.btn_duration);
        this.radioTimeGoTrash = (RadioButton) popupView.findViewById(R.id.btn_time_go_trash);
        this.radioTrashSortDefault = (RadioButton) popupView.findViewById(R.id.btn_trash_sort_default);
        this.radioTrashSortOldest = (RadioButton) popupView.findViewById(R.id.btn_trash_sort_oldest);
        this.radioTrashSortLargest = (RadioButton) popupView.findViewById(R.id.btn_trash_sort_largest);
        this.radioTrashSortAll = (RadioButton) popupView.findViewById(R.id.btn_trash_sort_all);
        // Each interval button is checked from its own AppPreferences query; if none of them
        // returns true, no interval button is checked.
        this.radioTrashSortDefault.setChecked(AppPreferences.getInstance(this.context).isLastDeletedDay());
        this.radioTrashSortOldest.setChecked(AppPreferences.getInstance(this.context).isLastDeletedTwoDays());
        this.radioTrashSortLargest.setChecked(AppPreferences.getInstance(this.context).isLastDeletedWeek());
        this.radioTrashSortAll.setChecked(AppPreferences.getInstance(this.context).isLastDeletedNever());
        this.radioTrashSortDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Each handler clears the other three buttons itself, which keeps exactly one
                // interval button checked. The value is stored before the MessageEvent is handed on,
                // because the event carries only its type.
                radioTrashSortDefault.setChecked(true);
                radioTrashSortOldest.setChecked(false);
                radioTrashSortLargest.setChecked(false);
                radioTrashSortAll.setChecked(false);
                AppPreferences.getInstance(context).setLastDeletedInterval(1);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        // The remaining interval handlers repeat the first one. They differ only in which button
        // they check and the value they store: 2, 7 and 9999.
        this.radioTrashSortOldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioTrashSortDefault.setChecked(false);
                radioTrashSortOldest.setChecked(true);
                radioTrashSortLargest.setChecked(false);
                radioTrashSortAll.setChecked(false);
                AppPreferences.getInstance(context).setLastDeletedInterval(2);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioTrashSortLargest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioTrashSortDefault.setChecked(false);
                radioTrashSortOldest.setChecked(false);
                radioTrashSortLargest.setChecked(true);
                radioTrashSortAll.setChecked(false);
                AppPreferences.getInstance(context).setLastDeletedInterval(7);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioTrashSortAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioTrashSortDefault.setChecked(false);
                radioTrashSortOldest.setChecked(false);
                radioTrashSortLargest.setChecked(false);
                radioTrashSortAll.setChecked(true);
                AppPreferences.getInstance(context).setLastDeletedInterval(9999);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        // A local view, captured by the checkbox listener below.
        CheckBox checkBox = (CheckBox) popupView.findViewById(R.id.cb_ascending);
        // Loaded before the listener is attached, so the first toggle starts from the stored
        // value.
        this.trashSortEnabled = SettingsPrefs.isTrashSongSortAscending(this.context);
        checkBox.setChecked(this.trashSortEnabled);
        // loadSortSelection must run before updateRadioButtons, which only copies the flags onto
        // the buttons.
        loadSortSelection();
        updateRadioButtons();
        // Key handlers follow the interval pattern. Each one checks its own button, clears the six
        // other key buttons, stores its SongSort value, posts the event and closes the popup.
        this.radioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(true);
                radioFileName.setChecked(false);
                radioArtist.setChecked(false);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(false);
                radioTimeGoTrash.setChecked(false);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.NAME);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(false);
                radioFileName.setChecked(true);
                radioArtist.setChecked(false);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(false);
                radioTimeGoTrash.setChecked(false);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.FILE_NAME);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(false);
                radioFileName.setChecked(false);
                radioArtist.setChecked(true);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(false);
                radioTimeGoTrash.setChecked(false);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.ARTIST);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(false);
                radioFileName.setChecked(false);
                radioAlbum.setChecked(true);
                radioArtist.setChecked(false);
                radioDuration.setChecked(false);
                radioTimeGoTrash.setChecked(false);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.ALBUM);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(false);
                radioFileName.setChecked(false);
                radioArtist.setChecked(false);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(true);
                radioTimeGoTrash.setChecked(false);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.DURATION);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        this.radioTimeGoTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                radioName.setChecked(false);
                radioFileName.setChecked(false);
                radioArtist.setChecked(false);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(false);
                radioTimeGoTrash.setChecked(true);
                radioDateAdded.setChecked(false);
                SettingsPrefs.setTrashSongSortBy(context, SongSort.TIME_GO_TRASH);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // The toggle flips the field, not checkBox.isChecked(). The CheckBox has already
                // toggled itself before onClick runs, and setChecked brings the box in line with
                // the field. E.g. with stored false, a click makes the field true, sets the box
                // true and saves true.
                SongSortPopup.this.trashSortEnabled = !SongSortPopup.this.trashSortEnabled;
                checkBox.setChecked(SongSortPopup.this.trashSortEnabled);
                SongSortPopup.this.saveTrashSortEnabled(SongSortPopup.this.trashSortEnabled);
                EventBus.getDefault().post(new MessageEvent(EventType.TRASH_SONG_SORT));
                popupWindow.dismiss();
            }
        });
    }
}

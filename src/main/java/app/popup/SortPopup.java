/*
 * Shows a popup anchored to a view where the user picks a song sort type and the ascending flag
 * for one Playlist, and each pick is saved straight away. setPlaylist must come before show. show
 * reads the playlist's stored sort into the boolean flags, copies them onto the radio buttons and
 * wires listeners that update the playlist, persist it through the DataManager's updatePlayList
 * and dismiss the window. showPopup places the window above or below the anchor depending on the
 * room above it. release dismisses and drops the window, playlist and context; the instance can't
 * be shown again afterwards, because context is only set in the constructor.
 */
package app.popup;

import com.media.music.R;
import com.media.music.core.AppComponent;

import app.media.MusicActions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.playlist.details.DragGuideDialog;

public class SortPopup {

    private Context context;
    private SortEventSender sortEvents;
    private Playlist playlist;
    private PopupWindow popupWindow;
    /**
     * Mirrors playlist.getIsSortAsc(); loaded in show and flipped by the checkbox listener, which
     * writes 1 or 0 back.
     */
    private boolean ascending = false;
    /**
     * These sort flags are each true only for the SongSort whose type equals the playlist's sort
     * type; loadSortFlags fills them and refreshRadios reads them, and radio clicks never update
     * them.
     */
    private boolean nameChecked;
    private boolean fileNameChecked;
    private boolean artistChecked;
    private boolean albumChecked;
    private boolean durationChecked;
    private boolean yearChecked;
    private boolean dateModifiedChecked;
    private boolean dateModifiedRealChecked;
    private boolean manualChecked;
    private boolean orderInAlbumChecked = false;
    /**
     * The radios are rebound from the newly inflated view on each show, so the listeners always
     * act on the current popup's buttons.
     */
    private RadioButton nameRadio;
    private RadioButton fileNameRadio;
    private RadioButton artistRadio;
    private RadioButton albumRadio;
    private RadioButton durationRadio;
    private RadioButton manualRadio;
    private RadioButton yearRadio;
    private RadioButton dateModifiedRadio;
    private RadioButton dateModifiedRealRadio;
    private RadioButton orderInAlbumRadio;
    private ImageView guideIcon;
    /**
     * Hidden in show for playlist ids -1, -2 and -3.
     */
    private LinearLayout sortOptionsLayout;
    private LinearLayout ascendingRow;

    public SortPopup(Context context) {
        this.context = context;
        sortEvents = new SortEventSender(context);
    }

    private void loadAscending() {
        // Any stored value other than 1, such as 0 or 2, counts as descending.
        ascending = playlist.getIsSortAsc() == 1;
    }

    /**
     * If the stored type matches no listed SongSort, every flag ends false and no radio starts
     * checked.
     */
    private void loadSortFlags() {
        int sortType = playlist.getSortType();
        nameChecked = SongSort.NAME.getType() == sortType;
        fileNameChecked = SongSort.FILE_NAME.getType() == sortType;
        albumChecked = SongSort.ALBUM.getType() == sortType;
        orderInAlbumChecked = SongSort.ORDER_IN_ALBUM.getType() == sortType;
        artistChecked = SongSort.ARTIST.getType() == sortType;
        durationChecked = SongSort.DURATION.getType() == sortType;
        yearChecked = SongSort.YEAR.getType() == sortType;
        dateModifiedChecked = SongSort.DATE_MODIFIED.getType() == sortType;
        dateModifiedRealChecked = SongSort.DATE_MODIFIED_REAL.getType() == sortType;
        manualChecked = SongSort.MANUAL.getType() == sortType;
    }

    /**
     * The screen height comes from the Activity's WindowManager, so context must be an Activity;
     * any other Context throws ClassCastException.
     */
    private void showPopup(View anchor, View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // With a background drawable set and outside touches enabled, a tap outside dismisses the
        // popup; the transparent colour keeps that drawable invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView arrowTop = view.findViewById(com.media.music.R.id.arrow_top);
        ImageView arrowBottom = view.findViewById(com.media.music.R.id.arrow_bottom);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates; for example, an anchor at (900, 220) that is 96 by
        // 48 gives right 996 and bottom 268.
        Rect anchorRect = new Rect();
        anchorRect.left = location[0];
        anchorRect.top = location[1];
        anchorRect.right = anchorRect.left + anchor.getWidth();
        anchorRect.bottom = anchorRect.top + anchor.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Space needed above the anchor to show the popup there
        int requiredTopSpace = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        // In both branches the y position is moved back toward the anchor by this margin.
        int anchorMargin = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // In right-to-left layouts the x offset of half the anchor's width is measured from the
        // left edge, otherwise from the right edge.
        int gravity = MusicActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;

        // If the threshold dimension is 50px, requiredTopSpace is 200; an anchor 48px tall with
        // its top at 220 gives 220 < 248, so the popup opens below it with the top arrow, while an
        // anchor top of 1500 opens it above.
        if (anchorRect.top < requiredTopSpace + anchor.getHeight()) {
            arrowBottom.setVisibility(View.GONE);
            arrowTop.setVisibility(View.VISIBLE);
            // TOP gravity makes y a distance from the top of the screen: with anchor bottom 268
            // and a 20px margin, the popup starts at 248.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY | Gravity.TOP | gravity, anchor.getWidth() / 2, anchorRect.bottom - anchorMargin);
        } else {
            arrowBottom.setVisibility(View.VISIBLE);
            arrowTop.setVisibility(View.GONE);
            // BOTTOM gravity makes y a distance from the bottom of the screen: a 2000px display,
            // anchor top 1500 and margin 20 give 480, so the popup's bottom edge sits 20px below
            // the anchor's top.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY | Gravity.BOTTOM | gravity, anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top - anchorMargin);
        }
    }

    /**
     * Must run only after show has bound the radios, since it calls setChecked on every one of
     * them.
     */
    private void refreshRadios() {
        nameRadio.setChecked(nameChecked);
        fileNameRadio.setChecked(fileNameChecked);
        albumRadio.setChecked(albumChecked);
        orderInAlbumRadio.setChecked(orderInAlbumChecked);
        artistRadio.setChecked(artistChecked);
        durationRadio.setChecked(durationChecked);
        yearRadio.setChecked(yearChecked);
        dateModifiedRadio.setChecked(dateModifiedChecked);
        dateModifiedRealRadio.setChecked(dateModifiedRealChecked);
        manualRadio.setChecked(manualChecked);
    }

    /**
     * Calling release twice does nothing more, since the window is null-checked and the other
     * fields are just set to null again.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        playlist = null;

        context = null;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Any earlier window is dismissed first; without a playlist nothing is inflated and no popup
     * appears.
     */
    public void show(View anchor) {
        if (popupWindow != null) popupWindow.dismiss();

        if (playlist == null) return;

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(com.media.music.R.layout.popup_sort, null);

        // The window is already visible before the child views are found and the listeners below
        // are attached.
        showPopup(anchor, view);

        guideIcon = view.findViewById(com.media.music.R.id.iv_guide);
        // The dialog opens without dismissing the popup.
        guideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DragGuideDialog(context).show();
            }
        });
        sortOptionsLayout = view.findViewById(com.media.music.R.id.rl_sort_options);
        ascendingRow = view.findViewById(com.media.music.R.id.ll_ascending);
        manualRadio = view.findViewById(com.media.music.R.id.rb_manual);
        nameRadio = view.findViewById(com.media.music.R.id.rb_name);
        fileNameRadio = view.findViewById(com.media.music.R.id.rb_file_name);
        albumRadio = view.findViewById(com.media.music.R.id.rb_album);
        artistRadio = view.findViewById(com.media.music.R.id.rb_artist);
        durationRadio = view.findViewById(com.media.music.R.id.rb_duration);
        yearRadio = view.findViewById(com.media.music.R.id.rb_year);
        orderInAlbumRadio = view.findViewById(com.media.music.R.id.rb_album_order);
        dateModifiedRadio = view.findViewById(com.media.music.R.id.rb_date_modify);
        dateModifiedRealRadio = view.findViewById(com.media.music.R.id.rb_date_modify_real);
        CheckBox ascendingCheck = view.findViewById(com.media.music.R.id.cb_ascending);

        // For ids -1, -2 and -3, a MANUAL type is changed to NAME on the in-memory playlist only,
        // with nothing here persisting it, and the options layout is hidden; loadSortFlags then
        // reads NAME, so the name radio starts checked.
        long playlistId = playlist.getId();
        if (playlistId == -3L || playlistId == -2L || playlistId == -1L) {
            if (playlist.getSortType() == SongSort.MANUAL.getType()) {
                playlist.setSortType(SongSort.NAME.getType());
            }

            sortOptionsLayout.setVisibility(View.GONE);
        } else {
            sortOptionsLayout.setVisibility(View.VISIBLE);
        }

        // The flags must be read after the id check above, which may have changed the sort type,
        // and refreshRadios needs both the flags and the bound radios.
        loadSortFlags();
        loadAscending();
        ascendingCheck.setChecked(ascending);

        refreshRadios();

        // Each of the ten radio listeners unchecks the other nine by hand, checks its own radio,
        // stores its SongSort type on the playlist, persists the playlist and dismisses the popup;
        // the flag fields stay as they were until the next show reloads them.
        nameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(true);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.NAME.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        fileNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(true);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.FILE_NAME.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        artistRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                artistRadio.setChecked(true);
                albumRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.ARTIST.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        albumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(true);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.ALBUM.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        orderInAlbumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(true);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.ORDER_IN_ALBUM.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        durationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(true);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.DURATION.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        yearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(true);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.YEAR.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        dateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(true);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.DATE_MODIFIED.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        dateModifiedRealRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(true);
                manualRadio.setChecked(false);
                playlist.setSortType(SongSort.DATE_MODIFIED_REAL.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        manualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderInAlbumRadio.setChecked(false);
                nameRadio.setChecked(false);
                fileNameRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                yearRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dateModifiedRealRadio.setChecked(false);
                manualRadio.setChecked(true);
                playlist.setSortType(SongSort.MANUAL.getType());
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });


        // The field is flipped rather than read from the checkbox, then the checkbox is set to
        // match: a playlist stored with 1 starts checked, and one click sets ascending false,
        // stores 0, persists it and dismisses the popup.
        ascendingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ascending = !ascending;
                ascendingCheck.setChecked(ascending);
                int sortOrderValue = ascending ? 1 : 0;
                playlist.setIsSortAsc(sortOrderValue);
                AppComponent.getInstance().getDataManager().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
    }
}

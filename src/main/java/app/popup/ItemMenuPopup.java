/*
 * Shows a context menu popup for one library item (playlist, album, artist, folder or genre) next
 * to an anchor view, and chooses the visible rows from the item's runtime type. show inflates the
 * layout and passes it to showPopupAt, which places and opens the popup. Only then does show apply
 * the theme, wire each row and set the title, so visibility changes land on a popup that is
 * already on screen. Most rows close the popup and pass the item with a MenuAction to the
 * PlaybackController built in the constructor. The folder hide/show row and the cover row do their
 * work directly. The caller sets centered before show to switch from arrow-anchored to
 * horizontally centred placement, and dismiss drops the context and controller, so the instance
 * cannot be shown again afterwards.
 */
package app.popup;

import com.media.music.core.AppComponent;

import app.resources.ResourceProvider;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.media.MusicActions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.media.music.R;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Playlist;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.UtilsLib;

import popup.PlaybackController;

public class ItemMenuPopup {
    /**
     * When true, showPopupAt centres the popup horizontally and hides both arrows instead of
     * pointing at the anchor; it is read on each show, so set it beforehand.
     */
    public boolean centered = false;
    private Context context;
    /**
     * Receives every forwarded row action; created per instance and cleared by dismiss.
     */
    private PlaybackController actionHandler;
    /**
     * The popup currently on screen, or null before the first show and after dismiss; show closes
     * an earlier one before showPopupAt replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * The context must be an Activity, because showPopupAt casts it to read the display metrics.
     */
    public ItemMenuPopup(Context context) {
        this.context = context;
        this.actionHandler = new PlaybackController(context);
    }

    /**
     * Creates the popup and places it relative to anchor. estimatedItems first serves as a row
     * count for the height estimate at 41 dp per row, then is reused as the horizontal gravity.
     */
    private void showPopupAt(View anchor, View popupView, int estimatedItems) {
        // -2 is WRAP_CONTENT for both sizes, and the final true makes the popup focusable so it
        // takes key input.
        this.popupWindow = new PopupWindow(popupView, -2, -2, true);
        this.popupWindow.setOutsideTouchable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ImageView arrowUp = (ImageView) popupView.findViewById(R.id.imageview_up);
        ImageView arrowDown = (ImageView) popupView.findViewById(R.id.imageview_down);
        int[] coordinates = new int[2];
        anchor.getLocationOnScreen(coordinates);
        // Anchor bounds in screen coordinates, used to measure the free space above and below it.
        Rect anchorRect = new Rect(coordinates[0], coordinates[1], coordinates[0] + anchor.getWidth(), coordinates[1] + anchor.getHeight());
        // Full screen metrics: heightPixels limits the space below the anchor, and widthPixels is
        // used to centre the popup.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For 10 rows, 410 dp goes to convertDPtoPixel as the height estimate; the 10 dp padding
        // is the gap kept between popup and anchor.
        int popupHeight = UtilsLib.convertDPtoPixel(this.context, estimatedItems * 41);
        int popupPadding = UtilsLib.convertDPtoPixel(this.context, 10);
        // From here on estimatedItems holds the horizontal gravity: 3 = LEFT, 5 = RIGHT
        if (MusicActions.isRtlLayout(this.context)) {
            estimatedItems = 3;
        } else {
            estimatedItems = 5;
        }
        // There is too little room above when the anchor's top is less than the estimate plus the
        // anchor's own height; e.g. top 300 px, height 100 px and estimate 900 px give 300 < 1000,
        // so the popup opens below.
        if (!this.centered) {
            if (anchorRect.top < popupHeight + anchor.getHeight()) {
                // 8 is GONE and 0 is VISIBLE, so the up arrow points at the anchor from below.
                arrowDown.setVisibility(8);
                arrowUp.setVisibility(0);
                // If the space below is also shorter than the estimate minus half the anchor,
                // neither arrow is shown.
                if (displayMetrics.heightPixels - anchorRect.bottom < popupHeight - (anchor.getHeight() / 2)) {
                    arrowUp.setVisibility(8);
                }
                // 48 is TOP combined with LEFT or RIGHT. x is half the anchor width in from that
                // screen edge, and y is half an anchor height above the anchor's bottom plus the
                // padding.
                this.popupWindow.showAtLocation(anchor, 48 | estimatedItems, anchor.getWidth() / 2, (anchorRect.bottom + popupPadding) - (anchor.getHeight() / 2));
                return;
            }
            arrowDown.setVisibility(0);
            arrowUp.setVisibility(8);
            // With room above, the down arrow shows. y = top - padding - estimate + half the
            // anchor, so the estimated bottom edge lands at the anchor's top plus half its height,
            // minus the padding.
            this.popupWindow.showAtLocation(anchor, 48 | estimatedItems, anchor.getWidth() / 2, ((anchorRect.top - popupPadding) - popupHeight) + (anchor.getHeight() / 2));
        } else {
            // Centered mode uses a fixed 230 dp width estimate. Gravity 0 makes x and y absolute,
            // and x is half the screen width minus half that width.
            int popupWidth = UtilsLib.convertDPtoPixel(this.context, 230);
            arrowDown.setVisibility(8);
            arrowUp.setVisibility(8);
            // Same room-above test as the arrow mode. Below puts the popup's top at the anchor's
            // bottom; above puts it one estimated height above the anchor's top.
            if (anchorRect.top < popupHeight + anchor.getHeight()) {
                this.popupWindow.showAtLocation(anchor, 0, (displayMetrics.widthPixels / 2) - (popupWidth / 2), anchorRect.bottom);
            } else {
                this.popupWindow.showAtLocation(anchor, 0, (displayMetrics.widthPixels / 2) - (popupWidth / 2), anchorRect.top - popupHeight);
            }
        }
    }

    /**
     * Closes any popup and clears the context and controller; show reads both, so the instance
     * must not be shown after this.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        this.context = null;
        this.actionHandler = null;
    }

    /**
     * Any earlier popup is closed first, and showPopupAt then stores the new one in the same
     * field.
     */
    public void show(final View anchor, final Object item) {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        int toolbarHeight;
        // The type checks are done once here, and every row-visibility decision below reads these
        // flags.
        boolean isFolder = item instanceof Folder;
        boolean isPlaylist = item instanceof Playlist;
        boolean isGenre = item instanceof Genre;
        View popupView = LayoutInflater.from(this.context).inflate(R.layout.popup_item, null);
        // Row count for the height estimate: 9 for genres, 10 for everything else (folders show the
        // hide row instead of the cover row). The genre check runs last, so it wins.
        if (isFolder) {
            toolbarHeight = 10;
        } else {
            toolbarHeight = 10;
        }
        if (isGenre) {
            toolbarHeight = 9;
        }
        // The popup is placed and shown before its rows are configured; later visibility and
        // listener changes still apply to the live view.
        showPopupAt(anchor, popupView, toolbarHeight);
        // A current theme that is not a Theme, null included, falls back to the default, so the
        // cast on the next line cannot fail.
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        if (!(theme instanceof Theme)) {
            theme = ThemeManager.defaultTheme();
        }
        popupView.findViewById(R.id.layout_popup_item).setBackgroundResource(((Theme) theme).backgroundRes);
        ((LinearLayout) popupView.findViewById(R.id.layout_item_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Each action row closes the popup first, then passes the item and its MenuAction
                // to the controller; the rows that follow repeat this pattern.
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.PLAY);
            }
        });
        ((LinearLayout) popupView.findViewById(R.id.layout_item_shuffle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.SHUFFLE_ALL);
            }
        });
        ((LinearLayout) popupView.findViewById(R.id.layout_item_play_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.PLAY_NEXT);
            }
        });
        ((LinearLayout) popupView.findViewById(R.id.layout_item_add_queue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.ADD_TO_QUEUE);
            }
        });
        ((LinearLayout) popupView.findViewById(R.id.layout_item_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.SHARE);
            }
        });
        ((LinearLayout) popupView.findViewById(R.id.layout_item_add_playlist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.ADD_TO_PLAY_LIST);
            }
        });
        LinearLayout layoutAddFavorite = (LinearLayout) popupView.findViewById(R.id.layout_item_add_favorites);
        View divider10 = popupView.findViewById(R.id.divider_10);
        // The favorites row shows for every item except a playlist already flagged as favorite.
        // Short-circuiting means the Playlist cast runs only when isPlaylist is true.
        if (!isPlaylist || !((Playlist) item).getFavorite()) {
            layoutAddFavorite.setVisibility(0);
            divider10.setVisibility(0);
            layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    ItemMenuPopup.this.popupWindow.dismiss();
                    ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.ADD_TO_FAVORITES);
                }
            });
        } else {
            layoutAddFavorite.setVisibility(8);
            divider10.setVisibility(8);
        }
        LinearLayout layoutExclude = (LinearLayout) popupView.findViewById(R.id.layout_item_exclude);
        View dividerExclude = popupView.findViewById(R.id.divider_exclude);
        TextView textView = (TextView) popupView.findViewById(R.id.tv_txt_exclude_title);
        ImageView imgIcon = (ImageView) popupView.findViewById(R.id.imv_folder_icon);
        // Only folders get the exclude row. Its icon, label and click action follow the folder's
        // current exclusion state in the repository, looked up by folder id.
        if (isFolder) {
            layoutExclude.setVisibility(0);
            dividerExclude.setVisibility(0);
            if (AppComponent.getInstance().getFolderRepository().isExcludeFolder(((Folder) item).getId())) {
                imgIcon.setImageResource(R.drawable.ic_folder_exclude_24dp);
                textView.setText(R.string.txt_show_folder);
                layoutExclude.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View buttonView) {
                        ItemMenuPopup.this.popupWindow.dismiss();
                        Folder iFolder = (Folder) item;
                        // Showing a folder calls FolderExclusion by path, then records the folder
                        // as not excluded, then toasts its quoted name followed by the localized
                        // message.
                        FolderExclusion.showFolder(ItemMenuPopup.this.context, iFolder.getPath());
                        AppComponent.getInstance().getFolderRepository().excludeFolder(iFolder, false);
                        MusicActions.showToast(ItemMenuPopup.this.context, "'" + iFolder.getName() + "' " + ResourceProvider.getResources(ItemMenuPopup.this.context).getString(R.string.hidden_folders_is_displayed), "txt_show_folder");
                    }
                });
            } else {
                imgIcon.setImageResource(R.drawable.ic_folder_hidden_24dp);
                textView.setText(R.string.txt_hide_folder);
                layoutExclude.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View buttonView) {
                        ItemMenuPopup.this.popupWindow.dismiss();
                        Folder iFolder = (Folder) item;
                        // Mirror of the show branch: hide by path, record the exclusion as true,
                        // toast.
                        FolderExclusion.hideFolder(ItemMenuPopup.this.context, iFolder.getPath());
                        AppComponent.getInstance().getFolderRepository().excludeFolder(iFolder, true);
                        MusicActions.showToast(ItemMenuPopup.this.context, "'" + iFolder.getName() + "' " + ResourceProvider.getResources(ItemMenuPopup.this.context).getString(R.string.hidden_folders_is_hidden), "txt_hidden_folder");
                    }
                });
            }
        } else {
            layoutExclude.setVisibility(8);
            dividerExclude.setVisibility(8);
        }
        LinearLayout layoutCover = (LinearLayout) popupView.findViewById(R.id.layout_item_cover);
        View divider11 = popupView.findViewById(R.id.divider_11);
        // Genres and folders lose the cover row. The listener below is still attached, but only
        // the visible types can reach it.
        if (isGenre || isFolder) {
            layoutCover.setVisibility(8);
            divider11.setVisibility(8);
        }
        layoutCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                Intent iEditCover = new Intent(ItemMenuPopup.this.context, EditCoverActivity.class);
                // Artists and albums are passed as Parcelable objects with type 1, and playlists
                // by id with type 2. Any other item only closes the popup and starts no activity.
                if ((item instanceof Artist) || (item instanceof Album)) {
                    iEditCover.putExtra("EDIT_COVER_TYPE_KEY", 1);
                    iEditCover.putExtra("EDIT_COVER_OBJ", (Parcelable) item);
                    ItemMenuPopup.this.context.startActivity(iEditCover);
                }
                if (item instanceof Playlist) {
                    iEditCover.putExtra("EDIT_COVER_TYPE_KEY", 2);
                    iEditCover.putExtra("EDIT_COVER_PLID", ((Playlist) item).getId());
                    ItemMenuPopup.this.context.startActivity(iEditCover);
                }
            }
        });
        LinearLayout layoutRename = (LinearLayout) popupView.findViewById(R.id.layout_item_rename);
        View divider12 = popupView.findViewById(R.id.divider_12);
        // Rename needs two conditions. The item is not a playlist, or is a non-favorite playlist
        // with a non-negative id; and it is not a folder, unless the device is below API level R.
        // E.g. a favorite playlist is hidden, and so is a folder on API R or later.
        if ((!isPlaylist || (!((Playlist) item).getFavorite() && ((Playlist) item).getId() >= 0)) && (!isFolder || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            layoutRename.setVisibility(0);
            divider12.setVisibility(0);
            layoutRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    ItemMenuPopup.this.popupWindow.dismiss();
                    // A folder whose path matches, ignoring case, one fixed subfolder of the
                    // external storage root gets a toast instead of a rename.
                    if ((item instanceof Folder) && ((Folder) item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
                        MusicActions.showToastResId(ItemMenuPopup.this.context, R.string.smart_share_cannot_rename_folder, "smartshare");
                    } else {
                        ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.RENAME);
                    }
                }
            });
        } else {
            layoutRename.setVisibility(8);
            divider12.setVisibility(8);
        }
        LinearLayout layoutDelete = (LinearLayout) popupView.findViewById(R.id.layout_item_delete);
        // Playlists swap in their own delete label; the row's action stays the same.
        if (isPlaylist) {
            ((TextView) popupView.findViewById(R.id.tv_item_txt_delete)).setText(R.string.txt_delete_playlist);
        }
        // Delete is hidden for playlists with a negative id and for genres, though the listener
        // below is attached in every case.
        if (isPlaylist && ((Playlist) item).getId() < 0) {
            layoutDelete.setVisibility(8);
        } else if (isGenre) {
            layoutDelete.setVisibility(8);
        } else {
            layoutDelete.setVisibility(0);
        }
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                ItemMenuPopup.this.popupWindow.dismiss();
                ItemMenuPopup.this.actionHandler.onItemAction(item, MenuAction.DELETE);
            }
        });
        ((TextView) popupView.findViewById(R.id.tv_item_dialog_name)).setText(isPlaylist ? ((Playlist) item).getPlaylistName() : item instanceof Album ? ((Album) item).getAlbumName() : item instanceof Artist ? ((Artist) item).getArtistName() : isFolder ? ((Folder) item).getName() : isGenre ? ((Genre) item).getGenreName() : "");
    }

    /**
     * Same as show; a second entry point with identical behaviour.
     */
    public void showPopup(final View anchor, final Object item) {
        show(anchor, item);
    }
}

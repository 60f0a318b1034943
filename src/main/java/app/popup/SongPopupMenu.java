/*
 * Builds and shows a themed popup of song actions anchored to a view, in a full form
 * (showSongMenu) and a three-entry mini form (showMiniMenu). Both inflate a layout, place it
 * through showAnchored, then set the current theme's background on each entry and attach click
 * listeners. Every listener first dismisses the popup held in the shared popupWindow field, then
 * hands the song to MusicPlayer or MusicActions, starts an activity or opens a dialog. The
 * anchor's tag must be a Long: it decides which entries of the full menu are visible and what the
 * playlist entry does. release() clears the shared references, and after it the context is null,
 * so no menu may be shown from that instance again.
 */
package app.popup;

import com.afollestad.materialdialogs.MaterialDialog;

import com.media.music.core.AppComponent;

import app.theme.Theme;

import app.theme.ThemeManager;

import app.player.MusicPlayer;

import app.media.MusicActions;

import app.model.FileUtils;

import com.media.music.R;
import com.media.music.ui.editor.RingtoneSupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.media.music.data.models.Song;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.ui.tageditor.DialogEditTagSong;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds at most one popup at a time: every show call dismisses the previous popup
 * before building a new one.
 */
public class SongPopupMenu {

    /**
     * The popup most recently built by showAnchored. Listeners read this field when clicked, not
     * when created, so they dismiss whichever popup is current at that moment.
     */
    private PopupWindow popupWindow;
    private String label = "";
    /**
     * Set by the caller; read only by the full menu's select entry, which acts only when it holds
     * a PlaylistDetailsFragment.
     */
    public Fragment fragment = null;
    /**
     * Must be an Activity, because showAnchored casts it to read the screen metrics; it is also
     * used to inflate layouts, read strings and start activities.
     */
    private Context context;
    private SongWriteHandler helper;
    /**
     * Used only by editSongTag to show the tag dialog. release() nulls it only when a popup
     * exists.
     */
    private FragmentManager fragmentManager;

    /**
     * Keeps the context and fragment manager for later show calls and builds the write handler
     * from the same context.
     */
    public SongPopupMenu(Context context, FragmentManager fragmentManager){
        this.context = context;
        helper = new SongWriteHandler(context);
        this.fragmentManager = fragmentManager;
    }

    // Shows the menu below the anchor when there is no room above it, otherwise above it
    private void showAnchored(View anchor, View menu, int itemCount, boolean isContext) {
        // WRAP_CONTENT lets the content size itself, so the placement below relies on an estimated
        // height rather than a measured one.
        popupWindow = new PopupWindow(menu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside-touchable, focusable and a non-null background together let a touch outside the
        // popup or the back key dismiss it. The transparent colour leaves the layout's own
        // background visible.
        popupWindow.setOutsideTouchable(true);
        MusicActions.setTouchModal(popupWindow, false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only one of these two arrows is shown, the one on the edge of the popup that faces the
        // anchor.
        ImageView imgUp = (ImageView) menu.findViewById(R.id.img_view_up);
        ImageView imgDown = (ImageView) menu.findViewById(R.id.img_view_down);

        int[] coords = new int[2];
        anchor.getLocationOnScreen(coords);
        // The anchor's bounds in screen coordinates, the same space as the display height and the
        // showAtLocation offsets.
        Rect rect = new Rect(coords[0], coords[1], coords[0] + anchor.getWidth(), coords[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The height is estimated at 41 dp per entry rather than measured. For example, 13 entries
        // give 533 dp and the mini menu's 3 entries give 123 dp, both converted to pixels for
        // comparison with screen coordinates.
        int popupHeight = UtilsLib.convertDPtoPixel(context, 41 * itemCount);
        // A 10 dp gap kept between the anchor's centre and the popup edge.
        int ydis = UtilsLib.convertDPtoPixel(context, 10);
        // The full menu is pinned to the right edge, or the left edge when MusicActions reports a
        // right-to-left layout. The mini menu uses only Gravity.TOP, so its horizontal placement
        // stays at the window default.
        int gravity = Gravity.RIGHT;
        if (MusicActions.isRtlLayout(context)) {
            gravity = Gravity.LEFT;
        }

        // There is room above only if the anchor's top lies at least the popup height plus the
        // anchor height below the screen top. For example, with top 400 px, anchor height 100 px
        // and popup height 1066 px, 400 < 1166, so the popup goes below.
        if (rect.top < popupHeight + anchor.getHeight()) {
            imgDown.setVisibility(View.GONE);
            imgUp.setVisibility(View.VISIBLE);

            // When the space below is also short, the up arrow is hidden as well. For example,
            // with screen height 1920 px, anchor bottom 1000 px, popup 1066 px and half-anchor 50
            // px, 920 < 1016, so neither arrow shows.
            if((metrics.heightPixels - rect.bottom) < (popupHeight - anchor.getHeight()/2)) {
                imgUp.setVisibility(View.GONE);
            }
            try {
                if (isContext) {
                    // The top edge is placed at the anchor's vertical centre plus the gap. For
                    // example, with bottom 500 px, height 100 px and gap 20 px, y is 470 px. The x
                    // offset is half the anchor's width from the gravity edge.
                    popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth()/2, rect.bottom + ydis - anchor.getHeight()/2);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.TOP, anchor.getWidth()/2, rect.bottom + ydis - anchor.getHeight()/2);
                }
            } catch (Exception ignored) {
            }
        } else {
            imgDown.setVisibility(View.VISIBLE);
            imgUp.setVisibility(View.GONE);

            try {
                if (isContext) {
                    // The bottom edge is placed one gap above the anchor's centre using the
                    // estimated height. For example, with top 1200 px, gap 20 px, popup 1066 px
                    // and half-anchor 50 px, y is 164 px.
                    popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth()/2, rect.top - ydis - popupHeight + anchor.getHeight()/2);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.TOP, anchor.getWidth()/2, rect.top - ydis - popupHeight + anchor.getHeight()/2);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Static and independent of any popup: it fills the song-info layout from the song's fields
     * and from queries on the file at song.data, then shows it in a MaterialDialog with a single
     * OK button.
     */
    public static void showSongInfo(Context mContext, Song song) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_song_info, null);

        TextView textViewSongTitle = (TextView) view.findViewById(R.id.text_view_song_title);
        TextView textViewSongAlbum = (TextView) view.findViewById(R.id.text_view_song_album);
        TextView textViewSongArtist = (TextView) view.findViewById(R.id.text_view_song_artist);
        TextView textViewSongPath = (TextView) view.findViewById(R.id.text_view_song_path);
        TextView textViewSongSize = (TextView) view.findViewById(R.id.text_view_song_size);
        TextView textViewSongLastModified = (TextView) view.findViewById(R.id.text_view_song_last_modified);
        TextView textViewSongQuality = (TextView) view.findViewById(R.id.text_view_song_quality);
        TextView textViewSongFormat = (TextView) view.findViewById(R.id.text_view_song_format);

        textViewSongTitle.setText(song.title);
        textViewSongAlbum.setText(song.albumName);
        textViewSongArtist.setText(song.artistName);
        textViewSongPath.setText(song.data);
        // File.length() gives 0 for a path that does not exist, so a missing file shows as a zero
        // size rather than failing.
        long size = new File(song.data).length();
        textViewSongSize.setText(FileUtils.formatFileSize(size));
        textViewSongLastModified.setText(FileUtils.getLastModified(song.data));
        textViewSongQuality.setText(FileUtils.getRelativePath(song.data, FileUtils.getStorageRoot(mContext)));
        textViewSongFormat.setText(FileUtils.getSongFormat(mContext, song, FileUtils.getStorageRoot(mContext)));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title(R.string.info)
                .customView(view, true)
                .positiveText(R.string.ok);

        MaterialDialog dialog = builder.build();
        dialog.show();
        MusicActions.applyDialogWidthListener(mContext, dialog);
    }

    /**
     * Dismisses and drops the popup. The fragment manager and fragment are cleared only when a
     * popup exists, but the context is always cleared, so any later show call on this instance
     * fails on the null context.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            fragmentManager = null;
            fragment = null;
        }

        this.context = null;
    }

    /**
     * Builds the full menu. songs and position are kept for the play entry, and the anchor's tag
     * selects the playlist-related variants. Zero or positive tags keep the alarm and delete
     * entries, and only positive tags hide rename.
     */
    public void showSongMenu(View anchor, final Song song, final int position, final ArrayList songs) {
        // Closes any earlier popup from this instance before showAnchored overwrites the field.
        // Otherwise the earlier popup would stay on screen with nothing left to dismiss it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.popup_menu_sub_play, null);
        // Shown before its entries are themed and wired; changes made afterwards to the inflated
        // view still appear because the popup displays that same view. 13 is the entry count used
        // for the height estimate.
        showAnchored(anchor, view, 13, true);

        Object object = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme when the theme manager returns anything that is not a
        // Theme, null included.
        final Theme theme = (object instanceof Theme) ? (Theme) object : ThemeManager.defaultTheme();
        View popupLayout = view.findViewById(R.id.popup_layout);
        popupLayout.setBackgroundResource(theme.background);
        TextView title = (TextView)view.findViewById(R.id.popup_menu_list_title);
        title.setText(context.getString(R.string.sort_by_title) + " " + context.getString(R.string.a_z) + " ...");

        //play
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.menu_play);
        linearLayout.setBackgroundResource(theme.background);

        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Starts playback of the whole passed list at the clicked position.
                        MusicPlayer.playSongsFrom(context, songs, position, true);
                    }
                }
        );

        //play next
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_play_next);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Queuing is refused for the song now playing, compared by cursorId, and a
                        // toast is shown instead.
                        if (MusicPlayer.getCurrentSong().cursorId != song.cursorId) {
                            List<Song> lSongs = new ArrayList<Song>();
                            lSongs.add(song);
                            MusicPlayer.appendToQueue(lSongs);
                        } else {
                            MusicActions.showToastResId(context, R.string.cant_playnext, "cant_playnext");
                        }
                    }
                }
        );

        //enqueue
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_enqueue);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Same guard as play next, but the song goes through addToQueue instead of
                        // appendToQueue.
                        if (MusicPlayer.getCurrentSong().cursorId != song.cursorId) {
                            List<Song> lSongs = new ArrayList<Song>();
                            lSongs.add(song);
                            MusicPlayer.addToQueue(lSongs);
                        } else {
                            MusicActions.showToastResId(context, R.string.cant_enq, "cant_enq");
                        }
                    }
                }
        );

        // cut song
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_cut_song);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Only paths accepted by RingtoneSupport open the editor. The intent
                        // carries the file path as its data and names the editor class explicitly
                        // within this app's package.
                        if (RingtoneSupport.isRingtoneEditable(song.data)) {
                            Intent intent = new Intent(Intent.ACTION_EDIT, android.net.Uri.parse(song.data));
                            intent.setClassName(context.getPackageName(), com.media.music.ui.editor.RingtoneEditActivity.class.getName());
                            // From MainActivity the editor is started for a result, so the result
                            // returns to that activity; any other context starts it without a
                            // result.
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).startActivityForResult(intent, 1234);
                            } else {
                                context.startActivity(intent);
                            }
                        } else {
                            MusicActions.showToastResId(context, R.string.not_supedit, "not_supedit");
                        }
                    }
                }
        );

        // set ringtone
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_set_ringtone);
        linearLayout.setBackgroundResource(theme.background);

        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Setting a ringtone needs the write-settings permission. When it is
                        // missing, this click only explains and, on OK, requests the permission,
                        // so the user has to choose the entry again once it is granted.
                        if(!MusicActions.canWriteSettings(context)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.grant_permission_summary)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MusicActions.requestWriteSettings(context);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null);
                            Dialog dialog = builder.create();
                            // Keeps the explanation open until a button or back is pressed.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            MusicActions.setAsRingtone(context, song);
                        }
                    }
                }
        );

        // share song
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_share);
        linearLayout.setBackgroundResource(theme.background);

        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MusicActions.shareSong(context, song);
                    }
                }
        );

        //add to library
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_add_to_library);
        // Add to library only receives the theme background here and no listener. linearLayout
        // then moves to the add-to-playlist entry, which the branches below rewire.
        linearLayout.setBackgroundResource(theme.background);
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_add_song_to_playlist);
        linearLayout.setBackgroundResource(theme.background);
        // The tag is cast and unboxed, so a missing or non-Long tag throws here. A positive tag is
        // passed as the playlist to remove from, reveals the select entry and turns this entry
        // into a remove action.
        if ((Long) anchor.getTag() > 0) {
            LinearLayout selectLayout = (LinearLayout) view.findViewById(R.id.menu_select);
            selectLayout.setBackgroundResource(theme.background);
            selectLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.select_divider).setVisibility(View.VISIBLE);

            selectLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // instanceof already excludes null, so only a PlaylistDetailsFragment
                            // set by the caller reacts.
                            if (fragment != null && fragment instanceof PlaylistDetailsFragment) {
                                ((PlaylistDetailsFragment) fragment).btnMultiChoiceClicked();
                            }
                        }
                    }
            );

            TextView removeSongFromPlaylist = (TextView) view.findViewById(R.id.image_view_action_title_separate);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view_action_icon);
            TextView text = (TextView) view.findViewById(R.id.image_view_action_title);
            text.setVisibility(View.VISIBLE);
            removeSongFromPlaylist.setText(R.string.remove);
            imageView.setImageResource(R.drawable.ic_delete_white_24dp);
            imageView.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // The tag is read again at click time, so the anchor's tag at that
                            // moment, not at build time, picks the playlist.
                            MusicPlayer.removeSongFromPlaylist(song, (Long) anchor.getTag());
                        }
                    }
            );
        } else if ((Long) anchor.getTag() == -789L) {
            TextView removeSongFromPlaylist = (TextView) view.findViewById(R.id.image_view_action_title_separate);
            TextView text = (TextView) view.findViewById(R.id.image_view_action_title);
            text.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view_action_icon);
            removeSongFromPlaylist.setText(R.string.remove);
            imageView.setImageResource(R.drawable.ic_delete_white_24dp);
            imageView.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            MusicPlayer.removeSongFromPlaylist(song, (Long) anchor.getTag());
                        }
                    }
            );
        } else {
            // Any other tag, such as 0, opens the playlist picker with the song's id, but only if
            // the repository still returns that song.
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            Intent pickPlaylist = new Intent(context, com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity.class);
                            pickPlaylist.putExtra("SONG_ID", song.getId());
                            if(AppComponent.getInstance().getRepository().getSong(song.getId()) != null) {
                                context.startActivity(pickPlaylist);
                            }
                        }
                    }
            );
        }

        linearLayout = (LinearLayout) view.findViewById(R.id.menu_song_option);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MusicActions.handleSongOption(context, song);
                    }
                }
        );

        //set to favorite
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_favorite);
        linearLayout.setBackgroundResource(theme.background);
        // A positive tag or -789L relabels this entry; either way it adds the song to favourites.
        if ((Long) anchor.getTag() > 0 || (Long) anchor.getTag() == -789L) {
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view_favorite);
            TextView text = (TextView) view.findViewById(R.id.text_view_favorite);
            text.setText(R.string.add_to_favorites);
            imageView.setImageResource(R.drawable.ic_heart_outline_white_24dp);
            imageView.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            MusicPlayer.addToFavorites(song);
                        }
                    }
            );
        } else {
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            MusicPlayer.addToFavorites(song);
                        }
                    }
            );
        }

        //edit cover
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_edit_cover);
        linearLayout.setBackgroundResource(theme.background);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A null song or id -1 does nothing, and the editor opens only when the repository
                // still has the song.
                if(song != null && song.getId() != -1) {
                    Intent i = new Intent(context, EditCoverActivity.class);
                    i.putExtra("LONG_SONG_ID_KEY", song.getId());
                    if(AppComponent.getInstance().getRepository().getSong(song.getId()) != null) {
                        context.startActivity(i);
                    }
                }
            }
        });

        //rename
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_rename);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Renaming is refused while a sequence plays and this song, by cursorId,
                        // is the current one.
                        if (MusicPlayer.isSequencePlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                            MusicActions.showToastResId(context, R.string.song2_rename, "song2_rename");
                        } else {
                            MusicPlayer.showRenameDialog(context, song);
                        }
                    }
                }
        );

        // A positive tag hides rename and its divider; the listener stays attached but cannot be
        // reached.
        if ((Long) anchor.getTag() > 0) {
            linearLayout.setVisibility(View.GONE);
            view.findViewById(R.id.rename_divider).setVisibility(View.GONE);
        }

        //set alarm
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_set_alarm);
        View alarmDivider = view.findViewById(R.id.alarm_divider);
        linearLayout.setBackgroundResource(theme.background);
        // Negative tags, including -789L, hide this entry and its divider, while zero or positive
        // tags show it.
        if ((Long) anchor.getTag() < 0) {
            linearLayout.setVisibility(View.GONE);
            alarmDivider.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            alarmDivider.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            List<Song> list = new ArrayList<Song>();
                            if (song != null) {
                                list.add(song);
                                MusicActions.confirmRemoveSongs(context, list);
                            }
                        }
                    }
            );
        }

        //popup menu delete
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_delete);
        View deleteDivider = view.findViewById(R.id.delete_divider);
        linearLayout.setBackgroundResource(theme.background);
        // The same tag rule as the entry above: negative tags hide it, zero or positive tags show
        // it.
        if ((Long) anchor.getTag() < 0) {
            linearLayout.setVisibility(View.GONE);
            deleteDivider.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            MusicActions.showFolderInfo(context, song);
                        }
                    }
            );
        }

        //edit tag
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_edit_tag);
        View editTagDivider = view.findViewById(R.id.edit_tag_divider);
        // Edit tag is shown for every tag value, so its visibility is set explicitly.
        editTagDivider.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Any exception from opening the tag dialog is swallowed, so the click
                        // ends silently.
                        try {
                            editSongTag(song);
                        } catch (Exception ignored) {
                        }
                    }
                }
        );

        //Song details
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_song_info);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        showSongInfo(context, song);
                    }
                }
        );

        // Set last; a null song leaves the title as the layout defines it, and no earlier build
        // step dereferences the song.
        TextView songTitle = (TextView) view.findViewById(R.id.text_view_popup_title);
        if (song != null) {
            songTitle.setText(song.getTitle());
        }
    }

    /**
     * Builds the mini menu with three entries, placed with Gravity.TOP only. Unlike the full menu
     * it does not read the anchor's tag.
     */
    public void showMiniMenu(View anchor, final Song song, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.popup_menu_sub_mini_play, null);
        showAnchored(anchor, view, 3, false);

        Object object = ThemeManager.getInstance().getCurrentTheme();
        final Theme theme = (object instanceof Theme) ? (Theme) object : ThemeManager.defaultTheme();
        View popupLayout = view.findViewById(R.id.popup_layout);
        popupLayout.setBackgroundResource(theme.background);

        //play next
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.menu_play_next_mini);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MusicPlayer.removeSongFromQueue(song, false);
                    }
                }
        );

        // share song
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_share);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MusicActions.shareSong(context, song);
                    }
                }
        );

        //Song details
        linearLayout = (LinearLayout) view.findViewById(R.id.menu_song_info);
        linearLayout.setBackgroundResource(theme.background);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        showSongInfo(context, song);
                    }
                }
        );

        TextView songTitle = (TextView) view.findViewById(R.id.text_view_popup_title);
        if (song != null) {
            songTitle.setText(song.getTitle());
        }
    }

    /**
     * Returns without showing anything for a null song or a null or empty path. Otherwise it shows
     * the tag dialog through the fragment manager under the tag "EditSongTag", which needs that
     * manager to be non-null, so it fails after release().
     */
    public void editSongTag(Song song) {
        if(song == null || song.data == null || song.data.isEmpty()) {
            return;
        }

        // show edit song tag dialog
        DialogEditTagSong dialog = DialogEditTagSong.newInstance(song);
        dialog.show(fragmentManager, "EditSongTag");
    }

    /**
     * The four-argument show and showMenu both open the full menu; the three-argument forms open
     * the mini menu.
     */
    public void show(View anchor, final Song song, final int position, final ArrayList songs) {
        showSongMenu(anchor, song, position, songs);
    }

    public void showMenu(View anchor, final Song song, final int position, final ArrayList songs) {
        showSongMenu(anchor, song, position, songs);
    }

    public void show(View anchor, final Song song, int position) {
        showMiniMenu(anchor, song, position);
    }

    public void showMenu(View anchor, final Song song, int position) {
        showMiniMenu(anchor, song, position);
    }

    /**
     * Same dialog as showSongInfo, under another name.
     */
    public static void showProperties(Context mContext, Song song) {
        showSongInfo(mContext, song);
    }
}

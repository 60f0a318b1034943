/*
 * Runs a deferred media operation, stored as an ActionType plus untyped arguments, against a
 * Context when execute is called. The constructor only stores the two public fields. execute
 * switches on type and casts args by position, so each caller must pass arguments in the exact
 * order and types its branch reads. The work itself is handed to MusicPlayer, MusicActions,
 * PlaybackController or TagWriteTask.
 */
package app.popup;

import app.player.MusicPlayer;

import app.media.MusicActions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.ui.tageditor.TagEditor;
import com.media.music.ui.tageditor.TagWriteTask;

import popup.PlaybackController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackgroundTask {

    /**
     * Each constant selects one branch of execute; RENAME and RENAMEFILE make the same
     * MusicPlayer.renameSong call when args[0] is a Song.
     */
    public enum ActionType {
        DELETE,
        RENAME,
        EDITAG,
        EDITAGWIHTOUTARTWORK,
        RENAMEFILE
    }

    public ActionType type;
    /**
     * Read positionally by execute: an empty array fails on args[0] in every branch, and an
     * argument of the wrong type throws ClassCastException at its cast.
     */
    public Object[] args;

    public BackgroundTask(ActionType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public void execute(Context context) {
        switch (type) {
            case DELETE: {
                if (args[0] instanceof Song) {
                    MusicPlayer.deleteSong(context, (Song) args[0]);
                } else if (args[0] instanceof ArrayList) {
                    try {
                        // Any exception from the bulk delete is caught here and shown as the
                        // delete-failed toast, so execute still returns normally.
                        MusicActions.deleteSongs(context, (List) args[0]);
                    } catch (Exception ex) {
                        MusicActions.showToastResId(context, R.string.delete_failed_title, "DelFromTrashEx8");
                    }
                }
                break;
            }
            case RENAME: {
                if (args[0] instanceof Song)
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                else {
                    // A non-Song target goes to PlaybackController with only args[1], so args[2]
                    // is not read on this path.
                    new PlaybackController(context).applyRename(args[0], (String) args[1]);
                }

                break;
            }

            case EDITAG: {
                if (args[0] instanceof Song) {
                    Song song = (Song) args[0];
                    Map tagMap = (Map) args[1];
                    new TagWriteTask(context, new TagEditor.TagEditorListener() {
                        @Override
                        public void onSuccess() {
                            MusicActions.showToastResId(context, R.string.edtag_ok, "edtag_ok");
                        }

                        @Override
                        public void onFailure() {
                            // Only the failure toast is posted through a main-looper Handler;
                            // onSuccess shows its toast on whichever thread calls it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MusicActions.showToastResId(context, R.string.edtag_not, "edtag_not");
                                }
                            });

                        }
                    }).execute(new TagWriteTask.TagWriteParams(song, Collections.singletonList(song.getData()), tagMap, null));
                }
                break;
            }
            case EDITAGWIHTOUTARTWORK: {
                if (args[0] instanceof Song)
                    MusicActions.writeTagsAsync(context, (Song) args[0], (Map) args[1]);
                break;
            }
            case RENAMEFILE: {
                if (args[0] instanceof Song)
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                break;
            }
        }
    }
}

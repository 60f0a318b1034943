/*
 * A dialog that lets the user choose a sort order (album order, name or file name) and an include
 * flag for the songs of one album, artist, folder or genre. It then hands the loaded songs to a
 * PlaybackController together with the chosen menu action. The item, action and controller come
 * only from the four-argument constructor; if any is null, onCreate dismisses the dialog and
 * onCreateView returns no view. Otherwise onCreateView binds the radios, check box and buttons,
 * and onViewCreated binds the title and calls setupUi to fill the title and wire the listeners. OK
 * runs loadAndPlaySongs, which fetches on an IO thread, plays on the main thread only if the
 * dialog is still showing, and then closes the dialog. onDestroyView disposes any load still
 * pending.
 */
package app.popup;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.songs.SongAdapter;

import com.media.music.core.AppComponent;

import popup.PlaybackController;

import java.util.ArrayList;
import java.util.List;

public class SongSortDialogFragment extends DialogFragment {

    /**
     * The three sort radios are kept mutually exclusive only by the click listeners in setupUi,
     * and loadAndPlaySongs reads them in the order album, name, file name.
     */
    private RadioButton albumOrderRadio;
    private RadioButton nameSortRadio;
    private RadioButton fileNameSortRadio;
    private ProgressBar progressBar;
    private TextView cancelButton;
    private TextView okButton;

    private SongAdapter adapter;
    private ArrayList pendingSongs = new ArrayList();

    /**
     * playAction, context and mediaItem are set only by the four-argument constructor, and the
     * no-argument constructor leaves them null.
     */
    private MenuAction playAction;
    private Context context;
    private Object mediaItem;

    CheckBox includeCheckBox;
    RecyclerView songList;
    TextView titleView;
    /**
     * Set in onCreate when required arguments are missing, so that onCreateView skips inflating
     * the layout.
     */
    boolean argsInvalid = false;

    private PlaybackController playbackController;

    /**
     * The subscription of the song load started by OK, kept so that onDestroyView can dispose it.
     */
    private Disposable loadDisposable;

    private void loadAndPlaySongs() {
        boolean includesFlag = includeCheckBox.isChecked();
        // Album order is the default and wins whenever its radio is checked; it is also used when
        // no radio is checked. Example: name checked and album unchecked gives NAME.
        SongSort sortOption = SongSort.ORDER_IN_ALBUM;
        if (!albumOrderRadio.isChecked()) {
            if (nameSortRadio.isChecked()) {
                sortOption = SongSort.NAME;
            } else if (fileNameSortRadio.isChecked()) {
                sortOption = SongSort.FILE_NAME;
            }
        }

        // The lambda below needs an effectively final copy of the reassigned sortOption.
        SongSort finalSongSort = sortOption;
        // fetchSongs runs on an IO thread, while onSongsLoaded and onLoadFailed run on the main
        // thread, where dismiss and playback may touch the UI.
        loadDisposable = Observable.create(emitter -> fetchSongs(finalSongSort, includesFlag, (ObservableEmitter) emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onSongsLoaded((List<Song>) songs),
                        error -> onLoadFailed(error));
    }

    /** Loads the songs of the shown item with the chosen sort and emits them, or the error. */
    private void fetchSongs(SongSort sort, boolean include, ObservableEmitter emitter) {
        try {
            List<Song> fetchedSongs = null;

            // Album, artist and genre are looked up by name and folder by id, and sort and include
            // are passed through unchanged.
            if (mediaItem instanceof Album) {
                fetchedSongs = AppComponent.getInstance().getDataManager().getSongListInAlbum(
                        ((Album) mediaItem).getAlbumName(), sort, include);
            } else if (mediaItem instanceof Artist) {
                fetchedSongs = AppComponent.getInstance().getDataManager().getSongListOfArtist(
                        ((Artist) mediaItem).getArtistName(), sort, include);
            } else if (mediaItem instanceof Folder) {
                fetchedSongs = AppComponent.getInstance().getDataManager().getSongListInFolder(
                        ((Folder) mediaItem).getId(), sort, include);
            } else if (mediaItem instanceof Genre) {
                fetchedSongs = AppComponent.getInstance().getDataManager().getSongListOfGenre(
                        ((Genre) mediaItem).getGenreName(), sort, include);
            }
            // Exactly one list is emitted on success, and it is an empty list when the item is
            // none of the four handled types or the query returns null.
            emitter.onNext(fetchedSongs != null ? fetchedSongs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        // After onError this completion is ignored, because an RxJava emitter drops signals once
        // it has terminated.
        emitter.onComplete();
    }

    private void onSongsLoaded(List<Song> songs) {
        // Closed (cancelled, or its screen gone) while the songs loaded: nothing is played.
        if (getDialog() == null || !getDialog().isShowing()) return;
        // dismiss() runs both when the action succeeds and when it throws, and the exception is
        // swallowed rather than rethrown.
        try {
            playbackController.handleSongsAction(songs, playAction, "");
            dismiss();
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * The error is not shown to the user, and the dialog just closes.
     */
    private void onLoadFailed(Throwable error) {
        dismiss();
    }

    public SongSortDialogFragment() {}

    public SongSortDialogFragment(Context context, Object mediaItem,
                                  MenuAction playAction, PlaybackController playbackController) {
        this.context = context;
        this.mediaItem = mediaItem;
        this.playAction = playAction;
        this.playbackController = playbackController;
        setStyle(1, 0);
    }

    /**
     * Needs every view field bound, so it runs from onViewCreated after onCreateView has found the
     * views.
     */
    public void setupUi() {
        String title = "";
        String action = "";

        if (mediaItem instanceof Album) {
            title = context.getString(R.string.x_album)
                    + ": " + ((Album) mediaItem).getAlbumName();
        } else if (mediaItem instanceof Artist) {
            title = context.getString(R.string.x_artist)
                    + ": " + ((Artist) mediaItem).getArtistName();

            // Artists and genres start on name sort instead of album order, while albums and
            // folders keep whatever the layout checks initially.
            nameSortRadio.setChecked(true);
            fileNameSortRadio.setChecked(false);
            albumOrderRadio.setChecked(false);

        } else if (mediaItem instanceof Genre) {
            title = context.getString(R.string.x_genre)
                    + ": " + ((Genre) mediaItem).getGenreName();
            nameSortRadio.setChecked(true);
            fileNameSortRadio.setChecked(false);
            albumOrderRadio.setChecked(false);
        } else if (mediaItem instanceof Folder) {
            title = context.getString(R.string.folder)
                    + ": " + ((Folder) mediaItem).getName();
        }

        // Any other action leaves the text after " -- " empty.
        if (playAction == MenuAction.ADD_TO_QUEUE) {
            action = context.getString(R.string.add_to_queue);
        } else if (playAction == MenuAction.PLAY_NEXT) {
            action = context.getString(R.string.play_next);
        } else if (playAction == MenuAction.PLAY) {
            action = context.getString(R.string.play);
        }
        // The title reads "<kind>: <name> -- <action>", and an unhandled item type leaves the part
        // before " -- " empty.
        titleView.setText(title + " -- " + action);

        // Each click listener sets all three radios, so that only the clicked one stays checked.
        albumOrderRadio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                        public void onClick(View view) {
                        nameSortRadio.setChecked(false);
                        fileNameSortRadio.setChecked(false);
                        albumOrderRadio.setChecked(true);
                    }
                });

        nameSortRadio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameSortRadio.setChecked(true);
                        fileNameSortRadio.setChecked(false);
                        albumOrderRadio.setChecked(false);
                    }
                });

        fileNameSortRadio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameSortRadio.setChecked(false);
                        fileNameSortRadio.setChecked(true);
                        albumOrderRadio.setChecked(false);
                    }
                });

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        // OK does not dismiss directly; the dialog closes once the load succeeds or fails.
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAndPlaySongs();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three constructor arguments are required; without them the dialog marks itself
        // invalid and calls dismissAllowingStateLoss().
        if (mediaItem == null || playAction == null || playbackController == null) {
            // A fragment recreated by the system is built through the no-argument constructor, so
            // these fields are null in that case too.
            argsInvalid = true;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (argsInvalid) {
            // The dialog is being closed because its arguments are missing
            return null;
        }

        View view = inflater.inflate(R.layout.f_song_sort_dialog, container, false);

        albumOrderRadio = view.findViewById(R.id.album_order);
        nameSortRadio = view.findViewById(R.id.name_sort);
        fileNameSortRadio = view.findViewById(R.id.file_name_sort);
        includeCheckBox = view.findViewById(R.id.included);

        progressBar = view.findViewById(R.id.progress_bar);
        songList = view.findViewById(R.id.list);
        cancelButton = view.findViewById(R.id.button1);
        okButton = view.findViewById(R.id.button2);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a late result from reaching onSongsLoaded or onLoadFailed after the view
        // is gone, and nulling it prevents a second dispose.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (songList != null) songList.setAdapter(null);
        if (pendingSongs != null) pendingSongs.clear();
        if (adapter != null) {
            adapter.clearSongs();
            adapter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() may return null, so the window layout is only set when a dialog exists; it fills
        // the width and wraps its height.
        if (dialog != null) {
          dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        // Runs after the title view is found, since setupUi writes its text.
        setupUi();
    }
}

/*
 * The view binding of ArtistDetailsFragment, in the form of the checked-in bindings of the other
 * screens (ButterKnife runs without its annotation processor, so ButterKnife.bind finds this class
 * by name). It looks up every @BindView view of fragment_artist_details, routes the @OnClick and
 * @OnTouch views to the fragment's methods, and clears both again in unbind.
 */
package com.media.music.ui.artist.details;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

/**
 * Extends BaseFragment_ViewBinding: the base constructor binds the shared fragment views before
 * any field here is set, and the base unbind runs only after this class has cleared its own
 * fields.
 */
public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by the first unbind; unbind uses that null to detect a
     * second call and throw.
     */
    private ArtistDetailsFragment target;

    /** Every view that got a listener, so that unbind can remove it. */
    private View[] listened;

    /**
     * source is the inflated root. Every findRequiredView or findRequiredViewAsType call throws if
     * its id is missing under source, so the layout must contain all of these ids.
     */
    public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
        super(target, source);
        this.target = target;

        // The quoted strings only name the field and method in the exception thrown when a view is
        // missing or has the wrong type; they play no part in the binding itself.
        target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
        target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
        target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
        // btnShuffleAll is bound to btn_shuft_list and gets no listener here. The shuffle click
        // handler goes on btn_shuffle_all further down, which is a different id.
        target.btnShuffleAll = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll'");
        // A view that is both a field and a handler target is looked up once, here. The same
        // object is read back from the field below to attach its listener.
        target.btnPlayOrder = Utils.findRequiredView(source, R.id.btn_play_order, "field 'btnPlayOrder' and method 'playAllSongOrder'");
        target.btnMultiChoice = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // swShowAlbum gets a touch listener rather than a click listener. It is therefore left out
        // of listened, and unbind clears it on its own.
        target.swShowAlbum = Utils.findRequiredViewAsType(source, R.id.btn_show_album, "field 'swShowAlbum' and method 'switchStatus'", SwitchCompat.class);
        target.rvAlbumOfArtist = Utils.findRequiredViewAsType(source, R.id.rv_album_of_artist, "field 'rvAlbumOfArtist'", RecyclerView.class);
        // Plain findRequiredView does no cast. Only the AsType lookups check the view's class.
        target.ll_album_of_artist = Utils.findRequiredView(source, R.id.ll_album_of_artist, "field 'll_album_of_artist'");
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.idAddOption = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idMoreOption = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.rootContainer = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
        target.v_div_line_end = Utils.findRequiredView(source, R.id.v_div_line_end, "field 'v_div_line_end'");

        // Each click handler goes through ButterKnife's DebouncingOnClickListener. It drops
        // further clicks until its posted re-enable runs on the main thread, so a double tap calls
        // the fragment method once.
        View playOrder = target.btnPlayOrder;
        playOrder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playAllSongOrder();
            }
        });
        View multiChoice = target.btnMultiChoice;
        multiChoice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        View addOption = target.idAddOption;
        addOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        View moreOption = target.idMoreOption;
        moreOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        View showAlbum = target.swShowAlbum;
        // onTouch returns what switchStatus returns, so the fragment decides whether the touch is
        // consumed. Returning true stops the switch from handling the event itself.
        showAlbum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // castParam casts the touched view to SwitchCompat. The names and indices it
                // receives appear only in the error raised when the cast fails.
                return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
            }
        });
        // Views that have a handler but no field are found as locals from here on. Their entries
        // in listened are the only references unbind has to them.
        View shuffleAll = Utils.findRequiredView(source, R.id.btn_shuffle_all, "method 'shuffAllSong'");
        shuffleAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        View sort = Utils.findRequiredView(source, R.id.btn_sort, "method 'sortListSong'");
        sort.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // sortListSong is the only handler here that receives the clicked view, p0, which
                // is the sort button.
                target.sortListSong(p0);
            }
        });
        View playSelected = Utils.findRequiredView(source, R.id.playSelectedSongs, "method 'playSelectedSongs'");
        playSelected.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        View delete = Utils.findRequiredView(source, R.id.iv_delete_option, "method 'deleteSelectedSongs'");
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        View close = Utils.findRequiredView(source, R.id.hideMultiChoice, "method 'hideMultiChoice'");
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
        View back = Utils.findRequiredView(source, R.id.ib_back, "method 'onBack'");
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // viewFakeClick is also bound like the other handlers; its click goes to fakeClick.
        View fake = Utils.findRequiredView(source, R.id.viewFakeClick, "method 'fakeClick'");
        fake.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
        // Every click-listened view goes in here, eleven in all, so unbind can remove their
        // listeners. Their order does not matter.
        listened = new View[]{playOrder, multiChoice, addOption, moreOption, shuffleAll, sort,
                playSelected, delete, close, back, fake};
    }

    @Override
    public void unbind() {
        // Read into a local and nulled before anything else is cleared. A second unbind therefore
        // throws instead of running again on fields that are already null.
        ArtistDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtistDetail = null;
        target.tvArtistDetailTitle = null;
        target.swipeRefreshArtistDetail = null;
        target.btnShuffleAll = null;
        target.btnPlayOrder = null;
        target.btnMultiChoice = null;
        target.llBannerBottom = null;
        target.alphabetik = null;
        // The touch listener is removed before the field is nulled, because after that this
        // binding can no longer reach the switch.
        target.swShowAlbum.setOnTouchListener(null);
        target.swShowAlbum = null;
        target.rvAlbumOfArtist = null;
        target.ll_album_of_artist = null;
        target.tvCheckedNumber = null;
        target.ll_multichoice_act = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.cb_check_all = null;
        target.tvInfo = null;
        target.rootContainer = null;
        target.v_div_line_end = null;

        // Removes the click listener from each view listed in the constructor. This covers the
        // local-only views as well as the field-backed ones.
        for (View view : listened) {
            view.setOnClickListener(null);
        }
        listened = null;

        // The base binding is cleared last, after all of this class's fields and listeners.
        super.unbind();
    }
}

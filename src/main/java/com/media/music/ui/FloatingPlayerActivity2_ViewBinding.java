/*
 * Connects FloatingPlayerActivity2's view fields and click handlers to the views under a layout
 * root, and undoes this in unbind(). The constructor looks up each id with Utils.findRequiredView
 * or findRequiredViewAsType. These throw if a view is absent or of the wrong type, and the message
 * names the quoted field or method. Views with a click handler are also kept in private fields, so
 * unbind() can detach their listeners after the activity's fields are nulled. unbind() may run
 * only once per binding.
 */
package com.media.music.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class FloatingPlayerActivity2_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a null here is how a second unbind() is detected.
     */
    private FloatingPlayerActivity2 target;

    /**
     * Each clickable view is kept here so its listener can be removed later. This includes the
     * seek buttons, which have no field on the activity.
     */
    private View viewPlay;

    private View viewOpenHint;

    private View viewPrev10;

    private View viewPrev30;

    private View viewNext10;

    private View viewNext30;

    private View viewClose;

    public FloatingPlayerActivity2_ViewBinding(final FloatingPlayerActivity2 target, View source) {
        this.target = target;

        View view;
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
        target.progressBar1 = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressBar1'");
        target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
        target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
        // Looked up once as a plain View, then cast, so the same instance gets both the field and
        // the listener; the message names both uses.
        view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
        target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
        viewPlay = view;
        // Each listener captures target, so the views keep a reference to the activity until
        // unbind() removes the listener. DebouncingOnClickListener ignores further clicks on any
        // debounced view until a re-enable posted to the main thread has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });
        target.play_elapsed_time = Utils.findRequiredViewAsType(source, R.id.play_elapsed_time, "field 'play_elapsed_time'", TextView.class);
        target.play_progress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", AppCompatSeekBar.class);
        target.play_total_time = Utils.findRequiredViewAsType(source, R.id.play_total_time, "field 'play_total_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_open_hint, "field 'tvOpenHint' and method 'onOpenHintClick'");
        target.tvOpenHint = Utils.castView(view, R.id.tv_open_hint, "field 'tvOpenHint'", TextView.class);
        viewOpenHint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenHintClick();
            }
        });
        target.tvOpenHintExplain = Utils.findRequiredViewAsType(source, R.id.tv_open_hint_explain, "field 'tvOpenHintExplain'", TextView.class);
        target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // The seek buttons bind only a method, so a missing view fails with a message that names
        // the method rather than a field.
        view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
        viewPrev10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_prev_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
        viewPrev30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_prev_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
        viewNext30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_next_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
        viewNext10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayaction_next_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_close, "method 'onPlayClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClose();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing it, so the fields below can still be reset
        // after this.target is null.
        FloatingPlayerActivity2 target = this.target;
        // A repeat call throws instead of being ignored, so a second unbind() shows up as an
        // error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any view is touched, so an exception later in this method still leaves
        // the binding marked as unbound.
        this.target = null;

        target.ivBackground = null;
        target.progressBar1 = null;
        target.mainScreen = null;
        target.ivAlbumArt = null;
        target.tvTitle = null;
        target.tvArtist = null;
        target.play_play = null;
        target.play_elapsed_time = null;
        target.play_progress = null;
        target.play_total_time = null;
        target.tvOpenHint = null;
        target.tvOpenHintExplain = null;
        target.cvImage = null;
        target.llBannerBottom = null;

        // Removing each listener drops its captured target reference; nulling the view field then
        // lets the view itself be released.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewOpenHint.setOnClickListener(null);
        viewOpenHint = null;
        viewPrev10.setOnClickListener(null);
        viewPrev10 = null;
        viewPrev30.setOnClickListener(null);
        viewPrev30 = null;
        viewNext10.setOnClickListener(null);
        viewNext10 = null;
        viewNext30.setOnClickListener(null);
        viewNext30 = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}

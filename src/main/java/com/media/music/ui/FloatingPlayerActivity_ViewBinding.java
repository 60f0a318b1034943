/*
 * Wires FloatingPlayerActivity's view fields and click handlers to the views found under a given
 * root, and takes them apart again in unbind(). Every lookup goes through Utils.findRequiredView
 * or findRequiredViewAsType. These fail on a missing or mistyped view with a message naming the
 * quoted field or method. Clickable views are remembered privately so unbind() can remove their
 * listeners once the activity fields are null. A binding can be unbound only once.
 */
package com.media.music.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class FloatingPlayerActivity_ViewBinding implements Unbinder {
    /**
     * unbind() sets this to null, and that null is what marks the binding as already cleared.
     */
    private FloatingPlayerActivity target;

    /**
     * Clickable views are held here so unbind() can remove their listeners. The seek buttons have
     * no activity field and are reachable only through these.
     */
    private View viewPlay;

    private View viewOpenHint;

    private View viewPrev10;

    private View viewPrev30;

    /**
     * Declared with next-30 before next-10, but the constructor and unbind() only need both set;
     * order among these fields has no effect.
     */
    private View viewNext30;

    private View viewNext10;

    private View viewClose;

    public FloatingPlayerActivity_ViewBinding(final FloatingPlayerActivity target, View source) {
        this.target = target;

        View view;
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
        target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
        target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
        // Found once as a View and then cast, so the field and the click listener refer to the
        // same instance.
        view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
        target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
        viewPlay = view;
        // The anonymous listener captures target, which keeps the activity reachable from the view
        // until unbind() clears it. Debouncing makes further clicks on any debounced view be
        // skipped until a re-enable posted to the main thread has run.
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
        // Only a method is bound here, so a missing view reports the method name rather than a
        // field.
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
        // Copied into a local first, so the activity's fields can still be cleared after
        // this.target is set to null.
        FloatingPlayerActivity target = this.target;
        // Calling unbind() twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views are touched, so the binding counts as unbound even if a later
        // step throws.
        this.target = null;

        target.ivBackground = null;
        target.mProgressLoading = null;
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

        // Detaching each listener releases the activity reference it holds; the view field is
        // nulled right after so the binding stops holding the view.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewOpenHint.setOnClickListener(null);
        viewOpenHint = null;
        viewPrev10.setOnClickListener(null);
        viewPrev10 = null;
        viewPrev30.setOnClickListener(null);
        viewPrev30 = null;
        viewNext30.setOnClickListener(null);
        viewNext30 = null;
        viewNext10.setOnClickListener(null);
        viewNext10 = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}

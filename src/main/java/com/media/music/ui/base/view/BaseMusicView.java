package com.media.music.ui.base.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.base.lifecycle.LifecycleState;

/**
 * A view that builds its own content once it is first attached to a window and tears down its
 * registrations when it is detached. Subclasses build in inflateView or initView and undo their
 * registrations in onViewDetached or onDetach.
 */
public abstract class BaseMusicView extends FrameLayout {

    private boolean inflated = false;

    public BaseMusicView(Context context) {
        super(context);
    }

    /**
     * The hosting activity, or null when the view lives in another context (a service window).
     */
    public BaseActivity getBaseActivity() {
        Context context = getContext();
        return context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    public void inflateView() {
    }

    public void initView() {
    }

    public void onViewDetached() {
    }

    public void onDetach() {
    }

    public void release() {
    }

    /**
     * Lifecycle of the hosting activity, for views registered with addLifecycleListener.
     */
    public void onLifecycleChanged(LifecycleState state) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built once; a view moved to another parent keeps its content.
        if (!inflated) {
            inflated = true;
            inflateView();
            initView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (inflated) {
            onViewDetached();
            onDetach();
        }
        super.onDetachedFromWindow();
    }
}

package app.ui.screens;

import com.media.music.ui.base.BaseFragment;

/**
 * Base of the list screens' presenters: holds the attached view. detachView drops the view and
 * ends the presenter through onDestroy, where subclasses unregister from the event bus.
 */
public abstract class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        onDestroy();
    }

    public V getView() {
        // Results for a fragment without views are dropped; a tab loads again when it is shown.
        if (view instanceof BaseFragment && ((BaseFragment) view).hasNoContentViews()) {
            return null;
        }
        return view;
    }

    public V getMvpView() {
        return getView();
    }

    /** True once the view is gone: work in progress can stop early. */
    public boolean isStopped() {
        return view == null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void onDestroy() {
    }
}

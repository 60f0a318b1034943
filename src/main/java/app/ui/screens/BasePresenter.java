package app.ui.screens;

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

    /** Null while the view is a pager tab whose content is not inflated yet: it loads once shown. */
    public V getView() {
        if (view instanceof com.media.music.ui.base.BaseFragment
                && ((com.media.music.ui.base.BaseFragment) view).isContentPending()) {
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

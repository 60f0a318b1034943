package app.ui.screens;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the list screens' presenters: holds the attached view. detachView drops the view and
 * ends the presenter through onDestroy, where subclasses unregister from the event bus.
 */
public abstract class BasePresenter<V> {

    private V view;
    /** Whether the presenter was on the event bus when its last view detached. */
    private boolean listened;

    /** A presenter ended by detachView listens on the event bus again when a new view attaches. */
    public void attachView(V view) {
        this.view = view;
        if (listened && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detachView() {
        this.view = null;
        listened = EventBus.getDefault().isRegistered(this);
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

package app.ui.screens;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the library screens' presenters: listens on the event bus while it lives and runs one
 * load at a time, reading on an io thread and handing the result to the main thread.
 */
public abstract class LoadingPresenter<V> extends BasePresenter<V> {

    protected final Context context;
    private Disposable loading;

    protected LoadingPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /** Starts a load in place of the running one; an error goes to failed. */
    protected <T> void load(Callable<T> read, Consumer<T> done, Consumer<Throwable> failed) {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(read)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, failed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Base presenter that runs a subclass's createObservable on the io scheduler and delivers results
 * on the Android main thread to callbacks stored in the presenter. Each load first disposes the
 * current subscriber, and getSubscriber then supplies a fresh one, so only the latest request
 * delivers. The subscriber reads onNextAction and onErrorAction when events arrive, so load keeps
 * whatever the last loadWith call set.
 */
package app.presenter2;

import lifecycle.Cancellable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class RxPresenter<T> implements Cancellable {

    private Subscriber<T> subscription;

    private Action1 onNextAction;
    private Action1 onErrorAction;


    /**
     * Prints errors in load and loadWithAction before the subscriber's onError, which only
     * forwards to onErrorAction when one is set.
     */
    Action1<Throwable> errorHandler = Throwable::printStackTrace;

    @Override
    public void dispose() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void load() {
        dispose();
        // defer postpones createObservable until subscription, which subscribeOn moves to the io
        // scheduler, so building the observable also stays off the main thread.
        Observable.defer(this::createObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(errorHandler)
                .subscribe(getSubscriber());
    }

    public void loadWithAction(Action1<T> action) {
        onNextAction = action;
        // Clearing the error action means failures here are only printed by errorHandler.
        onErrorAction = null;
        dispose();
        Observable.defer(this::createObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(errorHandler)
                .subscribe(getSubscriber());
    }

    public void loadWithErrorAction(Action1<T> action, Action1<Throwable> errorAction) {
        onNextAction = action;
        onErrorAction = errorAction;
        dispose();
        // Unlike the other loads, this one has no doOnError step, so errors reach only
        // errorAction.
        Observable.defer(this::createObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(getSubscriber());
    }

    public abstract Observable<T> createObservable();

    public Subscriber<T> getSubscriber() {
        // An unsubscribed subscriber cannot receive events again, so it is replaced rather than
        // reused.
        if (subscription != null && subscription.isUnsubscribed()) subscription = null;
        if (subscription == null) {
            subscription = new Subscriber<T>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    if (onErrorAction != null) {
                        onErrorAction.call(e);
                    }
                }

                @Override
                public void onNext(T data) {
                    if (onNextAction != null) {
                        onNextAction.call(data);
                    }
                }
            };
        }

        return subscription;
    }

    public void cancel(){ dispose(); }
}

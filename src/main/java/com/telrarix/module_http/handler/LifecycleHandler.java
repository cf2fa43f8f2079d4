/*
 * Supplies Rx transformers that run upstream work on the IO scheduler and deliver results on the
 * Android main thread, and can also end the stream through an RxLifecycle component. The Context
 * variant passes its stream through composeContext, which binds only when the context is one of
 * three RxLifecycle activity types. The fragment variant always binds.
 */
package com.telrarix.module_http.handler;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class LifecycleHandler {

    /**
     * The Flowable variant only switches threads and has no lifecycle binding.
     */
    public static <T> FlowableTransformer<T, T> flowableIO2Main() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(final Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Lifecycle binding is composed after the thread switch, so it governs what
                // reaches the subscriber on the main thread.
                Observable<T> tObservable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
                return composeContext(context, tObservable);
            }
        };
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(final RxFragment lifecycle) {
        // bindToLifecycle ends the stream at the fragment event paired with the one in effect when
        // the stream is subscribed.
        return observable -> observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(lifecycle.bindToLifecycle());
    }

    /**
     * Any other context, such as a plain Activity or the application context, gets the stream back
     * unbound, so nothing disposes it on destroy.
     */
    private static <T> ObservableSource<T> composeContext(Context context, Observable<T> observable) {
        if (context instanceof RxActivity) {
            // Each branch ends the stream at the activity's DESTROY event, whatever the event was
            // when the stream was subscribed.
            observable = observable.compose(((RxActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (context instanceof RxFragmentActivity) {
            observable = observable.compose(((RxFragmentActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        } else if (context instanceof RxAppCompatActivity) {
            observable = observable.compose(((RxAppCompatActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        }
        return observable;
    }
}

/*
 * Operator that ignores upstream item values and emits a single Long count once the source
 * completes, followed by completion. CountObserver sits between source and downstream and counts
 * in onNext; an error is forwarded without any count, and disposing it disposes the upstream.
 * Three items then completion give downstream 3; an empty source gives 0.
 */
package app.rx.count;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class CountingObservable<T> extends AbstractObservableOperator<T, Long> {

    public CountingObservable(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        source.subscribe(new CountObserver(observer));
    }


    public static final class CountObserver implements  Observer<Object>, Disposable{
        public final Observer<? super Long>downstream;
        public Disposable upstream;
        /**
         * Starts at 0 and grows by one per item.
         */
        public long count;

        public CountObserver(Observer<? super Long>downstream){
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // 校验上游 Disposable 有效后，将自身作为 Disposable 传给下游
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // Downstream receives this observer as its Disposable, so its dispose calls go
                // through dispose() below to the upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Object t) {
            ++count;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onNext(count);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}

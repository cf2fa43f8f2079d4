/*
 * Splits each BaseResponse into onSuccess with its data when the code is 1, or onFailure with the
 * code and info otherwise.
 */
package com.telrarix.module_http.base;

import com.telrarix.module_http.handler.ErrorHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {


    @Override
    public void onError(Throwable e) {
        // A thrown error reports result code 0 with a message from ErrorHandler, while server
        // failures pass a null Throwable.
        onFailure(e, 0, ErrorHandler.getMessage(e));
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == 1) {
            onSuccess(response.getData());
        } else {
            onFailure(null, response.getCode(), response.getInfo());
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, int resultCode, String msg);
}

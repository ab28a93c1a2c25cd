package com.lorlemex.notifications_api.utils;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a Single's work on the IO scheduler and delivers its result on the main thread.
 */
public class RxTransformer {

    public static <T> SingleTransformer<T, T> applySingleIOSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

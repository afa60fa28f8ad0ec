package com.rxjava.rxlife;

import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/**
 * Stand-in for RxLife (com.rxjava.rxlife, served by no registry): ties an Observable's subscription to
 * a lifecycle, which disposes it when the owner is destroyed.
 */
public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(final LifecycleOwner owner) {
        return new ObservableConverter<T, ObservableLife<T>>() {
            @Override
            public ObservableLife<T> apply(Observable<T> upstream) {
                return new ObservableLife<>(upstream, owner.getLifecycle());
            }
        };
    }
}

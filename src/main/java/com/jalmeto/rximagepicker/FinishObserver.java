/*
 * Ignores each emitted item and routes both error and completion into one overridable onDone hook.
 */
package com.jalmeto.rximagepicker;

import io.reactivex.observers.DisposableObserver;

class FinishObserver<T> extends DisposableObserver<T> {
  @Override
  public void onNext(T t) {
  }

  @Override
  public void onError(Throwable e) {
    onDone();
  }

  @Override
  public void onComplete() {
    onDone();
  }

  public void onDone() {}
}

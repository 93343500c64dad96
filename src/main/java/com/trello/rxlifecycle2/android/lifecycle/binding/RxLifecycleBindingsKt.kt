package com.trello.rxlifecycle2.android.lifecycle.binding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Binds this [Completable] to the lifecycle of [owner].
 *
 *
 * @param owner the lifecycle owner
 * @return the bound [Completable]
 */
inline fun Completable.bindCompletable(owner: LifecycleOwner): Completable {
  // Completable carries no element type, so the type argument of bindToLifecycle cannot be
  // inferred through compose and is named explicitly.
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindToLifecycle<Completable>())
}

/**
 * Binds this [Completable] to the lifecycle of [owner] until [event].
 *
 * @param owner the lifecycle owner
 * @param event the lifecycle event that ends the binding
 * @return the bound [Completable]
 */
inline fun Completable.bindCompletableUntilEvent(owner: LifecycleOwner,
                       event: Lifecycle.Event): Completable {
  // Unlike bindCompletable, the end point is the event given by the caller rather than one chosen
  // from the owner's current state.
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindUntilEvent<Completable>(event))
}

/**
 * Binds this source to the lifecycle of [owner].
 *
 *
 * @param owner the lifecycle owner
 * @return the bound source
 */
inline fun <T> Single<T>.bindSingle(owner: LifecycleOwner): Single<T> {
  // Here T is inferred from the receiver, so no explicit type argument is needed in this and the
  // following functions.
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindToLifecycle())
}

/**
 * Binds this source to the lifecycle of [owner] until [event].
 *
 * @param owner the lifecycle owner
 * @param event the lifecycle event that ends the binding
 * @return the bound source
 */
inline fun <T> Single<T>.bindSingleUntilEvent(owner: LifecycleOwner,
                      event: Lifecycle.Event): Single<T> {
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindUntilEvent(event))
}

/**
 * Binds this source to the lifecycle of [owner].
 *
 *
 * @param owner the lifecycle owner
 * @return the bound source
 */
inline fun <T> Maybe<T>.bindMaybe(owner: LifecycleOwner): Maybe<T> {
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindToLifecycle())
}

/**
 * Binds this source to the lifecycle of [owner] until [event].
 *
 * @param owner the lifecycle owner
 * @param event the lifecycle event that ends the binding
 * @return the bound source
 */
inline fun <T> Maybe<T>.bindMaybeUntilEvent(owner: LifecycleOwner,
                                            event: Lifecycle.Event): Maybe<T> {
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindUntilEvent(event))
}

/**
 * Binds this source to the lifecycle of [owner].
 *
 *
 * @param owner the lifecycle owner
 * @return the bound source
 */
inline fun <T> Flowable<T>.bindFlowable(owner: LifecycleOwner): Flowable<T> {
  return this.compose(AndroidLifecycle.createLifecycleProvider(owner)
      .bindToLifecycle())
}

/**
 * Binds this source to the lifecycle of [owner] until [event].
 *
 * @param owner the lifecycle owner
 * @param event the lifecycle event that ends the binding
 * @return the bound source
 */
inline fun <T> Flowable<T>.bindFlowableUntilEvent(owner: LifecycleOwner,
                      event: Lifecycle.Event): Flowable<T> {
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindUntilEvent(event))
}

/**
 * Binds this source to the lifecycle of [owner].
 *
 *
 * @param owner the lifecycle owner
 * @return the bound source
 */
inline fun <T> Observable<T>.bindObservable(owner: LifecycleOwner): Observable<T> {
  // compose returns a new source and leaves the receiver unchanged, so the returned source is the
  // one that must be subscribed to for the binding to apply.
  return this.compose(AndroidLifecycle.createLifecycleProvider(owner)
      .bindToLifecycle())
}

/**
 * Binds this source to the lifecycle of [owner] until [event].
 *
 * @param owner the lifecycle owner
 * @param event the lifecycle event that ends the binding
 * @return the bound source
 */
inline fun <T> Observable<T>.bindObservableUntilEvent(owner: LifecycleOwner,
                                                      event: Lifecycle.Event): Observable<T> {
  return this.compose(
      AndroidLifecycle.createLifecycleProvider(owner)
          .bindUntilEvent(event))
}

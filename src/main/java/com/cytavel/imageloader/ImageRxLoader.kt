/*
 * Wraps the blocking loads of ImageLoader2 in RxJava Observables that each emit one result.
 * Nothing runs until subscription; subscribeOn(Schedulers.io()) then moves the load to an io
 * thread. With no observeOn, the result also arrives on that thread.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ImageRxLoader {

    @JvmStatic
    fun loadDrawable(strategy: ImageRequest, context: Context): Observable<Drawable> {
        // The emitted object is only a trigger: map ignores it and calls the loader.
        return Observable.just(this)
                .subscribeOn(Schedulers.io())
                .map {
                    ImageLoader2.loadDrawable(strategy, context)
                }
    }

    @JvmStatic
    fun loadBitmap(strategy: ImageRequest, context: Context): Observable<Bitmap?> {
        return Observable.just(this)
                .subscribeOn(Schedulers.io())
                .map {
                    ImageLoader2.loadBitmap(strategy, context)
                }
    }

    @JvmStatic
    fun loadGif(strategy: ImageRequest, context: Context): Observable<GifDrawable?> {
        return Observable.just(this)
                .subscribeOn(Schedulers.io())
                .map {
                    ImageLoader2.loadGif(strategy, context)
                }
    }

}

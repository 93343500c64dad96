/*
 * Builds a poster bitmap by drawing a QR code over a background image. Glide loads the background
 * from imageInfo's URL. An RxJava chain then builds the QR code with the bundled logo on an io
 * thread, composes the two, and delivers the result to the PosterCallback on the main thread.
 * setCallback must be called before generate, because the success and error paths call the
 * callback without checking for null. A failed background load goes to onError with Glide's
 * exception, and errors in the Rx chain go there as an Exception or as null.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.share.base.model.entity.QrShareImageInfo;
import com.cytavel.bundlelibrary.util.QrCodeUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QrPosterGenerator {

    private Context context;
    private QrShareImageInfo imageInfo;
    /**
     * Stays null until setCallback is called; the constructor does not set it.
     */
    private PosterCallback callback;

    public QrPosterGenerator(Context context, QrShareImageInfo imageInfo){
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public interface PosterCallback{
        void onSuccess(Bitmap bitmap);
        void onError(Exception e);
    }

    /**
     * Draws the background at the origin and the QR code at (qrLeft, qrTop) on a new bitmap of the
     * background's size. A zero or negative coordinate means centre on that axis. For example, a
     * 720x1280 background with a 200x200 code and both coordinates 0 gives left (720-200)/2 = 260
     * and top (1280-200)/2 = 540. Returns null when there is no background.
     */
    private static Bitmap composeBitmap(Bitmap backgroundBitmap, Bitmap qrCodeBitmap, int qrLeft, int qrTop){

        if (backgroundBitmap == null) {
            return  null;
        }
        int bgWidth = backgroundBitmap.getWidth();
        int bgHeight = backgroundBitmap.getHeight();
        int qrWidth = qrCodeBitmap.getWidth();
        int qrHeight = qrCodeBitmap.getHeight();

        if (qrLeft <= 0){
            qrLeft = (bgWidth - qrWidth)/2;
        }

        if (qrTop <= 0){
            qrTop = (bgHeight - qrHeight)/2;
        }

        // Parts of the QR code that fall outside the background's size are clipped by the canvas.
        Bitmap newMap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(qrCodeBitmap, qrLeft, qrTop, null);
        canvas.save();
        canvas.restore();
        return newMap;
    }

    public QrPosterGenerator setCallback(PosterCallback callback){
        this.callback = callback;
        return this;
    }

    public void generate(){
        // The request is created here and completed below with a size chosen from imageInfo.
        DrawableTypeRequest<String> glideRequestBuilder = Glide.with(context).load(imageInfo.getBgImgUrl());
        RequestListener<String,Bitmap> glideInternalRequestListener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target
                    , boolean isFromMemoryCache, boolean isFirstResource) {
                // Runs inside Glide's ready callback, so the decoding and QR generation are moved
                // to an io thread by subscribeOn, and the result is moved back by observeOn.
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                        // The logo is decoded again on every generate call and handed to
                        // QrCodeUtil together with the requested QR width.
                        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.qr_logo);
                        Bitmap bitmap = QrCodeUtil.createQrCode(imageInfo.getQrCode(),
                                imageInfo.getQrCodeWidth(), logo);
                        // RxJava 2 rejects null items, so a null result from composeBitmap reaches
                        // onError as a NullPointerException rather than onSuccess.
                        e.onNext(composeBitmap(resource, bitmap,imageInfo.getQrBitmapLeft(),
                                imageInfo.getQrBitmapTop()));
                        e.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Bitmap value) {
                                callback.onSuccess(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Throwables that are not Exceptions are reported as null, so
                                // onError must accept null.
                                if (e instanceof Exception) {
                                    callback.onError((Exception) e);
                                } else {
                                    callback.onError(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Returning true tells Glide the listener consumed the bitmap, so the target
                // itself receives nothing.
                return true;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target,
                                           boolean isFirstResource) {
                // Returning false leaves the failure to Glide. A background load error is also
                // reported to the callback.
                callback.onError(e);
                return false;  //表示没有处理异常
            }
        };

        // A zero width or height means no size is requested, and Integer.MIN_VALUE (Glide's
        // Target.SIZE_ORIGINAL) loads the image at its original size.
        int width  = imageInfo.getBgWidth();
        int height = imageInfo.getBgHeight();
        if (width != 0 && height != 0){
               glideRequestBuilder.asBitmap().listener(glideInternalRequestListener).into(width, height);
        } else {
            glideRequestBuilder.asBitmap().listener(glideInternalRequestListener).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

}

package com.alnovel.business.driverauth.model;

import com.alnovel.business.repo.model.ocr.OcrResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * What a handler's recognition call needs: the capture kind and source sent to the server, and
 * the presenter's callbacks for a recognised card or a refused one (server code and message).
 */
public class OcrPareParams {

    private final int ocrType;
    private final String fromType;
    private Function1<OcrResult, Unit> successCallBack;
    private Function2<Integer, String, Unit> failCallBack;

    public OcrPareParams(int ocrType, String fromType) {
        this.ocrType = ocrType;
        this.fromType = fromType;
    }

    public int getOcrType() {
        return ocrType;
    }

    public String getFromType() {
        return fromType;
    }

    public Function1<OcrResult, Unit> getSuccessCallBack() {
        return successCallBack;
    }

    public void setSuccessCallBack(Function1<OcrResult, Unit> successCallBack) {
        this.successCallBack = successCallBack;
    }

    public Function2<Integer, String, Unit> getFailCallBack() {
        return failCallBack;
    }

    public void setFailCallBack(Function2<Integer, String, Unit> failCallBack) {
        this.failCallBack = failCallBack;
    }
}

package com.alnovel.business.driverauth.model;

import com.alnovel.business.hybrid.model.OcrModelConfig;
import com.alnovel.business.repo.model.ocr.OcrResult;

/**
 * One certificate the OCR screen asks for (one entry of the page's uploadTypes): what to capture,
 * where it stands (currentStatus 0 pending, as OcrActivity's page states), the captured file and
 * the recognition result handed back to the page.
 */
public class OcrActionModel {

    /** The page's business scene ("201" hitch, "202", "203"). */
    private String mBizScene;
    /** Card type sent to the grey config and recognition calls. */
    private int ocrCardType;
    /** The page's upload type code ("3" driver licence front, "4", "5" car, "6"). */
    private String uploadType;
    /** Position in the page's uploadTypes. */
    private int index;
    private int currentStatus;
    /** Local path of the captured photo or video. */
    private String mPath;
    private String originImageUrl;
    /** Where the file came from: camera (101) or album/video (102). */
    private String fromType;
    /** 101 photo, 102 video, from the grey config. */
    private int ocrType;
    private OcrModelConfig config;
    private OcrResult ocrResult;

    public String getMBizScene() {
        return mBizScene;
    }

    public void setMBizScene(String mBizScene) {
        this.mBizScene = mBizScene;
    }

    public int getOcrCardType() {
        return ocrCardType;
    }

    public void setOcrCardType(int ocrCardType) {
        this.ocrCardType = ocrCardType;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getMPath() {
        return mPath;
    }

    public void setMPath(String mPath) {
        this.mPath = mPath;
    }

    public String getOriginImageUrl() {
        return originImageUrl;
    }

    public void setOriginImageUrl(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public int getOcrType() {
        return ocrType;
    }

    public void setOcrType(int ocrType) {
        this.ocrType = ocrType;
    }

    public OcrModelConfig getConfig() {
        return config;
    }

    public void setConfig(OcrModelConfig config) {
        this.config = config;
    }

    public OcrResult getOcrResult() {
        return ocrResult;
    }

    public void setOcrResult(OcrResult ocrResult) {
        this.ocrResult = ocrResult;
    }
}

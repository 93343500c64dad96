package com.cytavel.bundlelibrary.easycapture.callback;

/** What EasyCaptureOrPick reports: the photo's file path, or an error (1 permission refused, -1 the screen could not be opened or the picked image could not be read). */
public interface CaptureOrPickImageCallback {

    void onSuccess(String path);

    void onError(int errorType);
}

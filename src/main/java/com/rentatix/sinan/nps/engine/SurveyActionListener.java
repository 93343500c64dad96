package com.rentatix.sinan.nps.engine;

/**
 * Told when the survey page is finished: submitted (onCompleted) or closed by the user (onClosed).
 */
public interface SurveyActionListener {
    void onCompleted();

    void onClosed();
}

/*
 * Callback set for the rating dialog and its three button choices.
 */
package com.cytavel.userbundle.business.noticepop;

public interface  RideScoreListener {
    void onDialogShown();

    void onDialogDismissed();

    void onLaterClicked();

    void onFiveStarClicked();

    void onComplaintClicked();
}

package com.cytavel.bundlelibrary.web;

/** Told what the user chose in a web screen's "leave this page?" dialog. */
public interface WebPageCallback {

    void onExitDialogShown();

    void onExitConfirmed();

    void onContinueBrowsing();
}
